/*
 * Contract a host fulfils for a language selector: the current source and target languages, the
 * tab layout and its two tab text views, the search field with its search and header shadow views,
 * and the collapseSlidingUpPanel and swap actions.
 */
package com.telvavan.translate.listeners;

import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.telvavan.translate.model.Languages;

public interface OnLanguageSelectorDialectsListener {
    SlidingUpPanelLayout getSlidingUpPanelLayout();

    Languages getSourceLanguage();

    Languages getTransLanguage();

    TextView getTabSourceTextView();

    TextView getTabTransTextView();

    TabLayout getTabLayout();

    public void collapseSlidingUpPanel();

    View onGetSearchShadowView();

    EditText onGetSearchField();

    View onGetHeaderShadowView();

    void swap();
}
