/*
 * Pairs a source language with a translation language, keeping a code and a display name for each
 * as strings; lists of these pairs are carried by HTLanguageCombinationEntity.
 */
package com.telvavan.translate.model;

public class HTLanguageCombination {

    /**
     * Code and name are set separately, so nothing keeps a name matching its code; each is null
     * until its setter runs.
     */
    private String source_language_code;
    private String source_language_name;
    private String translation_language_code;
    private String translation_language_name;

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
}
