/*
 * Callback that tells the host the chosen source or target language has changed.
 */
package com.telvavan.translate.listener;

import com.telvavan.translate.model.Language;

public interface OnUpdateLanguages {
    void updateSrcLanguage(Language sourcelanguage);
    void updateDesLanguage(Language desLanguage);
}
