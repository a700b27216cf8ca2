/*
 * Holds one order's detail: source language code and name, the source text, translator notes,
 * submit and completion dates, and a list of per-target-language results. All values are plain
 * strings except the list, and the accessors only read or replace fields.
 */
package com.telvavan.translate.model;

import java.util.ArrayList;

public class HTOrderDetailEntity {

    private String source_language_code;
    private String source_language_name;
    private String source_text;
    private String translator_notes;
    /**
     * Dates are kept as the strings that were set; no parsing or format check happens here.
     */
    private String date_submitted;
    private String date_completed;
    /**
     * Each entry is an HTOrderDetailTranslateLanguage; the list is null until set, and the getter
     * hands back the same instance rather than a copy.
     */
    private ArrayList<HTOrderDetailTranslateLanguage> translation_languages;

    public String getSource_language_code() {
        return source_language_code;
    }

    public void setSource_language_code(String source_language_code) {
        this.source_language_code = source_language_code;
    }

    public String getSource_language_name() {
        return source_language_name;
    }

    public void setSource_language_name(String source_language_name) {
        this.source_language_name = source_language_name;
    }

    public String getSource_text() {
        return source_text;
    }

    public void setSource_text(String source_text) {
        this.source_text = source_text;
    }

    public String getTranslator_notes() {
        return translator_notes;
    }

    public void setTranslator_notes(String translator_notes) {
        this.translator_notes = translator_notes;
    }

    public String getDate_submitted() {
        return date_submitted;
    }

    public void setDate_submitted(String date_submitted) {
        this.date_submitted = date_submitted;
    }

    public String getDate_completed() {
        return date_completed;
    }

    public void setDate_completed(String date_completed) {
        this.date_completed = date_completed;
    }

    public ArrayList<HTOrderDetailTranslateLanguage> getTranslation_languages() {
        return translation_languages;
    }

    public void setTranslation_languages(ArrayList<HTOrderDetailTranslateLanguage> translation_languages) {
        this.translation_languages = translation_languages;
    }

}
