/*
 * onPageScrolled scrolls each added HorizontalScrollView in proportion to how far the pager is
 * through its pages. Each layer's content therefore moves from its start to its end over the whole
 * pager. Layers are only added, never removed.
 */
package com.telvavan.translate.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that scrolls its background layers along with the pages, each over its whole width
 * from the first page to the last, so the layers move slower than the pages.
 */
public class ParallaxViewPager extends ViewPager {
    private final List<HorizontalScrollView> mLayers = new ArrayList<>();

    public ParallaxViewPager(Context context) {
        super(context);
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLayer(HorizontalScrollView layer) {
        mLayers.add(layer);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        // Example: with 5 pages, halfway from page 2 to page 3, progress = (2 + 0.5) / 4 = 0.625.
        // Content 2000 px wide in a 1000 px layer gives range 1000 and scrollTo(625, 0). Fewer
        // than two pages would divide by zero, hence the return above.
        float progress = (position + offset) / (adapter.getCount() - 1);
        for (HorizontalScrollView layer : mLayers) {
            View content = layer.getChildAt(0);
            int range = content == null ? 0 : content.getWidth() - layer.getWidth();
            layer.scrollTo(Math.round(range * progress), 0);
        }
    }
}
