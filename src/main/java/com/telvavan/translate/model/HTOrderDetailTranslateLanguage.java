/*
 * Holds the outcome for one target language of an order: its code and name, the translated text
 * and a status string, each a plain field with a getter and setter.
 */
package com.telvavan.translate.model;

public class HTOrderDetailTranslateLanguage {

    private String translation_language_code;
    private String translation_language_name;
    /**
     * Stays null until set, which is distinct from an empty translation.
     */
    private String translated_text;
    /**
     * Status is free text; no set of allowed values is enforced here.
     */
    private String translation_status;

    public String getTranslation_language_code() {
        return translation_language_code;
    }

    public void setTranslation_language_code(String translation_language_code) {
        this.translation_language_code = translation_language_code;
    }

    public String getTranslation_language_name() {
        return translation_language_name;
    }

    public void setTranslation_language_name(String translation_language_name) {
        this.translation_language_name = translation_language_name;
    }

    public String getTranslated_text() {
        return translated_text;
    }

    public void setTranslated_text(String translated_text) {
        this.translated_text = translated_text;
    }

    public String getTranslation_status() {
        return translation_status;
    }

    public void setTranslation_status(String translation_status) {
        this.translation_status = translation_status;
    }

}
