/*
 * Callback for a language-selector item click, with a caller-defined int and the chosen language.
 */
package com.telvavan.translate.newdesign.listener;

import com.telvavan.translate.model.Languages;

public interface NewLanguageSelectorClickListener {

    void onItemClicked(int language_for, Languages item);
}
