/*
 * Wraps the single history table created by DBHelper with insert, count, read, update and delete
 * calls. The table holds real translations and also marker rows, told apart only by the
 * translation-type column: "text", "voice", "rating", "ADS", "ADMOB", "PREVIEW_NEW_DESIGN" and
 * "MULTI_LANG_TILE" all appear here. Counts of those markers let callers check whether a rating
 * prompt, an ad or a preview row already exists, and matching delete methods remove them. Reads
 * map every column back onto TranslateResponse, and updates and deletes address rows by the
 * primary key later exposed as rowUniqueId.
 */
package com.telvavan.translate.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Database class for performing CRUD operations related to voice and text translations.
 */

public class CrudDB {
    /**
     * Kept only for the null check in deleteTranslation.
     */
    private Context mContext;

    /**
     * Each CrudDB builds its own helper for the same named database.
     */
    private DBHelper dbHelper;

    /**
     * Database constructor.
     *
     * @param context Context.
     */
    public CrudDB(Context context) {
        mContext = context;
        dbHelper = new DBHelper(context);
    }

    /**
     * Inserts one translation row from the response plus the language codes, names and speech
     * codes passed in; no thumbnail path is written and the image path is stored as an empty
     * string.
     */
    public void addVoiceTransResults(TranslateResponse response,
                                     String transType,
                                     String srcLangCode,
                                     String desLangCode,
                                     String srcLangName,
                                     String desLangName,
                                     String srcTextCode,
                                     String desTextCode) {
        SQLiteDatabase sqdb = dbHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        try {
            // Put each item in the database
            cValues.put(TableColumns.VT_KEY_ORG_TEXT, response.getOriginalText());
            cValues.put(TableColumns.VT_KEY_TRANS_TEXT, response.getTranslatedText());
            cValues.put(TableColumns.VT_KEY_TRANS_TYPE, transType);
            cValues.put(TableColumns.VT_KEY_TRANS_ID, response.getTranslationId());
            cValues.put(TableColumns.VT_KEY_URISLUG, response.getUriSlug());
            cValues.put(TableColumns.VT_KEY_SEO_DIRURL, response.getSeoDirectoryUrl());
            cValues.put(TableColumns.VT_KEY_TRANS_SOURCE, response.getTranslationSource());
            // Booleans are stored as 1 or 0, matching the BOOL columns that default to 0.
            cValues.put(TableColumns.VT_KEY_IS_FAVORITE, response.getFavorite() ? 1 : 0);
            cValues.put(TableColumns.VT_KEY_REQUEST_SOURCE, response.getRequestSource());
            // Boolean.TRUE.equals turns a null flag into 0 rather than throwing.
            cValues.put(TableColumns.VT_KEY_HUM_TRANS_POSSIBLE, Boolean.TRUE.equals(response.getHumanTranslatonPossible()) ?
                    1 : 0);
            cValues.put(TableColumns.VT_KEY_SOURCE_LANG_CODE, srcLangCode);
            cValues.put(TableColumns.VT_KEY_DES_LANG_CODE, desLangCode);
            cValues.put(TableColumns.VT_KEY_SOURCE_LANGNAME, srcLangName);
            cValues.put(TableColumns.VT_KEY_DES_LANGNAME, desLangName);
            cValues.put(TableColumns.VT_KEY_SRC_TEXT_CODE, srcTextCode);
            cValues.put(TableColumns.VT_KEY_DES_TEXT_CODE, desTextCode);
            cValues.put(TableColumns.VT_KEY_IMG_FILE_PATH, "");
            sqdb.insert(TableColumns.VT_TABLE_NAME, null, cValues);
        } catch (Exception e) {
            sqdb.close();
        } finally {
            sqdb.close();
        }
        sqdb.close();

    }

