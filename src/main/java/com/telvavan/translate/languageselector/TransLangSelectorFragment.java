/*
 * Shows a language picker for the translation target as an expandable list. Whole languages are
 * the rows and dialects are their children, with recently used languages on top and a tappable
 * letter index bar beside the list. prepareListData rebuilds everything from
 * AppConstants.mAllLanguages: it inserts a one-letter heading row for each initial, sorts by name,
 * works out where each letter sits for the index bar, then puts the recent languages in front, and
 * every rebuild is followed by a new LanguageSelectorExpandableAdapter. The host hands over the
 * search field, shadows, tab labels and sliding panel through the public setListener, while
 * onResume builds the list and registers the click, scroll, touch and expand handlers that use
 * those views. Picking a language either asks the host to swap, when it matches the saved source
 * language, or saves it as the translate preference, relabels the translate tab and records it as
 * recent; the list is then rebuilt and the panel collapsed.
 */
package com.telvavan.translate.languageselector;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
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

public class TransLangSelectorFragment extends Fragment implements OnLanguageClickListener {

    /**
     * Dialect lists keyed by their group header language; prepareListData fills it, and
     * updateHashmapLanguages can move an entry to the chosen dialect as its key.
     */
    HashMap<Languages, List<Languages>> listDataChild;
    /**
     * Group rows in display order: recent languages first, then one-letter heading rows and
     * languages sorted by name.
     */
    List<Languages> listDataHeader;
    ExpandableListView expListView;
    LanguageSelectorExpandableAdapter listAdapter;
    /**
     * Dialect list being built while prepareListData walks the master list; the same list object
     * is stored in listDataChild, so dialects appended after the put still show up there.
     */
    private ArrayList<Languages> childLanguages;
    /**
     * A separate list copied from AppConstants.mRecentLanguages, so adding or removing here leaves
     * the shared list unchanged, but the Languages objects are shared and setLangugeType changes
     * are seen through both.
     */
    private ArrayList<Languages> recentLanguages;
    /**
     * First character of a name mapped to the header languages starting with it, kept in header
     * order.
     */
    Map<String, List<Languages>> letterByLanguages;
    /**
     * First character mapped to the list position of its heading row, already shifted by the
     * number of recent rows.
     */
    Map<String, Integer> letterAndIndex;
    private Languages recentlyAddedLanguage;
    private String selectedMode;
    private LinearLayout indexBarLayout;
    private EditText searchField;
    private View searchShadow;
    private View headerShadow;
    private OnLanguageSelectorDialectsListener listener;
    private TextView tabSourceTextView;
    private TextView tabTransTextView;
    private Languages sourceLanguag;
    private Languages transLanguage;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * -1 means no group has been expanded yet; otherwise the open group's position, collapsed when
     * another group opens.
     */
    private int lastExpandedPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.language_selector_dialects_layout, container, false);

        selectedMode = GlobalMethods.getFeatureMode(getActivity());
        recentLanguages = new ArrayList<>();
        // The copy loses its first auto-detect entry before prepareListData puts it in front of
        // the sorted rows.
        recentLanguages.addAll(AppConstants.mRecentLanguages);
        removeDetectLanguge();
        expListView = v.findViewById(R.id.expandable_lv);
        indexBarLayout = v.findViewById(R.id.indexbar_layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            expListView.setNestedScrollingEnabled(true);
        }

        sourceLanguag = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE");
        transLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");
        return v;
    }

    @Override
    public void onResume() {
        // Rebuilding on every resume picks up changes made to AppConstants while the fragment was
        // hidden, and the private setListener replaces the handlers set on an earlier resume.
        prepareListData();

        listAdapter = new LanguageSelectorExpandableAdapter(getActivity(), listDataHeader, listDataChild, expListView, false, this);

        expListView.setAdapter(listAdapter);

        setListener();
        super.onResume();
    }

    /**
     * With 0 the adapter gets an empty child map, so no language shows dialects; any other value
     * keeps the full dialect lists.
     */
    public void refreshList(int selectedLangpos) {
        prepareListData();

        if (selectedLangpos == 0) {
            HashMap<Languages, List<Languages>> useListDataChild = new HashMap<>();
            listAdapter = new LanguageSelectorExpandableAdapter(getActivity(), listDataHeader, useListDataChild, expListView, false, this);
        } else {
            listAdapter = new LanguageSelectorExpandableAdapter(getActivity(), listDataHeader, listDataChild, expListView, false, this);
        }
        expListView.setAdapter(listAdapter);
    }

    @Override
    public void onAttach(Context context) {
        
        super.onAttach(context);
    }

    /**
     * Left empty; selection is handled by the ExpandableListView listeners registered in the
     * private setListener().
     */
    @Override
    public void OnGroupItemClicked(Languages language) {

    }

    @Override
    public void OnChildItemClicked(Languages language) {

    }

    /**
     * Only the first recent entry whose name contains "Detect" is removed; the break also stops
     * the loop from skipping the element that shifts into the removed slot.
     */
    private void removeDetectLanguge() {
        for (int index = 0; index < recentLanguages.size(); index++) {
            if (recentLanguages.get(index).getLanguageName().contains("Detect")) {
                recentLanguages.remove(index);
                break;
            }
        }
    }

    /**
     * Call after onCreateView so expListView and indexBarLayout exist, and before the list is
     * scrolled or clicked, because those handlers use searchField and the shadow views directly. A
     * null listener changes nothing.
     */
    public void setListener(OnLanguageSelectorDialectsListener listener) {
        if (listener != null) {
            this.listener = listener;
            searchField = listener.onGetSearchField();
            headerShadow = listener.onGetHeaderShadowView();
            searchShadow = listener.onGetSearchShadowView();
            tabSourceTextView = listener.getTabSourceTextView();
            tabTransTextView = listener.getTabTransTextView();
            slidingUpPanelLayout = listener.getSlidingUpPanelLayout();
            // Registers the list as the panel's scrollable child, so the panel takes the list's
            // scroll position into account when it handles drags.
            if (slidingUpPanelLayout != null) {
                slidingUpPanelLayout.setScrollableView(expListView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    slidingUpPanelLayout.setNestedScrollingEnabled(true);
                }

            }
            // Each change filters the current adapter; the index bar is hidden while a query is
            // typed, since its positions were computed for the full list.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() > 0) {
                        indexBarLayout.setVisibility(View.GONE);
                    } else {
                        indexBarLayout.setVisibility(View.VISIBLE);
                    }
                    // listAdapter stays null until onResume builds it, so typing before that only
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

    private void setListener() {
        expListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when the scroll state changes, not on every scroll step.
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
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Both preferences are reread on each click, so a source change made elsewhere is
                // seen in the comparison below.
                sourceLanguag = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE");
                transLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");
                // groupPosition also counts the recent rows, because they sit in listDataHeader
                // ahead of the sorted rows.
                Languages l = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                Languages groupLang = listDataHeader.get(groupPosition);
                // The chosen dialect takes its group's place and is briefly marked as a group
                // while the dialect list is moved to it; childMode holds the old mode so it can be
                // restored afterwards.
                listDataHeader.set(groupPosition, l);
                String childMode = l.getLanguageMode();
                l.setLanguageMode("group");
                updateHashmapLanguages(l, groupLang);
                // Choosing the saved source language asks the host to swap the pair rather than
                // saving it as the target; without a listener nothing is stored.
                if (l.getLanguageName().equalsIgnoreCase(sourceLanguag.getLanguageName())) {
                    if (listener != null) {
                        l.setLanguageMode(childMode);
                        listener.swap();
                    }
                } else {
                    if (tabTransTextView != null) {
                        // The tab shows only the first word of the language's string resource,
                        // looked up by the language name.
                        tabTransTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(getActivity(), l.getLanguageName())));
                    }
                    GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE", l);
                    GlobalMethods.setPreferenceValues(getActivity(),
                            "stringPrefs",
                            "selectedDesLang",
                            l.getLanguageName());
                    // Recent-list rules: an entry already typed recentLanguages is not added
                    // again, one with another type is appended without trimming, and one with no
                    // type first drops the last entry when five or more are held. Example: five
                    // recents plus an untyped pick still gives five.
                    if (l.getLangugeType() != null) {
                        if (!l.getLangugeType().equals("recentLanguages")) {
                            l.setLangugeType("recentLanguages");
                            recentLanguages.add(l);
                        }
                    } else {
                        l.setLangugeType("recentLanguages");
                        if (recentLanguages.size() >= 5) {
                            recentLanguages.remove(recentLanguages.size() - 1);
                        }
                        recentLanguages.add(l);

                    }
                }

                // Clearing the search fires the TextWatcher, which shows the index bar again and
                // filters the current adapter with an empty query.
                listAdapter.refreshLanguage();
                searchField.setText("");
                l.setLanguageMode(childMode);
                // Rebuilds listDataHeader and listDataChild from AppConstants and the recent list,
                // replacing the collections edited above.
                swapLanguageList();
                // The search was just cleared, so its length is 0 and the panel collapses whenever
                // a listener is set; the else branch runs only without a listener.
                if (listener != null && (searchField.getText().toString().length() == 0 || !searchField.hasFocus())) {
                    listener.collapseSlidingUpPanel();
                } else {
                    searchField.setText("");
                    GlobalMethods.hideKeyboard(getActivity(), searchField);
                }

                // false reports the click as not handled to the ExpandableListView.
                return false;
            }
        });
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Short names are the alphabet index rows, not selectable languages
                if ((listDataHeader.get(groupPosition)).getLanguageName().length() > 2) {

                    sourceLanguag = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE");
                    transLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");
                    // The tapped row is kept so that the recent list and both preferences get the
                    // same object.
                    recentlyAddedLanguage = (listDataHeader.get(groupPosition));
                    if (recentlyAddedLanguage.getLanguageName().equalsIgnoreCase(sourceLanguag.getLanguageName())) {
                        if (listener != null) {
                            listener.swap();
                        }
                    } else {
                        if (tabTransTextView != null) {
                            tabTransTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(getActivity(),
                                    recentlyAddedLanguage.getLanguageName())));
                        }
                        GlobalMethods.setPreferenceValues(getActivity(),
                                "stringPrefs",
                                "selectedDesLang",
                                listDataHeader.get(groupPosition).getLanguageName());
                        GlobalMethods.setLanguageValues(getActivity(),
                                "LANGUAGE_TRANSLATE_PREFERENCE",
                                listDataHeader.get(groupPosition));

                        // Same recent-list rules as in the child handler.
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

                    // The search is not cleared before this check, so while a query is typed and
                    // the field has focus the else branch runs: the field is cleared and the
                    // keyboard hidden, and the panel stays open.
                    if (listener != null && (searchField.getText().toString().length() == 0 || !searchField.hasFocus())) {
                        listener.collapseSlidingUpPanel();

                    } else {
                        searchField.setText("");
                        GlobalMethods.hideKeyboard(getActivity(), searchField);
                    }
                    searchField.setText("");
                    // Only this handler writes recentLanguages back to preferences; the child
                    // handler changes it in memory only.
                    GlobalMethods.setRecentLanguageValues(getActivity(), "recentLanguages", recentLanguages);

                    swapLanguageList();
                }

                // true marks every group click as handled, so ExpandableListView does not run its
                // own expand or collapse for the tapped row, including letter rows.
                return true;
            }

        });
        // From finger down to finger up, parents such as the sliding panel are kept from taking
        // over the gesture; the event still reaches the list through onTouchEvent, and returning
        // true consumes it.
        expListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                view.onTouchEvent(motionEvent);
                return true;
            }
        });
        // Collapses the previously open group when a different one expands, so only one dialect
        // list is open at a time.
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    /**
     * An empty list counts as the top; otherwise only the first visible child's top edge is
     * compared with 0, not its position in the adapter.
     */
    private boolean listIsAtTop() {
        return expListView.getChildCount() == 0 || expListView.getChildAt(0).getTop() == 0;
    }


    /**
     * Replaces the adapter after every rebuild; prepareListData also redraws the index bar.
     */
    public void swapLanguageList() {
        prepareListData();

        listAdapter = new LanguageSelectorExpandableAdapter(getActivity(), listDataHeader, listDataChild, expListView, false, this);

        expListView.setAdapter(listAdapter);

    }

    /**
     * Names must not be empty, since substring(0, 1) throws on an empty string.
     */
    private void groupingBasedOnAlphabets() {
        letterByLanguages = new HashMap<>();
        for (int i = 0; i < listDataHeader.size(); i++) {
            Languages language = listDataHeader.get(i);
            if (!letterByLanguages.containsKey(language.getLanguageName().substring(0, 1))) {
                letterByLanguages.put(language.getLanguageName().substring(0, 1), new ArrayList<Languages>());
                letterByLanguages.get(language.getLanguageName().substring(0, 1)).add(language);
            } else {
                letterByLanguages.get(language.getLanguageName().substring(0, 1)).add(language);
            }
        }
        Log.i("*********", "" + letterByLanguages.size());
    }

    /**
     * Runs after sorting, so the first match for each letter is its heading row. Example: with
     * three recents and sorted rows E, English, F, French, E maps to 0+3=3 and F to 2+3=5.
     */
    private void groupingBasedOnAlphabetsAndIndex() {
        letterAndIndex = new HashMap<>();
        for (int i = 0; i < listDataHeader.size(); i++) {
            Languages language = listDataHeader.get(i);
            if (!letterAndIndex.containsKey(language.getLanguageName().substring(0, 1))) {
                letterAndIndex.put(language.getLanguageName().substring(0, 1), i + recentLanguages.size());
            }
        }
        Log.i("*********", "" + letterAndIndex.size());
    }

    /**
     * Heading rows are new Languages whose name is the letter, and their names of two characters
     * or fewer are what the group click check skips. HashMap order is arbitrary here and is
     * replaced by the sort that follows.
     */
    private void languagesWithAlphabets() {
        listDataHeader.clear();
        for (String key : letterByLanguages.keySet()) {
            Languages l1 = new Languages();
            l1.setLanguageName(key);
            listDataHeader.add(l1);
            listDataHeader.addAll(letterByLanguages.get(key));
        }
    }

    /**
     * Entries are sorted by position so the letters appear in list order. Tapping a letter scrolls
     * its heading row to the top, and posting to a Handler runs the scroll after the current click
     * has been handled.
     */
    private void addIndexBar() {
        if (indexBarLayout != null) {
            indexBarLayout.removeAllViews();
        }
        List<Map.Entry<String, Integer>> sortedEntries = new ArrayList<Map.Entry<String, Integer>>(letterAndIndex.entrySet());
        Collections.sort(sortedEntries,
                new Comparator<Map.Entry<String, Integer>>() {
                    @Override
                    public int compare(Map.Entry<String, Integer> e1, Map.Entry<String, Integer> e2) {
                        return e1.getValue().compareTo(e2.getValue());
                    }
                }
        );
        for (final Map.Entry<String, Integer> key : sortedEntries) {
            final View indexLayout = LayoutInflater.from(getActivity()).inflate(R.layout.index_layout, null);
            TextView title = indexLayout.findViewById(R.id.index_tv);

            title.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(getActivity()));
            title.setText(key.getKey());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            expListView.smoothScrollToPositionFromTop(key.getValue(), 0);
                        }
                    });
                }
            });
            indexBarLayout.addView(indexLayout);
        }
    }


    /**
     * Headers are entries whose mode is normal or group; any other mode is a dialect of the
     * nearest earlier header, and it is mapped only when the entry just before it is a group.
     * Example: English(group), English-US, English-UK, French(normal) gives headers English and
     * French and the child list {English: [English-US, English-UK]}.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<Languages>();
        listDataChild = new HashMap<Languages, List<Languages>>();
        for (int i = 0; i < AppConstants.mAllLanguages.size(); i++) {
            Languages previousLanguage = null;
            Languages l = AppConstants.mAllLanguages.get(i);

            if (i > 0) {
                previousLanguage = AppConstants.mAllLanguages.get(i - 1);
            }

            // Exact match here, whereas removeDetectLanguge matches any name containing Detect.
            if (l.getLanguageName().equals("Detect")) {
                continue;
            } else if (!l.getLanguageMode().equals("normal") && !l.getLanguageMode().equals("group")) {
                // childLanguages must already hold a list, so the master list has to start with a
                // header; otherwise the first call finds it null.
                childLanguages.add(l);

                if (previousLanguage != null && previousLanguage.getLanguageMode().equals("group")) {
                    listDataChild.put(previousLanguage, childLanguages);
                }
            } else {
                childLanguages = new ArrayList<>();
                childLanguages.clear();
                listDataHeader.add(l);
            }
        }
        groupingBasedOnAlphabets();
        languagesWithAlphabets();
        // String.compareTo puts a one-letter heading ahead of the names that start with it,
        // because a prefix sorts first; case matters, so lowercase initials come after all
        // uppercase ones.
        Collections.sort(listDataHeader, new Comparator<Languages>() {
            @Override
            public int compare(Languages l1, Languages l2) {
                return l1.getLanguageName().compareTo(l2.getLanguageName());
            }
        });
        groupingBasedOnAlphabetsAndIndex();
        // The index positions already count the recent rows put in front below.
        addIndexBar();
        // Recent rows go on top without a heading row of their own.
        listDataHeader.addAll(0, recentLanguages);

    }

    /**
     * Moves groupLang's dialect list to key l unless l is already a key; if groupLang had no
     * entry, l is mapped to null. The moved list still contains l and does not contain groupLang.
     */
    private void updateHashmapLanguages(Languages l, Languages groupLang) {
        if (!listDataChild.containsKey(l)) {
            List<Languages> languages = listDataChild.get(groupLang);
            listDataChild.remove(groupLang);
            listDataChild.put(l, languages);

        }
    }
}
