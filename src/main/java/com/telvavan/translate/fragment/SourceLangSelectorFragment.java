/*
 * A source-language picker with two lists: recent languages above and all languages below, both
 * backed by lists held in AppConstants. Picking the language that is already the destination swaps
 * source and destination in MainActivity, or shows a snackbar if the source is auto-detect.
 * Otherwise the pick becomes MainActivity's source language, is saved as a preference, and both
 * lists are refreshed and re-measured. Picks from the full list are also added to the recent list,
 * which is then saved. Each pick is reported through the host's analytics interface, which
 * onAttach requires the host to implement.
 */
package com.telvavan.translate.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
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

public class SourceLangSelectorFragment extends Fragment implements AdapterView.OnItemClickListener {

    public ListView mAllListView, mRecentListView;
    /**
     * mAdapter1 serves the recent list and mAdapter2 serves the full list.
     */
    public LanguageSelectorListViewAdapter mAdapter1, mAdapter2;
    public ArrayList<Languages> mAllLanguages;
    private ArrayList<Languages> mRecentLanguages;
    private TextView mRecentLanguageTitle;
    public ScrollView mScrollView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Taken from the host activity in onAttach.
     */
    private AnalyticsTrackerInterface mAnalyticsInterface;

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_language_selector_layout, container, false);
        mAllLanguages = AppConstants.mAllLanguages;
        // Both fields point to the AppConstants lists themselves, so additions to mRecentLanguages
        // here change the shared list that other code reads.
        mRecentLanguages = AppConstants.mRecentLanguages;

        initComponents(rootView);

        return rootView;
    }

    private void initComponents(View view) {
        mRecentListView = (ListView) view.findViewById(R.id.recycler_listview1);
        mAllListView = (ListView) view.findViewById(R.id.recycler_listview2);
        mRecentLanguageTitle = (TextView) view.findViewById(R.id.recent_lang_title);
        mScrollView = (ScrollView) view.findViewById(R.id.lang_scroll_view);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordiate_layout);

        // Both adapters wrap the same list objects, so notifyDataSetChanged picks up changes made
        // to them in place.
        mAdapter1 = new LanguageSelectorListViewAdapter(getActivity(), mRecentLanguages, R.layout.language_item);
        mAdapter2 = new LanguageSelectorListViewAdapter(getActivity(), mAllLanguages, R.layout.language_item);
        mRecentListView.setAdapter(mAdapter1);
        mAllListView.setAdapter(mAdapter2);

        // Heights are recomputed here and again after every data change in this fragment, keeping
        // each list's height in step with its items.
        GlobalMethods.setListViewHeightBasedOnChildren(mRecentListView);
        GlobalMethods.setListViewHeightBasedOnChildren(mAllListView);

        mRecentListView.setOnItemClickListener(this);
        mAllListView.setOnItemClickListener(this);
    }

    /**
     * On each text change it re-measures the full list's height. The other callbacks do nothing.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            GlobalMethods.setListViewHeightBasedOnChildren(mAllListView);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Hides or shows the recent title and list together, so the title never shows without its
     * list.
     */
    private void hideRecentLanuges(boolean isHide) {
        if (isHide) {
            mRecentLanguageTitle.setVisibility(View.GONE);
            mRecentListView.setVisibility(View.GONE);
        } else {
            mRecentLanguageTitle.setVisibility(View.VISIBLE);
            mRecentListView.setVisibility(View.VISIBLE);
        }
    }

    private void displaySnackbar(String message) {
        // The snackbar is anchored to the coordinator layout and shown for the long duration.
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    private void changeSwapIcon(String langName) {
        // Any name containing "Detect", such as an auto-detect entry, gets the pipe icon instead
        // of the swap icon.
        if (langName.contains("Detect")) {
            ((MainActivity) getActivity()).mSwapImageView.setImageResource(R.drawable.ic_pipe);
        } else {
            ((MainActivity) getActivity()).mSwapImageView.setImageResource(R.drawable.swap);
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // AnalyticsTrackerInterface.
        mAnalyticsInterface = (AnalyticsTrackerInterface) context;
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * This will check given Language is there in recent
     */
    private boolean checkRecentLang(Languages lang2) {
        // Languages are matched by name rather than object identity, and the loop stops at the
        // first match. An empty recent list gives false.
        boolean isContains = false;
        for (Languages lang1 : mRecentLanguages) {
            if (lang1.getLanguageName().equals(lang2.getLanguageName())) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    private void allLangSelectorClick() {
        // The size is read before any change. Only a non-null source that is not auto-detect and
        // not already in the recent list gets added.
        int size = mRecentLanguages.size();
        if (((MainActivity) getActivity()).mSourceLangObject != null
                && !((MainActivity) getActivity()).mSourceLangObject.getLanguageName().contains("Detect")
                && !checkRecentLang(((MainActivity) getActivity()).mSourceLangObject)) {
            // Example: with 5 recent entries, the last is dropped and the new one goes to the
            // front, leaving 5. With 3 entries, the new one is appended at the end, giving 4.
            if (size > 4) {
                mRecentLanguages.remove(mRecentLanguages.size() - 1);
                mRecentLanguages.add(0, ((MainActivity) getActivity()).mSourceLangObject);
            } else {
                mRecentLanguages.add(((MainActivity) getActivity()).mSourceLangObject);
            }
        }
        // Both adapters are notified before the lists are re-measured, so the heights reflect the
        // new items.
        mAdapter1.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
        GlobalMethods.setListViewHeightBasedOnChildren(mRecentListView);
        GlobalMethods.setListViewHeightBasedOnChildren(mAllListView);
        // The recent list is saved under "recentLanguages" after any change, so the order above
        // persists.
        GlobalMethods.setRecentLanguageValues(getActivity(), "recentLanguages", mRecentLanguages);
        ((MainActivity) getActivity()).updatePhotoFooterUI();
        ((MainActivity) getActivity()).updateVoiceFooterUI();
    }

    /**
     * A recent pick is already in the recent list, so this only refreshes, re-measures and updates
     * the footers without saving.
     */
    private void recentLangSelectorClick() {
        mAdapter1.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
        GlobalMethods.setListViewHeightBasedOnChildren(mRecentListView);
        GlobalMethods.setListViewHeightBasedOnChildren(mAllListView);
        ((MainActivity) getActivity()).updatePhotoFooterUI();
        ((MainActivity) getActivity()).updateVoiceFooterUI();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's id tells which list was tapped, and position indexes that list's backing
        // data.
        switch (parent.getId()) {
            case R.id.recycler_listview1:
                // mAnalyticsInterface is set in onAttach, so this check only guards a call made
                // before attach.
                if (mAnalyticsInterface != null) {
                    mAnalyticsInterface.trackerAnalyticsEvent("language_picker", "pick_language", "language_chosen_from_recent");
                }
                // Example: if the destination is "French" and "French" is picked, source and
                // destination are swapped instead, unless the source is auto-detect, which cannot
                // become a destination.
                if (((MainActivity) getActivity()).mDesLangObject.getLanguageName().equals(mRecentLanguages.get(position).getLanguageName())) {
                    if (((MainActivity) getActivity()).mSourceLangObject.getLanguageName().contains("Detect")) {
                        displaySnackbar(getString(R.string.error_msg_source_lang));
                    } else {
                        ((MainActivity) getActivity()).swapClick();
                    }
                } else {
                    ((MainActivity) getActivity()).mSourceLangObject = mRecentLanguages.get(position);
                    // The order is: set the source, update the swap icon, save the preference,
                    // refresh the lists, then let MainActivity finish the selection.
                    changeSwapIcon(((MainActivity) getActivity()).mSourceLangObject.getLanguageName());
                    GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", ((MainActivity) getActivity()).mSourceLangObject);
                    recentLangSelectorClick();
                    ((MainActivity) getActivity()).endLangClick();
                }
                break;

            case R.id.recycler_listview2:
                if (mAnalyticsInterface != null) {
                    mAnalyticsInterface.trackerAnalyticsEvent("language_picker", "pick_language", "language_chosen_from_all");
                }
                // Same rule as the recent list, checked against the full list's entry at this
                // position.
                if (((MainActivity) getActivity()).mDesLangObject.getLanguageName().equals(mAllLanguages.get(position).getLanguageName())) {
                    if (((MainActivity) getActivity()).mSourceLangObject.getLanguageName().contains("Detect")) {
                        displaySnackbar(getString(R.string.error_msg_source_lang));
                    } else {
                        ((MainActivity) getActivity()).swapClick();
                    }
                } else {
                    ((MainActivity) getActivity()).mSourceLangObject = mAllLanguages.get(position);
                    changeSwapIcon(((MainActivity) getActivity()).mSourceLangObject.getLanguageName());
                    GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", ((MainActivity) getActivity()).mSourceLangObject);
                    // Unlike a recent pick, this also adds the new source to the recent list and
                    // saves it.
                    allLangSelectorClick();
                    ((MainActivity) getActivity()).endLangClick();
                }
                break;
        }
    }
}
