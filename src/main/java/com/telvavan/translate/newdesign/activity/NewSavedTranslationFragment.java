/*
 * Shows the user's saved (favourite) translations, copied from FavouriteUtil.allFavouriteFeed, in
 * a RecyclerView that supports search, tap and swipe-to-delete. filterTheTextAndDisplay swaps the
 * adapter between the full list and a filtered list. isInSearch records which of the two lists
 * adapter positions currently index. Taps are forwarded to the host activity through
 * SavedTranslateActions. Deletes remove the entry from the adapter, both lists, the database
 * favourite flag and FavouriteUtil, and the empty-state view appears once nothing is left.
 */
package com.telvavan.translate.newdesign.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.telvavan.translate.R;
import com.telvavan.translate.listeners.DeleteActionListner;
import com.telvavan.translate.model.MultiLangRow;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.newdesign.adapter.NewSavedTranslateAdapter;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.FavouriteUtil;
import com.telvavan.translate.util.GoogleAnalyticsTracker;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;

public class NewSavedTranslationFragment extends Fragment {
    private LinearLayout emptyListInfoView;
    private RecyclerView savedFeedRecycleView;
    /**
     * Snapshot of favourites taken in initUI; afterwards it only shrinks through deleteFeed.
     */
    private ArrayList<TranslateResponse> savedFeedArrayList = new ArrayList<>();
    private NewSavedTranslateAdapter savedTranslateAdapter;
    private LinearLayoutManager layoutManger;
    private GoogleAnalyticsTracker googleAnalyticsTracker;
    /**
     * True while filteredList is displayed; click and delete handlers use it to pick the list that
     * positions refer to.
     */
    private boolean isInSearch = false;
    private ArrayList<TranslateResponse> filteredList;
    private SavedTranslateActions savedTranslateActions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_new_saved_translation, container, false);
        initUI(rootView);
        return rootView;
    }

    private void initUI(View rootView) {
        emptyListInfoView = (LinearLayout) rootView.findViewById(R.id.empty_view_info);
        savedFeedRecycleView = (RecyclerView) rootView.findViewById(R.id.saved_recycleview);
        savedFeedArrayList.clear();
        savedFeedArrayList.addAll(FavouriteUtil.allFavouriteFeed);

        // The adapter is created only when favourites exist. Because the list only shrinks, the
        // size checks in filterTheTextAndDisplay guarantee that the adapter exists before it is
        // used there.
        if (savedFeedArrayList.size() > 0) {
            populateSavedTranslations();
        } else {
            emptyListInfoView.setVisibility(View.VISIBLE);
            savedFeedRecycleView.setVisibility(View.GONE);
        }

        googleAnalyticsTracker = new GoogleAnalyticsTracker(getActivity());
        if (googleAnalyticsTracker != null) {
            googleAnalyticsTracker.sendTrackScreen("saved_translations_v2");
        }
    }

     @Override
     public void onAttach(Context context) {
         super.onAttach(context);
         // The host context must implement SavedTranslateActions; otherwise this cast throws
         // ClassCastException during attach.
         savedTranslateActions = (SavedTranslateActions) context;
     }

    public void filterTheTextAndDisplay(String searchString) {
        // An empty query restores the full list and leaves search mode.
        if (searchString.isEmpty()) {
            isInSearch = false;
            if (savedFeedArrayList.size() > 0) {
                savedTranslateAdapter.swap(savedFeedArrayList);
            }
        } else {
            filteredList = new ArrayList<>();
            if (savedFeedArrayList.size() > 0) {
                String srcString;
                String desString;
                for (TranslateResponse translateResponse : savedFeedArrayList) {
                    // Only the saved texts are lowercased; the search string is compared exactly
                    // as passed in.
                    srcString = translateResponse.getOriginalText().toLowerCase();
                    desString = "";
                    // Multi-language tiles store a JSON array as their translated text; the first
                    // element is parsed with Gson and its multi-language text is searched. A parse
                    // failure leaves desString empty, so only the original text can match.
                    if ("MULTI_LANG_TILE".equals(translateResponse.getTranslationType())) {
                        try {
                            JSONArray m_jArry = new JSONArray(translateResponse.getTranslatedText());
                            MultiLangRow multiLangRow = new Gson().fromJson(m_jArry.getJSONObject(0).toString(), MultiLangRow.class);
                            desString = multiLangRow.getMultiLangText().toLowerCase();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        desString = translateResponse.getTranslatedText().toLowerCase();
                    }

                    if (srcString.contains(searchString) || desString.contains(searchString))
                        filteredList.add(translateResponse);
                }

                // Search mode is entered only when favourites exist; with an empty list the call
                // changes nothing.
                isInSearch = true;
                savedTranslateAdapter.swap(filteredList);
            }
        }
    }

    private void populateSavedTranslations() {
        emptyListInfoView.setVisibility(View.GONE);
        savedFeedRecycleView.setVisibility(View.VISIBLE);
        savedTranslateAdapter = new NewSavedTranslateAdapter(getActivity(), savedFeedArrayList, deleteActionListner, onRecycleViewItemClick);
        layoutManger = new LinearLayoutManager(getActivity());
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        savedFeedRecycleView.setLayoutManager(layoutManger);
        savedFeedRecycleView.setItemAnimator(new SlideInUpAnimator(new LinearInterpolator()));
        savedFeedRecycleView.setAdapter(savedTranslateAdapter);
        // Drag-to-move is off (flags 0); a swipe either way deletes the row.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT)
                    deleteFeed(viewHolder.getAdapterPosition());
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // The row fades linearly with swipe distance: for a width of 1000 and dX of
                    // -250, alpha is 1 - 250/1000 = 0.75, reaching 0 at a full-width swipe.
                    final float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                    viewHolder.itemView.setAlpha(alpha);
                    viewHolder.itemView.setTranslationX(dX);
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }

            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(savedFeedRecycleView);
    }


    private DeleteActionListner deleteActionListner = new DeleteActionListner() {
        @Override
        public void onDeleteRow(int position) {
            deleteFeed(position);
        }
    };

    private View.OnClickListener onRecycleViewItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TranslateResponse translateResponse = null;
            // The position comes from the view's tag and is checked against the list that is
            // currently shown, so a stale or out-of-range tag is ignored.
            int position = (Integer) view.getTag();

            if (position > -1) {
                if (isInSearch) {
                    if (position < filteredList.size())
                        translateResponse = filteredList.get(position);
                } else {
                    if (position < savedFeedArrayList.size())
                        translateResponse = savedFeedArrayList.get(position);
                }

                if (translateResponse != null && savedTranslateActions != null)
                    savedTranslateActions.onTranslateSelected(translateResponse);
            }

        }
    };

    /**
     * The position is an adapter position, so during a search it indexes the filtered list.
     */
    private void deleteFeed(final int postion) {
        if (googleAnalyticsTracker != null)
            googleAnalyticsTracker.sendTrackerEvent("saved_translations_v2", "remove_saved_translation", "remove_saved_translation");

        // The item is resolved before any list changes, because removing it shifts later
        // positions.
        TranslateResponse clickedTranslateResponse = (isInSearch ? filteredList : savedFeedArrayList).get(postion);
        savedTranslateAdapter.remove(clickedTranslateResponse);
        CrudDB mCrudDB = new CrudDB(getActivity());
        mCrudDB.updateFavorites(clickedTranslateResponse.getRowUniqueId(), false);
        // Removal is by object, so the same instance leaves both the full and the filtered list.
        savedFeedArrayList.remove(clickedTranslateResponse);
        if (isInSearch) filteredList.remove(clickedTranslateResponse);
        FavouriteUtil.removeFavouriteFeed(getActivity(), clickedTranslateResponse);

        // The empty view depends on the full list; a search that filters every row away leaves the
        // RecyclerView showing.
        if (savedFeedArrayList.size() == 0) {
            emptyListInfoView.setVisibility(View.VISIBLE);
            savedFeedRecycleView.setVisibility(View.GONE);
        }

    }

    /**
     * Implemented by the host activity to receive the translation the user taps.
     */
    interface SavedTranslateActions {
        void onTranslateSelected(TranslateResponse translateResponse);
    }
}
