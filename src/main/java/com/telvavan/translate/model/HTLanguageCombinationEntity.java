/*
 * Wraps a list of language pairs with a result string; the getter returns the stored list itself,
 * so edits through it change this entity.
 */
package com.telvavan.translate.model;

import java.util.ArrayList;

public class HTLanguageCombinationEntity {

    private ArrayList<HTLanguageCombination> languages;
    private String result;

    public ArrayList<HTLanguageCombination> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<HTLanguageCombination> languages) {
        this.languages = languages;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
