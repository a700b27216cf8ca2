/*
 * Hosts a tabbed screen that swaps home, saved-translation and human-translation fragments into
 * one container, and manages a shared header and a bottom tab bar. onCreate normalizes the stored
 * source and destination language names, marks the matching grouped languages, saves them as
 * language preferences, binds the views and then shows the home fragment. Tab clicks restyle the
 * bottom bar, set which header pieces are visible and replace the container's fragment. The
 * saved-translation header's search field filters that fragment through a TextWatcher. Back and up
 * navigation close the home edit view or an open search field before finishing or toggling the
 * menu, and each resume reloads the human-translation language list into static fields of
 * AppConstants.
 */
package com.telvavan.translate.newdesign.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvavan.translate.R;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.model.HTAllLanguagesEntity;
import com.telvavan.translate.model.HTLanguageModel;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.newdesign.fragment.HumanTranslationFragment;
import com.telvavan.translate.newdesign.fragment.NewHomeFragment;
import com.telvavan.translate.newdesign.listener.OnActivityViews;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.GoogleAnalyticsTracker;
import com.telvavan.translate.util.TypefaceFont;
import com.telvavan.translate.webservice.NetworkManager;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This class is useful to create new design User Interface
 *
 */
public class NewDesignMainActivity extends BaseMenuActivity implements View.OnClickListener, OnActivityViews, NewSavedTranslationFragment.SavedTranslateActions, RatingPromptListener {

    /**
     * holds the instance of {@link NewSavedTranslationFragment}
     */
    private NewSavedTranslationFragment savedTranslationFragment;


    /**
     * holds the instance of {@link NewHomeFragment}
     */
    public NewHomeFragment newHomeFragment;

    /**
     * ImageView referance variable
     */
    private ImageView mSlideMenu, leftIcon;

    /**
     * Holde the instance of {@link Languages},
     * it is used to get the selected sourcelanguage object.
     */
    private Languages mSourceLangObject;

    /**
     * Holde the instance of {@link Languages},
     * it is used to get the selected destination language object.
     */
    private Languages mDesLangObject;

    /**
     * holds the instance of {@link ImageButton}
     */
    private ImageButton tabHome, tabST, tabHT;


    /**
     * holds the instance of {@link LinearLayout}
     */
    private LinearLayout tabHomeLayout, tabSTLayout, tabHTLayout, bottomLayout, topLayout;


    /**
     * holds the instance of {@link RelativeLayout}
     */
    private RelativeLayout savedTranslateTitleLayout, htHeaderLayout;


    /**
     * holds the instance of {@link FrameLayout}
     */
    private FrameLayout container;


    /**
     * holds the instance of {@link ArrayList<Languages>}
     * containing the grouped languages.
     */
    private ArrayList<Languages> allLanguages;

    /**
     * holds the instance {@link GoogleAnalyticsTracker}
     */
    private GoogleAnalyticsTracker googleAnalyticsTracker;

    /**
     * Search icon of the human-translation header; the code shown only ever sets it to GONE.
     */
    private ImageView htIcon;

    /**
     * holds the instance of {@link TextView} (Human Translation Title)
     */
    private TextView htTitle;

    /**
     * holds the instance of {@link TextView} (common title header)
     */
    private TextView savedTitleText;

