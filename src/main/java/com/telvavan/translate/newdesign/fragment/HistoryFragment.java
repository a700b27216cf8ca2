/*
 * Shows the translation history held by TranslateViewModel as a vertical list with
 * newest-at-bottom stacking. Users can swipe an item away with a timed undo, toggle its favourite
 * state, or open it through the host activity. onCreateView finds the views and attaches the swipe
 * helper. onActivityCreated builds the view model, and onResume calls refreshAdapter to rebuild
 * the list and observe the view model's results. A swipe deletes the row by id, shows an undo
 * Snackbar unless it was the last item, and refreshes. Undo re-adds the same object after a 500 ms
 * delay on the UI thread.
 */
package com.telvavan.translate.newdesign.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.telvavan.translate.R;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.newdesign.adapter.HistoryAdapter;
import com.telvavan.translate.newdesign.viewmodel.TranslateViewModel;
import com.telvavan.translate.newdesign.viewmodel.TranslateViewModelFactory;
import com.telvavan.translate.util.FavouriteUtil;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class HistoryFragment extends Fragment implements HistoryAdapter.Interaction {
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView translationsRV;
    private HistoryAdapter adapter;
    /**
     * Last list delivered by the observer in refreshAdapter; the swipe handler reads its size to
     * decide whether undo is offered.
     */
    private ArrayList<TranslateResponse> allTranslations;
    /**
     * Host activity, cast in onAttach; tapped items are forwarded to it.
     */
    private ShowMoreTranslationActions showMoreTranslationActions;
    private TranslateViewModel translateViewModel;

    /**
     * Must be implemented by the activity that hosts this fragment, or onAttach throws
     * ClassCastException.
     */
    public interface ShowMoreTranslationActions {
        void onShowMoreTranslateSelected(TranslateResponse translateResponse);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        initUiComponents(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TranslateViewModelFactory translateViewModelFactory = new TranslateViewModelFactory(getContext());
        // Scoped to this fragment, and must be set before onResume because refreshAdapter
        // dereferences it.
        translateViewModel = new ViewModelProvider(this, translateViewModelFactory).get(TranslateViewModel.class);
    }

    private void initUiComponents(View view) {
        coordinatorLayout = view.findViewById(R.id.show_more_layout);
        translationsRV = view.findViewById(R.id.show_more_recycler_view);
        // The helper is attached before any adapter exists; it reads the adapter field only when a
        // swipe happens.
        handleSwipeToDeletion();
    }

    /**
     * Each call replaces both layout manager and adapter, but the adapter is only attached to the
     * RecyclerView once the observer delivers a list. Reverse layout with stack-from-end puts item
     * 0 at the bottom and starts the view scrolled there.
     */
    private void setRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        adapter = new HistoryAdapter(HistoryFragment.this);
        llm.setOrientation(RecyclerView.VERTICAL);
        translationsRV.setLayoutManager(llm);
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
    }

    // Snackbar to undo delete
    private void deleteTileFromFeedList(final int position) {
        // Fetched before showing the Snackbar so undo can re-add this exact object after the row
        // is gone.
        final TranslateResponse mObject = adapter.getTranslateAt(position);
        displaySnackBarWithClick(mObject, position);
    }

    private void displaySnackBarWithClick(final TranslateResponse mObject, final int position) {

        Snackbar.make(coordinatorLayout, R.string.delete_translation_tile,
                        Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // re-insert the translation after a short delay
                        final Timer undoTimeHandler = new Timer();
                        // TimerTask runs on the Timer's background thread, so the view model call
                        // and view updates are posted to the UI thread; if the fragment is
                        // detached by then, getActivity is null and undo is skipped.
                        undoTimeHandler.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The type, language names, language codes and TTS
                                            // codes are all taken from the object itself, so the
                                            // restored row keeps its original settings.
                                            translateViewModel.addVoiceTransResults(
                                                    mObject, mObject.getTranslationType(), mObject.getSrcLangCode(),
                                                    mObject.getDesLangCode(), mObject.getSrcLangName(), mObject.getDesLangName(),
                                                    mObject.getSrcTTSCode(), mObject.getDesTTSCode()
                                            );
                                            refreshAdapter();
                                            // Uses the position captured at swipe time, which may
                                            // no longer match the reloaded list.
                                            translationsRV.scrollToPosition(position);
                                        }
                                    });

                                }
                            }
                        }, 500);
                    }
                })
                .setActionTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.undo_color))
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                    }
                }).show();
    }

    /**
     * Observes with this fragment as lifecycle owner, so updates stop when it is destroyed; null
     * emissions are ignored and leave the previous list on screen.
     */
    public void refreshAdapter() {
        setRecyclerView();

        translateViewModel.getAllTranslatedResults().observe(this, new Observer<ArrayList<TranslateResponse>>() {
            @Override
            public void onChanged(ArrayList<TranslateResponse> translateResponses) {
                if (translateResponses != null) {
                    allTranslations = translateResponses;
                    adapter.submitList(translateResponses);
                    translationsRV.setAdapter(adapter);
                }
            }
        });

    }

    // Swipe left or right to delete the feed
    private void handleSwipeToDeletion() {
        // Drag flags 0 disable reordering; only horizontal swipes are handled.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT) {
                    // Guards against a swipe arriving before any list was submitted.
                    if (adapter.getItemCount() != 0) {
                        // The row id is read first because deletion goes through the view model by
                        // id, not by position.
                        int rowID = adapter.getTranslateAt(viewHolder.getAdapterPosition()).getRowUniqueId();
                        translateViewModel.deleteTranslation(rowID);
                        // allTranslations still holds the pre-delete list, so a size of 3 means 2
                        // remain and undo is offered, while a size of 1 means this was the last
                        // item and only a toast is shown.
                        if (allTranslations.size() > 1) {
                            // The adapter still holds the old list here, so this position resolves
                            // to the swiped object for the undo.
                            deleteTileFromFeedList(viewHolder.getAdapterPosition());
                        } else {
                            Toast.makeText(getContext(), "All translations deleted", Toast.LENGTH_SHORT).show();
                        }
                        refreshAdapter();
                    }
                }
            }
        });

        itemTouchHelper.attachToRecyclerView(translationsRV);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // ShowMoreTranslationActions.
        showMoreTranslationActions = (ShowMoreTranslationActions) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the fragment becomes visible, picking up changes made
        // elsewhere.
        this.refreshAdapter();
    }

    @Override
    public void onItemSelected(TranslateResponse translate) {
        showMoreTranslationActions.onShowMoreTranslateSelected(translate);
    }

    @Override
    public void isFavoriteItemSelected(int position, TranslateResponse translate) {
        // Flips the flag on the shared object, persists the new value by row id, and mirrors it
        // into FavouriteUtil, so a favourite becomes a plain item and vice versa.
        if (translate.getFavorite()) {
            translate.setFavorite(false);
            translateViewModel.updateFavorites(translate.getRowUniqueId(), translate.getFavorite());
            FavouriteUtil.removeFavouriteFeed(getActivity(), translate);
        } else {
            translate.setFavorite(true);
            translateViewModel.updateFavorites(translate.getRowUniqueId(), translate.getFavorite());
            FavouriteUtil.addFavouriteFeed(getActivity(), translate);
        }
    }

    @Override
    public AdRequest getAdRequest() {
        return null;
    }

    @Override
    public void getAdView(AdView adView) {

    }
}
