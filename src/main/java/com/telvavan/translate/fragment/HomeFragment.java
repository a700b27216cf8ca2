/*
 * Shows the home feed of translation tiles in a vertical list and carries out the per-tile actions
 * (share, copy, full screen, speak, delete with undo, view image, save) that arrive from the
 * adapter callback or from a local broadcast. When the view is created, two background tasks
 * start. One creates the text-to-speech engine. The other adds or removes the special ads and
 * preview rows in the database, reloads every row, and then builds the adapter and layout manager
 * on the UI thread. mAllHomeTranslatedResults is the fragment's own list and is changed alongside
 * the adapter by the public methods the host activity calls. A deleted tile leaves the list at
 * once, but its database row is removed only when the undo snackbar is dismissed without undo.
 */
package com.telvavan.translate.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvavan.translate.BuildConfig;
import com.telvavan.translate.R;
import com.telvavan.translate.activity.FullScreenActivity;
import com.telvavan.translate.activity.MainActivity;
import com.telvavan.translate.activity.PhotoViewActivity;
import com.telvavan.translate.activity.SavedTranslationActivity;
import com.telvavan.translate.adapter.TileBoxAdapter;
import com.telvavan.translate.ads.AdsPaywallActivity;
import com.telvavan.translate.listeners.AnalyticsTrackerInterface;
import com.telvavan.translate.listeners.DisplaySnackBarListner;
import com.telvavan.translate.listeners.FragmentActionListner;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.listeners.TileBoxAdapterActionListner;
import com.telvavan.translate.listeners.UpdateListFromDB;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.DialogManager;
import com.telvavan.translate.util.GlobalMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

/**
 * Implements OnTouchListener so that one handler, onTouch, serves both the tile layout and the
 * recycler view.
 */
public class HomeFragment extends Fragment implements View.OnTouchListener {

    /**
     * Created in onCreateView before either background task starts, because the loading task
     * queries it off the main thread.
     */
    private CrudDB crudDB;

    private RecyclerView mTileRecycleView;

    /**
     * Stays null until GetAllTranslatedResultsAsync finishes, so setBottom must not run before the
     * list is loaded.
     */
    public LinearLayoutManager layoutManger;
    private RelativeLayout mParentLayout;
    private RelativeLayout mTileLayout;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Adapter positions index into this list, for example in getSwipeDirs, onPerformAction and
     * deleteFeed. It must therefore hold the same tiles in the same order as the adapter.
     * refreshAdapter and updateRecycleAdapter replace the whole reference.
     */
    private ArrayList<TranslateResponse> mAllHomeTranslatedResults;
    private TileBoxAdapter mAdapter;
    private RatingPromptListener ratingPromptListener;
    private UpdateListFromDB updateListFromDB;
    private AnalyticsTrackerInterface analyticsTrackerInterface;
    private FragmentActionListner fragmentActionListner;

    /**
     * Set by the adapter through isListening. While true, onTouch drops every touch on the list.
     */
    private boolean isListening=false;
    /**
     * Read from string preferences on each onResume. The loading task treats null as not enabled
     * when it decides whether to add the preview row.
     */
    private String isShowPreView;

    //AD_REQUEST
    private AdView adView;
    /**
     * Built once in onCreateView and handed to the adapter on request through getAdRequest, so
     * every ad tile reuses the same request.
     */
    private AdRequest adRequest;

    //SWIPE TO DELETE PARAMS
    private float downX, upX, downY, upY;
    private float x1, x2;
    private boolean isStoppedMoving = true;
    private static final int MIN_DISTANCE = 150;
    /**
     * Starting opacity for a swiped tile. onChildDraw subtracts the swiped fraction of the tile
     * width from it.
     */
    private static final float ALPHA_FULL = 1.0f;

    //TEXT TO SPEECH
    private TextToSpeech tts;
    /**
     * Holds the locale built from the last speech code passed to toSpeak.
     */
    private Locale mLocale;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView=inflater.inflate(R.layout.home_fragment,container,false);

        //INITIALIZE ADMOB
        adRequest = new AdRequest.Builder().build();
        // Must exist before the tasks below start, since GetAllTranslatedResultsAsync calls it in
        // doInBackground.
        crudDB = new CrudDB(getActivity());

        //INITIALIZE LAYOUT
        initComponents(rootView);

        //CALL ASYNC TASK

        new GetAllTranslatedResultsAsync().execute();
        // With the default AsyncTask executor, the tasks run one after another on a single
        // background thread, so the feed loads before the speech engine is created. Until
        // MyAsyncTask runs, tts is null and toSpeak does nothing.
        new MyAsyncTask().execute();

