package com.telvavan.translate.listeners;

import com.telvavan.translate.model.HTLanguageModel;

/**
 * isFromSetting tells the implementer whether the selection started from settings.
 */
public interface OnLanguageSelectorListener {

    /**
     * on selected news feed language
     * @param languages
     * @param isFromSetting
     */
    void onSelectedLanguages(HTLanguageModel languages, boolean isFromSetting);
}
