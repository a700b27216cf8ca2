/*
 * Callbacks a host implements so pages can switch views with translation results, go back, or read
 * and change a feed value.
 */
package com.telvavan.translate.listener;

import com.telvavan.translate.model.TranslateResponse;

import java.util.ArrayList;

public interface OnNavigatingPages {
    void navigatePage(int type, ArrayList<TranslateResponse> list);
    void onTranslationClick();
    void onBackClick();
    String getFromFeedValue();
    void changeFromFeedValue();
}
