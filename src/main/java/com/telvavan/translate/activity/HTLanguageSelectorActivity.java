/*
 * Lets the user pick languages from a searchable list and returns the picks to the calling
 * activity. The full list is the shared AppConstants list, sorted in place, and the already
 * selected languages arrive in the "languages" intent extra; each list gets its own RecyclerView
 * and adapter. A selection change from either adapter comes back through onSelectedLanguages,
 * which copies the flag by name into both lists. Leaving by back or the right header button
 * rebuilds the selection from the flags on the shared list and returns it with RESULT_OK under the
 * same "languages" key.
 */
package com.telvavan.translate.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvavan.translate.R;
import com.telvavan.translate.adapter.HTLanuguageSelectorAdapter;
import com.telvavan.translate.listeners.OnLanguageSelectorListener;
import com.telvavan.translate.model.HTLanguageModel;
import com.telvavan.translate.util.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HTLanguageSelectorActivity extends AppCompatActivity implements OnLanguageSelectorListener {


    private RecyclerView mAllLangRecyclerView, mSelectedLangRecyclerView;
    private HTLanuguageSelectorAdapter mAdapter1, mAdapter2;
    private ArrayList<HTLanguageModel> mAllLanguages, mAllSelectedLanugues;
    private LinearLayoutManager layoutManger1, layoutManger2;
    private TextView mTile;
    private ImageButton mBackButton, mRightButton;
    private EditText mSearchField;
    private LinearLayout mSelectedLanguageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.human_tranlate_lang_selectorlayout);
        // mAllLanguages aliases the shared static list rather than copying it, so the sort below
        // reorders it for every user of AppConstants, and selection flags set here stay on those
        // shared objects.
        mAllLanguages = AppConstants.mAllHTCombinationLanguages;
        sortAlphapetical(mAllLanguages);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes an empty list, so the selected panel starts hidden.
            mAllSelectedLanugues = intent.getParcelableArrayListExtra("languages");
            if (mAllSelectedLanugues == null) {
                mAllSelectedLanugues = new ArrayList<>();
            }
        }
        initComponents();
    }

    /**
     * Method to sort list alphapetical order*/
    private void sortAlphapetical(ArrayList<HTLanguageModel> mAllLanguages) {
        // Case-insensitive comparison puts e.g. "dutch" before "English", where a plain compareTo
        // would put every capitalized name first.
        Collections.sort(mAllLanguages, new Comparator<HTLanguageModel>() {
            @Override
            public int compare(HTLanguageModel lhs, HTLanguageModel rhs) {
                return lhs.getLanguagename().compareToIgnoreCase(rhs.getLanguagename());
            }
        });
    }

    private void initComponents() {
        mAllLangRecyclerView= (RecyclerView) findViewById(R.id.ht_all_langselector_rv);
        mSelectedLangRecyclerView= (RecyclerView) findViewById(R.id.ht_selected_langselector_rv);
        mTile = (TextView) findViewById(R.id.title);
        mTile.setText(R.string.select_langs);
        mBackButton = (ImageButton) findViewById(R.id.header_back);
        mBackButton.setImageResource(R.drawable.ic_arrow_back);
        mRightButton = (ImageButton) findViewById(com.facebook.stetho.R.id.search_button);
        mRightButton.setVisibility(View.VISIBLE);
        mSearchField = (EditText) findViewById(R.id.search_field);
        mSearchField.addTextChangedListener(textWatcher);
        mSelectedLanguageLayout = (LinearLayout) findViewById(R.id.selected_lan_layout);
        // The selected panel is shown only when at least one language came in; filterLang repeats
        // this rule when the search is cleared.
        if (mAllSelectedLanugues != null && mAllSelectedLanugues.size() > 0) {
            mSelectedLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            mSelectedLanguageLayout.setVisibility(View.GONE);
        }
        setRecyclerView();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every keystroke, so the list adapter is rebuilt for each change of the
            // search text.
            String text = charSequence.toString();
            filterLang(text);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void filterLang(String text) {
        ArrayList<HTLanguageModel> mFilteredLang = new ArrayList<>();
        // Non-empty text hides the selected panel and keeps only names starting with the text,
        // ignoring case: "en" keeps "English" but not "Bengali". The filtered list holds the same
        // objects as the shared list, so selections made while filtering still reach it. It is
        // rebuilt from the full shared list each time, so deleting characters widens the result
        // again.
        if (!text.isEmpty()) {
            mSelectedLanguageLayout.setVisibility(View.GONE);
            for (HTLanguageModel lang : AppConstants.mAllHTCombinationLanguages) {
                if (lang.getLanguagename().toLowerCase().startsWith(text.toString().toLowerCase())) {
                    mFilteredLang.add(lang);
                }
            }
            mAllLanguages = mFilteredLang;
        } else {
            if (mAllSelectedLanugues != null && mAllSelectedLanugues.size() > 0) {
                mSelectedLanguageLayout.setVisibility(View.VISIBLE);
            } else {
                mSelectedLanguageLayout.setVisibility(View.GONE);
            }
            // Empty text restores the full sorted shared list.
            mAllLanguages = AppConstants.mAllHTCombinationLanguages;
        }
        // A new adapter over the current list replaces mAdapter1 on each call.
        mAdapter1 = new HTLanuguageSelectorAdapter(this, mAllLanguages, this, true);
        mAllLangRecyclerView.setAdapter(mAdapter1);

    }

    private void setRecyclerView() {
        layoutManger1 = new LinearLayoutManager(this);
        layoutManger1.setOrientation(LinearLayoutManager.VERTICAL);
        if (Build.VERSION.SDK_INT >= 21) {
            mAllLangRecyclerView.setNestedScrollingEnabled(false);
        }

        mAllLangRecyclerView.setLayoutManager(layoutManger1);
        mAllLangRecyclerView.addItemDecoration(new DividerItemDecoration(mAllLangRecyclerView.getContext(), layoutManger1.getOrientation()));
        mAllLangRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The all-languages adapter is built with true, the selected one below with false.
        mAdapter1 = new HTLanuguageSelectorAdapter(this, mAllLanguages, this, true);
        mAllLangRecyclerView.setAdapter(mAdapter1);

        layoutManger2 = new LinearLayoutManager(this);
        layoutManger2.setOrientation(LinearLayoutManager.VERTICAL);
        if (Build.VERSION.SDK_INT >= 21) {
            mSelectedLangRecyclerView.setNestedScrollingEnabled(false);
        }

        mSelectedLangRecyclerView.setLayoutManager(layoutManger2);
        mSelectedLangRecyclerView.addItemDecoration(new DividerItemDecoration(mSelectedLangRecyclerView.getContext(), layoutManger2.getOrientation()));
        mSelectedLangRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter2 = new HTLanuguageSelectorAdapter(this, mAllSelectedLanugues, this, false);
        mSelectedLangRecyclerView.setAdapter(mAdapter2);

    }

    /**
     * Rebuilds the result from scratch: the old selected list is cleared and refilled, in
     * shared-list order, with every language whose flag is set, so only flags on the shared list
     * decide what is returned. super is not called; setResult comes before finish so the caller
     * gets the list.
     */
    @Override
    public void onBackPressed() {
        if (mAllSelectedLanugues == null) {
            mAllSelectedLanugues = new ArrayList<>();
        } else {
            mAllSelectedLanugues.clear();
        }

        for (HTLanguageModel lang : AppConstants.mAllHTCombinationLanguages) {

            if (lang.isSelected()) {
                mAllSelectedLanugues.add(lang);
            } else {
                mAllSelectedLanugues.remove(lang);
            }
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("languages", mAllSelectedLanugues);
        setResult(RESULT_OK, returnIntent);
        finish();


    }

    public void onBackNavigate(View view) {
        onBackPressed();
    }

    /**
     * Does the same as back: collects flagged languages from the shared list and returns them with
     * RESULT_OK.
     */
    public void onRightClick(View view) {
        if (mAllSelectedLanugues == null) {
            mAllSelectedLanugues = new ArrayList<>();
        } else {
            mAllSelectedLanugues.clear();
        }

        for (HTLanguageModel lang : AppConstants.mAllHTCombinationLanguages) {

            if (lang.isSelected()) {
                mAllSelectedLanugues.add(lang);
            } else {
                mAllSelectedLanugues.remove(lang);
            }
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("languages", mAllSelectedLanugues);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Matches by language name rather than by reference, so an entry in the selected list and one
     * in the full list that are separate objects but name the same language both take the new
     * flag. mAllLanguages may be the filtered list, whose objects belong to the shared list that
     * the exit handlers read. Both adapters are then refreshed so each list shows the change.
     */
    @Override
    public void onSelectedLanguages(HTLanguageModel selectedLanguage, boolean isAllAdapter) {


        if (mAllSelectedLanugues != null) {
            for (HTLanguageModel lang : mAllSelectedLanugues) {
                if (lang.getLanguagename().equals(selectedLanguage.getLanguagename())) {
                    lang.setSelected(selectedLanguage.isSelected());
                }
            }
        }

        for (HTLanguageModel lang : mAllLanguages) {
            if (lang.getLanguagename().equals(selectedLanguage.getLanguagename())) {
                lang.setSelected(selectedLanguage.isSelected());
            }
        }

        mAdapter1.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
    }
}
