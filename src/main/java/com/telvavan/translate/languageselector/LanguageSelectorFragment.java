/*
 * Runs a two-tab language picker, with one tab for the source language and one for the target
 * language, each backed by a child fragment in a ViewPager. On view creation it reads the saved
 * language names from string preferences and rewrites some bare names to a dialect. It matches
 * them against the shared AppConstants.mAllLanguages list and stores the matched Languages
 * objects, then builds the views, pager, custom tabs and tab listener in that order. Child
 * fragments reach the search field, shadows, tab labels and sliding panel through the listener
 * callbacks implemented here. Swapping exchanges the stored pair, relabels both tabs and asks each
 * child to refresh its list.
 */
package com.telvavan.translate.languageselector;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.telvavan.translate.R;
import com.telvavan.translate.listeners.GetMainActivityViewsListener;
import com.telvavan.translate.listeners.OnLanguageSelectorDialectsListener;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectorFragment extends Fragment implements OnLanguageSelectorDialectsListener, View.OnClickListener {

    private ViewPager viewPager;

    private SourceLangSelectorFragment mSourceFragment;

    private TransLangSelectorFragment mTransFragment;

    public ViewPagerAdapter mAdapter;

    private TabLayout mLangTabLayout;

    private TextView sourceTextView, translatedTextView;

    private ImageView swapLanguage;

    private ImageView collapseArrow;

    private EditText searchField;
    /**
     * Current source language. It is first set by the matching loop, then replaced by the stored
     * preference value, and swapLanguage reloads it from preferences again before swapping.
     */
    private Languages sourceLanguag;
    private Languages transLanguage;
    private View headerShadow;
    private View searchShadow;
    /**
     * Set only by setMainActivityListener; while it is null, every collapse request is skipped.
     */
    private SlidingUpPanelLayout slidingUpPanelLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lang_selector_home_layout, container, false);

        String mSourceLang = (String) GlobalMethods.getPreferenceValue(getActivity(), "stringPrefs", "selectedSourceLang");
        String mDesLang = (String) GlobalMethods.getPreferenceValue(getActivity(), "stringPrefs", "selectedDesLang");

        // A bare "English", or any name containing "Detect", becomes "English (Australia)", and a
        // bare "Spanish" becomes "Spanish (Argentina)". The rewritten names are saved back and
        // drive the matching below. A null value passes through unchanged.
        if (mSourceLang != null && (mSourceLang.equalsIgnoreCase("English") || mSourceLang.contains("Detect"))) {
            mSourceLang = "English (Australia)";
        }
        if (mDesLang != null && mDesLang.equalsIgnoreCase("Spanish")) {
            mDesLang = "Spanish (Argentina)";
        }

        GlobalMethods.setPreferenceValues(getActivity(), "stringPrefs", "selectedSourceLang", mSourceLang);
        GlobalMethods.setPreferenceValues(getActivity(), "stringPrefs", "selectedDesLang", mDesLang);


        // Takes the first entry whose name equals the saved name ignoring case, or contains it
        // case-sensitively. For example, "English (Australia)" matches an entry with exactly that
        // name. The chosen entry is flagged selected on the shared list itself. If the list is
        // still empty at this point, nothing matches.
        for (int i = 0; i < AppConstants.mAllLanguages.size(); i++) {
            if (mSourceLang.equalsIgnoreCase(AppConstants.mAllLanguages.get(i).getLanguageName()) || (AppConstants.mAllLanguages.get(i).getLanguageName().contains(mSourceLang))) {
                AppConstants.mAllLanguages.get(i).setSelected(true);
                sourceLanguag = AppConstants.mAllLanguages.get(i);
                break;
            }
        }
        for (int i = 0; i < AppConstants.mAllLanguages.size(); i++) {
            if (mDesLang.equalsIgnoreCase(AppConstants.mAllLanguages.get(i).getLanguageName()) || AppConstants.mAllLanguages.get(i).getLanguageName().contains(mDesLang)) {
                AppConstants.mAllLanguages.get(i).setSelected(true);
                transLanguage = AppConstants.mAllLanguages.get(i);
                break;
            }
        }
        // The matched objects are stored only when both names were found; otherwise the previously
        // stored pair is left in place.
        if (sourceLanguag != null && transLanguage != null) {
            // storing the source and translated language to shared preferences
            GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", sourceLanguag);
            GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE", transLanguage);
        }

        // Reloads both fields from preferences, so they hold the persisted pair whether or not the
        // matching above succeeded.
        sourceLanguag = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE");
        transLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");
        // Refills the shared list only when it exists but is empty; a null list is left alone.
        if (AppConstants.mAllLanguages != null && AppConstants.mAllLanguages.size() == 0) {
            AppConstants.mAllLanguages = GlobalMethods.getAllLanguages(getActivity());
        }
        // The order is required: setupViewpager needs the views found here, and setupWithViewPager
        // creates the two tabs that setupLanguageSelectorTabIcons fetches with getTabAt(0) and
        // getTabAt(1).
        initComponents(rootView);
        setupViewpager();
        setupLanguageSelectorTabIcons();
        setListener();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void setListener() {
        mLangTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView seletedTextView = (TextView) view.findViewById(R.id.tab_textview);
                seletedTextView.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(getActivity()));
                seletedTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                searchField.setText("");
                mSourceFragment.swapLanguageList();
                mTransFragment.swapLanguageList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View unselectedView = tab.getCustomView();
                TextView unSeletedTextView = (TextView) unselectedView.findViewById(R.id.tab_textview);
                unSeletedTextView.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(getActivity()));
                unSeletedTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.menu_option_gray));

            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initComponents(View rootView) {
        viewPager = rootView.findViewById(R.id.view_pager);
        mLangTabLayout = rootView.findViewById(R.id.lang_tab_layout);
        searchField = rootView.findViewById(R.id.search_lang);
        headerShadow = rootView.findViewById(R.id.header_shadow);
        searchShadow = rootView.findViewById(R.id.search_shadow);
        collapseArrow = rootView.findViewById(R.id.collapse_arrow);
        swapLanguage = rootView.findViewById(R.id.swap_lang);
        collapseArrow.setOnClickListener(this);
        swapLanguage.setOnClickListener(this);
    }

    /**
     * Replaces each tab's content with a custom view labelled with the first word of the string
     * resource looked up by the language name. The source tab starts with the selected styling and
     * the target tab with the unselected styling, which matches the pager opening on page 0.
     */
    private void setupLanguageSelectorTabIcons() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View textTab = inflater.inflate(R.layout.custom_lang_tab_layout, null);
        sourceTextView = textTab.findViewById(R.id.tab_textview);

        sourceTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(getActivity(), sourceLanguag.getLanguageName())));
        //First_Tab
        sourceTextView.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(getActivity()));
        sourceTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        mLangTabLayout.getTabAt(0).setCustomView(textTab);

        //Second_Tab
        LayoutInflater inflater1 = LayoutInflater.from(getActivity());
        View textTab1 = inflater1.inflate(R.layout.custom_lang_tab_layout, null);
        translatedTextView = textTab1.findViewById(R.id.tab_textview);
        translatedTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(getActivity(), transLanguage.getLanguageName())));
        translatedTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.menu_option_gray));
        translatedTextView.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(getActivity()));
        mLangTabLayout.getTabAt(1).setCustomView(textTab1);
    }

    /**
     * Fragments are added source first, then target, so position 0 is the source page and position
     * 1 the target page. The page titles are the full language names, but the custom tab views set
     * later replace what is shown.
     */
    private void setupViewpager() {

        mSourceFragment = new SourceLangSelectorFragment();
        mTransFragment = new TransLangSelectorFragment();
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mAdapter.addFragment(mSourceFragment, sourceLanguag.getLanguageName());
        mAdapter.addFragment(mTransFragment, transLanguage.getLanguageName());
        viewPager.setAdapter(mAdapter);
        mLangTabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Reads the pair from preferences rather than the fields, then exchanges it and relabels the
     * tabs. Both preference forms are written: the Languages objects, and the name strings that
     * onCreateView reads on the next creation. Finally it has each child refresh its list. The
     * animation starts before the labels change.
     */
    private void swapLanguage() {

        sourceLanguag = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE");
        transLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");

        roateAnimation(swapLanguage, sourceTextView, translatedTextView);
        Languages currentSrcLanguage = sourceLanguag;
        Languages currentTransLanguage = transLanguage;

        sourceLanguag = currentTransLanguage;
        transLanguage = currentSrcLanguage;

        sourceTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(getActivity(), sourceLanguag.getLanguageName())));
        translatedTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(getActivity(), transLanguage.getLanguageName())));

        GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", sourceLanguag);
        GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE", transLanguage);

        GlobalMethods.setPreferenceValues(getActivity(), "stringPrefs", "selectedSourceLang", sourceLanguag.getLanguageName());
        GlobalMethods.setPreferenceValues(getActivity(), "stringPrefs", "selectedDesLang", transLanguage.getLanguageName());

        mSourceFragment.swapLanguageList();
        mTransFragment.swapLanguageList();
    }

    /**
     * Rotates the icon 180 degrees around its own centre over 300 ms at a constant speed. No
     * fill-after is set, so the icon returns to its starting angle when the animation ends. At the
     * same time the two labels play push-left and push-right-out animations.
     */
    private void roateAnimation(ImageView mImageView, TextView mTextView1, TextView mTextView2) {
        RotateAnimation rotate = new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Set the duration.
        rotate.setDuration(300);
        // Set the interpolator
        rotate.setInterpolator(new LinearInterpolator());

        // Start the animation.
        mImageView.startAnimation(rotate);
        mTextView1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left));
        mTextView2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both together so
     * that each position indexes a matching pair.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * After state restoration the fragment manager can hand back a restored fragment instead
         * of the one that was added. The fields are therefore reassigned to the instance actually
         * attached, and this fragment is set as its listener.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof SourceLangSelectorFragment) {
                mSourceFragment = (SourceLangSelectorFragment) item;
                mSourceFragment.setListener(LanguageSelectorFragment.this);
            } else if (item instanceof TransLangSelectorFragment) {
                mTransFragment = (TransLangSelectorFragment) item;
                mTransFragment.setListener(LanguageSelectorFragment.this);
            }
            return item;
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public EditText onGetSearchField() {
        return searchField;
    }

    @Override
    public View onGetHeaderShadowView() {
        return headerShadow;
    }

    @Override
    public View onGetSearchShadowView() {
        return searchShadow;
    }

    @Override
    public Languages getSourceLanguage() {
        return null;
    }

    @Override
    public Languages getTransLanguage() {
        return null;
    }

    @Override
    public TextView getTabSourceTextView() {
        return sourceTextView;
    }

    @Override
    public TextView getTabTransTextView() {
        return translatedTextView;
    }

    @Override
    public TabLayout getTabLayout() {
        return mLangTabLayout;
    }

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return slidingUpPanelLayout;
    }

    /**
     * Does nothing when no panel has been provided.
     */
    @Override
    public void collapseSlidingUpPanel() {
        if (slidingUpPanelLayout != null) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Entry point for child fragments; it runs the same swap as the swap button.
     */
    @Override
    public void swap() {
        swapLanguage();
    }

    /**
     * Handles the two views registered in initComponents, choosing the action by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.collapse_arrow:
                if (slidingUpPanelLayout != null) {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                break;

            case R.id.swap_lang:
                swapLanguage();
                break;
        }
    }

    /**
     * A null listener is ignored, so any previously set panel is kept.
     */
    public void setMainActivityListener(GetMainActivityViewsListener listener) {
        if (listener != null) {
            slidingUpPanelLayout = listener.getSlidingUpPanelLayout();
        }
    }
}
