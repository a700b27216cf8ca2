/*
 * Shows an expandable, searchable list of source languages: recent picks first, then the full list
 * split into one-letter rows, with a letter index bar beside it. onCreateView builds the recents
 * with a "Detect language" entry in front, and the host passes in its search field, shadows, tabs
 * and sliding panel through the public setListener. onResume rebuilds the list from
 * AppConstants.mAllLanguages, sets a fresh adapter and registers the click, scroll and touch
 * handlers. A tap on a language or dialect either stores it as the source and records it in the
 * recents, or calls the host's swap when it matches the current translate language. In both cases
 * the list is rebuilt and the tab at index 1 is selected.
 */
package com.telvavan.translate.languageselector;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.telvavan.translate.R;
import com.telvavan.translate.listeners.OnLanguageClickListener;
import com.telvavan.translate.listeners.OnLanguageSelectorDialectsListener;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Language objects in the list come from AppConstants.mAllLanguages and are shared with it, so
 * mode and type changes made here are visible in that list too.
 */
public class SourceLangSelectorFragment extends Fragment implements OnLanguageClickListener {

    private String selectedMode;
    private ExpandableListView expListView;
    private LanguageSelectorExpandableAdapter listAdapter;
    /**
     * Flat header list: the recents, then one-letter rows, each followed by the languages that
     * start with that letter.
     */
    private List<Languages> listDataHeader;
    /**
     * Maps a "group" header to the dialect entries listed after it in mAllLanguages.
     */
    private HashMap<Languages, List<Languages>> listDataChild;
    private ArrayList<Languages> childLanguages;
    private ArrayList<Languages> recentLanguages;
    private ArrayList<Languages> regionalLanguages;
    private EditText searchField;
    private OnLanguageSelectorDialectsListener listener;
    private LinearLayout indexBarLayout;

