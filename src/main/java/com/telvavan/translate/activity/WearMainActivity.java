/*
 * The watch's launch screen, which shows the chosen source and target languages over a feed of
 * stored translations. The feed fragment is attached synchronously. After layout, every stored
 * translation is read from CrudDB and handed over through navigatePage, which puts the list in the
 * shared GlobalMethods.mAllFeedsList. The OnNavigatingPages callbacks let the fragment close this
 * screen and read or set the mFromFeed marker.
 */
package com.telvavan.translate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvavan.translate.R;
import com.telvavan.translate.fragment.TranslationFeedFragment;
import com.telvavan.translate.listener.OnNavigatingPages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.utils.AppConstants;
import com.telvavan.translate.utils.GlobalMethods;

import java.util.ArrayList;

/**
 * The watch's main screen: the source and target languages, each opening the language picker, over
 * the feed of stored translations.
 */
public class WearMainActivity extends FragmentActivity implements OnNavigatingPages, View.OnClickListener {

    /**
     * Both language labels open the picker with this same request code, so the result cannot say
     * which label was tapped.
     */
    private static final int SELECTED_LANGUAGE_CODE = 123;
    private TranslationFeedFragment mFeedFragment;
    private TextView mFromLang, mToLang;
    /**
     * Starts empty, and changeFromFeedValue sets it to "feed"; nothing shown here sets it back.
     */
    private String mFromFeed = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear_main);
        // The language list is loaded first, because showLanguages looks up the selected languages
        // right after.
        GlobalMethods.getAllLanguages(this);
        mFromLang = (TextView) findViewById(R.id.from_lang);
        mToLang = (TextView) findViewById(R.id.to_lang);
        mFromLang.setOnClickListener(this);
        mToLang.setOnClickListener(this);
        showLanguages();

        mFeedFragment = new TranslationFeedFragment();
        // commitNow attaches the fragment at once, so mFeedFragment is attached by the time the
        // posted Runnable runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.feed_container, mFeedFragment).commitNow();
        // The feed's views exist once its stub has inflated, after the screen is attached.
        findViewById(R.id.feed_container).post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread and passes page 0 with every stored translation.
                navigatePage(0, new CrudDB(WearMainActivity.this).getAllTranslatedResults(WearMainActivity.this));
            }
        });
    }

    private void showLanguages() {
        mFromLang.setText(GlobalMethods.getSelectedLanguage(this, AppConstants.SELECTED_SOURCE_LANGUAGE).getLanguageName());
        mToLang.setText(GlobalMethods.getSelectedLanguage(this, AppConstants.SELECTED_TRANSLATION_LANGUAGE).getLanguageName());
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, LanguageSelectorActivity.class);
        // The picker's title extra comes from which label was tapped: the source label gets
        // translate_frm, anything else gets translate_to.
        intent.putExtra("title", getString(v.getId() == R.id.from_lang ? R.string.translate_frm : R.string.translate_to));
        startActivityForResult(intent, SELECTED_LANGUAGE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The labels refresh only when the picker's result code equals SELECTED_LANGUAGE_CODE, and
        // both are reread because either may have changed.
        if (resultCode == SELECTED_LANGUAGE_CODE) showLanguages();
    }

    @Override
    public void navigatePage(int type, ArrayList<TranslateResponse> list) {
        // The list goes into the shared static field before the fragment is marked visible.
        GlobalMethods.mAllFeedsList = list;
        mFeedFragment.setUserVisibleHint(true);
    }

    @Override
    public void onTranslationClick() {
        finish();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public String getFromFeedValue() {
        return mFromFeed;
    }

    @Override
    public void changeFromFeedValue() {
        mFromFeed = "feed";
    }
}