    /**
     * Search field in the saved-translation header; onSearchClick, onBackPressed and
     * onUpNavigationClick all test its visibility to decide whether search mode is open.
     */
    private EditText searchEditText;
    /**
     * Serves as both the open-search button and the clear-text button; the watcher switches its
     * image to a close icon while the field holds text.
     */
    private ImageView searchIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         *removes the title bar from the current screen (activity)
         */
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature request must come before the content view is set, so it precedes
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_design_main);

        /**
         * Creates a instance of {@link GoogleAnalyticsTracker}, it is used to send
         * screen and user action track.*/
        googleAnalyticsTracker = new GoogleAnalyticsTracker(getApplication());


        /**
         * fetches the grouped languages.
         */
        allLanguages = GlobalMethods.getGroupLanguages(NewDesignMainActivity.this);
        // Both names come from the "stringPrefs" store and may be null; the renaming checks below
        // skip a null value.
        String mSourceLang = (String) GlobalMethods.getPreferenceValue(NewDesignMainActivity.this, "stringPrefs", "selectedSourceLang");
        String mDesLang = (String) GlobalMethods.getPreferenceValue(NewDesignMainActivity.this, "stringPrefs", "selectedDesLang");


        /** If the source language is {@code English (Australia)}
         * it is replaced with simple {@code English} */
        if (mSourceLang != null && mSourceLang.equalsIgnoreCase("English (Australia)")) {
            // The regional variant is swapped for the plain name, and the plain name is what gets
            // written back and matched against the grouped languages below, e.g. "English
            // (Australia)" becomes "English".
            mSourceLang = "English";

        }

        /** If the destination language is {@code Spanish (Argentina)}
         * it is replaced with simple {@code Spanish} */
        if (mDesLang != null && mDesLang.equalsIgnoreCase("Spanish (Argentina)")) {
            mDesLang = "Spanish";

        }

        /** Update the default languages after making
         *changes. */
        GlobalMethods.setPreferenceValues(NewDesignMainActivity.this, "stringPrefs", "selectedSourceLang", mSourceLang);
        // Both values are written back every time, even when neither was renamed.
        GlobalMethods.setPreferenceValues(NewDesignMainActivity.this, "stringPrefs", "selectedDesLang", mDesLang);


        // Case-insensitive name match: an entry that matches the source is never tested against
        // the destination, so if both names are equal only mSourceLangObject is set; if several
        // entries match, the last one is kept.
        for (int i = 0; i < allLanguages.size(); i++) {
            if (mSourceLang.equalsIgnoreCase(allLanguages.get(i).getLanguageName())) {
                allLanguages.get(i).setSelected(true);
                mSourceLangObject = allLanguages.get(i);
            } else if (mDesLang.equalsIgnoreCase(allLanguages.get(i).getLanguageName())) {
                allLanguages.get(i).setSelected(true);
                mDesLangObject = allLanguages.get(i);
            }
        }

        // The language objects are saved only when both were found; otherwise the values stored
        // earlier stay as they are.
        if (mSourceLangObject != null && mDesLangObject != null) {
            GlobalMethods.setLanguageValues(NewDesignMainActivity.this, "LANGUAGE_SOURCE_PREFERENCE", mSourceLangObject);
            GlobalMethods.setLanguageValues(NewDesignMainActivity.this, "LANGUAGE_TRANSLATE_PREFERENCE", mDesLangObject);

        }

        // Views are bound before the first fragment is added, so getTopLayout and getBottomLayout
        // return bound views when the fragment calls back through OnActivityViews.
        initUiComponents();

        // This single instance is kept because onTabClick, onNewIntent and onTranslateSelected all
        // reuse it rather than building a new home fragment.
        newHomeFragment = new NewHomeFragment();
        replaceFragment(newHomeFragment);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; with no stored user details the request is skipped and the static
        // language lists keep whatever they held before.
        UserDetails userDetails = GlobalMethods.getUserDetail(NewDesignMainActivity.this);
        if (userDetails != null) {
            NetworkManager.getHTAllLanguageAPI(userDetails.getApiKey(), getHtLanguagesResult);
        }
    }

    /**
     * Call this mehtod to change the
     * background of the bottom tabs.
     *
     * @param id ()
     *           Selected tab id
     */
    private void changeBottomTabBg(int id) {

        // Matches on view ids: the chosen tab gets the lang_header_color background and its blue
        // icon, the other two get screen_bg and gray icons; an unknown id changes nothing.
        if (id == tabHome.getId()) {
            tabHomeLayout.setBackgroundResource(R.color.lang_header_color);
            tabSTLayout.setBackgroundResource(R.color.screen_bg);
            tabHTLayout.setBackgroundResource(R.color.screen_bg);

            tabST.setImageResource(R.drawable.fav_gray);
            tabHome.setImageResource(R.drawable.home_blue);
            tabHT.setImageResource(R.drawable.human_trans_gray);

        } else if (id == tabST.getId()) {
            tabHomeLayout.setBackgroundResource(R.color.screen_bg);
            tabSTLayout.setBackgroundResource(R.color.lang_header_color);
            tabHTLayout.setBackgroundResource(R.color.screen_bg);

            tabST.setImageResource(R.drawable.fav_blue);
            tabHome.setImageResource(R.drawable.home_gray);
            tabHT.setImageResource(R.drawable.human_trans_gray);
        } else if (id == tabHT.getId()) {
            tabHomeLayout.setBackgroundResource(R.color.screen_bg);
            tabSTLayout.setBackgroundResource(R.color.screen_bg);
            tabHTLayout.setBackgroundResource(R.color.lang_header_color);

            tabST.setImageResource(R.drawable.fav_gray);
            tabHome.setImageResource(R.drawable.home_gray);
            tabHT.setImageResource(R.drawable.human_trans_blue);
        }

    }

    /**
     * Call this method to perform
     * the specific function from bottom
     * tab click.
     *
     * @param v ()
     *          View
     */
    public void onTabClick(View v) {
        // The header is first reset to a common state (top bar shown, saved and human headers
        // hidden, icons hidden), and each case then turns on only its own pieces.
        changeBottomTabBg(v.getId());
        topLayout.setVisibility(View.VISIBLE);
        savedTranslateTitleLayout.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        htHeaderLayout.setVisibility(View.GONE);
        htIcon.setVisibility(View.GONE);

        switch (v.getId()) {
            case R.id.tab_home:
                // Reuses the kept home instance, so its state carries over between tab switches.
                replaceFragment(newHomeFragment);
                break;
            case R.id.tab_saved_translation:
                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackScreen("saved_translations_v2");
                }
                searchIcon.setVisibility(View.VISIBLE);
                savedTranslateTitleLayout.setVisibility(View.VISIBLE);
                savedTitleText.setText(getString(R.string.saved_translate));
                // A new saved-translation fragment is made on each visit, and the field is updated
                // so that the search watcher filters the one now shown.
                savedTranslationFragment = new NewSavedTranslationFragment();
                replaceFragment(savedTranslationFragment);

                break;
            case R.id.tab_ht:
                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackScreen("human_translations_v2");
                }
                htHeaderLayout.setVisibility(View.VISIBLE);
                htIcon.setVisibility(View.GONE);
                // This fragment is not stored in a field; nothing else here calls into it.
                replaceFragment(new HumanTranslationFragment());
                break;
        }
    }

    /**
     * Hides the keyboard and toggles the side menu.
     *
     * @param v ()
     *          View
     */
    public void OnHtMenuClick(View v) {
        // The keyboard is hidden using v's window before the inherited menu toggle runs.
        GlobalMethods.hideKeyboard(v);
        toggleMenu();
    }

    /**
     * Shows the human translation header
     * and highlights the human tab.
     */
    public void changeHTTab() {
        // Only adjusts the header and tab highlight; no fragment is replaced here.
        topLayout.setVisibility(View.VISIBLE);
        savedTranslateTitleLayout.setVisibility(View.GONE);
        htHeaderLayout.setVisibility(View.VISIBLE);

        changeBottomTabBg(tabHT.getId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A translation delivered with the intent is passed straight to the home fragment
            // without switching tabs or replacing the shown fragment.
            TranslateResponse savedTranslateResponse = intent.getParcelableExtra(AppConstants.FLAG_TRANSLATE_RESPONCE);
            if (savedTranslateResponse != null && newHomeFragment != null) {
                newHomeFragment.onItemClicked(savedTranslateResponse);
            }
        }
    }

    /**
     * Call this method to replace  fragment in container.
     *
     * @param fragment ()
     *                 Fragment to be replace in container.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // Each replace is pushed onto the back stack under the fragment's class name;
        // onBackPressed here finishes the activity instead of popping these entries.
        fm.beginTransaction().replace(R.id.container, fragment).addToBackStack(fragment.getClass().getName()).commit();
    }


    /**
     * Call this method to initializes all the views,
     * used in the screen.
     */
    private void initUiComponents() {
        // Only the slide-menu image gets this activity as its click listener, which is why onClick
        // handles just that id.
        mSlideMenu = (ImageView) findViewById(R.id.slid_menu);
        mSlideMenu.setOnClickListener(this);
        leftIcon = (ImageView) findViewById(R.id.header_back);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        tabHome = (ImageButton) findViewById(R.id.tab_home);
        tabST = (ImageButton) findViewById(R.id.tab_saved_translation);
        tabHT = (ImageButton) findViewById(R.id.tab_ht);
        tabHomeLayout = (LinearLayout) findViewById(R.id.tab_home_layout);
        tabSTLayout = (LinearLayout) findViewById(R.id.tab_saved_translation_layout);
        tabHTLayout = (LinearLayout) findViewById(R.id.tab_ht_layout);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        savedTranslateTitleLayout = (RelativeLayout) findViewById(R.id.saved_title_layout);
        htHeaderLayout = (RelativeLayout) findViewById(R.id.ht_title_layout);
        container = (FrameLayout) findViewById(R.id.container);
        savedTitleText = (TextView) findViewById(R.id.header_title);
        searchEditText = (EditText) findViewById(R.id.search_text_field);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        htTitle = (TextView) findViewById(R.id.ht_header_title);
        htIcon = (ImageView) findViewById(R.id.ht_search_icon);
        // The watcher is attached once here, after the search field and icon are bound, so its
        // callbacks can use both.
        searchEditText.addTextChangedListener(searchTextWatcher);
        // Both header titles use the same font from the shared TypefaceFont instance.
        htTitle.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(NewDesignMainActivity.this));
        savedTitleText.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(NewDesignMainActivity.this));
    }


    /**
     * Call this method when user clicks on search
     * icon from the title header.
     *
     * @param view (v)
     *             View
     */
    public void onSearchClick(View view) {
        // The first tap opens search mode: it hides the title and icon, shows and focuses the
        // field, requests the soft keyboard and turns the left icon into a back arrow. Later taps,
        // when the icon is visible as a close button, clear the text.
        if (searchEditText.getVisibility() == View.GONE) {
            savedTitleText.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
            searchEditText.setVisibility(View.VISIBLE);

            searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);

            leftIcon.setImageResource(R.drawable.ic_back_white);
        } else {
            String searchTempString = searchEditText.getText().toString().trim();
            // Clearing the text also fires the watcher, which hides the icon; the explicit hide
            // keeps the icon hidden in this branch.
            if (searchTempString.length() > 0) {
                searchEditText.setText("");
                searchIcon.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: first the home edit view, then an open search field,
        // and otherwise the activity finishes.
        if (newHomeFragment != null && newHomeFragment.editView.getVisibility() == View.VISIBLE)
        {
            newHomeFragment.showHideEditTranslationView(false,false,false);
        }
        else if (searchEditText.getVisibility() == View.VISIBLE) {
            // The text is cleared first so the watcher runs and hides the icon; the icon is then
            // re-shown with the search image in place of the close image, and the header returns
            // to title mode.
            searchEditText.setText("");
            searchIcon.setImageResource(R.drawable.search);
            searchIcon.setVisibility(View.VISIBLE);
            searchEditText.setVisibility(View.GONE);
            savedTitleText.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(R.drawable.ic_menu_white);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The slide-menu image is the only view registered with this listener in the code shown.
        switch (v.getId()) {
            case R.id.slid_menu:
                toggleMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public LinearLayout getTopLayout() {
        return topLayout;
    }

    @Override
    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    /**
     * This screen's bottom bar has no separate home-button layout; only the newdesign MainActivity's
     * HomeFragment asks for one.
     */
    @Override
    public ConstraintLayout getBottomHomeButtonLayout() {
        return null;
    }


    /**
     * Call this method when user clicks on
     * back navigation icon from title header.
     *
     * @param view (v)
     *             View
     */
    public void onUpNavigationClick(View view) {
        // The keyboard is hidden before any branch runs. The human-translation title and the
        // default case both toggle the menu; only an open search field is closed the same way
        // onBackPressed closes it.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (savedTitleText.getText().toString().equalsIgnoreCase(getString(R.string.human_translation))) {
            toggleMenu();
        } else if (searchEditText.getVisibility() == View.VISIBLE) {
            searchEditText.setText("");
            searchIcon.setImageResource(R.drawable.search);
            searchIcon.setVisibility(View.VISIBLE);
            searchEditText.setVisibility(View.GONE);
            savedTitleText.setVisibility(View.VISIBLE);

            leftIcon.setImageResource(R.drawable.ic_menu_white);
        } else {
            toggleMenu();
        }
    }


    @Override
    public void onTranslateSelected(final TranslateResponse translateResponse) {
        // Switches to the home tab and then, after 500 ms, passes the translation on. The delay is
        // there because a fragment transaction commit is carried out later, so the home fragment's
        // views may not exist right away.
        if (translateResponse != null && newHomeFragment != null) {
            topLayout.setVisibility(View.VISIBLE);
            savedTranslateTitleLayout.setVisibility(View.GONE);
            changeBottomTabBg(tabHome.getId());
            replaceFragment(newHomeFragment);

            Handler h = new Handler();
            // The Runnable will be executed after the given delay time
            long delay = 500;
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            newHomeFragment.onItemClicked(translateResponse);
                        }
                    });
                }
            }, delay);


        }
    }

    @Override
    protected void onMenuClearOkClick(DialogInterface dialog, int which) {
        super.onMenuClearOkClick(dialog, which);
        // Every stored translation is deleted, but the home list is refreshed only when that
        // fragment is currently visible.
        CrudDB mCrudDB = new CrudDB(this);
        mCrudDB.deleteAllTranslation();
        if (newHomeFragment != null && newHomeFragment.isVisible()) {
            newHomeFragment.refreshAdapter();
        }
    }

    @Override
    protected void onMenuTrackerEvent(String category, String action, String label) {
        super.onMenuTrackerEvent(category, action, label);
        // Menu analytics events are forwarded unchanged to the tracker.
        googleAnalyticsTracker.sendTrackerEvent(category, action, label);
    }


    @Override
    protected void onMenuSnackBarDisplay(int stringId) {
        super.onMenuSnackBarDisplay(stringId);
        // The given stringId goes only to the super call; the home fragment always shows the
        // no_translations text.
        if (newHomeFragment != null && newHomeFragment.isVisible())
            newHomeFragment.displaySnackbar(getString(R.string.no_translations));
    }

    @Override
    public void deleteRatingPrompt() {
        // Removes the stored rating prompt record through a new database helper.
        CrudDB mCrudDB = new CrudDB(this);
        mCrudDB.deleteRatingPrompt();
    }

    @Override
    public void showSnackBar(int string) {
        // The message appears only while the home fragment is visible; otherwise nothing is shown.
        if (newHomeFragment != null && newHomeFragment.isVisible())
            newHomeFragment.displaySnackbar(getString(string));
    }

    private retrofit.Callback<HTAllLanguagesEntity> getHtLanguagesResult = new retrofit.Callback<HTAllLanguagesEntity>() {
        @Override
        public void success(HTAllLanguagesEntity htAllLanguagesEntity, Response response) {
            // The response counts as valid when its result is "true" or "success"; both static
            // fields are then set together, with the language combinations built from the same
            // language map by HTLanguageModel.fromMap.
            if (htAllLanguagesEntity.getResult().equals("true") || htAllLanguagesEntity.getResult().equals("success")) {
                AppConstants.mAllHTLanguagesObjects = htAllLanguagesEntity.getLanguages();
                AppConstants.mAllHTCombinationLanguages = HTLanguageModel.fromMap(htAllLanguagesEntity.getLanguages());
            }
        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    /**
     * holds the instance of {@link TextWatcher}
     * watching {@code searchEditText}: toggles the clear icon
     * and filters the saved translations.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is trimmed, so whitespace-only input counts as empty and hides the clear
            // icon.
            if (s.toString().trim().length() > 0) {
                searchIcon.setImageResource(R.drawable.ic_close_white);
                searchIcon.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Filters with the trimmed, lower-cased text, and only while the saved-translation
            // fragment is visible.
            if (savedTranslationFragment != null && savedTranslationFragment.isVisible()) {
                savedTranslationFragment.filterTheTextAndDisplay(searchEditText.getText().toString().trim().toLowerCase()); // filter saved translation data
            }
        }
    };
}
