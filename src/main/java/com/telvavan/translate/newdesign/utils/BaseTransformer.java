/*
 * Base for page transformers whose subclasses only describe their own effect. transformPage puts
 * rotation, scale, shift and alpha back to neutral on every call, then calls onTransform last so
 * the subclass's values win.
 */
package com.telvavan.translate.newdesign.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the page transformers: resets a page, hides it when it is off screen (unless paging is
 * enabled), and lets the subclass apply its own effect in onTransform.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        // Shifting by minus width times position cancels the pager's own scroll and stacks the
        // pages in place. For example, position 0.5 on a 400px page gives -200px. With paging
        // enabled, the normal slide is kept.
        page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
        page.setTranslationY(0);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(page, position);
    }
}
