/*
 * Shows the saved (favourite) translations copied from FavouriteUtil.allFavouriteFeed, with text
 * search, tap to open, and deletion by swipe or by the adapter's delete action. initUI takes a
 * snapshot into savedFeedArrayList and either shows the empty view or builds the list through
 * populateSavedTranslations. filterTheTextAndDisplay swaps the adapter between the full list and
 * filteredList, and isInSearch tells the click and swipe handlers which list an adapter position
 * refers to. deleteFeed looks the item up by row id, removes it from the adapter, the local list
 * and FavouriteUtil, and clears its favourite flag in the database.
 */
package com.telvavan.translate.newdesign.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telvavan.translate.R;
import com.telvavan.translate.listeners.DeleteActionListner;
import com.telvavan.translate.model.MultiLangRow;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.newdesign.adapter.SavedTranslateAdapter;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.FavouriteUtil;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SavedTranslationFragment extends Fragment {

    private LinearLayout emptyListInfoView;
    private RecyclerView savedFeedRecycleView;
    private LinearLayoutManager layoutManger;
    /**
     * Local copy of the favourites; deleteFeed looks items up here even while a search is showing.
     */
    private ArrayList<TranslateResponse> savedFeedArrayList = new ArrayList<>();
    private SavedTranslateAdapter savedTranslateAdapter;

    /**
     * Null until the first non-empty search that runs over a non-empty list.
     */
    private ArrayList<TranslateResponse> filteredList;
    /**
     * True while the adapter shows filteredList, so positions must index that list instead of
     * savedFeedArrayList.
     */
    private boolean isInSearch = false;
    private SavedTranslateActions savedTranslateActions;

    /**
     * Routes delete requests from the adapter through the same id-based path as a swipe.
     */
    private DeleteActionListner deleteActionListner = new DeleteActionListner() {
        @Override
        public void onDeleteRow(int rowID) {
            deleteFeed(rowID);
        }
    };

    private View.OnClickListener onRecycleViewItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on the adapter having stored the row position as an Integer tag on the
            // clicked view.
            int position = (int) v.getTag();
            if (position > -1) {
                TranslateResponse responseRow = null;
                if (isInSearch) {
                    // An out-of-range position leaves responseRow null, so the click is ignored
                    // instead of throwing.
                    if (position < filteredList.size()) {
                        responseRow = filteredList.get(position);
                    }
                } else {
                    if (position < savedFeedArrayList.size()) {
                        responseRow = savedFeedArrayList.get(position);
                    }
                }
                if (responseRow != null && savedTranslateActions != null) {
                    savedTranslateActions.onSaveTranslateSelected(responseRow);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_translation, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        emptyListInfoView = view.findViewById(R.id.empty_view_info);
        savedFeedRecycleView = view.findViewById(R.id.saved_recycler_view);

        // Cleared first so a recreated view does not duplicate entries.
        savedFeedArrayList.clear();
        savedFeedArrayList.addAll(FavouriteUtil.allFavouriteFeed);


        // The adapter is created only in populateSavedTranslations, so it stays null when the list
        // starts empty; the search code only touches it when savedFeedArrayList has items.
        if (savedFeedArrayList.size() > 0) {
            populateSavedTranslations();
        } else {
            emptyListInfoView.setVisibility(View.VISIBLE);
            savedFeedRecycleView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement SavedTranslateActions.
        this.savedTranslateActions = (SavedTranslateActions) context;
    }

    /**
     * Stored texts are lowercased but searchText is not, so matching is case-insensitive only when
     * the caller passes lowercase text.
     */
    public void filterTheTextAndDisplay(String searchText){

        // An empty query leaves search mode and restores the full list, unless there are no
        // favourites.
        if(searchText.isEmpty()){
            isInSearch = false;
            // Not in filtered mode so set your data
            if(savedFeedArrayList.size()>0){
                savedTranslateAdapter.swap(savedFeedArrayList);
            }
        }else {
            filteredList = new ArrayList<>();

            if(savedFeedArrayList.size()>0){

                for (TranslateResponse tt : savedFeedArrayList ) {

                    String originalText = tt.getOriginalText().toLowerCase();

                    String translatedTex = "";
                    // Multi-language tiles store a JSON array as their translated text; only the
                    // first element's text is searched. A parse failure leaves translatedTex
                    // empty, so only the original text can match.
                    if("MULTI_LANG_TILE".equals(tt.getTranslationType())){
                        try {
                            JSONArray array = new JSONArray(tt.getTranslatedText());
                            JSONObject respText = array.getJSONObject(0);
                            Gson gson = new Gson();

                            MultiLangRow multiLangRow = gson.fromJson(respText.toString(), MultiLangRow.class);
                            translatedTex = multiLangRow.getMultiLangText().toLowerCase();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        translatedTex = tt.getTranslatedText().toLowerCase();
                    }

                    // For example, query "bon" matches an original text "Bonjour", because it is
                    // lowercased to "bonjour" before the contains check.
                    if(originalText.contains(searchText) || translatedTex.contains(searchText) ){
                        filteredList.add(tt);
                    }
                }

                // Set only when there was something to filter; with an empty favourites list the
                // adapter is never touched.
                isInSearch = true;
                savedTranslateAdapter.swap(filteredList);
            }
        }
    }

    private void populateSavedTranslations() {

        emptyListInfoView.setVisibility(View.GONE);
        savedFeedRecycleView.setVisibility(View.VISIBLE);

        // The adapter receives savedFeedArrayList itself; swap later replaces what it displays.
        savedTranslateAdapter = new SavedTranslateAdapter(getActivity(), savedFeedArrayList, deleteActionListner, onRecycleViewItemClick);

        layoutManger = new LinearLayoutManager(getActivity());
        layoutManger.setOrientation(RecyclerView.VERTICAL);

        savedFeedRecycleView.setLayoutManager(layoutManger);

        savedFeedRecycleView.setItemAnimator(new SlideInUpAnimator(new LinearInterpolator()));
        savedFeedRecycleView.setAdapter(savedTranslateAdapter);

        ItemTouchHelper.SimpleCallback sc = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT) {
                    int position = viewHolder.getAdapterPosition();
                    // the adapter shows the filtered list while searching
                    TranslateResponse swiped = isInSearch ? filteredList.get(position) : savedFeedArrayList.get(position);
                    int rowID = swiped.getRowUniqueId();
                    deleteFeed(rowID);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // fade the item while swiping
                    float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
                    viewHolder.itemView.setAlpha(alpha);
                    viewHolder.itemView.setTranslationX(dX);
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };

        ItemTouchHelper myHelper = new ItemTouchHelper(sc);
        myHelper.attachToRecyclerView(savedFeedRecycleView);
    }

    private void deleteFeed(int rowID) {
        TranslateResponse translateResponse = getTranslateResponseByRowId(rowID);
        if (translateResponse != null) {
            // The adapter is updated first so the row animates out, then the favourite flag is
            // cleared in the database; the translation row itself is kept.
            savedTranslateAdapter.remove(translateResponse);
            CrudDB crudDB = new CrudDB(getActivity());
            crudDB.updateFavorites(translateResponse.getRowUniqueId(), false);

            //still delete from the list
            savedFeedArrayList.remove(translateResponse);
            FavouriteUtil.removeFavouriteFeed(getActivity(), translateResponse);

            // Once the last favourite is gone, the empty view replaces the list.
            if (savedFeedArrayList.size() == 0) {
                emptyListInfoView.setVisibility(View.VISIBLE);
                savedFeedRecycleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Searches the full list rather than filteredList, so ids from the adapter resolve in both
     * modes; returns the first match or null.
     */
    private TranslateResponse getTranslateResponseByRowId(int rowID) {
        for (int count = 0; count < savedFeedArrayList.size(); count++) {
            TranslateResponse translateResponse = savedFeedArrayList.get(count);
            if (translateResponse.getRowUniqueId() == rowID) {
                return translateResponse;
            }
        }
        return null;
    }

    public interface SavedTranslateActions {
        void onSaveTranslateSelected(TranslateResponse translate);
    }
}