    /**
     * Same insert as addVoiceTransResults, but the language fields come from the two Languages
     * objects and both image paths are stored; the listener is called afterwards.
     */
    public void addTranslateResults(TranslateResponse response,
                                    String transType,
                                    Languages sourceLanguage,
                                    Languages desLanguage,
                                    String traslationImgFilePath,
                                    String transImgThumbPath, final SaveCompleteListener listener) {
        SQLiteDatabase sqdb = dbHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        try {
            // Put each item in the database
            cValues.put(TableColumns.VT_KEY_ORG_TEXT, response.getOriginalText());
            cValues.put(TableColumns.VT_KEY_TRANS_TEXT, response.getTranslatedText());
            cValues.put(TableColumns.VT_KEY_TRANS_TYPE, transType);
            cValues.put(TableColumns.VT_KEY_TRANS_ID, response.getTranslationId());
            cValues.put(TableColumns.VT_KEY_URISLUG, response.getUriSlug());
            cValues.put(TableColumns.VT_KEY_SEO_DIRURL, response.getSeoDirectoryUrl());
            cValues.put(TableColumns.VT_KEY_TRANS_SOURCE, response.getTranslationSource());
            cValues.put(TableColumns.VT_KEY_IS_FAVORITE, response.getFavorite() ? 1 : 0);
            cValues.put(TableColumns.VT_KEY_REQUEST_SOURCE, response.getRequestSource());
            cValues.put(TableColumns.VT_KEY_HUM_TRANS_POSSIBLE,
                    Boolean.TRUE.equals(response.getHumanTranslatonPossible()) ? 1 : 0);
            cValues.put(TableColumns.VT_KEY_SOURCE_LANG_CODE, sourceLanguage.getLanguageCode());
            cValues.put(TableColumns.VT_KEY_DES_LANG_CODE, desLanguage.getLanguageCode());
            cValues.put(TableColumns.VT_KEY_SOURCE_LANGNAME, sourceLanguage.getLanguageName());
            cValues.put(TableColumns.VT_KEY_DES_LANGNAME, desLanguage.getLanguageName());
            cValues.put(TableColumns.VT_KEY_SRC_TEXT_CODE, sourceLanguage.getTextToSpeechCode());
            cValues.put(TableColumns.VT_KEY_DES_TEXT_CODE, desLanguage.getTextToSpeechCode());
            // These paths are what getAllTranslatedResults returns as the image thumb and image
            // paths.
            cValues.put(TableColumns.VT_KEY_IMG_THUMB_PATH, transImgThumbPath);
            cValues.put(TableColumns.VT_KEY_IMG_FILE_PATH, traslationImgFilePath);
            sqdb.insert(TableColumns.VT_TABLE_NAME, null, cValues);
        } catch (Exception e) {
            sqdb.close();
        } finally {
            sqdb.close();
        }
        sqdb.close();
        // Reached whether or not the insert succeeded, because exceptions above are caught.
        if (listener != null) {
            listener.onSaveComplete();
        }
    }

    /**
     * The context is not used; it just delegates to the overload without it.
     */
    public void addVoiceTransResults(Context context, TranslateResponse response, String transType, String srcLangCode, String desLangCode,
                                     String srcLangName, String desLangName, String srcTextCode, String desTextCode) {
        addVoiceTransResults(response, transType, srcLangCode, desLangCode, srcLangName, desLangName, srcTextCode, desTextCode);
    }

