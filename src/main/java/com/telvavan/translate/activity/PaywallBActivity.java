/*
 * Runs a three-page swipeable introduction that leads to the subscription screen. onCreate binds
 * the views, registers this activity as both page-change and click listener, and then fills a
 * ViewPagerAdapter with the three fragments. Each page selection updates the alpha of the three
 * dot indicators and hides the next arrow on the last page. The next arrow advances one page and
 * wraps to page 0 past the end. Tapping join_free starts PaywallBSubstriptionActivity, applies the
 * forward transition and finishes this activity.
 */
package com.telvavan.translate.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.customview.ParallaxViewPager;
import com.telvavan.translate.fragment.PaywallB1Fragment;
import com.telvavan.translate.fragment.PaywallB2Fragment;
import com.telvavan.translate.fragment.PaywallB3Fragment;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;
import java.util.List;

public class PaywallBActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

    /**
     * The indicators stand for pages 0, 1 and 2 in that order; next is the arrow that advances
     * pages.
     */
    private ImageView indicator1, indicator2, indicator3, next;
    private TextView joinFree;
    private ParallaxViewPager viewPager;
    private ViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paywall_b_home_layout);

        // Order matters: initComponents must bind the views before setListeners and setViewpager
        // use them, or those calls would hit null fields.
        initComponents();
        setListeners();
        setViewpager();
    }

    /**
     * sets listeners to the viewpager and the buttons
     */
    private void setListeners(){
        viewPager.addOnPageChangeListener(this);
        next.setOnClickListener(this);
        joinFree.setOnClickListener(this);
    }

    /**
     * initializing the components
     */
    private void initComponents(){
        viewPager = (ParallaxViewPager) findViewById(R.id.paywall_viewpager);
        next = (ImageView) findViewById(R.id.next);
        joinFree = (TextView)findViewById(R.id.join_free);
        joinFree.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayBold(this));

        indicator1 = (ImageView) findViewById(R.id.indicator_1);
        indicator2 = (ImageView) findViewById(R.id.indicator_2);
        indicator3 = (ImageView) findViewById(R.id.indicator_3);

        // The layer is added to the pager before setViewpager attaches the adapter.
        viewPager.addLayer((HorizontalScrollView) findViewById(R.id.layer));
    }

    /**
     * sets the viewpager adapter
     */
    private void setViewpager(){
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Insertion order here fixes page positions 0 to 2, which changingIndicator,
        // onPageSelected and navigatePage hard-code; adding a page means updating those constants
        // too.
        mAdapter.addFragment(new PaywallB1Fragment());
        mAdapter.addFragment(new PaywallB2Fragment());
        mAdapter.addFragment(new PaywallB3Fragment());

        // The list is fully filled before setAdapter, because the adapter never calls
        // notifyDataSetChanged after pages are added.
        viewPager.setAdapter(mAdapter);
    }

    /**
     * changing the alpha of the indicator based on viewpager selected position
     * @param pos - viewpager position
     */
    private void changingIndicator(int pos){
        // The selected page's dot gets full alpha and the others get half; any position outside 0
        // to 2 leaves all alphas unchanged.
        switch (pos){
            case 0:
                indicator1.setAlpha(1f);
                indicator2.setAlpha(0.5f);
                indicator3.setAlpha(0.5f);
                break;
            case 1:
                indicator1.setAlpha(0.5f);
                indicator2.setAlpha(1f);
                indicator3.setAlpha(0.5f);
                break;
            case 2:
                indicator1.setAlpha(0.5f);
                indicator2.setAlpha(0.5f);
                indicator3.setAlpha(1f);
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Position 2 is the last page, so the arrow is hidden there. INVISIBLE keeps its layout
        // space, so the indicators do not shift.
        if(position>=2){
            next.setVisibility(View.INVISIBLE);
        }else {
            next.setVisibility(View.VISIBLE);
        }
        changingIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * the method is used to navigate the pages when
     * clicked on next button
     */
    private void navigatePage(){
        int seletedPagePosition = viewPager.getCurrentItem();
        // Example: from page 1, nextPos is 2; from page 2 it would wrap to 0, though the arrow is
        // hidden there.
        int nextPos = (seletedPagePosition < 2)?seletedPagePosition+1:0;
        viewPager.setCurrentItem(nextPos);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.next:
                navigatePage();
                break;
            case R.id.join_free:
                startActivity(new Intent(this, PaywallBSubstriptionActivity.class));
                GlobalMethods.forwardTransition(this);
                // Finishing removes the intro from the back stack, so pressing back on the
                // subscription screen does not return here.
                finish();
                break;
        }
    }

    /**
     * view pager custom adapter that adds and returns the fragment accordig to position
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter{
        /**
         * Position equals insertion order from addFragment, and getCount reports the list size.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance; FragmentPagerAdapter calls this only when no
            // fragment for the position is already attached.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }

}