    /**
     * Header last chosen through a group click; it is only read inside that handler.
     */
    private Languages recentlyAddedLanguage;
    private Languages sourceLanguag, transLanguage;
    private View headerShadow;
    private View searchShadow;
    /**
     * Position of the single expanded group, or -1 when none has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    /**
     * First character of a header's name mapped to the headers that start with it, in list order.
     */
    private Map<String, List<Languages>> letterByLanguages;
    /**
     * Letter mapped to the adapter position of its letter row, with the recents already counted
     * in.
     */
    private Map<String, Integer> letterAndIndex;
    private TextView tabSourceTextView;
    private TextView tabTransTextView;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private TabLayout tabLayout;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SourceLangSelectorFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.language_selector_dialects_layout, container, false);
        selectedMode = GlobalMethods.getFeatureMode(getActivity());
        regionalLanguages = AppConstants.regionalLanguages;
        // The recents are copied into a new list, so adding or removing entries here does not
        // change the structure of AppConstants.mRecentLanguages.
        recentLanguages = new ArrayList<>();
        recentLanguages.addAll(AppConstants.mRecentLanguages);
        // Must run after the copy above, because it edits recentLanguages.
        addDetectLanguge();
        expListView = (ExpandableListView) view.findViewById(R.id.expandable_lv);
        indexBarLayout = (LinearLayout) view.findViewById(R.id.indexbar_layout);
        sourceLanguag = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE");
        transLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");

        // setNestedScrollingEnabled exists on View only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            expListView.setNestedScrollingEnabled(true);
        }
        return view;
    }


    @Override
    public void onResume() {
        // The list data is rebuilt and a new adapter is set on every resume. Registering the
        // listeners again replaces the earlier ones, because each setOn... call keeps only one
        // listener.
        prepareListData();
        listAdapter = new LanguageSelectorExpandableAdapter(getActivity(), listDataHeader, listDataChild, expListView, true, this);
        expListView.setAdapter(listAdapter);
        setListener();
        super.onResume();
    }

    /**
     * Builds a placeholder entry with the code "DL" and typed as a recent language, and places it
     * at the top of the recents.
     */
    private void addDetectLanguge() {
        Languages language = new Languages();
        language.setLanguageCode("DL");
        language.setLanguageName("Detect language");
        language.setSpeechCode("");
        language.setTextToSpeechCode(".l");
        language.setLangugeType("recentLanguages");
        language.setVisionLangCode("");
        // Only the first entry whose name contains "Detect" is removed. This stops a stored Detect
        // entry from appearing alongside the new one.
        for (int i = 0; i < recentLanguages.size(); i++) {
            if (recentLanguages.get(i).getLanguageName().contains("Detect")) {
                recentLanguages.remove(i);
                break;
            }
        }
        recentLanguages.add(0, language);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Call this after onCreateView, so expListView is already set when it is handed to the panel.
     * Call it before the list is scrolled or a group is clicked, because those handlers use
     * searchField and the shadow views stored here.
     */
    public void setListener(OnLanguageSelectorDialectsListener listener) {
        if (listener != null) {
            this.listener = listener;
            searchField = listener.onGetSearchField();
            headerShadow = listener.onGetHeaderShadowView();
            searchShadow = listener.onGetSearchShadowView();
            tabSourceTextView = listener.getTabSourceTextView();
            tabTransTextView = listener.getTabTransTextView();
            tabLayout = listener.getTabLayout();
            slidingUpPanelLayout = listener.getSlidingUpPanelLayout();
            // Gives the sliding panel the list as its scrollable child, so the panel's drag and
            // the list's scroll can work together.
            if (slidingUpPanelLayout != null) {
                slidingUpPanelLayout.setScrollableView(expListView);
                if (Build.VERSION.SDK_INT >= 21) {
                    slidingUpPanelLayout.setNestedScrollingEnabled(true);
                }
            }
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The index bar is hidden while a query is typed, because its letter positions
                    // are computed on the unfiltered list.
                    if (charSequence.length() > 0) {
                        indexBarLayout.setVisibility(View.GONE);
                    } else {
                        indexBarLayout.setVisibility(View.VISIBLE);
                    }
                    // The adapter is null until the first onResume, so typing before that only
                    // toggles the index bar.
                    if (listAdapter != null) {
                        listAdapter.filterData(charSequence.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    /**
     * Registers the scroll, child-click, group-click, touch and expand handlers on expListView. It
     * relies on headerShadow, searchShadow and searchField having been set by the public
     * setListener.
     */
    private void setListener() {
        expListView.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                        // This runs only when the scroll state changes, not on every scroll frame.
                        // At the top, the header shadow shows; once the list has scrolled, the
                        // search shadow shows instead.
                        if (listIsAtTop()) {
                            Log.i("**********", "TOP");
                            headerShadow.setVisibility(View.VISIBLE);
                            searchShadow.setVisibility(View.GONE);
                        } else {
                            Log.i("**********", "NOT TOP");
                            headerShadow.setVisibility(View.GONE);
                            searchShadow.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    }
                });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                        int childPosition, long id) {
                // The preferences are read again on each click, because a swap or the other tab
                // may have changed them since onCreateView.
                sourceLanguag = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE");
                transLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");

                // The children are looked up by the header object at groupPosition, so
                // listDataHeader and the keys of listDataChild must hold the same objects.
                Languages language = listDataChild.get(listDataHeader.get(groupPosition)).get(
                        childPosition);
                Languages groupLang = listDataHeader.get(groupPosition);
                String dialectMode = language.getLanguageMode();
                // The tapped dialect takes its group's slot in the header list and is marked
                // "group" for the refresh below. dialectMode keeps its real mode so it can be
                // restored.
                listDataHeader.set(groupPosition, language);
                language.setLanguageMode("group");
                // The children list is re-keyed from the old group to the dialect, so the replaced
                // header still finds its children.
                updateHashmapLanguages(language, groupLang);
                // Names are compared ignoring case. Choosing the current translate language calls
                // the host's swap instead of storing it as the source.
                if (language.getLanguageName().equalsIgnoreCase(transLanguage.getLanguageName())) {
                    if (listener != null) {
                        language.setLanguageMode(dialectMode);
                        listener.swap();
                    }
                } else {

                    // The tab shows only the first word of the localized name that
                    // getStringResourceByName looks up using the language name.
                    if (tabSourceTextView != null) {
                        tabSourceTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.
                                getStringResourceByName(getActivity(), language.getLanguageName())));
                    }
                    GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", language);
                    GlobalMethods.setPreferenceValues(getActivity(), "stringPrefs",
                            "selectedSourceLang",
                            language.getLanguageName());

                    // An entry already typed "recentLanguages" is not added again. One with
                    // another non-null type is appended without trimming. One with no type first
                    // drops the last entry when the list holds five or more, so four entries plus
                    // the new one gives five.
                    if (language.getLangugeType() != null) {
                        if (!language.getLangugeType().equals("recentLanguages")) {
                            language.setLangugeType("recentLanguages");
                            recentLanguages.add(language);
                        }
                    } else {
                        language.setLangugeType("recentLanguages");
                        if (recentLanguages.size() >= 5) {
                            recentLanguages.remove(recentLanguages.size() - 1);
                        }
                        recentLanguages.add(language);
                    }
                }
                // The refresh happens while the header still holds the dialect in "group" mode.
                // The mode is restored afterwards, before the list is rebuilt from mAllLanguages.
                listAdapter.refreshLanguage();
                // The shared entry keeps its own mode, so the rebuilt list still nests it under its group.
                language.setLanguageMode(dialectMode);
                // The recents are saved before swapLanguageList, which prepends them to the
                // rebuilt header list.
                GlobalMethods.setRecentLanguageValues(getActivity(), "recentLanguages", recentLanguages);
                swapLanguageList();

                // The tab at index 1 is selected after every child click, whether or not a swap
                // happened.
                if (tabLayout != null) {
                    tabLayout.getTabAt(1).select();
                }
                return false;
            }
        });

        // Returning true marks the click as handled, so ExpandableListView skips its default
        // expand or collapse toggle for that click.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition,
                                        long id) {
                // Letter rows have one-character names, so tapping them, or any header whose name
                // is two characters or fewer, does nothing.
                if (listDataHeader.get(groupPosition).getLanguageName().length() > 2) {
                    sourceLanguag = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE");
                    transLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");
                    recentlyAddedLanguage = listDataHeader.get(groupPosition);
                    if (recentlyAddedLanguage.getLanguageName().equalsIgnoreCase(transLanguage.getLanguageName())) {
                        if (listener != null) {
                            listener.swap();
                        }
                    } else {

                        if (tabSourceTextView != null) {
                            tabSourceTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.
                                    getStringResourceByName(getActivity(), recentlyAddedLanguage.getLanguageName())));
                        }

                        GlobalMethods.setPreferenceValues(getActivity(), "stringPrefs",
                                "selectedSourceLang",
                                listDataHeader.get(groupPosition).getLanguageName());
                        GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", listDataHeader.get(groupPosition));

                        // The same recents rules as the child click apply: an entry with no type
                        // trims the list to make room, and one with another type is appended as
                        // is.
                        if (recentlyAddedLanguage.getLangugeType() != null) {
                            if (!recentlyAddedLanguage.getLangugeType().equals("recentLanguages")) {
                                recentlyAddedLanguage.setLangugeType("recentLanguages");
                                recentLanguages.add(recentlyAddedLanguage);
                            }
                        } else {
                            recentlyAddedLanguage.setLangugeType("recentLanguages");
                            if (recentLanguages.size() >= 5) {
                                recentLanguages.remove(recentLanguages.size() - 1);
                            }
                            recentLanguages.add(recentlyAddedLanguage);
                        }
                    }
                    listAdapter.refreshLanguage();

                    // Clearing the search runs the text watcher with an empty string. That shows
                    // the index bar again and resets the adapter's filter before the list is
                    // rebuilt.
                    searchField.setText("");
                    GlobalMethods.hideKeyboard(getActivity(), searchField);
                    if (tabLayout != null) {
                        tabLayout.getTabAt(1).select();
                    }
                    GlobalMethods.setRecentLanguageValues(getActivity(), "recentLanguages", recentLanguages);
                    swapLanguageList();
                }
                return true;
            }
        });

        // On a press, the parents are blocked from taking the touch stream until the finger lifts,
        // so the list scrolls inside the sliding panel. The event is then handed to the list's own
        // onTouchEvent and reported as consumed.
        expListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });

        // Keeps at most one group expanded: expanding a new group collapses the one recorded
        // before it.
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    /**
     * Rebuilds all list data from AppConstants and sets a new adapter. Any group expansion or
     * filter from the old adapter is therefore not carried over.
     */
    public void swapLanguageList() {
        prepareListData();
        listAdapter = new LanguageSelectorExpandableAdapter(getActivity(), listDataHeader, listDataChild, expListView, true, this);
        expListView.setAdapter(listAdapter);
    }

    /**
     * Checks the first visible row, not item 0. An empty list counts as at the top, and so does a
     * list whose first visible row sits exactly at the top edge.
     */
    private boolean listIsAtTop() {
        return expListView.getChildCount() == 0 || expListView.getChildAt(0).getTop() == 0;
    }


    /**
     * Every header name must be non-empty, because substring(0, 1) throws on an empty string.
     */
    private void groupingBasedOnAlphabets() {
        letterByLanguages = new HashMap<>();
        for (int i = 0; i < listDataHeader.size(); i++) {
            Languages languages = listDataHeader.get(i);
            if (!letterByLanguages.containsKey(languages.getLanguageName().substring(0, 1))) {
                letterByLanguages.put(languages.getLanguageName().substring(0, 1), new ArrayList<Languages>());
                letterByLanguages.get(languages.getLanguageName().substring(0, 1)).add(languages);
            } else {
                letterByLanguages.get(languages.getLanguageName().substring(0, 1)).add(languages);
            }
        }
        Log.i("*********", "" + letterByLanguages.size());
    }

    /**
     * Must run after the sort, so that the first index seen for each letter is its letter row. For
     * example, with three recents and sorted headers "A", "Afrikaans", "Albanian", "B", the letter
     * A maps to 0+3=3 and B maps to 3+3=6.
     */
    private void groupingBasedOnAlphabetsAndIndex() {
        letterAndIndex = new HashMap<>();
        for (int i = 0; i < listDataHeader.size(); i++) {
            Languages languages = listDataHeader.get(i);
            if (!letterAndIndex.containsKey(languages.getLanguageName().substring(0, 1))) {
                // Each letter is keyed by the first character of its name, so a letter row and its
                // languages share one key.
                letterAndIndex.put(languages.getLanguageName().substring(0, 1), i + recentLanguages.size());
            }
        }
        Log.i("*********", "" + letterAndIndex.size());
    }

    /**
     * Rewrites listDataHeader in place, putting a letter row that has only a name before each
     * letter's languages. HashMap key order is unspecified, which is why prepareListData sorts the
     * list afterwards.
     */
    private void languagesWithAlphabets() {
        listDataHeader.clear();
        for (String key : letterByLanguages.keySet()) {
            Languages languages = new Languages();
            languages.setLanguageName(key);
            listDataHeader.add(languages);
            listDataHeader.addAll(letterByLanguages.get(key));
        }
    }

    /**
     * Creates one tappable letter view per entry in letterAndIndex, after clearing any views from
     * the previous rebuild.
     */
    private void addIndexBar() {
        if (indexBarLayout != null) {
            indexBarLayout.removeAllViews();
        }
        // Create a list from elements of HashMap
        List<Map.Entry<String, Integer>> list =
                new ArrayList<Map.Entry<String, Integer>>(letterAndIndex.entrySet());

        // Sort the list
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        // The entries are sorted by position, so the bar shows the letters in the same order as
        // the list.
        for (final Map.Entry<String, Integer> key : list) {
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.index_layout, null);
            final TextView indexTV = (TextView) view.findViewById(R.id.index_tv);
            indexTV.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(getActivity()));
            indexTV.setText(key.getKey());
            indexTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The scroll is posted to run after the click has been handled. The Handler
                    // binds to the looper of the thread that delivers the click.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The stored value is a flat list position, and this call scrolls that
                            // row to the top edge.
                            expListView.smoothScrollToPositionFromTop(key.getValue(), 0);
                        }
                    });
                }
            });
            indexBarLayout.addView(view);
        }
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {

        // Fresh collections are made each time, so an adapter built from an earlier call keeps the
        // old ones.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        // Walks mAllLanguages in order, skipping any entry named exactly "Detect".
        for (int i = 0; i < AppConstants.mAllLanguages.size(); i++) {
            Languages languages = null;
            Languages tempLanguages = AppConstants.mAllLanguages.get(i);
            if (i > 0) {
                languages = AppConstants.mAllLanguages.get(i - 1);
            }
            if (tempLanguages.getLanguageName().equals("Detect")) {
                continue;
            } else if (tempLanguages.getLanguageMode().equals("normal") || tempLanguages.getLanguageMode().
                    equals("group")) {
                // A "normal" or "group" entry becomes a header and starts a new children list.
                // Entries after it with any other mode are collected into that list.
                childLanguages = new ArrayList<>();
                childLanguages.clear();
                listDataHeader.add(tempLanguages);
            } else {
                childLanguages.add(tempLanguages);
                // The list is stored only when the previous entry is a "group". Later dialects
                // join the same list object, which is already in the map. For example, a group
                // followed by three dialects maps to all three.
                if (languages != null && languages.getLanguageMode().equals("group")) {
                    listDataChild.put(languages, childLanguages);
                }
            }
        }
        groupingBasedOnAlphabets();
        languagesWithAlphabets();
        // The comparison is case-sensitive. A letter row such as "A" sorts directly before
        // "Afrikaans" because a shorter prefix compares lower, and names that start with a
        // lowercase letter sort after all uppercase ones.
        Collections.sort(listDataHeader, new Comparator<Languages>() {
            public int compare(Languages o1, Languages o2) {
                return o1.getLanguageName().compareTo(o2.getLanguageName());
            }
        });
        groupingBasedOnAlphabetsAndIndex();
        addIndexBar();
        // Recent languages are prepended after the index positions, which already count them.
        listDataHeader.addAll(0, recentLanguages);
        // The group-to-dialects map is published through AppConstants, so code outside this
        // fragment sees the map from the latest rebuild.
        AppConstants.voiceDataChild = listDataChild;
    }


    /**
     * Does nothing when the chosen dialect is already a key. Otherwise it moves the children list
     * from the old group key to the dialect.
     */
    private void updateHashmapLanguages(Languages sorceLang, Languages languages) {
        if (!listDataChild.containsKey(sorceLang)) {
            List<Languages> val = listDataChild.get(languages);
            listDataChild.remove(languages);
            listDataChild.put(sorceLang, val);
        }
    }


    /**
     * Both callbacks are empty; selection is handled by the listeners that the private setListener
     * registers on expListView.
     */
    @Override
    public void OnGroupItemClicked(Languages language) {

    }

    @Override
    public void OnChildItemClicked(Languages language) {

    }
}
