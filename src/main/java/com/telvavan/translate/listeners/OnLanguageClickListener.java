/*
 * Separate callbacks for child-row and group-row clicks, each passing the clicked Languages entry.
 */
package com.telvavan.translate.listeners;

import com.telvavan.translate.model.Languages;

public interface OnLanguageClickListener {
    void OnChildItemClicked(Languages languages);

    void OnGroupItemClicked(Languages languages);
}
