/*
 * Names a SQLite table and its column names as string constants, so SQL built elsewhere refers to
 * each column through one shared value.
 */
package com.telvavan.translate.sqlite;

/**
 * This is table column for voice transalte results
 */
public class TableColumns {
    /**
     * These are public static but not final, so any class can reassign them at runtime, and code
     * that reads a field afterwards gets the new value rather than the literal shown.
     */
    public static String VT_KEY_ID = "id";
    public static String VT_KEY_ORG_TEXT = "original_text";
    public static String VT_KEY_TRANS_TEXT = "translated_text";
    public static String VT_KEY_SOURCE_LANG_CODE = "source_lang_code";
    public static String VT_KEY_DES_LANG_CODE = "des_lang_code";
    public static String VT_KEY_SOURCE_LANGNAME = "source_lang_name";
    public static String VT_KEY_DES_LANGNAME = "des_lang_name";
    public static String VT_KEY_SEO_DIRURL = "seo_directory_url";
    public static String VT_KEY_TRANS_SOURCE = "translation_source";
    public static String VT_KEY_HUM_TRANS_POSSIBLE = "human_translaton_possible";
    public static String VT_KEY_IMG_FILE_PATH = "image_file_path";
    public static String VT_KEY_IS_FAVORITE = "is_favorite";
    public static String VT_KEY_TRANS_ID = "translation_id";
    public static String VT_KEY_IMG_THUMB_PATH = "image_thumb_path";
    /**
     * Unlike its neighbours, this is the table name, not a column.
     */
    public static String VT_TABLE_NAME = "voice_trans_results";
    public static String VT_KEY_SRC_TEXT_CODE = "src_text_code";
    public static String VT_KEY_DES_TEXT_CODE = "des_text_code";
    public static String VT_KEY_TRANS_TYPE = "trans_type";
    public static String VT_KEY_REQUEST_SOURCE = "request_source";
    public static String VT_KEY_URISLUG = "uri_slug";
}
