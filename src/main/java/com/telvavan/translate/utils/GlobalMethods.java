/*
 * Static helpers that load the language catalogue from a bundled JSON asset, look languages up by
 * name or code, and persist the selected and recent languages as Gson JSON in one private
 * SharedPreferences file. getAllLanguages must run before the lookups, because both read the
 * static mAllLanguages that it fills. Feed and recent lists are parsed from JSON arrays and capped
 * at five items each. The remaining methods query Bluetooth state, audio output devices and the
 * active network.
 */
package com.telvavan.translate.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.telvavan.translate.model.Language;
import com.telvavan.translate.model.TranslateResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalMethods {
    /**
     * Static and mutable, so its contents are shared by every caller in the process.
     */
    public static ArrayList<TranslateResponse> mAllFeedsList = new ArrayList<>();
    /**
     * Null until getAllLanguages runs; each call to that method replaces it with a new list.
     */
    public static ArrayList<Language> mAllLanguages;

    /**
     * Reassigned on every preference call to the same APP_PREFERENCE file, so it only caches the
     * last handle obtained.
     */
    private static SharedPreferences mSharedPreference;

    /**
     * Reads languages.json from assets in one read sized by available() and decodes it as UTF-8;
     * returns null if opening or reading throws.
     */
    public static String loadJSONFromAsset(Context mContext) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open("languages.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Matches languageName without regard to case and stops at the first hit, e.g. "english" finds
     * "English"; returns null when nothing matches or getAllLanguages has not run yet.
     */
    public static Language getParticularLanguage(Context mContext, String langName) {
        Language mLan = null;
        if (mAllLanguages != null) {
            for (int i = 0; i < mAllLanguages.size(); i++) {
                if (mAllLanguages.get(i).getLanguageName().equalsIgnoreCase(langName)) {
                    mLan = mAllLanguages.get(i);
                    break;
                }
            }
        }
        return mLan;
    }

    /* Return false when device is not paired
     * Return true when device is paired
     */
    public static boolean isPaired(Context context) {

        // Get the local Bluetooth adapter
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter counts as not paired.
        if (mBtAdapter == null) return false;

        // Get the device's bonded/paired devices
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

        // Counts any bonded device, not whether one is connected.
        if (pairedDevices.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exact, case-sensitive match on languageCode, where the first match wins and null means none;
     * it iterates mAllLanguages directly, so getAllLanguages must have filled it first.
     */
    public static Language getLangFromLangCode(String langCode) {
        Language reqLangModel = null;
        for (Language langModel : mAllLanguages) {
            if (langModel.getLanguageCode().equals(langCode)) {
                reqLangModel = langModel;
                break;
            }
        }
        return reqLangModel;
    }

    /**
     * True only on API 23 or later, when the device declares audio output and lists a built-in
     * speaker among its output devices; on older releases the result stays false.
     */
    public static boolean isSpeakerAvailable(Context context) {
        boolean isAvail = false;
        PackageManager pkgManager = context.getPackageManager();
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (pkgManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)) {


                AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

                for (AudioDeviceInfo device : devices) {
                    if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                        isAvail = true;
                        break;
                    }
                }


            }

        }
        return isAvail;
    }

    /**
     * Parses a JSON array of feed objects and keeps at most the first five, e.g. 8 entries give 5
     * and 3 give 3. A null or empty string yields an empty list, and on any parse error the items
     * parsed before it are kept.
     */
    public static ArrayList<TranslateResponse> getFeedListFromJson(Context mContext, String gsonStr) {
        Gson gson = new Gson();
        ArrayList<TranslateResponse> mAllFeedList = new ArrayList<>();
        if (gsonStr != null && !gsonStr.equalsIgnoreCase("")) {
            Log.i("***********", gsonStr);
            try {
                JSONArray jsonArray = new JSONArray(gsonStr);
                int len = 0;
                if (jsonArray.length() >= 5) {
                    len = 5;
                } else {
                    len = jsonArray.length();
                }
                for (int i = 0; i < len; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    TranslateResponse feed = gson.fromJson(object.toString(), TranslateResponse.class);
                    mAllFeedList.add(feed);
                }
            } catch (Exception exception) {
                System.out.print("Exception : " + exception.getMessage());
            }
        }
        return mAllFeedList;
    }

    /**
     * Stores the Language as Gson JSON under key; commit writes synchronously, so a
     * getSelectedLanguage call that follows sees the new value.
     */
    public static void setSelectedLanguage(Context mContext, String key, Language value) {
        mSharedPreference = mContext.getSharedPreferences(AppConstants.APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        Log.i("***********", json);
        Log.i("***********", key);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * When nothing is stored, getString returns the empty default, and a built-in language is
     * returned instead of null.
     */
    public static Language getSelectedLanguage(Context mContext, String key) {
        Gson gson = new Gson();
        mSharedPreference = mContext.getSharedPreferences(AppConstants.APP_PREFERENCE, Context.MODE_PRIVATE);
        String json = mSharedPreference.getString(key, "");
        Log.i("***********", json);
        Log.i("***********", key);
        if (json.isEmpty()) {
            return getDefaultLangBasedOnKey(key);
        } else {
            Language mLanguage = gson.fromJson(json, Language.class);
            return mLanguage;
        }
    }

    /**
     * Only the source key maps to English; any other key, the translation key included, gets
     * Spanish.
     */
    private static Language getDefaultLangBasedOnKey(String key) {
        if (AppConstants.SELECTED_SOURCE_LANGUAGE.equals(key)) {
            return generateDummyEngLangModel();
        } else {
            return generateDummySpanishLangModel();
        }
    }

    /**
     * Fallback source language; isSelected, isSource and circleRes keep their defaults of false,
     * false and 0.
     */
    private static Language generateDummyEngLangModel() {
        Language language = new Language();
        language.setLanguageCode("en");
        language.setLanguageName("English");
        language.setSpeechCode("eng-USA");
        language.setSpeechSupport("YES");
        language.setTextToSpeechCode("eng-USA");
        language.setTextToSpeechSupport("YES");
        language.setVisionLangCode("en");
        language.setVisionSupport("YES");
        language.setWritePad("YES");
        language.setWritePadCode("1");
        return language;
    }

    /**
     * Fallback for every key other than the source key.
     */
    private static Language generateDummySpanishLangModel() {
        Language language = new Language();
        language.setLanguageCode("es");
        language.setLanguageName("Spanish");
        language.setSpeechCode("sp-ES");
        language.setSpeechSupport("YES");
        language.setTextToSpeechCode("spa-ESP");
        language.setTextToSpeechSupport("YES");
        language.setVisionLangCode("es");
        language.setVisionSupport("YES");
        language.setWritePad("YES");
        language.setWritePadCode("5");
        return language;
    }

    /**
     * Type tags are compared without regard to case. The value must match the tag's type or the
     * cast throws ClassCastException, and an unknown tag commits without changing anything.
     */
    public static void setPreferenceValues(Context mContext, String type, String key, Object value) {
        mSharedPreference = mContext.getSharedPreferences(AppConstants.APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        if (type.equalsIgnoreCase(AppConstants.STRING_PREFERENCE)) {
            editor.putString(key, (String) value);
        } else if (type.equalsIgnoreCase(AppConstants.INT_PREFERENCE)) {
            editor.putInt(key, (int) value);
        } else if (type.equalsIgnoreCase(AppConstants.BOOLEAN_PREFERENCE)) {
            editor.putBoolean(key, (boolean) value);
        }
        editor.commit();
    }

    /**
     * When the key is absent, returns an empty string, 0 or false according to the type; an
     * unknown tag also returns an empty string.
     */
    public static Object getPreferenceValue(Context mContext, String type, String key) {

        mSharedPreference = mContext.getSharedPreferences(AppConstants.APP_PREFERENCE, Context.MODE_PRIVATE);
        if (type.equalsIgnoreCase(AppConstants.STRING_PREFERENCE)) {
            return mSharedPreference.getString(key, "");
        } else if (type.equalsIgnoreCase(AppConstants.INT_PREFERENCE)) {
            return mSharedPreference.getInt(key, 0);
        } else if (type.equalsIgnoreCase(AppConstants.BOOLEAN_PREFERENCE)) {
            return mSharedPreference.getBoolean(key, false);
        }
        return "";
    }

    /**
     * Moves language to the front of the recent list. Entries with the same name are removed while
     * scanning backwards, so a removal does not shift indexes still to be checked. Example: stored
     * A,B,C,D,E and choosing C gives C,A,B,D,E; choosing a new F gives F,A,B,C,D,E, which is saved
     * with six entries and cut to five on the next read.
     */
    public static ArrayList<Language> saveAndGetRecentLanuges(Context mContext, Language language) {
        ArrayList<Language> mRecentLanguages = getRecentValues(mContext);
        for (int i = mRecentLanguages.size() - 1; i >= 0; i--) {
            if (mRecentLanguages.get(i).getLanguageName().equals(language.getLanguageName())) {
                mRecentLanguages.remove(i);
            }
        }
        // Both branches put language first, since inserting at index 0 of an empty list is the
        // same as appending.
        if (mRecentLanguages.size() > 0) {
            mRecentLanguages.add(0, language);
        } else {
            mRecentLanguages.add(language);
        }
        GlobalMethods.setRecentLanguageValues(mContext, AppConstants.RECENT_LANGUAGES, mRecentLanguages);
        return mRecentLanguages;
    }

    /**
     * Overwrites the whole stored list as one JSON array string.
     */
    public static void setRecentLanguageValues(Context mContext, String key, ArrayList<Language> value) {
        mSharedPreference = mContext.getSharedPreferences(AppConstants.APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * Returns at most five languages: a stored array of six or more is cut to its first five, and
     * a shorter array is read whole. A parse error keeps the entries read before it.
     */
    public static ArrayList<Language> getRecentValues(Context mContext) {
        ArrayList<Language> mRecentLanguages = new ArrayList<>();
        Gson gson = new Gson();
        String recentJson = (String) GlobalMethods.getPreferenceValue(mContext, AppConstants.STRING_PREFERENCE, AppConstants.RECENT_LANGUAGES);
        Log.d("RECENT LANGUAGE", recentJson);
        if (recentJson != null && !recentJson.equalsIgnoreCase("")) {
            try {
                JSONArray jsonArray = new JSONArray(recentJson);
                int len = 0;
                if (jsonArray.length() >= 6) {
                    len = 5;
                } else {
                    len = jsonArray.length();
                }
                for (int i = 0; i < len; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Language language = gson.fromJson(object.toString(), Language.class);
                    mRecentLanguages.add(language);
                }
            } catch (Exception exception) {
                System.out.print("Exception : " + exception.getMessage());
            }
        }
        return mRecentLanguages;
    }

    /**
     * Builds the catalogue from the "languages" array in the asset, one Gson-mapped Language per
     * element, stores it in mAllLanguages and also returns it; a JSONException stops parsing and
     * keeps the items added so far.
     */
    public static ArrayList<Language> getAllLanguages(Context mContext) {
        mAllLanguages = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JSONObject obj = new JSONObject(GlobalMethods.loadJSONFromAsset(mContext));
            JSONArray m_jArry = obj.getJSONArray("languages");


            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject object = m_jArry.getJSONObject(i);
                Language language = gson.fromJson(object.toString(), Language.class);
                mAllLanguages.add(language);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("********", "All Languages: " + mAllLanguages.size());
        return mAllLanguages;
    }

    /**
     * False both when the device has no Bluetooth adapter and when Bluetooth is switched off.
     */
    public static boolean isBluetoothEnable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Check whether the active network is Wi-Fi
     *
     * @param mContext
     */
    public static boolean isWifiConnected(Context mContext) {
        // Only TYPE_WIFI counts as connected; mobile, any other type, or no active network leaves
        // the result false.
        boolean isWifiConneted = false;
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifiConneted = true;
                Log.i("Wifi State", "Wifi: connected");
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                isWifiConneted = false;
                Log.i("Wifi State", "Wifi: not connected");
            }
        } else {
            isWifiConneted = false;
            Log.i("Wifi State", "Wifi: not connected");
        }
        return isWifiConneted;
    }

}