    /**
     * Counts history rows of type "text" or "voice", leaving marker rows out; 0 if the query
     * throws.
     */
    public int getVoiceAndTextCount() {
        SQLiteDatabase sqdb = dbHelper.getReadableDatabase();
        int count = 0;
        try {
            // The type values must match exactly, so other spellings are not counted.
            Cursor cursor = sqdb.rawQuery("SELECT * FROM " + TableColumns.VT_TABLE_NAME + " WHERE " + TableColumns.VT_KEY_TRANS_TYPE + "='text' OR " + TableColumns.VT_KEY_TRANS_TYPE + "='voice'", null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the number of "rating" marker rows, so a result above 0 means a rating row already
     * exists; 0 if the query throws.
     */
    public int validateAlreadyRatingAdded() {
        SQLiteDatabase sqdb = dbHelper.getReadableDatabase();
        int count = 0;
        try {
            Cursor cursor = sqdb.rawQuery("SELECT * FROM " + TableColumns.VT_TABLE_NAME + " WHERE " + TableColumns.VT_KEY_TRANS_TYPE + "='rating'", null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Context overload that ignores its argument.
     */
    public int validateAlreadyRatingAdded(Context context) {
        return validateAlreadyRatingAdded();
    }

    /**
     * Counts "ADS" marker rows only; "ADMOB" rows are counted separately by
     * validateAlreadyAdMobFeedAdded.
     */
    public int validateAlreadyAdsFeedAdded() {
        SQLiteDatabase sqdb = dbHelper.getReadableDatabase();
        int count = 0;
        try {
            Cursor cursor = sqdb.rawQuery("SELECT * FROM " + TableColumns.VT_TABLE_NAME + " WHERE " + TableColumns.VT_KEY_TRANS_TYPE + "='ADS'", null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public int validateAlreadyAdsFeedAdded(Context context) {
        return validateAlreadyAdsFeedAdded();
    }


    /**
     * Counts "PREVIEW_NEW_DESIGN" marker rows; the context is not used.
     */
    public int validateAlreadyPreViewFeedAdded(Context context) {
        SQLiteDatabase sqdb = dbHelper.getReadableDatabase();
        int count = 0;
        try {
            Cursor cursor = sqdb.rawQuery("SELECT * FROM " + TableColumns.VT_TABLE_NAME + " WHERE " + TableColumns.VT_KEY_TRANS_TYPE + "='PREVIEW_NEW_DESIGN'", null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts "ADMOB" marker rows; the context is not used.
     */
    public int validateAlreadyAdMobFeedAdded(Context context) {
        SQLiteDatabase sqdb = dbHelper.getReadableDatabase();
        int count = 0;
        try {
            Cursor cursor = sqdb.rawQuery("SELECT * FROM " + TableColumns.VT_TABLE_NAME + " WHERE " +
                    TableColumns.VT_KEY_TRANS_TYPE + "='ADMOB'", null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Maps every row, markers included, into a TranslateResponse; the query has no ORDER BY, so
     * rows come in whatever order SQLite returns them.
     */
    public LiveData<ArrayList<TranslateResponse>> getAllTranslatedResults() {
        ArrayList<TranslateResponse> items = new ArrayList<>();
        SQLiteDatabase sqdb = dbHelper.getReadableDatabase();
        try {
            Cursor cursor = sqdb.rawQuery("SELECT * FROM " + TableColumns.VT_TABLE_NAME, null);
            // An empty table skips the loop and returns an empty list, never null.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    TranslateResponse item = new TranslateResponse();
                    // Cursor: get the column names and set all items
                    item.setOriginalText(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_ORG_TEXT)));
                    item.setTranslatedText(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_TRANS_TEXT)));
                    // The primary key becomes rowUniqueId, the value updateFavorites,
                    // updateMultiLangRow and deleteTranslation expect.
                    item.setRowUniqueId(cursor.getInt(cursor.getColumnIndex(TableColumns.VT_KEY_ID)));
                    item.setTranslationId(cursor.getLong(cursor.getColumnIndex(TableColumns.VT_KEY_TRANS_ID)));
                    item.setUriSlug(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_URISLUG)));
                    item.setTranslationType(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_TRANS_TYPE)));
                    item.setSeoDirectoryUrl(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_SEO_DIRURL)));
                    item.setTranslationSource(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_TRANS_SOURCE)));
                    item.setRequestSource(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_REQUEST_SOURCE)));
                    // Reverses the 1/0 encoding: any stored value above 0 reads back as true.
                    item.setFavorite(cursor.getInt(cursor.getColumnIndex(TableColumns.VT_KEY_IS_FAVORITE)) > 0);
                    item.setSrcLangCode(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_SOURCE_LANG_CODE)));
                    item.setDesLangCode(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_DES_LANG_CODE)));
                    item.setSrcLangName(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_SOURCE_LANGNAME)));
                    item.setDesLangName(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_DES_LANGNAME)));
                    item.setSrcTTSCode(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_SRC_TEXT_CODE)));
                    item.setDesTTSCode(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_DES_TEXT_CODE)));
                    item.setHumanTranslatonPossible(cursor.getInt(cursor.getColumnIndex(TableColumns.VT_KEY_HUM_TRANS_POSSIBLE)) > 0);
                    item.setImageThumbPath(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_IMG_THUMB_PATH)));
                    item.setImagePath(cursor.getString(cursor.getColumnIndex(TableColumns.VT_KEY_IMG_FILE_PATH)));
                    items.add(item);
                }
            }
        } catch (Exception e) {
            // On an exception the rows read so far are still returned.
            e.printStackTrace();
        }
        // Made holding its value (no setValue), so the classic feed may load it off the main thread.
        return new MutableLiveData<>(items);
    }

    /**
     * Works synchronously only because the LiveData is created already holding the list.
     */
    public ArrayList<TranslateResponse> getAllTranslatedResults(Context context) {
        return getAllTranslatedResults().getValue();
    }

    /**
     * Despite its name, the first argument is compared with the row id column, so callers pass
     * rowUniqueId, not a list index.
     */
    public void updateFavorites(int position, boolean isFavorite) {
        SQLiteDatabase sqdb = dbHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(TableColumns.VT_KEY_IS_FAVORITE, (isFavorite ? 1 : 0));
        sqdb.update(TableColumns.VT_TABLE_NAME, cValues, TableColumns.VT_KEY_ID + "=" + position, null);
    }

    /**
     * Replaces the translated text of one row and retags it as "MULTI_LANG_TILE", so its old type
     * no longer counts in getVoiceAndTextCount.
     */
    public void updateMultiLangRow(int id, String transText) {
        SQLiteDatabase sqdb = dbHelper.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put(TableColumns.VT_KEY_TRANS_TEXT, transText);
        cValues.put(TableColumns.VT_KEY_TRANS_TYPE, "MULTI_LANG_TILE");
        sqdb.update(TableColumns.VT_TABLE_NAME, cValues, TableColumns.VT_KEY_ID + "=" + id, null);
    }

    /**
     * Deletes the row whose id equals rowId, as read into rowUniqueId.
     */
    public void deleteTranslation(int rowId) {
        // Does nothing when the object was built with a null context.
        if (mContext == null) return;
        SQLiteDatabase sqdb = dbHelper.getWritableDatabase();
        // The delete returns how many rows were removed, 0 or 1 for a key, and that count is what
        // gets logged.
        int position = sqdb.delete(TableColumns.VT_TABLE_NAME, TableColumns.VT_KEY_ID + "=" + rowId, null);
        Timber.i("Pos:%s", position);
    }

    public void deletePreview() {
        SQLiteDatabase sqdb = dbHelper.getWritableDatabase();
        // Removes every preview marker row, bringing validateAlreadyPreViewFeedAdded back to 0.
        int position = sqdb.delete(TableColumns.VT_TABLE_NAME, TableColumns.VT_KEY_TRANS_TYPE + " = 'PREVIEW_NEW_DESIGN'", null);
        Timber.i("Pos:%s", position);
    }

    /**
     * Removes both ad marker types in one statement, resetting both ad counters.
     */
    public void deleteAd() {
        SQLiteDatabase sqdb = dbHelper.getWritableDatabase();
        int position = sqdb.delete(TableColumns.VT_TABLE_NAME,
                TableColumns.VT_KEY_TRANS_TYPE + "='ADMOB' or " +
                        TableColumns.VT_KEY_TRANS_TYPE + "='ADS'", null);
        Timber.i("Pos:%s", position);
    }

    public void deleteRatingPrompt() {
        SQLiteDatabase sqdb = dbHelper.getWritableDatabase();
        // The type is passed as a bound argument here rather than written into the SQL string.
        int position = sqdb.delete(TableColumns.VT_TABLE_NAME,
                TableColumns.VT_KEY_TRANS_TYPE + "= ?", new String[]{"rating"});
        Timber.i("Pos:%s", position);
    }

    /**
     * Empties the whole table, marker rows included; the table itself stays.
     */
    public void deleteAllTranslation() {
        SQLiteDatabase sqdb = dbHelper.getWritableDatabase();
        sqdb.execSQL("DELETE from " + TableColumns.VT_TABLE_NAME);
    }

    /**
     * Called by addTranslateResults once its insert attempt has finished.
     */
    public interface SaveCompleteListener {
        void onSaveComplete();
    }
}
