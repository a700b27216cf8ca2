/*
 * Shared base for the main translation screen. onCreate reads the screen size, opens CrudDB, loads
 * the saved history and makes sure a language list and a default language pair exist. A subclass
 * sets both language objects and adds an in-progress tile with addTranslateProcessObject before
 * calling callTranslateAPI. That call's callback updates the tile with partial results and
 * replaces it with the saved row when the result is final. mSourceOrDes picks the side being
 * spoken, and the code getters read it. setContentView wraps every layout in the drawer, which
 * onMenuClick and toggleMenu drive, while clearing, snackbars and analytics are left to hooks that
 * a subclass overrides.
 */
package com.telvavan.translate.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alvovan.android.recotest.RecognizerService;
import com.telvavan.translate.R;
import com.telvavan.translate.customview.ActionEditText;
import com.telvavan.translate.fragment.HomeFragment;
import com.telvavan.translate.model.DetectLanguageResponse;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.webservice.NetworkManager;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the classic main screen: the translation feed state, the translate and detect calls,
 * and the drawer menu (the same items and hooks as newdesign BaseMenuActivity).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The list is replaced in onCreate by the saved history, and again after each final
     * translation by a fresh read from CrudDB, so holders of the old list stop seeing changes.
     */
    public ArrayList<TranslateResponse> mAllTranslatedResults = new ArrayList<>();
    /**
     * mTranslateObject is the in-progress tile, and mTranslateResponse holds the last successful
     * response, whether partial or final.
     */
    public TranslateResponse mTranslateObject, mTranslateResponse;
    /**
     * Both must be set before addTranslateProcessObject or a final callTranslateAPI result runs,
     * because those read their fields.
     */
    public Languages mSourceLangObject, mDesLangObject;
    public DrawerLayout mDrawerLayout;
    /**
     * Every onMenuClick sets isMenuItemClick, and nothing in this class clears it.
     */
    public boolean isMenuItemClick, isListening;
    public int mScreenWidth, mScreenHeight;
    public int[] rippleArray = {0, 4, 8, 10, 14, 18, 20, 22, 25, 15, 10, 30, 20, 28, 28, 30, 26, 5, 40, 55, 20, 18, 30, 33, 35, 40, 45, 48, 50, 55, 60};
    public CrudDB crudDB;
    public ServiceConnection mConnection;
    public RecognizerService mBoundService;
    /**
     * "source" or "destination": the side whose language is being spoken.
     */
    public String mSourceOrDes = "source";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        crudDB = new CrudDB(this);
        mAllTranslatedResults = crudDB.getAllTranslatedResults(this);
        // The language list and the first languages, which the screen reads and nothing else sets.
        if (AppConstants.mAllLanguages.isEmpty()) {
            GlobalMethods.addDefaultLanguage(this, "");
        }
        // An empty source preference means no language was ever chosen, so both sides get a
        // default; a chosen source with an empty destination is left unchanged.
        if (GlobalMethods.isTextEmpty((String) GlobalMethods.getPreferenceValue(this, "stringPrefs", "selectedSourceLang"))) {
            GlobalMethods.setPreferenceValues(this, "stringPrefs", "selectedSourceLang", "English");
            GlobalMethods.setPreferenceValues(this, "stringPrefs", "selectedDesLang", "Spanish");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The screen's own layout goes into the drawer's content frame, as in BaseMenuActivity.
        DrawerLayout fullView = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base_menu, null);
        // attachToRoot set to true puts the screen's layout inside the activity_content frame of
        // the drawer.
        getLayoutInflater().inflate(layoutResID, (FrameLayout) fullView.findViewById(R.id.activity_content), true);
        super.setContentView(fullView);
        // This overload is the only place that sets mDrawerLayout, so toggleMenu and onMenuClick
        // need a layout set through it first.
        mDrawerLayout = fullView;
    }

    /**
     * Adds the in-progress tile (no translation id yet) for a translation of the given type.
     */
    public void addTranslateProcessObject(String type) {
        mTranslateObject = new TranslateResponse();
        // An id of -1 and empty texts mark the tile as in progress until a final result takes its
        // place.
        mTranslateObject.setTranslationId(-1L);
        mTranslateObject.setOriginalText("");
        mTranslateObject.setTranslatedText("");
        mTranslateObject.setTranslationType(type);
        // The language fields are copied into the tile now, so a later change of the language
        // objects does not alter this tile.
        mTranslateObject.setSrcLangName(mSourceLangObject.getLanguageName());
        mTranslateObject.setSrcLangCode(mSourceLangObject.getLanguageCode());
        mTranslateObject.setSrcTTSCode(mSourceLangObject.getTextToSpeechCode());
        mTranslateObject.setDesLangName(mDesLangObject.getLanguageName());
        mTranslateObject.setDesLangCode(mDesLangObject.getLanguageCode());
        mTranslateObject.setDesTTSCode(mDesLangObject.getTextToSpeechCode());
        // Adding the tile to the history list matters: partial results for the tile are dropped
        // once it has left this list.
        mAllTranslatedResults.add(mTranslateObject);
    }

    public String getSelectedSpeechCode() {
        // Any value other than "source", in any letter case, selects the destination language.
        return mSourceOrDes.equalsIgnoreCase("source") ? mSourceLangObject.getSpeechCode() : mDesLangObject.getSpeechCode();
    }

    /**
     * The code of the spoken language (isSource) or of the one it is translated into.
     */
    public String getSourceLangCode(boolean isSource) {
        // For example, with mSourceOrDes set to "destination" and isSource true, the test gives
        // false == true, which is false, so the destination object is returned because that is the
        // side being spoken. With isSource false, the source object is returned.
        return (mSourceOrDes.equalsIgnoreCase("source") == isSource ? mSourceLangObject : mDesLangObject).getLanguageCode();
    }

    /**
     * Translates text; the in-progress tile shows each result, and a final one is saved to the
     * history and takes the tile's place, even when the caller has already taken the tile out.
     */
    public void callTranslateAPI(final HomeFragment homeFragment, final ActionEditText textBox, final String text, final String type,
                                 final String srcCode, final String srcName, final String desCode, final String desName, final boolean isFinal) {
        // A partial result needs a tile to show in, so the call is skipped when there is none; a
        // final result is still requested without a tile.
        if (GlobalMethods.isTextEmpty(text) || (mTranslateObject == null && !isFinal)) {
            return;
        }
        // The tile is captured now, so if mTranslateObject is replaced before the response
        // arrives, the callback still updates the tile this call was made for.
        final TranslateResponse processObject = mTranslateObject;
        NetworkManager.callTranslateAPI(text, srcCode, desCode, new Callback<TranslateResponse>() {
            @Override
            public void success(TranslateResponse response, Response raw) {
                // A partial response is dropped once its tile has left the list, for example after
                // a final result replaced it.
                if (response == null || !"success".equalsIgnoreCase(response.getResult()) || (!isFinal && !mAllTranslatedResults.contains(processObject))) {
                    return;
                }
                mTranslateResponse = response;
                if (!isFinal) {
                    processObject.setTranslatedText(response.getTranslatedText());
                    homeFragment.adapterNotifyDataSet();
                    return;
                }
                // The side is found by matching srcCode with the current source language, and any
                // other code is taken to be the destination. For example, if srcCode equals the
                // destination's code, mDesLangObject becomes src, and the text-to-speech codes
                // follow from that choice.
                Languages src = srcCode.equals(mSourceLangObject.getLanguageCode()) ? mSourceLangObject : mDesLangObject;
                Languages des = src == mSourceLangObject ? mDesLangObject : mSourceLangObject;
                response.setOriginalText(text);
                crudDB.addVoiceTransResults(response, type, srcCode, desCode, srcName, desName, src.getTextToSpeechCode(), des.getTextToSpeechCode());
                // The tile is removed before the history is reloaded. The fragment then receives
                // both the newest saved row, taken as the last element of the reloaded list, and
                // the removed tile.
                mAllTranslatedResults.remove(processObject);
                ArrayList<TranslateResponse> saved = crudDB.getAllTranslatedResults(BaseActivity.this);
                homeFragment.addToRecycleAdapter(saved.get(saved.size() - 1), processObject);
                // The reloaded list replaces the old one, so the tile is no longer part of
                // mAllTranslatedResults.
                mAllTranslatedResults = saved;
                // Only text translations clear the input box; translations of other types leave
                // textBox untouched.
                if (type.equals("text")) {
                    textBox.setText("");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure only shows a message, and the tile stays as it was.
                homeFragment.displaySnackBarAlert(R.string.translate_error);
            }
        });
    }

    /**
     * Detects the typed text's language and makes it the source language of the current tile.
     */
    public void callDetectLanguageApi(final Context context, String text) {
        NetworkManager.callDetectLang(text, new Callback<DetectLanguageResponse>() {
            @Override
            public void success(DetectLanguageResponse response, Response raw) {
                if (response == null || !"success".equalsIgnoreCase(response.getResult())) {
                    return;
                }
                // A language code the app has no entry for is ignored, just as failed responses
                // and network errors are.
                Languages detected = GlobalMethods.getLangByCode(context, response.getLanguageCode());
                if (detected == null) {
                    return;
                }
                // Only the source side changes, while the destination and mSourceOrDes stay as
                // they were.
                mSourceLangObject = detected;
                if (mTranslateObject != null) {
                    mTranslateObject.setSrcLangName(detected.getLanguageName());
                    mTranslateObject.setSrcLangCode(detected.getLanguageCode());
                    mTranslateObject.setSrcTTSCode(detected.getTextToSpeechCode());
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public void onMenuClick(View view) {
        isMenuItemClick = true;
        switch (view.getId()) {
            case R.id.menu_settings_layout:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.menu_ask_support_layout:
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email_address)));
                mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject_free));
                startActivity(Intent.createChooser(mail, getString(R.string.ask_support)));
                break;
            case R.id.menu_privacy_policy_layout:
                onMenuTrackerEvent("main_menu", "menu_item", "menu_privacy_policy");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.maker.example/legal")));
                break;
            case R.id.menu_clear_history_layout:
                onMenuTrackerEvent("main_menu", "menu_item", "menu_clear_history");
                // The confirmation dialog appears only when there is history to clear; otherwise
                // the snackbar hook receives no_translations.
                if (crudDB.getVoiceAndTextCount() > 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.clear_history)
                            .setMessage(R.string.clear_translation_aler_msg)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onMenuClearOkClick(dialog, which);
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .show();
                } else {
                    onMenuSnackbarDisplay(R.string.no_translations);
                }
                break;
            case R.id.menu_sign_in_layout:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
        // toggleMenu runs after every click, whether or not the id is known, and closes the drawer
        // if it is open.
        toggleMenu();
    }

    protected void toggleMenu() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            // The analytics hook fires only when the drawer opens, never when it closes.
            onMenuTrackerEvent("main_menu", "tap_icon", "open_main_menu");
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Hooks the screen fills in: clearing the history, a snackbar, an analytics event.
     */
    protected void onMenuClearOkClick(DialogInterface dialog, int which) {
    }

    protected void onMenuSnackbarDisplay(int messageId) {
    }

    protected void onMenuTrackerEvent(String category, String action, String label) {
    }
}
