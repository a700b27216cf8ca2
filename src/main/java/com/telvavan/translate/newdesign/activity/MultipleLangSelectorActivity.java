/*
 * Lets the user tick several target languages in a searchable list and hands the ticked ones back
 * to the caller. The current choice arrives in the "languages" extra. It is kept in one list that
 * the adapter gets through getSelectedLanguages and edits in place on each tap, so the activity
 * never copies selections back. Typing narrows the list through filter, and leaving the screen
 * returns that same list with RESULT_OK.
 */
package com.telvavan.translate.newdesign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvavan.translate.R;
import com.telvavan.translate.model.HTLanguageModel;
import com.telvavan.translate.newdesign.adapter.MultipleSelectionAdapter;
import com.telvavan.translate.newdesign.listener.OnMultipleLanguageListener;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.KeyboardUtils;
import com.telvavan.translate.util.ToastUtils;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import timber.log.Timber;

public class MultipleLangSelectorActivity extends AppCompatActivity implements OnMultipleLanguageListener, TextWatcher {
    private EditText searchField;
    private TextView title, allLangLabel;
    private ImageButton rightBtn;
    private ArrayList<HTLanguageModel> selectedLanguages, allLanguages;
    private MultipleSelectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_lang_selector);

        selectedLanguages = getIntent().getParcelableArrayListExtra("languages");
        if (null == selectedLanguages)
            selectedLanguages = new ArrayList<>();

        if (null != AppConstants.mAllHTCombinationLanguages) {
            // Sorting a copy leaves the order of the shared global list untouched.
            allLanguages = new ArrayList<>(AppConstants.mAllHTCombinationLanguages);
            Collections.sort(allLanguages, new Comparator<HTLanguageModel>() {
                @Override
                public int compare(HTLanguageModel languageModel, HTLanguageModel t1) {
                    // Case is ignored, so "arabic" sorts before "Bengali", although a plain
                    // compare would put the lowercase name last.
                    return languageModel.getLanguagename().compareToIgnoreCase(t1.getLanguagename());
                }
            });

            initView();
        } else {
            ToastUtils.useLongToast(this, getResources().getString(R.string.msg_no_lang_err));
            Timber.e("AppConstants.mAllHTCombinationLanguages is null on MultipleLangSelectorActivity");
            // With no global catalogue there is nothing to show, so the user is told and the
            // screen closes before any view is set up.
            finish();
        }
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        searchField = findViewById(R.id.edit_text);
        rightBtn = findViewById(R.id.search_button);
        title = findViewById(R.id.file_list_title);
        allLangLabel = findViewById(R.id.textview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(MultipleLangSelectorActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultipleSelectionAdapter(MultipleLangSelectorActivity.this, allLanguages);
        // This must follow the adapter's construction, because setListener is where the adapter
        // picks up the selection list; without it, taps do nothing.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        searchField.setHint(R.string.translate_to_b);
        searchField.addTextChangedListener(this);
        allLangLabel.setTypeface(TypefaceFont.getInstance().getLibreFranklinBold(this));
    }

    /**
     * Hides the keyboard tied to the tapped view, then behaves like the system back key.
     */
    public void onBackNavigate(View view) {
        KeyboardUtils.hideKeyboard(view);
        onBackPress();
    }

    private void onBackPress() {
        // While searching, back takes two presses: the first only collapses the search bar and
        // leaves the query as it is, and the second returns the selection.
        if (searchField.getVisibility() == View.VISIBLE) {
            searchField.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(R.drawable.search);
        } else {
            Intent intent = new Intent(this, LanguageSelectorActivity.class);
            // The list sent back is the one the adapter edited, so it already holds every tap made
            // on this screen.
            intent.putExtra("languages", selectedLanguages);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    public void onRightClick(View view) {
        // The right button has three states. With text typed, it clears the query, which restores
        // the full list through onTextChanged. With the field open and empty, it closes search.
        // With search closed, it opens search and shows the keyboard.
        if (searchField.getVisibility() == View.VISIBLE) {
            if (searchField.getText().toString().length() > 0) {
                searchField.setText("");
            } else {
                searchField.setVisibility(View.GONE);
                rightBtn.setImageResource(R.drawable.search);
                title.setVisibility(View.VISIBLE);
            }
        } else {
            title.setVisibility(View.GONE);
            rightBtn.setImageResource(R.drawable.ic_close);
            searchField.setVisibility(View.VISIBLE);
            searchField.requestFocus();
            KeyboardUtils.showKeyboard(MultipleLangSelectorActivity.this, searchField);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }


    private void filter(String text) {

        // A non-empty query hides the all-languages label and keeps names that contain it in any
        // case, so "an" keeps "Japanese". An empty query shows the whole sorted list again.
        if (!text.isEmpty()) {
            allLangLabel.setVisibility(View.GONE);
            ArrayList<HTLanguageModel> filteredNames = new ArrayList<>();
            for (HTLanguageModel s : allLanguages) {
                if (s.getLanguagename().toLowerCase().contains(text.toLowerCase())) {
                    filteredNames.add(s);
                }
            }
            adapter.updateList(filteredNames);
        } else {
            allLangLabel.setVisibility(View.VISIBLE);
            adapter.updateList(allLanguages);
        }
    }

    @Override
    public ArrayList<HTLanguageModel> getSelectedLanguages() {
        // Returns the live list, not a copy, and the adapter adds to and removes from it directly.
        return selectedLanguages;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        filter(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
