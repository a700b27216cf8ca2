/*
 * Stores a translation entirely as strings, including the id and the favourite and
 * human-translation flags. The field names are the snake_case JSON keys, so default Gson naming
 * maps them directly. It is copied by Java serialization only. With no serialVersionUID declared,
 * the JVM derives one from the class shape, so adding or changing fields changes the id that
 * already-serialized copies were written with.
 */
package com.telvavan.translate.model;

import java.io.Serializable;

public class TranslatedResponse implements Serializable {

    private String result;
    private String original_text;
    private String translated_text;
    /**
     * The id is text here, unlike the Long used in TranslateResponse, so converting between the
     * two needs an explicit parse or toString.
     */
    private String translation_id;
    private String uri_slug;
    private String seo_directory_url;
    private String translation_source;
    private String request_source;
    /**
     * Both flags are strings, so callers compare text rather than test a boolean, and null means
     * unset.
     */
    private String is_favorite;
    private String human_translaton_possible;
    /**
     * A new instance starts with the language pair en/English to es/Spanish until the setters
     * replace it.
     */
    private String source_lang_code = "en";
    private String source_lang_name = "English";
    private String des_lang_code = "es";
    private String des_lang_name = "Spanish";
    private String translation_type;
    private String uniqueId;// identifies a translation
    private String image_path; // full-size image
    private String image_thumb_path;  // thumbnail image
    private String isExapand; // which row is expanded
    /**
     * Text-to-speech codes for the source and destination side, both null until set.
     */
    private String textSrcToSpeechCode;
    private String textDesToSpeechCode;

    /**
     * Returns the stored row-expansion marker as text; this class does not read or change it
     * itself.
     */
    public String getIsExapand() {
        return isExapand;
    }

    public void setIsExapand(String isExapand) {
        this.isExapand = isExapand;
    }

    public String getTextSrcToSpeechCode() {
        return textSrcToSpeechCode;
    }

    public void setTextSrcToSpeechCode(String textSrcToSpeechCode) {
        this.textSrcToSpeechCode = textSrcToSpeechCode;
    }

    public String getTextDesToSpeechCode() {
        return textDesToSpeechCode;
    }

    public void setTextDesToSpeechCode(String textDesToSpeechCode) {
        this.textDesToSpeechCode = textDesToSpeechCode;
    }

    public String getTranslation_type() {
        return translation_type;
    }

    public void setTranslation_type(String translation_type) {
        this.translation_type = translation_type;
    }

    public String getDes_lang_name() {
        return des_lang_name;
    }

    public void setDes_lang_name(String des_lang_name) {
        this.des_lang_name = des_lang_name;
    }

    public String getSource_lang_code() {
        return source_lang_code;
    }

    public void setSource_lang_code(String source_lang_code) {
        this.source_lang_code = source_lang_code;
    }

    public String getSource_lang_name() {
        return source_lang_name;
    }

    public void setSource_lang_name(String source_lang_name) {
        this.source_lang_name = source_lang_name;
    }

    public String getDes_lang_code() {
        return des_lang_code;
    }

    public void setDes_lang_code(String des_lang_code) {
        this.des_lang_code = des_lang_code;
    }

    /**
     * Returns the raw string as stored, null if never set.
     */
    public String getHuman_translaton_possible() {
        return human_translaton_possible;
    }

    public void setHuman_translaton_possible(String human_translaton_possible) {
        this.human_translaton_possible = human_translaton_possible;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOriginal_text() {
        return original_text;
    }

    public void setOriginal_text(String original_text) {
        this.original_text = original_text;
    }

    public String getTranslated_text() {
        return translated_text;
    }

    public void setTranslated_text(String translated_text) {
        this.translated_text = translated_text;
    }

    public String getTranslation_id() {
        return translation_id;
    }

    public void setTranslation_id(String translation_id) {
        this.translation_id = translation_id;
    }

    public String getUri_slug() {
        return uri_slug;
    }

    public void setUri_slug(String uri_slug) {
        this.uri_slug = uri_slug;
    }

    public String getSeo_directory_url() {
        return seo_directory_url;
    }

    public void setSeo_directory_url(String seo_directory_url) {
        this.seo_directory_url = seo_directory_url;
    }

    public String getTranslation_source() {
        return translation_source;
    }

    public void setTranslation_source(String translation_source) {
        this.translation_source = translation_source;
    }

    public String getRequest_source() {
        return request_source;
    }

    public void setRequest_source(String request_source) {
        this.request_source = request_source;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Returns the translation's identifier string, null until setUniqueId runs.
     */
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getImage_thumb_path() {
        return image_thumb_path;
    }

    public void setImage_thumb_path(String image_thumb_path) {
        this.image_thumb_path = image_thumb_path;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }
}
