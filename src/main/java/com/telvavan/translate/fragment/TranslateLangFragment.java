/*
 * Lets the user pick the destination language from two lists, recent languages and all languages,
 * which are backed by static lists in AppConstants. A tap either swaps languages in MainActivity,
 * when the choice matches the source language, or stores the choice as MainActivity's destination
 * and saves it as a preference. It then refreshes both lists and the host footers and collapses
 * the selector. The host must be a MainActivity and must implement AnalyticsTrackerInterface,
 * because both casts are made without checks.
 */
package com.telvavan.translate.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.activity.MainActivity;
import com.telvavan.translate.adapter.LanguageSelectorListViewAdapter;
import com.telvavan.translate.listeners.AnalyticsTrackerInterface;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;

import java.util.ArrayList;

public class TranslateLangFragment extends Fragment implements AdapterView.OnItemClickListener {
    public ListView mRecentListView;
    public ListView mAllListView;
    private TextView mRecentLanguageTitle;
    private AnalyticsTrackerInterface mAnalyticsInterface;


    public LanguageSelectorListViewAdapter mAdapter1, mAdapter2;
    private ArrayList<Languages> mAllLanguages, mRecentLanguages;
    public ScrollView mScrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_language_selector_layout, container, false);
        // The fields point to the same list objects as AppConstants, so adding to the recents here
        // changes the shared list as well.
        mAllLanguages = AppConstants.mAllTranslateLanguages;
        mRecentLanguages = AppConstants.mRecentLanguages;
        initComponents(v);
        setListerner();
        return v;

    }

    private void initComponents(View v) {
        mRecentListView = (ListView) v.findViewById(R.id.recycler_listview1);
        mAllListView = (ListView) v.findViewById(R.id.recycler_listview2);
        mRecentLanguageTitle = (TextView) v.findViewById(R.id.recent_lang_title);
        mScrollView = (ScrollView) v.findViewById(R.id.lang_scroll_view);

        mAdapter1 = new LanguageSelectorListViewAdapter(getActivity(), mRecentLanguages,
                R.layout.language_item);
        mAdapter2 = new LanguageSelectorListViewAdapter(getActivity(), mAllLanguages,
                R.layout.language_item);
        mRecentListView.setAdapter(mAdapter1);
        mAllListView.setAdapter(mAdapter2);

        // List heights are recalculated by the GlobalMethods helper after each adapter change, and
        // again below whenever the contents change.
        GlobalMethods.setListViewHeightBasedOnChildren(mRecentListView);
        GlobalMethods.setListViewHeightBasedOnChildren(mAllListView);

        mRecentListView.setOnItemClickListener(this);
        mAllListView.setOnItemClickListener(this);

    }

    /**
     * Builds a new adapter over the same recent list, for callers that change it from outside this
     * fragment.
     */
    public void refreshRecentValues() {
        mAdapter1 = new LanguageSelectorListViewAdapter(getActivity(), mRecentLanguages,
                R.layout.language_item);
        mRecentListView.setAdapter(mAdapter1);
        GlobalMethods.setListViewHeightBasedOnChildren(mRecentListView);
    }

    private void hideRecentLanuges(boolean ishide) {
        if (ishide) {
            mRecentLanguageTitle.setVisibility(View.GONE);
            mRecentListView.setVisibility(View.GONE);
        } else {
            mRecentLanguageTitle.setVisibility(View.VISIBLE);
            mRecentListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement AnalyticsTrackerInterface fails here with a
        // ClassCastException.
        mAnalyticsInterface = (AnalyticsTrackerInterface) context;
    }

    /**
     * Matches by language name rather than by object identity, so an equal language loaded
     * separately still counts as already recent.
     */
    private boolean checkRecentLang(Languages lang) {
        boolean isContains = false;
        Languages lang1;
        for (int k = 0; k < mRecentLanguages.size(); k++) {
            lang1 = mRecentLanguages.get(k);
            if (lang1.getLanguageName().equals(lang.getLanguageName())) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setListerner() {
    }

    private void allLangSelectorClick() {
        // The size is taken before any change and decides whether to evict. It only matters when
        // the new language is not already listed.
        int size = mRecentLanguages.size();
        // add the chosen language to the recents unless it is auto-detect or already listed
        if (((MainActivity) getActivity()).mDesLangObject != null)
            if (!((MainActivity) getActivity()).mDesLangObject.getLanguageName().contains("Detect")) {
                if (!checkRecentLang(((MainActivity) getActivity()).mDesLangObject)) {
                    // With five or more recents the last one is dropped and the new one goes to
                    // the front, so [A,B,C,D,E] plus F gives [F,A,B,C,D]. With fewer, the new one
                    // is appended, so [A,B,C] plus D gives [A,B,C,D].
                    if (size > 4) {
                        mRecentLanguages.remove(mRecentLanguages.size() - 1);
                        mRecentLanguages.add(0, ((MainActivity) getActivity()).mDesLangObject);
                    } else {
                        mRecentLanguages.add(((MainActivity) getActivity()).mDesLangObject);
                    }
                }
            }

        mAdapter1.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
        GlobalMethods.setListViewHeightBasedOnChildren(mRecentListView);
        GlobalMethods.setListViewHeightBasedOnChildren(mAllListView);

        // The updated recent list is saved under the "recentLanguages" key so it lasts beyond this
        // screen.
        GlobalMethods.setRecentLanguageValues(getActivity(), "recentLanguages", mRecentLanguages);
        ((MainActivity) getActivity()).updatePhotoFooterUI();
        ((MainActivity) getActivity()).updateVoiceFooterUI();
        ((MainActivity) getActivity()).endLangClick();

    }

    /**
     * Choosing from the recents leaves their order unchanged and does not save them again. It only
     * refreshes the lists and the host footers.
     */
    private void recentLangSelectorClick() {
        mAdapter1.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
        GlobalMethods.setListViewHeightBasedOnChildren(mRecentListView);
        GlobalMethods.setListViewHeightBasedOnChildren(mAllListView);
        ((MainActivity) getActivity()).updatePhotoFooterUI();
        ((MainActivity) getActivity()).updateVoiceFooterUI();
        ((MainActivity) getActivity()).endLangClick();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.recycler_listview1:
                if (mAnalyticsInterface != null)
                    mAnalyticsInterface.trackerAnalyticsEvent("language_picker", "pick_language", "language_chosen_from_recent");

                // Choosing the current source language triggers a swap instead of setting the same
                // language on both sides.
                if (((MainActivity) getActivity()).mSourceLangObject.getLanguageName().equals
                        (mRecentLanguages.get(position).getLanguageName())) {
                    ((MainActivity) getActivity()).swapClick();
                } else {
                    ((MainActivity) getActivity()).mDesLangObject = mRecentLanguages.get(position);
                    // The chosen destination is saved under this preference key before the lists
                    // refresh.
                    GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE",
                            ((MainActivity) getActivity()).mDesLangObject);
                    recentLangSelectorClick();
                }
                break;
            case R.id.recycler_listview2:
                if (mAnalyticsInterface != null)
                    mAnalyticsInterface.trackerAnalyticsEvent("language_picker", "pick_language", "language_chosen_from_all");
                if (((MainActivity) getActivity()).mSourceLangObject.getLanguageName().equals
                        (mAllLanguages.get(position).getLanguageName())) {
                    ((MainActivity) getActivity()).swapClick();
                } else {
                    ((MainActivity) getActivity()).mDesLangObject = mAllLanguages.get(position);
                    GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE",
                            ((MainActivity) getActivity()).mDesLangObject);
                    allLangSelectorClick();
                }
                break;
        }

        ((MainActivity) getActivity()).collapseLanguageSelector();

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each text change recalculates the height of the full language list so the list can
            // resize as its contents change.
            GlobalMethods.setListViewHeightBasedOnChildren(mAllListView);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