        return rootView;
    }


    /**
     * Sets the host's content layout bottom margin to the footer height when the list is scrolled
     * down to its last item, or when dy is zero, and to 0 otherwise. Example: dy=12 with 5 visible
     * items starting at position 15 of 20 gives 5+15>=20, so the margin becomes the footer height.
     * Any dy<0 gives a margin of 0.
     */
    private void setBottom(int dy) {

        int visibleItemCount = layoutManger.getChildCount();
        int totalItemCount = layoutManger.getItemCount();
        int firstVisibleItemPosition = layoutManger.findFirstVisibleItemPosition();


        // Same as dy != 0. A zero dy skips to the else branch below, which always applies the
        // footer margin.
        if(dy < 0 || dy > 0) {
            if(dy > 0) {
                // The firstVisibleItemPosition >= 0 check excludes NO_POSITION (-1), which the
                // layout manager reports when no item is laid out.
                if((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >=0) {

                    //************************************************************************************
                    //BOTTOM

                    final int height=((MainActivity)getActivity()).mTextFooterLayout.getLayoutParams().height;

                    // -1 is MATCH_PARENT for width and height. The BELOW rule keeps the content
                    // under the top layout, so it has to be added again on every new params
                    // object.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (-1));
                    params.addRule(RelativeLayout.BELOW, R.id.top_layout);
                    params.setMargins(0,0,0,height);

                    ((MainActivity)getActivity()).mContentLayout.setLayoutParams(params);

                    Log.i("********", "BOTTOM");

                    //************************************************************************************


                }
                else {

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (-1));
                    params.setMargins(0,0,0,0);
                    params.addRule(RelativeLayout.BELOW, R.id.top_layout);

                    ((MainActivity) getActivity()).mContentLayout.setLayoutParams(params);

                }

            }
            else {

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (-1));
                params.setMargins(0,0,0,0);
                params.addRule(RelativeLayout.BELOW, R.id.top_layout);

                ((MainActivity) getActivity()).mContentLayout.setLayoutParams(params);

            }

            Log.i("********" , "NOT BOTTOM");

        } else {

            //************************************************************************************
            //BOTTOM

            final int height=((MainActivity)getActivity()).mTextFooterLayout.getLayoutParams().height   ;

            // Same layout as the bottom case above: full size, below the top layout, with a bottom
            // margin equal to the footer's height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((-1), (-1));
            params.addRule(RelativeLayout.BELOW, R.id.top_layout);
            params.setMargins(0,0,0,height);

            ((MainActivity)getActivity()).mContentLayout.setLayoutParams(params);

            Log.i("********", "BOTTOM");

            System.out.println("Scrolled Downwards");

            //************************************************************************************
        }



        ((MainActivity)getActivity()).mContentLayout.invalidate();



    }

    /**
     * Finds the views, routes their touches to onTouch, and attaches swipe-to-delete to the list.
     */
    private void initComponents(View rootView)
    {


        mTileRecycleView = (RecyclerView) rootView.findViewById(R.id.tile_recycleview);
        mParentLayout=(RelativeLayout)rootView.findViewById(R.id.parent_layout);
        coordinatorLayout=(CoordinatorLayout)rootView.findViewById(R.id.coordinatorLayout);
        mTileLayout=(RelativeLayout)rootView.findViewById(R.id.tile_layout);

        // Touches on the empty area around the list and on the list itself both go through
        // onTouch, which can block them while listening.
        mTileLayout.setOnTouchListener(this);
        mTileRecycleView.setOnTouchListener(this);

        // No drag flags and swipe in both directions: tiles can be swiped away but not reordered.
        ItemTouchHelper.SimpleCallback simpleCallback=
                new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                        // Returning false means a drag never moves a tile. Drag is disabled anyway
                        // by the zero drag flags.
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                        //Remove swiped item from list and notify the RecyclerView
                        if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT) {

                            // Both directions lead to the same delete-with-undo path as the more
                            // menu.
                            deleteFeed(viewHolder.getAdapterPosition());
                        }

                    }

                    // Tiles whose translation type is "ADMOB" (case-insensitive) return 0 swipe
                    // flags, so they cannot be swiped. Instead a snackbar offers the ads paywall.
                    // All other tiles keep the directions given to the constructor.
                    @Override
                    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                        int swipeFlags = 0;


                        //NO SWIPE FOR AD_FEED
                        if(mAllHomeTranslatedResults.get(viewHolder.getAdapterPosition()).getTranslationType()!=null
                                && mAllHomeTranslatedResults.get(viewHolder.getAdapterPosition()).getTranslationType().equalsIgnoreCase("ADMOB"))
                        {

                            displayPermissionSnackBarWithClick(R.string.want_to_remove_ads, R.string.upgrade, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    //LAUNCH ADS PAYWALL ACTIVITY
                                    GlobalMethods.launchAdsPaywall(getActivity(),AdsPaywallActivity.class);
                                }
                            });

                            return swipeFlags;
                        }
                        else
                        {
                            return  super.getSwipeDirs(recyclerView, viewHolder);
                        }

                    }

                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                            // Fades the tile as it moves. Example: width 1000 and dX=-250 give
                            // alpha 1-0.25=0.75. At a full-width swipe the alpha reaches 0.
                            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                            viewHolder.itemView.setAlpha(alpha);
                            viewHolder.itemView.setTranslationX(dX);
                        } else {
                            // Only swipes get the custom fade. Other states fall back to the
                            // default drawing.
                            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                        }

                    }




                };

        ItemTouchHelper itemTouchHelper=new ItemTouchHelper(simpleCallback);
        // Binds the callback to this list. The helper then intercepts swipe gestures on its rows.
        itemTouchHelper.attachToRecyclerView(mTileRecycleView);

    }


    //BROADCAST RECEIVER
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Registered only between onResume and onPause for "ACTION_MULTIFEED_BROADCAST". It reads
        // the action, text and language extras and passes them unchanged to multiFeedActions.
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getStringExtra("action");
            String translateText = intent.getStringExtra("text");
            String languageName = intent.getStringExtra("language");

            multiFeedActions(action, translateText,languageName);

        }
    };



    /**
     * Handles only destination-side actions, using text and language taken from the broadcast
     * rather than from a list position. Any other action string matches no case and does nothing.
     */
    private void multiFeedActions(String action,final String translateText,final String langName)
    {
        switch (action)
        {

            case "ACTION_DESTINATION_SHARE":
                analyticsTrackerInterface.trackerAnalyticsEvent("tile", "tap_icon", "translation_text_shared");
                GlobalMethods.shareText(getActivity(),translateText);
                break;

            case "ACTION_DESTINATION_COPY":
                analyticsTrackerInterface.trackerAnalyticsEvent("tile", "tap_icon", "translation_text_copied");
                GlobalMethods.copyContent(getActivity(),translateText);
                displaySnackBarAlert(R.string.translation_copied);
                break;

            case "ACTION_DESTINATION_FULLSCREEN":
                analyticsTrackerInterface.trackerAnalyticsEvent("tile", "tap_icon", "translation_text_fullscreened");
                navigateFullScreen(translateText,langName,true);
                break;

            case "ACTION_DESTINATION_SPEAK":

                // Broadcasts STOP and stops any current speech before starting new speech, so only
                // one utterance plays at a time.
                sendBroadCastMessage("STOP","");

                if(tts!=null && tts.isSpeaking())
                    tts.stop();

                // For this action the broadcast's language value is the text-to-speech code, which
                // is passed to toSpeak when it is not empty.
                if(GlobalMethods.isTextEmpty(langName)) {
                    displaySnackBarAlert(R.string.tts_not_supported);
                }
                else {

                    // Broadcasts PLAY with the text before speaking. The listener's onStart and
                    // onError both broadcast STOP for the same text, and onDone sends nothing.
                    sendBroadCastMessage("PLAY",translateText);

                    toSpeak(translateText, langName, new UtteranceProgressListener() {
                        @Override
                        public void onStart(String s) {
                            sendBroadCastMessage("STOP",translateText);

                        }

                        @Override
                        public void onDone(String s) {

                        }

                        @Override
                        public void onError(String s) {
                            sendBroadCastMessage("STOP",translateText);
                        }
                    });

                }

                break;

        }
    }


    /**
     * Sends a local "STOP_TTS_PROGRESS" broadcast inside the app, carrying the play state in
     * "stoplay" and the text it refers to.
     */
    private void sendBroadCastMessage(String stoplay,String translateText)
    {
        Intent intent = new Intent("STOP_TTS_PROGRESS");
        intent.putExtra("stoplay",stoplay);
        intent.putExtra("text",translateText);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }


    /**
     * Callback the adapter uses to reach this fragment. It covers ad setup, scrolling, touch
     * interception, tile actions, speech and the listening flag.
     */
    private TileBoxAdapterActionListner tileBoxAdapterActionListner=new TileBoxAdapterActionListner() {
        @Override
        public AdRequest getAdRequest() {

            return adRequest;
        }

        @Override
        public void getAdView(AdView mTileAdView) {

            // Keeps the last ad view the adapter reports, so that onResume, onPause and onDestroy
            // can resume, pause and destroy it.
            adView=mTileAdView;
        }

        @Override
        public void scrollToPosition(int mPosition) {

            mTileRecycleView.scrollToPosition(mPosition);
        }

        @Override
        public void setListScrollEffect(boolean isDisable) {

            // Passing true stops the list from intercepting touch events, so a child of the tile
            // can keep the gesture.
            mTileRecycleView.requestDisallowInterceptTouchEvent(isDisable);

        }

        @Override
        public void onPerformAction(String action, int postion) {

            // Copied into final locals so the dialog and timer callbacks below can capture the
            // position and tile.
            final int local_postion=postion;

            // The position must be a valid index into mAllHomeTranslatedResults, which mirrors the
            // adapter's order.
            TranslateResponse clickedTranslateResponse=mAllHomeTranslatedResults.get(postion);

            if (fragmentActionListner != null) {
                // The host is told about every action before it is handled.
                fragmentActionListner.onActionEvent();
            }

            final TranslateResponse mTranslateResponse=clickedTranslateResponse;

            switch (action)
            {
                case "ACTION_SOURCE_SHARE":
                    GlobalMethods.shareText(getActivity(),mTranslateResponse.getOriginalText());
                    analyticsTrackerInterface.trackerAnalyticsEvent("tile","tap_icon","source_text_shared");
                    break;

                case "ACTION_SOURCE_COPY":
                    GlobalMethods.copyContent(getActivity(),mTranslateResponse.getOriginalText());
                    displaySnackBarAlert(R.string.source_copied);
                    analyticsTrackerInterface.trackerAnalyticsEvent("tile","tap_icon","source_text_copied");
                    break;

                case "ACTION_SOURCE_FULLSCREEN":
                    navigateFullScreen(mTranslateResponse.getOriginalText(),mTranslateResponse.getSrcLangName(),false);
                    analyticsTrackerInterface.trackerAnalyticsEvent("tile","tap_icon","source_text_fullscreened");
                    break;


                case "ACTION_DESTINATION_SHARE":
                    analyticsTrackerInterface.trackerAnalyticsEvent("tile","tap_icon","translation_text_shared");
                    GlobalMethods.shareText(getActivity(),mTranslateResponse.getTranslatedText());
                    break;

                case "ACTION_DESTINATION_COPY":
                    analyticsTrackerInterface.trackerAnalyticsEvent("tile","tap_icon","translation_text_copied");
                    GlobalMethods.copyContent(getActivity(),mTranslateResponse.getTranslatedText());
                    displaySnackBarAlert(R.string.translation_copied);
                    break;

                case "ACTION_DESTINATION_FULLSCREEN":
                    analyticsTrackerInterface.trackerAnalyticsEvent("tile","tap_icon","translation_text_fullscreened");
                    navigateFullScreen(mTranslateResponse.getTranslatedText(),mTranslateResponse.getDesLangName(),true);
                    break;

                case "ACTION_TILE_MORE":

                    // Only the dialog's click deletes the tile. Closing the dialog any other way
                    // leaves the tile alone.
                    DialogManager.moreDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                           removeFromRecycleAdapter(mTranslateResponse);

                            //EXPAND THE PREVIOUS TILE IF IT WAS THE LAST POSITION
                            if(local_postion==mAllHomeTranslatedResults.size())
                            {
                                // The list is one shorter after removal, so a deleted last tile
                                // has local_postion equal to the new size. Example: with 5 tiles,
                                // deleting position 4 leaves size 4, and tile 3 expands after 500
                                // ms. The timer fires on its own thread, so the expand is posted
                                // to the UI thread.
                                Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdapter.expandView(local_postion-1);
                                            }
                                        });
                                    }
                                }, 500);
                            }


                            if(analyticsTrackerInterface!=null)
                            {
                                analyticsTrackerInterface.trackerAnalyticsEvent("tile","tap_icon","tile_deleted_from_feed");
                            }

                            // Offers undo. The database row is removed only when this snackbar is
                            // dismissed without undo.
                            displaySnackBarWithClick(R.string.delete_translation_tile, R.string.undo,clickedTranslateResponse,local_postion);

                        }
                    });


                    break;

                case "ACTION_TILE_IMAGE":

                    String imagepath = mTranslateResponse.getImagePath();
                    // The tile stores only a file path. If the file no longer exists, a snackbar
                    // is shown instead of opening the photo viewer.
                    File file= new File(imagepath);

                    if(file.exists()) {
                        Intent fullScreenView = new Intent(getActivity(), PhotoViewActivity.class);
                        fullScreenView.putExtra("photo", imagepath);
                        getActivity().startActivity(fullScreenView);
                    }
                    else
                    {
                        displaySnackBarAlert(R.string.image_deleted_text);
                    }
                    break;

                case "ACTION_SAVE_TILE":


                    displaySnackBarWithAction(getString(com.telvavan.translate.R.string.translation_saved), R.string.view, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the saved translations screen for a result when the snackbar's
                            // view action is tapped.
                            startActivityForResult(new Intent(getActivity(),SavedTranslationActivity.class),1006);
                        }
                    });
                    break;

            }
        }

        // Returns false only when the tile has no text-to-speech code, after showing a
        // not-supported snackbar. Otherwise it returns true, including when the tap only stopped
        // speech already playing, and for unknown actions. A tap while speaking stops the speech
        // instead of starting a new utterance.
        @Override
        public boolean onSpeakAction(String action, int postion, UtteranceProgressListener utteranceProgressListener) {


            TranslateResponse clickedTranslateResponse=mAllHomeTranslatedResults.get(postion);


            if (fragmentActionListner != null) {
                fragmentActionListner.onActionEvent();
            }


            switch (action)
            {

                case "ACTION_SOURCE_SPEAK":

                    analyticsTrackerInterface.trackerAnalyticsEvent("tile","tap_icon","source_text_read_aloud");

                    if (GlobalMethods.isTextEmpty(clickedTranslateResponse.getSrcTTSCode())) {
                        displaySnackBarAlert(R.string.tts_not_supported);
                        return false;
                    }
                    if (tts != null && tts.isSpeaking()) {
                        tts.stop();

                    } else
                        toSpeak(clickedTranslateResponse.getOriginalText(), clickedTranslateResponse.getSrcTTSCode(),utteranceProgressListener);

                    return true;


                case "ACTION_DESTINATION_SPEAK":

                    analyticsTrackerInterface.trackerAnalyticsEvent("tile","tap_icon","translation_text_read_aloud");


                    if (GlobalMethods.isTextEmpty(clickedTranslateResponse.getDesTTSCode())) {
                        displaySnackBarAlert(R.string.tts_not_supported);
                        return false;
                    }
                    if (tts != null && tts.isSpeaking())
                        tts.stop();
                    else
                        toSpeak(clickedTranslateResponse.getTranslatedText(), clickedTranslateResponse.getDesTTSCode(),utteranceProgressListener);

                    return true;

            }

            return true;
        }


        @Override
        public boolean isSpeaking() {

            // Equivalent to tts != null && tts.isSpeaking(), so it is false before the engine
            // exists.
            return tts!=null ? tts.isSpeaking() ? true:false : false;
        }

        @Override
        public void isListening(boolean isFeedListing) {
            // Lets the adapter switch onTouch between forwarding and dropping touches.
            isListening=isFeedListing;
        }
    };


    /**
     * Lets the adapter show snackbars on this fragment's coordinator layout.
     */
    private DisplaySnackBarListner displaySnackBarListner=new DisplaySnackBarListner() {
        @Override
        public void displaySnackBar(int resourceId) {
            displaySnackBarAlert(resourceId);
        }
    };


    /**
     * Every snackbar in this fragment is anchored to coordinatorLayout and lasts LENGTH_LONG.
     */
    public void displaySnackBarAlert(int resourceId) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, resourceId, Snackbar.LENGTH_LONG);

        snackbar.show();
    }

    /**
     * Overload taking the message text itself instead of a string resource id.
     */
    public void displaySnackBarAlert(String  resourceId) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, resourceId, Snackbar.LENGTH_LONG);

        snackbar.show();
    }

    public void displayPermissionSnackBarWithClick(int stringId, int actionId, View.OnClickListener onClick) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, stringId, Snackbar.LENGTH_LONG)
                .setAction(actionId, onClick);

        snackbar.show();
    }

    /**
     * Like displayPermissionSnackBarWithClick, but takes the message as text and colors the action
     * with undo_color.
     */
    public void displaySnackBarWithAction(String  stringId, int actionId, View.OnClickListener onClick) {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, stringId, Snackbar.LENGTH_LONG)
                .setAction(actionId, onClick)
                .setActionTextColor(ContextCompat.getColor(getActivity(),R.color.undo_color));

        snackbar.show();
    }


    //IGNORE TOUCHES WHILE LISTENING
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

            // While not listening, the touch dismisses the helper, removes the empty tile, hides
            // the keyboard, and is then passed to the view's own onTouchEvent. The method returns
            // true in both cases, so the event is always consumed, and while listening it is
            // simply dropped.
            if(!isListening) {
                ((MainActivity)getActivity()).dismissHelper();
                ((MainActivity)getActivity()).removeEmptyTile();
                GlobalMethods.hideKeyboard(getActivity(),((MainActivity)getActivity()).mTextBox);
                view.onTouchEvent(motionEvent);
            }

        return true;
    }

    /**
     * Forwards to the host activity's RatingPromptListener, which is set in onAttach.
     */
    public void deleteRatingPrompt()
    {
        ratingPromptListener.deleteRatingPrompt();
    }

    /**
     * Scrolls to index count-1. The guard avoids scrolling to -1 when the adapter is missing or
     * empty.
     */
    public void scrollToBottom()
    {
        if(mAdapter!=null && mAdapter.getItemCount()>0)
            mTileRecycleView.scrollToPosition(mAdapter.getItemCount()-1);
    }

    public void setLayoutParams(FrameLayout.LayoutParams mCurrentParams)
    {
        mTileLayout.setLayoutParams(mCurrentParams);

    }


    /**
     * Replaces the list reference and hands the same list to the adapter. The adapter may still be
     * null before loading finishes, in which case only the field changes.
     */
    public void refreshAdapter(ArrayList<TranslateResponse> mAllTranslatedResults)
    {
        //SWAP THE TILES
        mAllHomeTranslatedResults=mAllTranslatedResults;

        if(mAdapter!=null)
            mAdapter.swap(mAllHomeTranslatedResults);


    }


    /**
     * Picks the list to show, swaps it in, then scrolls to the end. When the given tile is still
     * not in the list after a database reload, it also expands the last tile, or the one before a
     * trailing rating prompt. Example: 6 rows whose last type is "rating" expand index 4.
     */
    public void updateRecycleAdapter(ArrayList<TranslateResponse> mAllTranslatedResults,TranslateResponse mTranslateObject)
    {

        //SWAP THE TILES
        if(fragmentActionListner!=null && mAdapter!=null)
            mAdapter.setCurrentMode(fragmentActionListner.getCurrentMode());

        // An empty incoming list is treated as "reload from the database" rather than as an empty
        // feed.
        mAllHomeTranslatedResults= mAllTranslatedResults.size()==0 ? crudDB.getAllTranslatedResults(getActivity()):mAllTranslatedResults;


        Log.i("List","setAdapterCaled");

        // contains compares with TranslateResponse.equals. A tile missing from the passed list
        // triggers a full reload from the database.
        if(mTranslateObject!=null && !mAllHomeTranslatedResults.contains(mTranslateObject)) {
            mAllHomeTranslatedResults = crudDB.getAllTranslatedResults(getActivity());
            Log.i("List", "ListFromDB");
        }

        if(mAdapter!=null)
            mAdapter.swap(mAllHomeTranslatedResults);


        // Checked again after the reload and swap, so the expand runs only for a tile that is
        // absent even from the database rows.
        if(mTranslateObject!=null && !mAllHomeTranslatedResults.contains(mTranslateObject) && mAdapter!=null) {

            if (mAllHomeTranslatedResults != null && mAllHomeTranslatedResults.size() > 1
                    && "rating".equalsIgnoreCase(mAllHomeTranslatedResults.get(mAllHomeTranslatedResults.size() - 1).getTranslationType()))
                mAdapter.expandView(mAllHomeTranslatedResults.size() - 2);
            else
                mAdapter.expandView(mAllHomeTranslatedResults.size() - 1);

            Log.i("EXPANDED: ","Expanded: FirstTile");

            mTileRecycleView.scrollToPosition(mAllHomeTranslatedResults.size() - 1);
        }
        else if(mTranslateObject!=null)
        {
            mTileRecycleView.scrollToPosition(mAllHomeTranslatedResults.size() - 1);
        }
        else
        {
            mTileRecycleView.scrollToPosition(mAllHomeTranslatedResults.size() - 1);
        }

    }

    /**
     * Replaces the list without expanding or scrolling. Before loading finishes, only the field
     * changes.
     */
    public void updateRecycleAdapter(ArrayList<TranslateResponse> mAllTranslatedResults)
    {

        //SWAP THE TILES

        mAllHomeTranslatedResults=mAllTranslatedResults;


        if(mAdapter!=null)
            mAdapter.swap(mAllHomeTranslatedResults);


    }

    public void adapterNotifyDataSet()
    {
        if(mAdapter!=null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends a tile to both the list and the adapter and expands it as the new last tile.
     * mAdapter is used without a null check, so this must only be called after the loading task
     * has created it.
     */
    public void addToRecycleAdapter(TranslateResponse translateResponse,boolean isTranslatingTile)
    {

        if(fragmentActionListner!=null)
            mAdapter.setCurrentMode(fragmentActionListner.getCurrentMode());

        mAllHomeTranslatedResults.add(translateResponse);
        mAdapter.add(translateResponse);

        mAdapter.expandView(mAllHomeTranslatedResults.size()-1);

        if(fragmentActionListner!=null)
        {

            // In "Text Mode" the refresh happens at once. In other modes the list scrolls to the
            // new tile if it is a translating tile, and the refresh is posted 500 ms later on the
            // UI thread.
            if(fragmentActionListner.getCurrentMode().equalsIgnoreCase("Text Mode"))
                mAdapter.notifyDataSetChanged();
            else
            {
                if(isTranslatingTile)
                    mTileRecycleView.scrollToPosition(mAllHomeTranslatedResults.size()-1);

                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if(mAdapter!=null)
                                    mAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }, 500);
            }

        }
        else {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Replaces oldObject with newObject, which is always appended at the end even when oldObject
     * sat in the middle. The new end becomes the expanded position, and a refresh follows after
     * 500 ms.
     */
    public void addToRecycleAdapter(TranslateResponse newObject,TranslateResponse oldObject)
    {

        if(fragmentActionListner!=null)
            mAdapter.setCurrentMode(fragmentActionListner.getCurrentMode());

        mAllHomeTranslatedResults.remove(oldObject);

        mAllHomeTranslatedResults.add(newObject);

        mAdapter.changeExpandPosition(mAllHomeTranslatedResults.size()-1);

        mAdapter.swap(mAllHomeTranslatedResults);

        mTileRecycleView.scrollToPosition(mAllHomeTranslatedResults.size()-1);


        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mAdapter!=null)
                            mAdapter.notifyDataSetChanged();
                    }
                });

            }
        }, 500);
    }


    /**
     * Swipe-delete path. It records the tile in AppConstants.TILE_TO_DELETE until the undo
     * snackbar is dismissed, removes it from the list and adapter, and 500 ms later expands the
     * tile that took its place. Example: with 4 tiles, deleting position 1 leaves size 3 and
     * expands 1. Deleting position 3 leaves size 3 and expands 2.
     */
    private void deleteFeed(int postion)
    {

        final TranslateResponse clickedTranslateResponse=mAllHomeTranslatedResults.get(postion);
        final int local_postion=postion;
        AppConstants.TILE_TO_DELETE=clickedTranslateResponse;

        removeFromRecycleAdapter(clickedTranslateResponse);

        //EXPAND THE TILE AT THE DELETED POSITION, OR THE PREVIOUS ONE IF IT WAS THE LAST
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    // Nothing is expanded once the feed is empty.
                    if(mAllHomeTranslatedResults.size()>0)
                    {
                        if(postion==mAllHomeTranslatedResults.size())
                            mAdapter.expandView(postion-1);
                        else
                            mAdapter.expandView(postion);

                    }
                    }
                });
            }
        }, 500);



        if(analyticsTrackerInterface!=null)
        {
            analyticsTrackerInterface.trackerAnalyticsEvent("tile","tap_icon","tile_deleted_from_feed");
        }

        displaySnackBarWithClick(R.string.delete_translation_tile, R.string.undo,clickedTranslateResponse,local_postion);
    }



    /**
     * Removes the tile from memory only. The database row is deleted later, when the undo snackbar
     * is dismissed. Removing a "rating" tile also asks the host to delete the rating prompt. The
     * expand position moves to the new last tile, and the adapter refreshes 500 ms later.
     */
    public void removeFromRecycleAdapter(TranslateResponse mTranslateObject)
    {

        if("rating".equalsIgnoreCase(mTranslateObject.getTranslationType()))
            deleteRatingPrompt();

        if(fragmentActionListner!=null)
            mAdapter.setCurrentMode(fragmentActionListner.getCurrentMode());

        mAllHomeTranslatedResults.remove(mTranslateObject);
        mAdapter.remove(mTranslateObject);

        mAdapter.changeExpandPosition(mAllHomeTranslatedResults.size()-1);

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mAdapter!=null)
                            mAdapter.notifyDataSetChanged();
                    }
                });

            }
        }, 500);


    }


    /**
     * Undo puts the tile back at its old index in both the list and the adapter 500 ms later, then
     * expands it and scrolls to it. Tapping undo dismisses with DISMISS_EVENT_ACTION, which the
     * callback below does not handle, so undone tiles keep their database row.
     */
    private void displaySnackBarWithClick(int stringId, int actionId, TranslateResponse mObject, int position) {

        final int local_position=position;
        final TranslateResponse mTranslateObject=mObject;


        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, stringId, Snackbar.LENGTH_LONG)
                .setAction(actionId, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //SHOW PREVIEW DESIGN FEATURE IN MENU
                        GlobalMethods.setPreferenceValues(getActivity(), "booleanPrefs", "IS_PREVIEW_DELETED", false);

                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        mAllHomeTranslatedResults.add(local_position,mTranslateObject);
                                        mAdapter.add(local_position,mTranslateObject);
                                        mAdapter.expandView(local_position);
                                        mTileRecycleView.scrollToPosition(local_position);

                                    }
                                });

                            }
                        }, 500);


                    }
                })
                .setActionTextColor(ContextCompat.getColor(getActivity(),R.color.undo_color))
                .addCallback(new Snackbar.Callback(){
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);



                        // Timeout, swipe, a newer snackbar replacing this one (CONSECUTIVE) and
                        // manual dismissal all confirm the deletion, so showing another snackbar
                        // also commits it.
                        if(event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_SWIPE
                                || event == DISMISS_EVENT_CONSECUTIVE || event == DISMISS_EVENT_MANUAL) {


                            CrudDB mCrudDB=new CrudDB(getActivity());
                            // A fresh CrudDB instance deletes the row by its unique id.
                            mCrudDB.deleteTranslation(mTranslateObject.getRowUniqueId());



                            // Set for every confirmed deletion, not only for preview tiles. It is
                            // read by the loading task on the next load.
                            GlobalMethods.setPreferenceValues(getActivity(), "booleanPrefs", "IS_PREVIEW_DELETED", true);
                            boolean isPreviewClicked = (boolean) GlobalMethods.getPreferenceValue(getActivity(), "booleanPrefs", "IS_PREVIEW_DESIGN_CLICKED");

                            if (!GlobalMethods.isTextEmpty(mTranslateObject.getTranslationType())) {

                                if (!isPreviewClicked && mTranslateObject.getTranslationType().equalsIgnoreCase("PREVIEW_NEW_DESIGN")) {

                                    // Whole days since the epoch (UTC) modulo 7, so always 0 to 6.
                                    // Example: day 19000 gives 19000 % 7 = 2. 1000*60*60*24 is
                                    // 86,400,000, which fits in an int.
                                    int startDayForGoogleRedesign = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24) % 7);

                                    GlobalMethods.setPreferenceValues(getActivity(), "intPrefs", "START_TIME_PREVIEW_DESIGN", startDayForGoogleRedesign);

                                }
                            }


                            // Asks the host to reload the feed from the database now that the row
                            // is gone.
                            if(updateListFromDB!=null)
                            {
                                updateListFromDB.onUpdateListFromDB();
                            }
                            AppConstants.TILE_TO_DELETE=null;

                        }
                    }
                });
        snackbar.show();
    }

    /**
     * The host context must implement all four listener interfaces. Otherwise a cast here throws
     * ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        analyticsTrackerInterface=(AnalyticsTrackerInterface)context;
        ratingPromptListener=(RatingPromptListener)context;

        updateListFromDB=(UpdateListFromDB)context;

        fragmentActionListner=(FragmentActionListner)context;

    }

    /**
     * Does nothing when the engine has not been created yet or is silent.
     */
    public void stopTtsIfSpeaking()
    {
        if(tts!=null && tts.isSpeaking())
            tts.stop();
    }

    /**
     * isFromDes is true for translated text and false for source text, so the full-screen screen
     * can tell which side it shows.
     */
    private void navigateFullScreen(String mString,String mLanguage,boolean isFromDes)
    {
        Intent mFullScreenIntent=new Intent(getActivity(),FullScreenActivity.class);
        mFullScreenIntent.putExtra("text",mString);
        mFullScreenIntent.putExtra("language",mLanguage);
        mFullScreenIntent.putExtra("isFromDes",isFromDes);
        getActivity().startActivity(mFullScreenIntent);
    }

    /**
     * Runs on the background thread of MyAsyncTask. Once the engine reports a status other than
     * ERROR, it starts with the device's default locale until toSpeak sets another.
     */
    public void setMultipleLanguages(Context mContext)
    {
        tts=new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Sets the device locale once the engine has started.
                if(status!=TextToSpeech.ERROR && tts!=null)
                {
                    tts.setLanguage(Locale.getDefault());
                }
            }
        });
    }

    /**
     * Does nothing until tts exists. A non-null speech code becomes a Locale for that language.
     * The listener is replaced only when one is given, and every utterance uses the id "Tile".
     * QUEUE_FLUSH drops any pending speech before this text plays.
     */
    private void toSpeak(String mTextToSpeech,String speechCode,UtteranceProgressListener listener) {

        if (tts != null) {

            if(speechCode!=null) {
                mLocale = new Locale(speechCode);
                tts.setLanguage(mLocale);
            }

            if(listener!=null)
                tts.setOnUtteranceProgressListener(listener);

            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Tile");

            Bundle bundle = null;

            // The bundle is built only on Lollipop and later. On older versions it stays null and
            // the HashMap overload below is used instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bundle = new Bundle();
                bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Tile");
            }

            //REPLACE <br> TAGS WITH LINE BREAKS
            String pattern = "(?i)<br\\p{javaSpaceChar}*(?:/>|>)";
            // The pattern ignores case and allows space characters before the closing mark. For
            // example, "Hi<BR />there" and "Hi<br>there" both become "Hi\nthere".
            String replacement = "\n";
            String result = "";

            result = mTextToSpeech.replaceAll(pattern, replacement);

            if (android.os.Build.VERSION.SDK_INT
                    >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(result, TextToSpeech.QUEUE_FLUSH, bundle, "Tile");
            } else {
                tts.speak(result, TextToSpeech.QUEUE_FLUSH, map);
            }

        }


    }

    /**
     * Resumes the ad and registers the broadcast receiver. It also refreshes isShowPreView, which
     * the loading task reads.
     */
    @Override
    public void onResume() {

        if(adView!=null)
            adView.resume();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mMessageReceiver),
                new IntentFilter("ACTION_MULTIFEED_BROADCAST")
        );

        isShowPreView = (String) GlobalMethods.getPreferenceValue(getActivity(), "stringPrefs", "SHOW_GOOGLE_REDESIGN_IN_MENU");


        super.onResume();
    }

    /**
     * Unregistering here means broadcasts sent while the fragment is paused are not handled. Any
     * speech is stopped as well.
     */
    @Override
    public void onPause() {

        if(adView!=null)
            adView.pause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);

        //STOP THE SPEACH
        if(tts!=null)
            tts.stop();

        super.onPause();
    }

    /**
     * Releases the speech engine. A new fragment creates a new one through MyAsyncTask.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(tts!=null)
            tts.shutdown();

    }

    /**
     * Destroys the ad view and unregisters the receiver again.
     */
    @Override
    public void onDestroy() {

        if(adView!=null)
            adView.destroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);


        super.onDestroy();
    }

    /**
     * Creates the speech engine off the main thread. It queues behind GetAllTranslatedResultsAsync
     * on the default serial executor.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            setMultipleLanguages(getActivity());


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


        }
    }


    /**
     * Reconciles the special rows in the database in the background, then builds the list UI in
     * onPostExecute.
     */
    class GetAllTranslatedResultsAsync extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {


            // ratingPromptState must be a non-null string, since equalsIgnoreCase is called on it.
            String mRatingState = (String) GlobalMethods.getPreferenceValue(getActivity(), "stringPrefs", "ratingPromptState");
            //SelectedFeature
            String currentMode=GlobalMethods.getFeatureMode(getActivity());

            boolean isPreviewClicked = (boolean) GlobalMethods.getPreferenceValue(getActivity(), "booleanPrefs", "IS_PREVIEW_DESIGN_CLICKED");
            int deletedPreviewTime = (int) GlobalMethods.getPreferenceValue(getActivity(), "intPrefs", "START_TIME_PREVIEW_DESIGN");
            boolean isPreviewDeleted = (boolean) GlobalMethods.getPreferenceValue(getActivity(), "booleanPrefs", "IS_PREVIEW_DELETED");

            int startDayForGoogleRedesign = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24) % 7);


            // When the state is not yet "rating" and a rating row exists, the prompt is deleted
            // once timeDifference for "ratingPromptNavTime" reaches 24, and the state is stored as
            // "rating" so this check is skipped later.
            if (!mRatingState.equalsIgnoreCase("rating")) {

                if (crudDB.validateAlreadyRatingAdded(getActivity()) > 0) {

                    int mDay = GlobalMethods.timeDifference(getActivity(), "ratingPromptNavTime");

                    if (mDay >= 24) {
                        GlobalMethods.setPreferenceValues(getActivity(), "stringPrefs", "ratingPromptState", "rating");
                        deleteRatingPrompt();
                    }

                }

            }

            //FETCH ALL THE DETAILS FROM TABLE
            mAllHomeTranslatedResults =crudDB.getAllTranslatedResults(getActivity());

            // Template response whose language names, codes and speech codes fill the inserted ads
            // and preview rows.
            TranslateResponse translateResponse=GlobalMethods.getRatingResponse("ADS");



            // An ads row is added only in the "free" flavor, for non-pro users, when more than two
            // rows exist and no ads row is present. Example: 3 rows add one, 2 rows do not.
            if(BuildConfig.FLAVOR.equalsIgnoreCase("free") && !AppConstants.IS_PRO_USER && mAllHomeTranslatedResults !=null && mAllHomeTranslatedResults.size()>2 && crudDB.validateAlreadyAdsFeedAdded(getActivity())==0) {

                crudDB.addVoiceTransResults(getActivity(),translateResponse, "ADS",translateResponse.getSrcLangCode(),translateResponse.getDesLangCode(),translateResponse.getSrcLangName(),translateResponse.getDesLangName(),translateResponse.getSrcTTSCode(),translateResponse.getDesTTSCode());
            }


            // The preview row is added only when the preference is "ENABLE", the preview has been
            // neither deleted nor clicked, the feature mode matches, and no preview row exists
            // yet.
            if (isShowPreView!=null && isShowPreView.equalsIgnoreCase("ENABLE") && (!isPreviewDeleted  && !isPreviewClicked  &&
                    currentMode.equalsIgnoreCase("FIREBASE_FEATURE_TEXT")) && mAllHomeTranslatedResults != null && crudDB.validateAlreadyPreViewFeedAdded(getActivity()) == 0) {


                crudDB.addVoiceTransResults(getActivity(),translateResponse, "PREVIEW_NEW_DESIGN",translateResponse.getSrcLangCode(),translateResponse.getDesLangCode(),translateResponse.getSrcLangName(),translateResponse.getDesLangName(),translateResponse.getSrcTTSCode(),translateResponse.getDesTTSCode());
            }


            // A deleted, unclicked preview is added again when the stored day index minus today's
            // is at least 6. Both values lie between 0 and 6, so this holds only when stored is 6
            // and today is 0, which gives 6-0=6.
            if ((!isPreviewClicked && isPreviewDeleted) && (deletedPreviewTime - startDayForGoogleRedesign) >= 6 && crudDB.validateAlreadyPreViewFeedAdded(getActivity()) == 0) {


                crudDB.addVoiceTransResults(getActivity(),translateResponse, "PREVIEW_NEW_DESIGN",translateResponse.getSrcLangCode(),translateResponse.getDesLangCode(),translateResponse.getSrcLangName(),translateResponse.getDesLangName(),translateResponse.getSrcTTSCode(),translateResponse.getDesTTSCode());
            }

            // A non-empty preference other than "ENABLE" removes an existing preview row.
            if (!GlobalMethods.isTextEmpty(isShowPreView) && !isShowPreView.equalsIgnoreCase("ENABLE") && crudDB.validateAlreadyPreViewFeedAdded(getActivity()) > 0) {


                crudDB.deletePreview();
            }


            // Pro users lose any ads row that was added earlier.
            if (AppConstants.IS_PRO_USER && crudDB.validateAlreadyAdsFeedAdded(getActivity()) > 0)
                crudDB.deleteAd();

            //FETCH ALL THE DETAILS FROM TABLE
            mAllHomeTranslatedResults=crudDB.getAllTranslatedResults(getActivity());


            // The list assigned just above is reloaded after all the inserts and deletes, so the
            // adapter receives the reconciled rows.
            return null;
        }

        /**
         * Runs on the UI thread. It creates the adapter with this fragment's callbacks and the
         * loaded list, lays the list out vertically from the bottom with a slide-in animator, and
         * expands the newest tile.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            mAdapter = new TileBoxAdapter(getActivity(),tileBoxAdapterActionListner,mAllHomeTranslatedResults,ratingPromptListener,updateListFromDB,displaySnackBarListner);
            mAdapter.setGoogleAnalyticsTracker(analyticsTrackerInterface);


            layoutManger=new LinearLayoutManager(getActivity());
            layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
            // With stackFromEnd, the list fills from the bottom, so the newest tiles sit next to
            // the input area.
            layoutManger.setStackFromEnd(true);

            mTileRecycleView.setLayoutManager(layoutManger);

            mTileRecycleView.setItemAnimator(new SlideInUpAnimator(new LinearInterpolator()));


            // Setting the adapter after the layout manager and animator means the first layout
            // already uses both.
            mTileRecycleView.setAdapter(mAdapter);

            //EXPAND THE LAST CREATED TILE
            if(mAllHomeTranslatedResults.size()>1 && "rating".equalsIgnoreCase(mAllHomeTranslatedResults.get(mAllHomeTranslatedResults.size() - 1).getTranslationType()))
                mAdapter.expandView(mAllHomeTranslatedResults.size()-2);
            else
                mAdapter.expandView(mAllHomeTranslatedResults.size()-1);



        }

    }

}
