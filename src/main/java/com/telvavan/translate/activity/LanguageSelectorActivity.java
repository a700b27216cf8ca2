/*
 * Lets the user pick a language on a Wear watch from a vertical list that snaps items to the
 * centre, showing recent languages first and the full list on request. onCreate makes sure stored
 * recent languages exist, reads the "title" extra, and defers all view setup to initComponents
 * until the WatchViewStub has inflated its layout. A scroll listener marks the item under the list
 * centre with a blue circle and resets the previously marked one, tracking it in prevCenterPos.
 * Tapping the "more" row swaps in an adapter over all languages and hides that row.
 */
package com.telvavan.translate.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.adapter.LanguageSelectorAdapter;
import com.telvavan.translate.model.Language;
import com.telvavan.translate.utils.GlobalMethods;

import java.util.ArrayList;

public class LanguageSelectorActivity extends WearableActivity implements View.OnClickListener {

    private SnapHelper snapHelper;
    private WearableLinearLayoutManager layoutManager;
    private LanguageSelectorAdapter mAdapter;
    private ArrayList<Language> mRecentLanguages;
    private ArrayList<Language> mAllLanguages;
    private TextView mTitle;
    private LinearLayout mMoreText;
    private WearableRecyclerView recycleView;
    private String mtitleValue;

    /**
     * Adapter position last highlighted; as an int field it starts at 0 and is compared with each
     * new centre position when the scroll state changes.
     */
    private int prevCenterPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selector);

        Intent intent = getIntent();
        if (intent != null) {
            mtitleValue = intent.getStringExtra("title");
        }

        // When nothing is stored yet, English and Spanish are saved under "recentlanguages" before
        // the list is read again below, so a first launch starts with those two entries.
        if(GlobalMethods.getRecentValues(LanguageSelectorActivity.this) == null || GlobalMethods.getRecentValues(LanguageSelectorActivity.this).size() == 0) {
            Log.i("***********","Default languages");
            ArrayList<Language> mReceLan = new ArrayList<Language>();
            mReceLan.add(GlobalMethods.getParticularLanguage(LanguageSelectorActivity.this,"English"));
            mReceLan.add(GlobalMethods.getParticularLanguage(LanguageSelectorActivity.this,"Spanish"));
            GlobalMethods.setRecentLanguageValues(LanguageSelectorActivity.this,"recentlanguages",mReceLan);
        }

        mRecentLanguages = GlobalMethods.getRecentValues(LanguageSelectorActivity.this);

        // Holds a reference to the shared static list in GlobalMethods rather than a copy of it.
        mAllLanguages = GlobalMethods.mAllLanguages;

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.lang_watch_view_stub);
        // The list, title and "more" row belong to the layout the stub inflates, so they are
        // looked up only once that layout is in place.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                initComponents();
            }
        });
    }

    private void initComponents() {
        recycleView = (WearableRecyclerView) findViewById(R.id.lang_selector_rv);
        // Snapping makes scrolling come to rest with one item at the centre, which is the item the
        // scroll listener then probes.
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recycleView);

        recycleView.setHasFixedSize(true);

        CustomScrollingLayoutCallback customScrollingLayoutCallback =
                new CustomScrollingLayoutCallback();

        layoutManager = new WearableLinearLayoutManager(this, customScrollingLayoutCallback);
        recycleView.setLayoutManager(layoutManager);

        // Highlight the check image of the item under the center, reset the previous one
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Horizontal middle of the list; for a 320 by 320 pixel list the probe point is
                // (160, 160).
                int center = recycleView.getWidth()/2;
                // The probe point is the middle of the list in its own coordinates, so the item
                // picked is the one in the vertical centre.
                View centerView = recycleView.findChildViewUnder(center, recycleView.getHeight()/2);
                int centerPos = recycleView.getChildAdapterPosition(centerView);

                if(prevCenterPos!=centerPos) {
                    // If the previously marked item has scrolled off screen, the layout manager
                    // has no view for it and its reset is skipped.
                    View prevView = recycleView.getLayoutManager().findViewByPosition(prevCenterPos);
                    if(prevView != null) {
                        ImageView checkImage = (ImageView) prevView.findViewById(R.id.check_imgview);
                        checkImage.setImageResource(R.drawable.circle_unchecked_copy_2);
                    }
                    if(centerView != null) {
                        ImageView checkImage = (ImageView) centerView.findViewById(R.id.check_imgview);
                        checkImage.setImageResource(R.drawable.empty_blue_circle);
                    }
                    prevCenterPos = centerPos;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Starts with the recent languages only; the list itself is handed over too.
        mAdapter = new LanguageSelectorAdapter(this, mRecentLanguages, mtitleValue, recycleView);
        recycleView.setAdapter(mAdapter);


        mTitle = (TextView) findViewById(R.id.lang_picker_title);
        mMoreText = (LinearLayout) findViewById(R.id.more_layout);
        mMoreText.setOnClickListener(this);

        // Without a "title" extra the title keeps the text from the layout.
        if(mtitleValue != null) {
            mTitle.setText(mtitleValue);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_layout:
                // prevCenterPos is not reset here, so the next comparison uses a position from the
                // recent-languages list.
                mAdapter = new LanguageSelectorAdapter(this, mAllLanguages, mtitleValue, recycleView);
                recycleView.setAdapter(mAdapter);
                mMoreText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The callback leaves every child unchanged after layout, so items get no extra scaling or
     * offset from the layout manager.
     */
    public class CustomScrollingLayoutCallback extends WearableLinearLayoutManager.LayoutCallback {
        @Override
        public void onLayoutFinished(View child, RecyclerView parent) {
        }
    }

}
