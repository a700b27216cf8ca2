/*
 * Contract for a component that supplies the list of languages currently selected.
 */
package com.telvavan.translate.newdesign.listener;

import com.telvavan.translate.model.HTLanguageModel;

import java.util.ArrayList;

public interface OnMultipleLanguageListener {

    ArrayList<HTLanguageModel> getSelectedLanguages();
}
