/*
 * Holds the app's shared constants and process-wide mutable state in one static holder: preference
 * store names and keys, intent extra names, request codes, numeric limits, and static lists and
 * maps of languages and topics that any class can read or replace. Nothing here is loaded from
 * data. The collections start empty and the non-final fields start at their declared values, so
 * readers depend on other code filling them before use. All of this state lasts only as long as
 * the process.
 */
package com.telvavan.translate.util;

import com.telvavan.translate.model.HTLanguageModel;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TopicsEntity;
import com.telvavan.translate.model.TranslateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppConstants {
    /**
     * Request codes must differ from one another where they are handled together; 123 and 1001 to
     * 1005 are currently all distinct.
     */
    public static final int SELECT_LANGUAGES_REQUEST_CODE = 123;
    /**
     * Names of separate preference stores, one per value type, passed to the GlobalMethods
     * preference calls alongside a key, as FavouriteUtil does with this one.
     */
    public static final String STRING_PREFERENCE = "stringPrefs";
    public static final String INTERPRETER = "interpreter";
    /**
     * This is a compile-time constant false, so its value is copied into each class that reads it.
     * Flipping it means rebuilding those classes, and branches guarded by it never run as it
     * stands.
     */
    public static final boolean SHOW_GOOGLE_RATING_FUNCTIONALITY = false;
    public static final String INT_PREFERENCE = "intPrefs";
    public static final String BOOLEAN_PREFERENCE = "booleanPrefs";
    public static final String RATING_PROMPT_NAV_TIME = "ratingPromptNavTime";
    public static final String RATING_PROMPT_STATE = "ratingPromptState";
    public static final String SELECTED_SOURCE_LANGUAGE = "selectedSourceLang";
    public static final String SELECTED_DESTINATION_LANGUAGE = "selectedDesLang";
    public static final String IS_AWESOME_RATING = "isAwesome";
    public static final String IS_RATING_CLOSED = "isRatingClosed";
    public static final String AWESOME = "awesomeState";
    public static final String FEEDBACK = "feedbackState";
    public static final String RATING = "rating";
    public static final String MULTI_LANG_TILE = "MULTI_LANG_TILE";
    public static final String DESTINATION = "destination";
    public static final String SOURCE = "source";
    public static final String TEXT = "text";
    public static final String PHOTO = "photo";
    public static final String VOICE = "voice";
    public static final String SPEECH_SERVICE_NUANCE = "nuance";
    /**
     * String preference holding which main screen opens: "CLASSIC_UI" or "NEW_UI".
     */
    public static final String NEW_UI_MODE = "NEW_UI_MODE";
    /**
     * Fields with no access modifier, like this one, are visible only inside the util package, so
     * keys such as these can be used only by classes in that package.
     */
    static final String APP_PREFERENCE = "translatePrefs";
    static final String PHONE_NUM_KEY = "PHONE_NUM_KEY";
    static final String PHONE_COUNTRY_CODE_KEY = "PHONE_COUNTRY_CODE_KEY";
    static final String EMAIL_ID_KEY = "EMAIL_ID_KEY";
    static final String PASSWORD_KEY = "PASSWORD_KEY";
    static final String FIRST_NAME_KEY = "FIRST_NAME_KEY";
    static final String LAST_NAME_KEY = "LAST_NAME_KEY";
    static final String CREATE_USER_KEY = "CREATE_USER_KEY";
    static final String USER_DETAIL_KEY = "USER_DETAIL_KEY";
    public static final String UPDATE_PLAN = "USER_DETAIL_KEY";
    static final String USER_ORDER_ID_KEY = "USER_ORDER_ID_KEY";
    static final String REMAINING_WORDS_COUNT = "REMAINING_WORDS_COUNT";
    static final String SOURCE_RECENT_LANGUAGES = "sourceRecentLanguages";
    static final String COPY_CONTENT = "copy_content";
    static final String END_RECENT_LANGUAGES = "endRecentLanguages";
    public static final String LANGUAGE_SOURCE_PREFERENCE = "LANGUAGE_SOURCE_PREFERENCE";
    public static final String LANGUAGE_TRANSLATE_PREFERENCE = "LANGUAGE_TRANSLATE_PREFERENCE";
    public static final String RATING_VALUE = "ratingValue";
    public static final String TWILIO_NAMESPACE = "https://api.authy.com/protected/json/phones/verification";
    public static final String TWILIO_API_KEY = "YOUR_TWILIO_API_KEY";
    public static final String PHONE_NUMBER_KEY = "PHONE_NUMBER_KEY";
    public static final String PHONE_CODE_KEY = "PHONE_CODE_KEY";
    static final String FIREBASE_FEATURE_MODE = "FIREBASE_FEATURE_MODE";
    public static final int FROM_CREATE_ACCOUNT_ACTIVITY = 1001;
    public static final int FROM_USER_PROFILE_ACTIVITY = 1002;
    public static final int FROM_PROFILE_UPDATE_ACTIVITY = 1003;
    public static final int FROM_PROFILE_TO_PAYMENT = 1004;
    public static final String THANKYOU = "THANKYOU";
    public static final String PREVIEW_NEW_DESIGN = "PREVIEW_NEW_DESIGN";
    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";
    public static final String ADS = "ADS";
    public static final String AD_MOB = "ADMOB";
    // intent params
    public static final String UPDATE_TYPE = "UPDATE_TYPE";
    public static final String UPDATE_USERNAME = "UPDATE_USERNAME";
    public static final String UPDATE_EMAIL = "UPDATE_EMAIL";
    public static final String UPDATE_PASSWORD = "UPDATE_PASSWORD";
    public static final String UPDATE_LANGUAGE = "UPDATE_LANGUAGE";
    public static final String UPDATE_PHONE = "UPDATE_PHONE";
    //Flag to identify last screen is translate result screen or not
    public static String FLAG_TRANSLATE_RESPONCE = "FLAG_TRANSLATE_RESPONCE";
    //Global Booleans
    public static final String IS_PRO_RATING_COMPLETE = "IS_PRO_RATING_COMPLETE";
    public static final String IS_SUBSCRIPTION_RATING_COMPLETE = "IS_SUBSCRIPTION_RATING_COMPLETE";
    public static final String IS_SHOW_SUBS_POPUP = "IS_SHOW_SUBS_POPUP";
    public static final String IS_SUBSCRIPTION_TRACKED = "IS_SUBSCRIPTION_TRACKED";
    public static final String IS_RATING_COMPLETE = "isRatingComplete";
    //Values
    public static final String STARTING_TIME = "startingTime";
    public static final String IS_STARTING_TIME_SET = "isStartingTimeSet";
    public static final String MONTHLY_WORD_COUNT = "MONTHLY_WORD_COUNT";
    //Firebase keys
    public static final String FIREBASE_SUBSCRIPTION_PRODUCT_KEY = "SUBSCRIPTION_PRODUCT_KEY";
    public static final String UPGRADE_TO_PRO_KEY = "UPGRADE_TO_PRO_KEY";
    public static final String FIREBASE_SUBSCRIPTION_POPUP_KEY = "SHOW_SUBSCRIPTION_POPUP";
    public static final String FIREBASE_ANDROID_FEATURE_KEY = "FIREBASE_ANDROID_FEATURE_KEY";
    public static final String FIREBASE_LANGUAGE_LIST = "FIREBASE_LANGUAGE_LIST";
    /**
     * Alpha levels for half and full opacity, in the 0.0 to 1.0 range that Android views take.
     */
    public static final float ALPHA_HALF = 0.5f;
    public static final float ALPHA_FULL = 1.0f;
    public static final String APP_GENERAL_APIKEY = "YOUR_API_KEY";
    public static final String ENABLE_TAB_TRANSLATE = "enable_tab_translate";
    public static final String RECENT_LANGUAGES = "recentLanguages";
    public static final String RATING_DELETE_TIME = "rating_delete_time";
    /**
     * Starts as null and is set only by other code, so readers must allow for null until then.
     */
    public static String TTT_ORIGINAL_TEXT;
    public static final String TTT_SRC_LANG = "TTT_SOURCE_LANG";
    public static final String TTT_NEW_SRC_LANG = "TTT_NEW_SOURCE_LANG";
    public static final String TTT_TRANS_LANG = "TTT_TRANS_LANG";
    public static final String TTT_NEW_TRANS_LANG = "TTT_NEW_TRANS_LANG";
    public static final String SHOW_INTERSTITIAL_AD = "SHOW_INTERSTITIAL_AD";
    /**
     * Mutable, unlike the other key strings, so code may replace this default at runtime.
     */
    public static String UPGRADE_TO_PRO_VALUE = "upgrade_pro_0.99";
    public static final String SUBSCRIPTION_PAYWALL_SCREEN = "SUBSCRIPTION_PAYWALL_SCREEN";
    public static final String SUBSCRIPTION_PAYWALL_1 = "PAYWALL_1";
    public static final String SUBSCRIPTION_PAYWALL_3 = "PAYWALL_3";
    public static final String FREE_LICENSE_KEY = "MIIBIjANBgkqhkiG9w0XSHKBTWEMVS7WZTERXqSLWVIJ6B8/CbNAGyQmczODVMKxpXSb3977HCNGFUCucE5DkRbI/zNEWb62z72Xp9MNE8pgfkUt28v3phZfgW/TxFR+KFoSae2x0szm2KYeNx4Vfqf0j1BrO4sR6SU1pdqnfVSibt8i05p8yZpWRYafe/eDs2Tl4jlg2gSryM4bR8qDCH0dIsufaxDZDHsx40TlnsjkLRR37HbhAeVoUVVt1W0iu/FxfQBOK8VhdHi0xSgwLCjw1svTpDhIEE07kCc2nFoewSpHF1B0oOrU4tFyPcufjFmSTTyxXwtkSYtTRy3DmlbEi2ZsWn9wq4xgwd9nL7PEgRE9T6LspK7WaIc6kpNT+FQAMZDC";
    public static final String SUBSCRIPTION_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkKfYevgcD3iUyzMHztEqiikYx4VUtvb8o5bFPUTXc4o0rkN0zVYSqMVlWElFeC3GzwjBRSMhQ7Z5t0Yig12WDUiBLxwI8eUL++Duc+DmCcx3Je5Px0IbR4HN0YIHtPVVU35WMiIvXrNXQsglFAAniXBUercoFjqxHlKrRmRv4rCUwu8H6mNKsQ1xVHBo7Fmi2UatNT8nYldoPk2v/m66pqv1FpGI4GhRCfW7tDTor3YVBtComYrEtwYLGhr9euofHGOJvq4IhcCOKS2Kf+RCEJO2KqlxnrayN1BWdzfz56ZkmxCbmvlCdwrBSh2pjYg9deQVk8XdIq8GSUQpfRCvKwIDAQAB";
    public static final String IS_GUIDE_EARBUD_MODE = "isGuideEarbudMode";
    public static final String IS_EARBUD_ENABLED = "isEarbudEnabled";
    /**
     * The device fields start as null and hold nothing until other code assigns them.
     */
    static String DEVICE_LOCALE;
    static String DEVICE_COUNTRY;
    public static String DEVICE_MODEL;
    public static String DEVICE_VERSION;
    public static String COPIED_LANG_CODE = "en";
    static String DEVICE;
    /**
     * The shared language lists start empty and are changed or replaced by other classes. As plain
     * ArrayLists they are not synchronised, so changes from more than one thread need outside
     * coordination.
     */
    public static ArrayList<Languages> mAllLanguages = new ArrayList<>();
    public static ArrayList<Languages> mAllTranslateLanguages = new ArrayList<>();
    public static ArrayList<Languages> mRecentLanguages = new ArrayList<>();
    static ArrayList<Languages> mCommonAllLanguages = new ArrayList<>();
    public static Languages TTT_SRC_LANG_OBJECT;
    public static Languages TTT_TRANS_LANG_OBJECT;
    /**
     * Flags that one screen sets for another to read. They keep their values until reset, so a
     * stale true carries over to the next reader.
     */
    public static boolean IS_FROM_HT_REQUEST = false;
    public static boolean IS_FROM_HT_PAYMENT = false;
    public static ArrayList<String> mAllHTLanguages = new ArrayList<>();
    /**
     * Plain HashMaps, so they allow null keys and values and keep no order.
     */
    public static HashMap<String, String> mAllHTLanguagesObjects = new HashMap<>();
    public static ArrayList<HTLanguageModel> mAllHTCombinationLanguages = new ArrayList<>();
    /**
     * Maps a string to a list of language pairs; get on a missing key returns null, not an empty
     * list.
     */
    public static HashMap<String, ArrayList<HTLanguageModel>> mCombinationLangHash = new HashMap<>();
    public static ArrayList<TopicsEntity> mTopicsList = new ArrayList<>();
    public static String COPIED_TEXT = "";
    public static boolean IS_START_FLOAT_SERVICE = true;
    public static boolean IS_FROM_TTT = false;
    public static boolean IS_FROM_TTT_HT = false;
    public static boolean IS_PRO_USER = false;
    /**
     * A fixed word allowance of 50. The two counters below start at 0 and are plain ints that
     * other code changes.
     */
    public static final int FREE_WORDS_COUNT = 50;
    public static int BANNER_TRANSLATION_COUNT = 0;
    public static int INTERSTITIAL_TRANSLATION_COUNT = 0;
    public static final int GALLERY_REQUEST_CODE = 1005;
    /**
     * Sentinel value of -1 for when no valid value is available.
     */
    public static final int INVALID_VALUE = -1;
    public static boolean WRITEPAD_ISSUE_DETECTED = false;
    /**
     * Starts as null and holds whichever TranslateResponse other code last stored here.
     */
    public static TranslateResponse TILE_TO_DELETE;
    public static String FULLSCREEN_TEXT;
    public static ArrayList<Languages> regionalLanguages = new ArrayList<>();
    /**
     * Keyed by Languages objects, so lookups rely on how Languages defines equals and hashCode;
     * without overrides, only the same instance finds its entry.
     */
    public static HashMap<Languages, List<Languages>> voiceDataChild = new HashMap<>();
}
