/*
 * Static helpers shared across the app's screens for preferences, language lists, images,
 * networking and small view tasks. Stored values live in one private SharedPreferences file,
 * "translatePrefs": setPreferenceValues and getPreferenceValue pick a typed put or get from a tag
 * string ("stringPrefs", "intPrefs", "booleanPrefs"), and most named getters and setters call
 * these two. Language data is parsed with Gson from JSON, taken either from a bundled asset or
 * from a supplied string, into static lists on AppConstants, and the lookup methods here scan
 * those lists in place. Those lookups find nothing until addDefaultLanguage or getGroupLanguages
 * has filled AppConstants.mAllLanguages. Recent-language lists are saved as JSON arrays, and only
 * their first five entries are read back. The image helpers start camera or gallery activities
 * under the REQUEST_CAMERA and REQUEST_GALLERY codes, then decode, downsample, rotate,
 * Base64-encode or save the resulting bitmaps.
 */
package com.telvavan.translate.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.telvavan.translate.R;
import com.telvavan.translate.content_providers.PhotoProvider;
import com.telvavan.translate.model.CreateUserResponse;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.model.UserDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalMethods {
    /**
     * Every preference method reassigns this handle from the context before using it. It only
     * holds whichever handle was fetched last, and no method depends on it being set beforehand.
     */
    private static SharedPreferences mSharedPreference;
    public static int screenHeight, screenWidth;
    /**
     * selectFromCamera passes 121 and selectFromGallery passes 122 to startActivityForResult. The
     * calling activity's onActivityResult has to compare the request code against these constants
     * to tell a captured photo from a picked one.
     */
    public static final int REQUEST_CAMERA = 121, REQUEST_GALLERY = 122;
    /**
     * selectFromCamera sets this to the PhotoProvider uri of the file the camera is asked to
     * write. After a REQUEST_CAMERA result, the caller finds the picture here, because the result
     * intent is not consulted.
     */
    public static Uri imageToUploadUri;

    //activity launcher
    public static void launchActivity(Activity fromActivity, Class toActivity) {
        Intent intent = new Intent(fromActivity, toActivity);
        fromActivity.startActivity(intent);
    }

    /**
     * Behaves exactly like launchActivity: an explicit intent with no extras and no flags.
     */
    public static void launchAdsPaywall(Activity fromActivity, Class toActivity) {
        launchActivity(fromActivity, toActivity);
    }

    public static void hideKeyboard(Activity activity, View view) {
        // Delegates to KeyboardUtils with the view passed in.
        KeyboardUtils.hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(view);
    }

    /**
     * Delegates to KeyboardUtils, which receives both the context and the field.
     */
    public static void showKeyboard(Context context, EditText editText) {
        KeyboardUtils.showKeyboard(context, editText);
    }

    //sets the typeface of every TextView inside the group, at any depth
    public static void setFontToAllChilds(ViewGroup viewGroup, Typeface typeface) {
        // Nested ViewGroups are recursed into, so text views at any depth are reached. Button and
        // EditText extend TextView, so they receive the typeface too.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                setFontToAllChilds((ViewGroup) child, typeface);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }

    //app version
    public static String getAppVersion(Context context) {
        // Starts as "" so that a failed package lookup returns an empty string instead of null.
        String versionName = "";
        String packageName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Counts characters for the listed language codes and whitespace-separated tokens for every
     * other code. For example, "hello  world" with "en" gives 2, because StringTokenizer collapses
     * runs of whitespace, while "ab cd" with "ar" gives 5, spaces included. Null content returns
     * 0, and a null langCode falls through to token counting.
     */
    public static int getWordCount(Context context, String content,String langCode) {

        if (content == null)
            return 0;
        int wordCount;

        // The comparison ignores case, so "ZH-tw" is matched here just like "zh-TW".
        if (langCode != null && (langCode.equalsIgnoreCase("zh")||langCode.equalsIgnoreCase("ja")||
                langCode.equalsIgnoreCase("zh-TW")||langCode.equalsIgnoreCase("ar")
                ||langCode.equalsIgnoreCase("la")||langCode.equalsIgnoreCase("ko")
        ||langCode.equalsIgnoreCase("fa")) ) {
            wordCount = content.length();
        } else
            wordCount = new StringTokenizer(content).countTokens();

        Log.d("WORD COUNT: ", "Word Count: " + wordCount);
        return wordCount;
    }

    //device details
    public static void getDeviceDetails(Context context) {
        // Fills the AppConstants device fields as a side effect and returns nothing. Anything that
        // reads those fields sees empty or stale values until this has run.
        AppConstants.DEVICE_MODEL = Build.MODEL;
        AppConstants.DEVICE_VERSION = String.valueOf(Build.VERSION.RELEASE);
        Locale locale;
        // API 24 and later report a LocaleList, so its first entry is taken as the primary locale.
        // Older releases only offer the single configuration locale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // getCountry gives a code such as "US", or "" when the locale has no country. toString
        // below gives a form such as "en_US".
        AppConstants.DEVICE_COUNTRY = locale.getCountry();
        AppConstants.DEVICE_LOCALE = locale.toString();
        AppConstants.DEVICE = Build.DEVICE;
    }


    /**
     * Parses a JSON array and keeps at most its first five objects. For example, 7 elements give 5
     * entries and 3 elements give 3. Null or "" input gives an empty list. On any parse failure,
     * the entries converted before the failure are returned.
     */
    public static ArrayList<TranslateResponse> getFeedListFromJson(Context context, String feedData) {
        Gson gson = new Gson();
        ArrayList<TranslateResponse> mFeedList = new ArrayList<>();
        if (feedData != null && !feedData.equalsIgnoreCase("")) {
            // Each object is turned back into a string and handed to Gson, so field mapping
            // follows TranslateResponse's Gson rules, not org.json.
            Log.i("***********", feedData);
            JSONArray mFeedArray;
            int arrLength;
            try {
                mFeedArray = new JSONArray(feedData);
                if (mFeedArray.length() < 5) {
                    arrLength = mFeedArray.length();
                } else
                    arrLength = 5;
                for (int i = 0; i < arrLength; i++) {
                    JSONObject obj = mFeedArray.getJSONObject(i);
                    mFeedList.add(gson.fromJson(obj.toString(), TranslateResponse.class));
                }
            } catch (Exception e) {
                System.out.print("Exception : " + e.getMessage());
            }
        }
        return mFeedList;
    }

    /**
     * Clears the current language list and then replaces AppConstants.mAllLanguages with a list
     * parsed from languagesJson, or from the bundled languages.json asset when languagesJson is
     * null or empty. Because clear() runs on the old list object first, any other static still
     * referring to that old list is emptied as well.
     */
    public static void addDefaultLanguage(Context context, String languagesJson) {
        AppConstants.mAllLanguages.clear();
        Languages detect = new Languages();
        detect.setLanguageCode("detect");
        detect.setLanguageName("Detect language");
        detect.setSpeechCode("");
        detect.setTextToSpeechCode("");
        detect.setVisionLangCode("detect");
        // isTextEmpty has to be checked first: it returns true for null, and the short-circuit
        // keeps languagesJson.isEmpty() from running on a null reference.
        if (isTextEmpty(languagesJson) || languagesJson.isEmpty())
            AppConstants.mAllLanguages = getAllLanguages(context);
        else
            AppConstants.mAllLanguages = getAllLanguages(context,languagesJson);
        // All three statics now point to the same list object. A change made through any one of
        // them, such as setSelected or the name trimming in getGroupLanguages, shows up through
        // all three.
        AppConstants.mAllTranslateLanguages = AppConstants.mAllLanguages;
        AppConstants.mCommonAllLanguages = AppConstants.mAllLanguages;
    }

    /**
     * Sums the natural height of every row plus the dividers between rows, then fixes the ListView
     * at that height. For example, 3 rows of 40 px with a 2 px divider give 120 + 2*2 = 124. An
     * adapter that is not an ArrayAdapter fails the cast with a ClassCastException.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ArrayAdapter listAdapter = (ArrayAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a new view for every row.
            // measure(0, 0) then measures it with UNSPECIFIED limits in both dimensions.
            View view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Returns the index of the first entry whose code equals the argument exactly, comparing
     * case-sensitively. When there is no match, including a null code, the result is 0, which
     * cannot be told apart from a real match at index 0.
     */
    public static int getLangPositionByCode(String code) {
        for (int i = 0; i < AppConstants.mAllLanguages.size(); i++) {
            Languages l = AppConstants.mAllLanguages.get(i);
            if (l.getLanguageCode().equals(code)) {
                Log.i("********", l.getLanguageName());
                return i;
            }
        }
        return 0;
    }

    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        // The argument is multiplied by 1000, so callers pass seconds since the epoch. For
        // example, 86400 with "dd/MM/yyyy" formats one day after the epoch in the device's default
        // time zone. Locale.ENGLISH keeps month and day names in English.
        return formatter.format(milliSeconds * 1000L);
    }

    //language value by key
    public static Languages getLanguageValues(Context context, String prefKey) {
        Gson gson = new Gson();
        Languages languages;
        mSharedPreference = context.getSharedPreferences("translatePrefs", Context.MODE_PRIVATE);
        String jsonText = mSharedPreference.getString(prefKey, "");
        if (jsonText.isEmpty()) {
            languages = getDefaultLangBasedOnKey(prefKey);

        } else {
            languages = gson.fromJson(jsonText, Languages.class);
        }
        return languages;
    }

    /**
     * For "LANGUAGE_SOURCE_PREFERENCE", picks the entry named "Detect", ignoring case. For any
     * other key, picks the entry whose vision code matches the device language. The chosen entry
     * is marked selected inside the shared AppConstants list. Null is returned when the list is
     * empty or nothing matches.
     */
    private static Languages getDefaultLangBasedOnKey(String prefKey) {
        Languages languages = null;
        if (prefKey.equals("LANGUAGE_SOURCE_PREFERENCE")) {
            for (int i = 0; i < AppConstants.mAllLanguages.size(); i++){
                if (AppConstants.mAllLanguages.get(i).getLanguageName().equalsIgnoreCase("Detect")){
                    AppConstants.mAllLanguages.get(i).setSelected(true);
                    return AppConstants.mAllLanguages.get(i);
                }
            }
        } else {
            for (int i = 0; i < AppConstants.mAllLanguages.size(); i++){
                // Locale.getDefault().getLanguage() gives a bare code such as "fr", compared here
                // ignoring case. Only entries whose vision code is the bare language code can
                // match.
                if (AppConstants.mAllLanguages.get(i).getVisionLangCode().equalsIgnoreCase(Locale.getDefault().getLanguage())){
                    AppConstants.mAllLanguages.get(i).setSelected(true);
                    return AppConstants.mAllLanguages.get(i);
                }
            }
        }
        return languages;
    }
    //text is empty or not

    public static boolean isTextEmpty(String text) {
        boolean isEmpty = false;
        if (text == null || text.equalsIgnoreCase("") || text.length() <= 0)
            isEmpty = true;
        return isEmpty;
    }

    //get recent destination language
    public static ArrayList<Languages> getRecentDestinationValues(Context context, ArrayList<Languages> recentList) {
        recentList.clear();
        Gson gson = new Gson();
        int arrLength;
        String feedData = (String) getPreferenceValue(context, "stringPrefs", "endRecentLanguages");

        if (feedData != null && !feedData.equalsIgnoreCase("")) {
            JSONArray mFeedArray;
            try {
                mFeedArray = new JSONArray(feedData);
                if (mFeedArray.length() < 5) {
                    arrLength = mFeedArray.length();
                } else
                    arrLength = 5;
                for (int i = 0; i < arrLength; i++) {
                    JSONObject obj = mFeedArray.getJSONObject(i);
                    recentList.add(gson.fromJson(obj.toString(), Languages.class));
                }
            } catch (Exception e) {
                System.out.print("Exception : " + e.getMessage());
            }
        }
        return recentList;
    }

    public static int dpToPx(int dp, Context context) {
        // Scales by xdpi/160 and rounds. For example, 10 dp with an xdpi of 320 gives
        // Math.round(10 * 2.0) = 20 px.
        float density = context.getResources().getDisplayMetrics().xdpi;
        return Math.round((float) dp * (density / 160));
    }

    //get recent languages
    public static ArrayList<Languages> getRecentValues(Context context, ArrayList<Languages> recentList) {
        recentList.clear();
        Gson gson = new Gson();
        JSONArray mFeedArray;
        int arrLength;
        String feedData = (String) getPreferenceValue(context, "stringPrefs", "recentLanguages");
        if (feedData != null && !feedData.equalsIgnoreCase("")) {
            try {
                mFeedArray = new JSONArray(feedData);
                if (mFeedArray.length() < 5) {
                    arrLength = mFeedArray.length();
                } else
                    arrLength = 5;
                for (int i = 0; i < arrLength; i++) {
                    JSONObject obj = mFeedArray.getJSONObject(i);
                    recentList.add(gson.fromJson(obj.toString(), Languages.class));
                }
            } catch (Exception e) {
                System.out.print("Exception : " + e.getMessage());
            }
        }
        return recentList;
    }

    /**
     * Same capped, in-place refill, reading the "sourceRecentLanguages" key.
     */
    public static ArrayList<Languages> getRecentSourceValues(Context context, ArrayList<Languages> recentList) {
        recentList.clear();
        Gson gson = new Gson();
        JSONArray mFeedArray;
        int arrLength;
        String feedData = (String) getPreferenceValue(context, "stringPrefs", "sourceRecentLanguages");
        if (feedData != null && !feedData.equalsIgnoreCase("")) {
            try {
                mFeedArray = new JSONArray(feedData);
                if (mFeedArray.length() < 5) {
                    arrLength = mFeedArray.length();
                } else
                    arrLength = 5;
                for (int i = 0; i < arrLength; i++) {
                    JSONObject obj = mFeedArray.getJSONObject(i);
                    recentList.add(gson.fromJson(obj.toString(), Languages.class));
                }
            } catch (Exception e) {
                System.out.print("Exception : " + e.getMessage());
            }
        }
        return recentList;
    }

    /**
     * Checks whether any of the first five stored entries under prefKey has the same language
     * name, comparing exactly. A missing key reads back as "", and new JSONArray("") throws; the
     * catch turns that into false.
     */
    public static boolean isContainLanguage(Context context, Languages language, String prefKey) {
        Gson gson = new Gson();
        JSONArray mFeedArray;
        int arrLength;
        String feedData = (String) getPreferenceValue(context, "stringPrefs", prefKey);
        try {
            mFeedArray = new JSONArray(feedData);
            if (mFeedArray.length() < 5) {
                arrLength = mFeedArray.length();
            } else
                arrLength = 5;
            for (int i = 0; i < arrLength; i++) {
                JSONObject obj = mFeedArray.getJSONObject(i);
                Languages languages = gson.fromJson(obj.toString(), Languages.class);
                if (languages.getLanguageName().equals(language.getLanguageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            System.out.print("Exception : " + e.getMessage());
        }
        return false;
    }

    //load json from assets
    public static String loadJSONFromAsset(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call, then decoded
            // as UTF-8. Null is returned when the asset cannot be opened or read.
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

    //get all languages
    public static ArrayList<Languages> getAllLanguages(Context context) {
        ArrayList<Languages> languages = new ArrayList<>();
        try {
            Gson gson = new Gson();
            //read json from assets
            JSONObject obj = new JSONObject(loadJSONFromAsset(context,"languages.json"));
            JSONArray m_jArry = obj.getJSONArray("languages");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                languages.add(gson.fromJson(jo_inside.toString(), Languages.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return languages;
    }
    /**
     * Same parsing as getAllLanguages, applied to the dialectslanguages.json asset.
     */
    public static ArrayList<Languages> getAllRegionalLanguages(Context context) {
        ArrayList<Languages> languages = new ArrayList<>();
        try {
            Gson gson = new Gson();
            //read json from assets
            JSONObject obj = new JSONObject(loadJSONFromAsset(context,"dialectslanguages.json"));
            JSONArray m_jArry = obj.getJSONArray("languages");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                languages.add(gson.fromJson(jo_inside.toString(), Languages.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return languages;
    }

    /**
     * Same parsing as getAllLanguages, but from a JSON string supplied by the caller rather than
     * an asset.
     */
    public static ArrayList<Languages> getAllLanguages(Context context, String languagesJson) {
        ArrayList<Languages> languages = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JSONObject obj = new JSONObject(languagesJson);
            JSONArray m_jArry = obj.getJSONArray("languages");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                languages.add(gson.fromJson(jo_inside.toString(), Languages.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return languages;
    }


    //network is connected or not
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that the system reports an active network. isConnected is not called here,
        // unlike in isDataAvailable.
        return cm.getActiveNetworkInfo() != null;
    }

    //get device ip
    public static String GetDeviceipMobileData() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;
    }

    public static String GetDeviceipWiFiData(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;
    }

    /**
     * Returns "" when there is no active network, or when its type is neither WIFI nor MOBILE
     * (Ethernet, for example). The mobile branch can return null if GetDeviceipMobileData finds
     * nothing.
     */
    public static String getIPAddress(Context context) {
        String ipAddress = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return ipAddress;
        }
        if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
            ipAddress = GetDeviceipWiFiData(context);
            Log.i("*******", "Wifi:"+ipAddress);
        } else if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
            ipAddress = GetDeviceipMobileData();
            Log.i("*******", "mobile: "+ipAddress);
        }
        return ipAddress;
    }

    //display toast
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //set values
    public static void setPreferenceValues(Context context, String type, String key, Object value) {
        // A null context makes the whole call a no-op.
        if (context != null) {
            mSharedPreference = context.getSharedPreferences("translatePrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreference.edit();
            // The tag chooses the putter, and value must box the matching type: String, Integer or
            // Boolean. Anything else fails the cast. For an unknown tag nothing is put, although
            // apply still runs.
            if (type.equalsIgnoreCase("stringPrefs")) {
                String prefval = (String) value;
                // SharedPreferences treats putString with a null value as removing the key.
                // setUserDetail and setCreateAccountResponse rely on this to clear their entries.
                editor.putString(key, prefval);
            } else if (type.equalsIgnoreCase("intPrefs")) {
                int prefval = (int) value;
                editor.putInt(key, prefval);
            } else if (type.equalsIgnoreCase("booleanPrefs")) {
                boolean prefval = (boolean) value;
                editor.putBoolean(key, prefval);
            }
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a getPreferenceValue call right after this sees the new value.
            editor.apply();
        }
    }

    //get values
    public static Object getPreferenceValue(Context context, String type, String key) {
        mSharedPreference = context.getSharedPreferences("translatePrefs", Context.MODE_PRIVATE);
        if (type.equalsIgnoreCase("stringPrefs")) {
            return mSharedPreference.getString(key, "");
        } else if (type.equalsIgnoreCase("intPrefs")) {
            return mSharedPreference.getInt(key, 0);
        } else if (type.equalsIgnoreCase("booleanPrefs")) {
            return mSharedPreference.getBoolean(key, false);
        }
        return "";
    }

    //time difference from last operation
    public static int timeDifference(Context context, String prefKey) {
        int lastTime = (int) getPreferenceValue(context, "intPrefs", prefKey);
        long currentTime = System.currentTimeMillis() / 3600000;
        int diff = (int) (currentTime - lastTime);
        Log.d("TIME DIFFERECE : ", "TIME DIFF: " + diff);
        return diff;
    }

    /**
     * Builds a TranslateResponse in which only the translation type carries the given value. The
     * id is fixed at 111 and every string field is set to "" instead of being left null.
     */
    public static TranslateResponse getRatingResponse(String value) {
        TranslateResponse translateResponse = new TranslateResponse();
        translateResponse.setTranslationType(value);
        translateResponse.setSrcLangCode("");
        translateResponse.setSrcLangName("");
        translateResponse.setTranslationId(Long.parseLong("111"));
        translateResponse.setDesLangName("");
        translateResponse.setDesLangCode("");
        translateResponse.setHumanTranslatonPossible(false);
        translateResponse.setImagePath("");
        translateResponse.setImageThumbPath("");
        translateResponse.setFavorite(false);
        translateResponse.setOriginalText("");
        translateResponse.setRequestSource("");
        translateResponse.setResult("");
        translateResponse.setUriSlug("");
        translateResponse.setSeoDirectoryUrl("");
        return translateResponse;
    }

    /**
     * First tries the store-app scheme for this package. If no activity handles that, it falls
     * back to the store's web page. If that also fails, a toast is shown and nothing else happens.
     */
    public static void goToMyApp(Context context, boolean isPlayStore) {
        String browser_link = isPlayStore ? "market://details?id=" : "amzn://apps/android?p=";
        String browser_play_link = isPlayStore ? "http://play.google.com/store/apps/details?id=" :
                "http://www.amazon.com/gp/mas/dl/android?p=";
        try {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(browser_link + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                        browser_play_link
                                                + context.getPackageName())));
            } catch (ActivityNotFoundException anfe1) {
                Toast.makeText(
                        context,
                        "You don't have any app that can open this link",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    //set rating time
    public static void setRatingDeleteTime(Context context) {
        // Stores the current hours since the epoch as an int under "rating_delete_time", which
        // timeDifference reads back with the same key.
        long currentTime = System.currentTimeMillis() / 3600000;
        int diff = (int) currentTime;
        setPreferenceValues(context, "intPrefs", "rating_delete_time", diff);
    }

    /**
     * Walks the view tree recursively and gives every view that is not an EditText, containers
     * included, a touch listener that hides the keyboard for mEditText. The listener replaces any
     * OnTouchListener already set on those views.
     */
    public static void setupUI(final Context context, View view, final EditText mEditText) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    KeyboardUtils.hideKeyboard(mEditText);
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on
                    // these views keep working.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(context, innerView, mEditText);
            }
        }
    }

    //set info viewed
    public static void setInfoViewed(Context context, String key, boolean value) {
        // Writes to the same "translatePrefs" file as setPreferenceValues, so these keys share one
        // namespace with the typed boolean preferences.
        mSharedPreference = context.getSharedPreferences("translatePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    //get info viewed
    public static boolean getInfoViewed(Context context, String key) {
        mSharedPreference = context.getSharedPreferences("translatePrefs", Context.MODE_PRIVATE);
        return mSharedPreference.getBoolean(key,false);
    }

    //set language shared prefs
    public static void setLanguageValues(Context context, String prefKey, Languages languages) {
        // Saved as Gson JSON, which is the format getLanguageValues parses back.
        mSharedPreference = context.getSharedPreferences("translatePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        String jsonText = new Gson().toJson(languages);
        editor.putString(prefKey, jsonText);
        editor.apply();
    }
    /**
     * The whole list is saved as a JSON array, which the getRecent* readers parse with JSONArray.
     * Only the first five entries are read back, even if more are stored.
     */
    public static void setRecentLanguageValues(Context context, String prefKey, ArrayList<Languages> languages) {
        mSharedPreference = context.getSharedPreferences("translatePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        String jsonText = new Gson().toJson(languages);
        editor.putString(prefKey, jsonText);
        editor.apply();
    }

    /**
     * Exact, case-sensitive match on the code. Returns "" when no entry matches or the list is
     * still empty.
     */
    public static String getLangnameByCode(String code) {
        for (Languages l : AppConstants.mAllLanguages) {
            if (l.getLanguageCode().equals(code)) {
                return l.getLanguageName();
            }
        }
        return "";
    }

    public static String getHTLangnameByCode(String code) {
        // A plain map lookup, which gives null for a code that is not present.
        return AppConstants.mAllHTLanguagesObjects.get(code);
    }

    public static String getLangCodeByName(String langName) {
        // Exact name match. Names that getGroupLanguages has already trimmed no longer equal their
        // untrimmed form.
        for (Languages l : AppConstants.mAllLanguages) {
            if (l.getLanguageName().equals(langName)) {
                return l.getLanguageCode();
            }
        }
        return "";
    }

    /**
     * Returns the code of the first entry, in list order, whose name contains the argument. When
     * several variants share a prefix, the earliest one wins. An empty argument matches the first
     * entry.
     */
    public static String getLangCodeByFirstName(String langName) {
        for (Languages l : AppConstants.mAllLanguages) {
            if (l.getLanguageName().contains(langName)) {
                return l.getLanguageCode();
            }
        }
        return "";
    }

    public static Languages getLangByCode(Context context,String code) {
        // Matches an exact code or any code containing the argument. For example, "en" would also
        // match a longer code such as "en-GB" if that entry came first. An empty code matches the
        // first entry. Each call rebuilds the group list.
        for (Languages l: GlobalMethods.getGroupLanguages(context)) {
            if (l.getLanguageCode().equals(code) || l.getLanguageCode().contains(code)) {
                return l;
            }
        }
        return null;
    }

    public static ArrayList<Languages> getGroupLanguages(Context context) {
        ArrayList<Languages> mList = new ArrayList<>();
        // The asset is reloaded only when the list exists but is empty. A null list is left null,
        // and the method then returns an empty result.
        if (AppConstants.mAllLanguages != null && AppConstants.mAllLanguages.size() == 0) {
            AppConstants.mAllLanguages = GlobalMethods.getAllLanguages(context);
        }
        if (AppConstants.mAllLanguages != null) {
            for (Languages l: AppConstants.mAllLanguages) {
                // Keeps entries whose mode is "group" or "normal", excluding the one named exactly
                // "Detect". A null mode or name would throw here.
                if ((l.getLanguageMode().equals("group") || l.getLanguageMode().equals("normal")) && !l.getLanguageName().equals("Detect")) {
                    // Cuts the name at the first "(", changing the shared object itself. For
                    // example, "Chinese (Simplified)" becomes "Chinese ", keeping the trailing
                    // space, and every list sharing that entry sees the shortened name from then
                    // on.
                    if (l.getLanguageName().contains("(")) {
                        l.setLanguageName(l.getLanguageName().split("\\(")[0]);
                    }
                    mList.add(l);
                }
            }
        }
        return mList;
    }

    public static int getWordsRemaining(Context mContext){
        // The Integer from getPreferenceValue is unboxed, so a count that was never set reads as
        // 0.
        return (int) GlobalMethods.getPreferenceValue(mContext,
                "intPrefs", "REMAINING_WORDS_COUNT");
    }

    public static void setWordsRemaining(Context mContext, int count){
        GlobalMethods.setPreferenceValues(mContext,
                "intPrefs", "REMAINING_WORDS_COUNT", count);
    }

    public static String getFeatureMode(Context mContext){
        String mode =(String) GlobalMethods.getPreferenceValue(mContext,
                "stringPrefs", "FIREBASE_FEATURE_MODE");
        // Turns a missing value into "", so callers never receive null.
        return isTextEmpty(mode) ? "" : mode;
    }

    public static void setFeatureMode(Context mContext, String mode){
        GlobalMethods.setPreferenceValues(mContext,
                "stringPrefs", "FIREBASE_FEATURE_MODE", mode);
    }

    public static void setSubscriptionPopup(Context mContext, boolean flag){
        GlobalMethods.setPreferenceValues(mContext, "booleanPrefs", "IS_SHOW_SUBS_POPUP", flag);
    }

    public static String getSubscriptionProductId(Context mContext){
        // Returns "" when no product id has been stored.
        return (String) GlobalMethods.getPreferenceValue(mContext, "stringPrefs", "SUBSCRIPTION_PRODUCT_ID");
    }

    public static void setSubscriptionProductId(Context mContext, String productId){
        GlobalMethods.setPreferenceValues(mContext, "stringPrefs", "SUBSCRIPTION_PRODUCT_ID", productId);
    }

    /**
     * The context has to be an Activity, or the cast throws. The platform applies the animation
     * only when this is called right after startActivity or finish.
     */
    public static void forwardTransition(Context mContext){
        ((Activity)mContext).overridePendingTransition(R.anim.slide_right_fade_in_transition, R.anim.slide_left_fade_out_transition);
    }

    public static void backwardTransition(Context mContext){
        ((Activity)mContext).overridePendingTransition(R.anim.slide_left_fade_in_transition, R.anim.slide_right_fade_out_transition);
    }

    public static void setFirstName(Context mContext, String firstName){
        GlobalMethods.setPreferenceValues(mContext, "stringPrefs", "FIRST_NAME_KEY", firstName);
    }

    public static String getFirstName(Context mContext){
        // The profile fields from here on are each stored as a separate string preference with its
        // own key. A missing value reads back as "".
        String firstName =(String) GlobalMethods.getPreferenceValue(mContext,
                "stringPrefs", "FIRST_NAME_KEY");
        return firstName == null ? "" : firstName;
    }

    public static void setLastName(Context mContext, String lastName){
        GlobalMethods.setPreferenceValues(mContext, "stringPrefs", "LAST_NAME_KEY", lastName);
    }

    public static String getLastName(Context mContext){
        String lastName =(String) GlobalMethods.getPreferenceValue(mContext,
                "stringPrefs", "LAST_NAME_KEY");
        return lastName == null ? "" : lastName;
    }

    public static void setEmailId(Context mContext, String emailId){
        GlobalMethods.setPreferenceValues(mContext, "stringPrefs", "EMAIL_ID_KEY", emailId);
    }

    public static String getEmailId(Context mContext){
        String emailId =(String) GlobalMethods.getPreferenceValue(mContext,
                "stringPrefs", "EMAIL_ID_KEY");
        return emailId == null ? "" : emailId;
    }

    // The password is kept in memory only, never written to the preferences.
    private static String password;

    public static void setPassword(Context mContext, String password){
        GlobalMethods.password = password;
    }

    public static String getPassword(Context mContext){
        return password == null ? "" : password;
    }

    public static void setPhoneNumber(Context mContext, String phoneNumber){
        GlobalMethods.setPreferenceValues(mContext, "stringPrefs", "PHONE_NUM_KEY", phoneNumber);
    }

    public static String getPhoneNumber(Context mContext){
        String phoneNumber =(String) GlobalMethods.getPreferenceValue(mContext,
                "stringPrefs", "PHONE_NUM_KEY");
        return phoneNumber == null ? "" : phoneNumber;
    }

    public static void setPhoneCountryCode(Context mContext, String countryCode){
        GlobalMethods.setPreferenceValues(mContext, "stringPrefs", "PHONE_COUNTRY_CODE_KEY", countryCode);
    }

    public static String getPhoneCountryCode(Context mContext){
        String countryCode =(String) GlobalMethods.getPreferenceValue(mContext,
                "stringPrefs", "PHONE_COUNTRY_CODE_KEY");
        return countryCode == null ? "" : countryCode;
    }

    public static void setUserDetail(Context mContext, UserDetails userDetails){
        // A null argument stores null, which removes the key.
        String jsonText = (userDetails == null) ? null : new Gson().toJson(userDetails);
        GlobalMethods.setPreferenceValues(mContext, "stringPrefs", "USER_DETAIL_KEY", jsonText);

    }

    public static UserDetails getUserDetail(Context mContext){
        String jsonText =(String) GlobalMethods.getPreferenceValue(mContext,
                "stringPrefs", "USER_DETAIL_KEY");
        // After a removal the key reads back as "", not null, so the string is still passed to
        // Gson, which gives null for empty input.
        return (jsonText == null) ? null : new Gson().fromJson(jsonText, UserDetails.class);
    }

    public static void setCreateAccountResponse(Context mContext, CreateUserResponse createUserResponse){
        // Same removal-on-null pattern as setUserDetail, under the "CREATE_USER_KEY" key.
        String jsonText = (createUserResponse == null) ? null : new Gson().toJson(createUserResponse);
        GlobalMethods.setPreferenceValues(mContext, "stringPrefs", "CREATE_USER_KEY", jsonText);

    }

    public static CreateUserResponse getCreateAccountResponse(Context mContext){
        String jsonText =(String) GlobalMethods.getPreferenceValue(mContext,
                "stringPrefs", "CREATE_USER_KEY");
        return (jsonText == null) ? null : new Gson().fromJson(jsonText, CreateUserResponse.class);
    }

    public static void setOrderId(Context mContext, String orderId){
        GlobalMethods.setPreferenceValues(mContext, "stringPrefs", "USER_ORDER_ID_KEY", orderId);
    }

    public static String getOrderId(Context mContext){
        // Returns "" when no order id has been stored.
        return (String) GlobalMethods.getPreferenceValue(mContext,
                "stringPrefs", "USER_ORDER_ID_KEY");
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {
        // Uses the platform's PHONE pattern, which accepts digits with common separators. A null
        // argument throws.
        return Patterns.PHONE.matcher(phoneNumber).matches();
    }

    public static boolean isPasswordValid(String password) {
        // Requires at least five characters: "abcd" fails and "abcde" passes. A null argument
        // throws.
        return password.length()>4;
    }

    public static boolean isEmailValid(String emailAddress) {
        return Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
    }

    public static boolean isRTLLanguage (Context mContext) {

        boolean isRTL = false;
        // Reads the layout direction of the current configuration, not any language setting.
        // Returns false for a null context.
        if (mContext != null)
            isRTL = mContext.getResources().getConfiguration()
                    .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        return isRTL;
    }


    //method for getting the string resource by its name; falls back to the name itself.

    public static String getStringResourceByName(Context mContext, String stringName) {
        String result = "";
        if (mContext != null && stringName != null) {
            String packName = mContext.getPackageName();
            // getIdentifier returns 0 when no string resource has that name, so an unknown name is
            // returned as-is. For example, "app_name" resolves to its text, while "no_such_key"
            // comes back unchanged. A null context or name gives "".
            int id = mContext.getResources().getIdentifier(stringName, "string", packName);
            if (id == 0) {
                result = stringName;
                Log.i("getStringResourceByName", stringName);
            } else {
                result = mContext.getString(id);
            }

        }


        return result;
    }

    public static void shareText(Context activity, String shareMessage) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // Wraps the send intent in a chooser, so the user always picks the target app.
        activity.startActivity(Intent.createChooser(sharingIntent, "Share Text ..."));
    }

    public static boolean isDataAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only mobile and Wi-Fi connections count. Other transports, such as Ethernet, make this
        // return false.
        NetworkInfo mMobileInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo mWifiInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((mMobileInfo != null && mMobileInfo.isConnected())
                || (mWifiInfo != null && mWifiInfo.isConnected()))
            return true;

        return false;
    }
    public static void copyContent(Context context,String copyTxt) {
           // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is "copy_content", and the clipboard holds the text unchanged.
        ClipData clip = ClipData.newPlainText("copy_content", copyTxt);
        clipboard.setPrimaryClip(clip);
    }
    /**
     * Takes the text up to the first space, then removes every comma. For example, "Hello, world"
     * gives "Hello" and "a,b" gives "ab". A leading space gives "", and a null argument throws.
     */
    public static String getFirstWord(String text) {
        String firstWord = "";
        if (text.indexOf(' ') > -1) {
            // Check if there is more than one word.

            firstWord = text.substring(0, text.indexOf(' '));
            // Extract first word.
        } else {
            // Text does not have spaces so it is already a word.
            firstWord = text;
        }
        if (firstWord.contains(",")){
            firstWord = firstWord.replace(",","");
        }
        return firstWord;
    }
    public static void customToast(Context context, int iconId, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the layout's root layout parameters are not applied.
        View layout = inflater.inflate(R.layout.custom_toast, null);

        ImageView toast_icon = layout.findViewById(R.id.toast_icon);
        TextView toast_message = layout.findViewById(R.id.toast_message);

        toast_icon.setImageResource(iconId);
        toast_message.setText(message);

        Toast toast = new Toast(context);
        // Anchored to the bottom of the screen, 120 px above the edge.
        toast.setGravity(Gravity.BOTTOM, 0, 120);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    /**
     * Creates a "Translate" folder at the root of external storage, then names the photo with a
     * seconds-precision timestamp, so two captures in the same second get the same name. The
     * camera receives a FileProvider content uri for that file, under the authority package name +
     * ".provider". If mkdirs fails, a toast is shown and the capture still starts. The context has
     * to be an Activity.
     */
    public static void selectFromCamera(Context context) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Translate");
        mediaStorageDir.setReadable(true, false);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(context, "Please try again!", Toast.LENGTH_LONG).show();
            }
        }
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        String imageName = "translate_signin" + timeStamp + ".png";
        File imgFile = new File(mediaStorageDir.getPath() + File.separator + imageName);
        // This uri is stored for the result handler before the camera starts, because the camera
        // returns no uri of its own when EXTRA_OUTPUT is set.
        imageToUploadUri = PhotoProvider.getPhotoUri(imgFile);
        imgFile.setReadable(true, false);
        Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imgFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        ((Activity) context).startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }
    public static Bitmap getBitmapFromString(String bitmapData) {
        // Input that is not valid Base64 throws IllegalArgumentException. Bytes that are not an
        // image make decodeByteArray return null.
        byte[] imageAsBytes = Base64.decode(bitmapData.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    public static String getStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT inserts line
        // breaks, which Base64.decode in getBitmapFromString accepts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        Log.i("*********", encodedImage);
        return encodedImage;
    }
    public static void selectFromGallery(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Results come back under REQUEST_GALLERY, and the context has to be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, REQUEST_GALLERY);
    }
    /** Saves a picture to the app's files as JPEG; returns its path, or "" when it can't be written. */
    public static String savePicture(Context context, Bitmap bitmap) {
        // The millisecond timestamp keeps file names distinct. The file goes into app-internal
        // storage, so no storage permission is involved.
        File file = new File(context.getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream whether or not compress succeeds.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /** The text Play services' recogniser reads in a picture, trimmed; "" when it finds none or can't run. */
    public static String readTextFromPicture(Context context, Bitmap bitmap) {
        StringBuilder text = new StringBuilder();
        com.google.android.gms.vision.text.TextRecognizer recognizer = new com.google.android.gms.vision.text.TextRecognizer.Builder(context).build();
        // When the recogniser is not operational, no detection runs and the result is "".
        if (recognizer.isOperational()) {
            android.util.SparseArray<com.google.android.gms.vision.text.TextBlock> blocks =
                    recognizer.detect(new com.google.android.gms.vision.Frame.Builder().setBitmap(bitmap).build());
            for (int i = 0; i < blocks.size(); i++) {
                // The text of each block is joined with a single space, and the final trim drops
                // the last separator.
                text.append(blocks.valueAt(i).getValue()).append(' ');
            }
        }
        // Runs on both paths, so the recogniser's native resources are released even when it was
        // not operational.
        recognizer.release();
        return text.toString().trim();
    }

    public static Bitmap getBitmapFromPhotoSelection(File file) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 8 decodes at one eighth of each dimension. For example, 4000x3000 becomes
        // 500x375, which is then stretched to a fixed 500x500 without keeping the aspect ratio.
        options.inSampleSize = 8;
        bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options),500, 500, true);
        return bitmap;
    }
    /**
     * Only for uris that have an authority: the image is decoded from the content resolver and
     * saved again through MediaStore, and the new uri is returned as a string. Returns null for
     * uris without an authority, or when the stream cannot be opened.
     */
    public static String getImageUrlWithAuthority(Context context, Uri uri) {
        InputStream is = null;
        if (uri.getAuthority() != null) {
            try {
                is = context.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                return GlobalMethods.writeToTempImageAndGetPathUri(context, bmp).toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the input stream on every path, including the early
                // return that follows a successful save.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    public static  Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        // insertImage adds the bitmap to the device's image collection with the title "Title" and
        // returns the new item's uri as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
                inImage, "Title", null);
        return Uri.parse(path);
    }
    public static Bitmap onGetGalleryImageBitmap(Context context, Intent data) {
        Bitmap result = null;
        Uri targetUri = data.getData();
        Log.i("CREATE ACCOUNT", targetUri.toString() + "");
        // Asks the provider for the DATA column, a file-system path. A null or empty path, or a
        // path whose file does not exist, leads to a toast and a null result.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(targetUri, projection, null, null, null);
        // Assumes the query returned a cursor with at least one row; moveToFirst's return value is
        // not checked.
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(projection[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        if (!TextUtils.isEmpty(picturePath)) {
            File photoFile = new File(picturePath);
            if (photoFile.exists()) {
                result = GlobalMethods.getBitmapFromPhotoSelection(photoFile);
            } else {

                Toast.makeText(context, R.string.photo_selected_not_accessable, Toast.LENGTH_LONG).show();
                return null;
            }
        } else {

            Toast.makeText(context, R.string.photo_selected_not_accessable, Toast.LENGTH_LONG).show();
            return null;
        }
        return result;
    }
    /**
     * Reads the EXIF orientation tag and turns it into a clockwise rotation of 90, 180 or 270
     * degrees. Any other value, including flips, normal and undefined, gives 0. The isSampled path
     * decodes at one eighth of each dimension.
     */
    public static Bitmap rotateImageIfNeeded(Context context, String path, boolean isSampled) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        float rotate_factor = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate_factor = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate_factor = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate_factor = 270;
                break;
        }
        Bitmap bitmap = null;
        if (isSampled) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        return rotateBitmap(bitmap, rotate_factor);
    }
    /**
     * A null bitmap is returned unchanged. Filtering is on, and a 90-degree turn swaps the
     * dimensions: 400x300 becomes 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotate_factor) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate_factor);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
    public static int getSystemTimeFormat(Context context) {
        int mTimeFormat = 0;
        try {
            // The setting holds values such as 12 or 24. When it has never been set,
            // SettingNotFoundException leaves the result at 0.
            mTimeFormat = Settings.System.getInt(context.getContentResolver(), Settings.System.TIME_12_24);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return mTimeFormat;
    }
}
