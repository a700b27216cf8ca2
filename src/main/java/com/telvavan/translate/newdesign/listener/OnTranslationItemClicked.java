/*
 * Callback contract for a translation item being clicked, plus hooks for handing over an ad view
 * and supplying the ad request.
 */
package com.telvavan.translate.newdesign.listener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvavan.translate.model.TranslateResponse;

public interface OnTranslationItemClicked {
    void onItemClicked(TranslateResponse item);

    void getAdView(AdView view);

    AdRequest getAdRequest();
}
