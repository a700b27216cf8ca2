/*
 * Shows saved translation records as tiles in a RecyclerView, using a single-destination layout
 * for most records and a multi-language layout for records whose translation type is
 * "MULTI_LANG_TILE". At most one tile is drawn in its expanded form, chosen by the static
 * expandedPosition; click handlers and expandView change it, notify the affected rows and post a
 * scroll request to the TileBoxAdapterActionListner. Most button taps become action strings sent
 * to that listener with the tile's position. Adding a destination language opens a language
 * dialog, calls the translate API, rebuilds the tile's JSON list of MultiLangRow entries, saves it
 * through CrudDB and reports ACTION_TILE_CHANGED. Speak buttons show a spinner until the
 * listener's utterance starts, and thumbnails are decoded from file and turned upright by their
 * EXIF orientation.
 */
package com.telvavan.translate.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvavan.translate.R;
import com.telvavan.translate.activity.RequestHumanTranslation;
import com.telvavan.translate.customview.DesExpandView;
import com.telvavan.translate.listeners.DisplaySnackBarListner;
import com.telvavan.translate.listeners.TileBoxAdapterActionListner;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.MultiLangRow;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.AVLoadingIndicatorView;
import com.telvavan.translate.util.FavouriteUtil;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;
import com.telvavan.translate.webservice.NetworkManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The adapter keeps its own list of TranslateResponse records and reads the translation type of
 * each one twice: once to choose the view type and once to choose the bind method, and both tests
 * must stay identical.
 */
@SuppressWarnings("ResourceType")
public class SavedTranslateAdapter extends RecyclerView.Adapter<SavedTranslateAdapter.MyViewHolder> {
    /**
     * Database helper created in the constructor; the adapter uses it only to store a tile's
     * rebuilt multi-language JSON after a successful translate call.
     */
    private CrudDB mCrudDB;
    /**
     * View type for single-destination tiles. getItemViewType returns it, and it selects the
     * tilebox_normal layout and the ordinary holder lookup.
     */
    private static final int VIEW_ORDINARY = 0;
    /**
     * View type for "MULTI_LANG_TILE" records. It selects the tile_multi_layout layout and the
     * multi-language holder lookup.
     */
    private static final int MULTI_LANG = 1;

    private Context mContext;
    /**
     * Index of the one expanded tile, or -1 when none is expanded. It is static, so every instance
     * of this adapter in the process reads and writes the same value, and it keeps its value when
     * a new adapter is built.
     */
    private static int expandedPosition = -1;

    /**
     * The adapter's own list. The constructor and swap copy the caller's elements into it, so
     * later additions to or removals from the caller's list do not reach the adapter, although the
     * element objects are shared.
     */
    private ArrayList<TranslateResponse> translateResults = new ArrayList<>();

    private TileBoxAdapterActionListner tileBoxAdapterActionListner;
    private DisplaySnackBarListner displaySnackBarListner;
    private FavouriteUtil.UpdateFavouriteMultiFeed updateFavouriteMultiFeed;
    private boolean isExpand = false;
    /**
     * First word of each group language name, filled once by the constructor. It is the base list
     * from which displayLanguageDialogList removes the languages that do not apply.
     */
    private ArrayList<String> langStringArray = new ArrayList<>();

    /**
     * Copies the given records, keeps the three callbacks and creates the database helper. Most
     * uses check the callbacks for null before calling them. The context is later cast to Activity
     * for runOnUiThread and overridePendingTransition, so it needs to be an Activity.
     */
    public SavedTranslateAdapter(Context mContext, TileBoxAdapterActionListner tileBoxAdapterActionListner, ArrayList<TranslateResponse> translateList, FavouriteUtil.UpdateFavouriteMultiFeed updateFavouriteMultiFeed, DisplaySnackBarListner displaySnackBarListner) {
        this.mContext = mContext;
        translateResults.clear();
        translateResults.addAll(translateList);
        this.tileBoxAdapterActionListner = tileBoxAdapterActionListner;
        this.updateFavouriteMultiFeed = updateFavouriteMultiFeed;
        this.displaySnackBarListner = displaySnackBarListner;
        isExpand = false;
        mCrudDB = new CrudDB(mContext);
        initLangStringArray();
    }

    /**
     * Appends rather than replaces, which is why it runs only once, from the constructor. Each
     * name is cut with GlobalMethods.getFirstWord, the same cut applied to the source and
     * destination names that displayLanguageDialogList removes from its copy of this list.
     */
    private void initLangStringArray() {
        for (Languages mLangauges : GlobalMethods.getGroupLanguages(mContext)) {
            langStringArray.add(GlobalMethods.getFirstWord(mLangauges.getLanguageName()));
        }
    }

    /**
     * Replaces every record and redraws the whole list. expandedPosition is not touched, so the
     * expanded index now applies to whatever record sits at that position in the new list.
     */
    public void swap(ArrayList<TranslateResponse> datas) {
        translateResults.clear();
        translateResults.addAll(datas);
        notifyDataSetChanged();
        Log.i("TileBoxAdapter", "swap : " + translateResults.size());
    }

    /**
     * The index is looked up before removal so the notifications use the old position. The range
     * change from that index to the end rebinds the rows that moved up, because their bound click
     * listeners captured their old positions. Example: five items, remove index 2, which sends
     * notifyItemRemoved(2) and then notifyItemRangeChanged(2, 4).
     */
    public void remove(TranslateResponse translateResponse) {
        int position = translateResults.indexOf(translateResponse);
        translateResults.remove(translateResponse);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, translateResults.size());
        Log.i("TileBoxAdapter", "remove : " + position);
    }

    /**
     * Appends the record and notifies from its index to the end. indexOf matches by equals and
     * returns the first match, so a new object lands at the old size. Example: three items, adding
     * one gives index 3 and notifyItemRangeChanged(3, 4).
     */
    public void add(TranslateResponse translateResponse) {
        translateResults.add(translateResponse);
        notifyItemInserted(translateResults.indexOf(translateResponse));
        notifyItemRangeChanged(translateResults.indexOf(translateResponse), translateResults.size());
        Log.i("TileBoxAdapter", "add : " + translateResults.indexOf(translateResponse));
    }

    /**
     * Inserts the record at the given index. The notifications use indexOf, which equals position
     * unless an equal record already sits earlier in the list.
     */
    public void add(int position, TranslateResponse translateResponse) {
        translateResults.add(position, translateResponse);
        notifyItemInserted(translateResults.indexOf(translateResponse));
        notifyItemRangeChanged(translateResults.indexOf(translateResponse), translateResults.size());
        Log.i("TileBoxAdapter", "add : " + translateResults.indexOf(translateResponse));
    }

    /**
     * Expands the tile at position from code rather than from a tap. The previously expanded row
     * is rebound so it collapses, then the new row is rebound. The scroll and full refresh are
     * posted so they run after these change notifications. The posted task calls the listener
     * directly, so callers need a non-null listener. new Handler() binds to the calling thread's
     * looper, so this has to run on a thread with a looper, in practice the main thread.
     */
    public void expandView(int position) {
        if (expandedPosition >= 0) {
            int prev = expandedPosition;
            expandedPosition = position;
            notifyItemChanged(prev);
        }
        expandedPosition = position;
        notifyItemChanged(expandedPosition);

        // Both tiles are rebound in a later layout pass, when expandedPosition already holds the
        // new value. The old row therefore draws collapsed and the new one expanded.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                tileBoxAdapterActionListner.scrollToPosition(expandedPosition);
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Sets the expanded index without notifying, so the change shows only when rows are next
     * bound. Passing -1 collapses every tile on its next bind.
     */
    public void changeExpandPosition(int position) {
        expandedPosition = position;
    }

    /**
     * One holder class serves both layouts. The constructor fills either the ordinary fields or
     * the multi-prefixed fields and leaves the other set null, while the temp progress fields are
     * filled in both cases. The holder itself is the click and touch listener for the views it
     * registers.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        private RelativeLayout mTileNormalModeLayout;
        private LinearLayout mTileExpandableModeLayout;
        private LinearLayout mDesLangSpinnerLayout;
        private RelativeLayout mTranslationFeedLayout;
        private RelativeLayout mSrcSpeakLayout;
        private RelativeLayout mDesSpeakLayout;
        private TextView mSourceLangname;
        private TextView mDesLangname;
        private TextView mInputText;
        private TextView mOutputText;
        private ImageView mSrcShare;
        private ImageView mTransSourceIcon;
        private ImageView mSrcCopy;
        private ImageView mSrcFullScr;
        private ImageView mSrcSpeak;
        private ImageView mDesShare;
        private ImageView mDesCopy;
        private ImageView mDesFullScr;
        private ImageView mDesSpeak;
        private ImageView mFavIcon;
        private ImageView imageThumb;
        private TextView mTitleNormalOriginalText;
        private TextView mTileNormalTranslatedText;
        private ImageView mTileExapndArrow;
        private ImageView mNormalOrgIcon;
        private ImageView mExpandOrgIcon;
        private AVLoadingIndicatorView srcSpinIndicator;
        private AVLoadingIndicatorView desSpinIndicator;
        private TextView mRequestTranslationTV;

        private TextView multiSourceLangname;
        private TextView multiInputText;
        private ImageView multiSrcShare;
        private ImageView multiSrcCopy;
        private ImageView multiSrcFullScr;
        private ImageView multiSrcSpeak;
        private ImageView multiFavIcon;
        private ImageView multiimageThumb;
        private TextView multiTitleNormalOriginalText;
        private ImageView multiTileExapndArrow;
        private ImageView multiNormalOrgIcon;
        private ImageView multiExpandOrgIcon;
        private TextView multiRequestTranslationTV;


        private AVLoadingIndicatorView multisrcSpinIndicator;
        /**
         * Progress views for adding a destination language. Both layouts have them, so
         * displayLanguageDialogList and doApiTranslateAndAddNewRow can use them whatever the tile
         * type.
         */
        private AVLoadingIndicatorView tempLangIndicatorForText;
        private RelativeLayout multiTranslationFeedLayout;
        private RelativeLayout multiTileNormalModeLayout;
        private LinearLayout multiTileExpandableModeLayout;
        private LinearLayout destMultiLangContainer;
        private LinearLayout normalDesTextCointainer;

        private LinearLayout tempProgressLayout;
        private TextView tempProgressLangText;

        /**
         * viewType must match the layout that onCreateViewHolder inflated. The lookups use the ids
         * of that layout, and the wrong lookup would leave the fields that the bind method uses
         * set to null.
         */
        public MyViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == MULTI_LANG) {
                multiLangViewHolder(itemView);
            } else {
                ordinaryMyViewHolder(itemView);
            }
        }

        /**
         * Looks up the views of the single-destination layout and registers this holder on the
         * views whose taps go through onClick. The speak buttons are not registered here;
         * ordinaryView gives them position-bound listeners on every bind. The language progress
         * row starts hidden and is shown only while a translate call runs.
         */
        private void ordinaryMyViewHolder(View itemView) {

            mTileNormalModeLayout = (RelativeLayout) itemView.findViewById(R.id.tile_normal_mode_layout);
            mTileExpandableModeLayout = (LinearLayout) itemView.findViewById(R.id.expanded_layout);
            mDesLangSpinnerLayout = (LinearLayout) itemView.findViewById(R.id.dest_language_layout);
            mDesLangSpinnerLayout.setOnClickListener(this);

            mRequestTranslationTV = (TextView) itemView.findViewById(R.id.request_human_translation);


            mTranslationFeedLayout = (RelativeLayout) itemView.findViewById(R.id.infeed_translation_layout);

            mSrcSpeakLayout = (RelativeLayout) itemView.findViewById(R.id.src_speak_layout);
            mDesSpeakLayout = (RelativeLayout) itemView.findViewById(R.id.des_speak_layout);

            mSourceLangname = (TextView) itemView.findViewById(R.id.tile_source_lang);
            mDesLangname = (TextView) itemView.findViewById(R.id.tile_des_language);
            mInputText = (TextView) itemView.findViewById(R.id.tile_source_input_text);
            mOutputText = (TextView) itemView.findViewById(R.id.tile_output_text);

            mTitleNormalOriginalText = (TextView) itemView.findViewById(R.id.tile_normal_orginal_text);
            mTileNormalTranslatedText = (TextView) itemView.findViewById(R.id.tile_normal_translated_text);

            mSrcShare = (ImageView) itemView.findViewById(R.id.source_share_content);
            mTransSourceIcon = (ImageView) itemView.findViewById(R.id.trans_src_icon);
            mSrcCopy = (ImageView) itemView.findViewById(R.id.source_copy_content);
            mSrcFullScr = (ImageView) itemView.findViewById(R.id.source_full_screen);
            mSrcSpeak = (ImageView) itemView.findViewById(R.id.source_speak);

            mDesShare = (ImageView) itemView.findViewById(R.id.des_share_content);
            mDesCopy = (ImageView) itemView.findViewById(R.id.des_copy_content);
            mDesFullScr = (ImageView) itemView.findViewById(R.id.des_full_screen);
            mDesSpeak = (ImageView) itemView.findViewById(R.id.des_speak);

            mTileExapndArrow = (ImageView) itemView.findViewById(R.id.tile_expand_arrow);

            mNormalOrgIcon = (ImageView) itemView.findViewById(R.id.normal_org_icon);
            mExpandOrgIcon = (ImageView) itemView.findViewById(R.id.src_org_icon);
            mFavIcon = (ImageView) itemView.findViewById(R.id.add_favorite);
            imageThumb = (ImageView) itemView.findViewById(R.id.thumb_image_view);

            tempLangIndicatorForText = (AVLoadingIndicatorView) itemView.findViewById(R.id.multi_lang_indicator);
            tempProgressLangText = (TextView) itemView.findViewById(R.id.multi_temp_language);


            tempProgressLayout = (LinearLayout) itemView.findViewById(R.id.lang_progress_layout);
            tempProgressLayout.setVisibility(View.GONE);

            // Lets long source and translated texts scroll inside their own TextViews. onTouch
            // below tells the list, through the listener, when the touched text has more than four
            // lines.
            mInputText.setMovementMethod(new ScrollingMovementMethod());
            mOutputText.setMovementMethod(new ScrollingMovementMethod());

            mTileExapndArrow.setOnClickListener(this);
            mSrcShare.setOnClickListener(this);
            mSrcCopy.setOnClickListener(this);
            mSrcFullScr.setOnClickListener(this);


            mDesShare.setOnClickListener(this);
            mDesCopy.setOnClickListener(this);
            mDesFullScr.setOnClickListener(this);
            mFavIcon.setOnClickListener(this);

            mTileNormalModeLayout.setOnClickListener(this);

            mInputText.setOnTouchListener(this);
            mOutputText.setOnTouchListener(this);
            imageThumb.setOnClickListener(this);

            // Both speak spinners use the same indicator style, and the speak handlers show or
            // hide them in place of the speak icons.
            srcSpinIndicator = (AVLoadingIndicatorView) itemView.findViewById(R.id.src_spin_indicator);
            srcSpinIndicator.setIndicator("BallSpinFadeLoaderIndicator");
            desSpinIndicator = (AVLoadingIndicatorView) itemView.findViewById(R.id.des_spin_indicator);
            desSpinIndicator.setIndicator("BallSpinFadeLoaderIndicator");
        }

        /**
         * Looks up the multi-language layout, which reuses the same ids for the source half but
         * has no destination views of its own. Destination rows are added at bind time as
         * DesExpandView children, and the add-language tap is attached to the last of them rather
         * than registered here.
         */
        private void multiLangViewHolder(View itemView) {
            multiTileNormalModeLayout = (RelativeLayout) itemView.findViewById(R.id.tile_normal_mode_layout);
            multiTranslationFeedLayout = (RelativeLayout) itemView.findViewById(R.id.infeed_translation_layout);
            multiTileExpandableModeLayout = (LinearLayout) itemView.findViewById(R.id.expanded_layout);
            destMultiLangContainer = (LinearLayout) itemView.findViewById(R.id.tile_multides_container);
            normalDesTextCointainer = (LinearLayout) itemView.findViewById(R.id.normal_dest_multi_text_container);

            multiRequestTranslationTV = (TextView) itemView.findViewById(R.id.request_human_translation);

            multiSourceLangname = (TextView) itemView.findViewById(R.id.tile_source_lang);

            multiInputText = (TextView) itemView.findViewById(R.id.tile_source_input_text);

            multiTitleNormalOriginalText = (TextView) itemView.findViewById(R.id.tile_normal_orginal_text);

            multiSrcShare = (ImageView) itemView.findViewById(R.id.source_share_content);
            multiSrcCopy = (ImageView) itemView.findViewById(R.id.source_copy_content);
            multiSrcFullScr = (ImageView) itemView.findViewById(R.id.source_full_screen);
            multiSrcSpeak = (ImageView) itemView.findViewById(R.id.source_speak);

            multiTileExapndArrow = (ImageView) itemView.findViewById(R.id.tile_expand_arrow);

            multiNormalOrgIcon = (ImageView) itemView.findViewById(R.id.normal_org_icon);
            multiExpandOrgIcon = (ImageView) itemView.findViewById(R.id.src_org_icon);
            multiFavIcon = (ImageView) itemView.findViewById(R.id.add_favorite);
            multiimageThumb = (ImageView) itemView.findViewById(R.id.thumb_image_view);

            tempLangIndicatorForText = (AVLoadingIndicatorView) itemView.findViewById(R.id.multi_lang_indicator);
            tempProgressLangText = (TextView) itemView.findViewById(R.id.multi_temp_language);


            tempProgressLayout = (LinearLayout) itemView.findViewById(R.id.lang_progress_layout);
            tempProgressLayout.setVisibility(View.GONE);

            multiInputText.setMovementMethod(new ScrollingMovementMethod());

            multiTileExapndArrow.setOnClickListener(this);
            multiSrcShare.setOnClickListener(this);
            multiSrcCopy.setOnClickListener(this);
            multiSrcFullScr.setOnClickListener(this);

            multiFavIcon.setOnClickListener(this);

            multiTileNormalModeLayout.setOnClickListener(this);

            multiInputText.setOnTouchListener(this);

            multiimageThumb.setOnClickListener(this);

            multisrcSpinIndicator = (AVLoadingIndicatorView) itemView.findViewById(R.id.src_spin_indicator);
            multisrcSpinIndicator.setIndicator("BallSpinFadeLoaderIndicator");

        }

        /**
         * Turns a tap into an action string for the listener. Cases that do their own work
         * (expand, favourite, destination language) leave action empty, so the check at the end
         * does not forward them a second time.
         */
        @Override
        public void onClick(View v) {
            String action = "";
            switch (v.getId()) {
                case R.id.source_share_content:
                    action = "ACTION_SOURCE_SHARE";
                    break;
                case R.id.source_copy_content:
                    action = "ACTION_SOURCE_COPY";
                    break;
                case R.id.tile_normal_mode_layout:

                    isExpand = true;
                    // Expand flow, example: tile 1 is expanded and the user taps tile 4.
                    // notifyItemChanged(1) is queued, expandedPosition becomes 4 and tile 4 is
                    // queued, and when the rows rebind, 1 draws collapsed and 4 draws expanded.
                    if (expandedPosition >= 0) {
                        int prev = expandedPosition;
                        notifyItemChanged(prev);
                    }
                    // getAdapterPosition returns -1 while the adapter has pending updates. In that
                    // case no tile would be drawn expanded.
                    expandedPosition = getAdapterPosition();
                    notifyItemChanged(expandedPosition);
                    if (tileBoxAdapterActionListner != null) {
                        // Posted so the scroll and full refresh run after the change notifications
                        // above have been handled.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                tileBoxAdapterActionListner.scrollToPosition(expandedPosition);
                                notifyDataSetChanged();
                            }
                        });
                    }

                    break;
                case R.id.source_full_screen:
                    action = "ACTION_SOURCE_FULLSCREEN";
                    break;
                case R.id.thumb_image_view:
                    action = "ACTION_TILE_IMAGE";
                    break;
                case R.id.add_favorite:
                    // The favourite star reports ACTION_TILE_DELETE straight to the listener with
                    // this tile's position.
                    tileBoxAdapterActionListner.onPerformAction("ACTION_TILE_DELETE", getAdapterPosition());
                    break;
                case R.id.dest_language_layout:
                    // Choosing another destination language needs a data connection for the
                    // translate call, so without one only the no-internet snackbar is shown.
                    if (GlobalMethods.isDataAvailable(mContext)) {
                        displayLanguageDialogList(getAdapterPosition(), this);
                    } else {
                        if (displaySnackBarListner != null) {
                            displaySnackBarListner.displaySnackBar(R.string.no_internet);
                        }
                    }
                    break;
                case R.id.des_share_content:
                    action = "ACTION_DESTINATION_SHARE";
                    break;
                case R.id.des_copy_content:
                    action = "ACTION_DESTINATION_COPY";
                    break;
                case R.id.des_full_screen:
                    action = "ACTION_DESTINATION_FULLSCREEN";
                    break;
                case R.id.tile_expand_arrow:
                    isExpand = true;
                    if (expandedPosition >= 0) {
                        int prev = expandedPosition;
                        notifyItemChanged(prev);
                    }
                    expandedPosition = getAdapterPosition();
                    notifyItemChanged(getAdapterPosition());
                    if (tileBoxAdapterActionListner != null) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                tileBoxAdapterActionListner.scrollToPosition(expandedPosition);
                                notifyDataSetChanged();
                            }
                        });
                    }

                    break;
            }
            // Forwards the action only when a case set one and a listener exists.
            if (tileBoxAdapterActionListner != null && !action.isEmpty()) {
                tileBoxAdapterActionListner.onPerformAction(action, getAdapterPosition());
            }
        }

        /**
         * Reports to the listener whether the touched text is long enough to scroll on its own:
         * true for more than four lines, false otherwise or for a view that is not a TextView.
         * Example: a six-line input sends true and a three-line input sends false. Returning false
         * lets the touch carry on to the view, so ScrollingMovementMethod still scrolls the text.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof TextView) {
                if (((TextView) v).getLineCount() > 4) {
                    if (tileBoxAdapterActionListner != null) {
                        tileBoxAdapterActionListner.setListScrollEffect(true);
                    }
                } else {
                    if (tileBoxAdapterActionListner != null) {
                        tileBoxAdapterActionListner.setListScrollEffect(false);
                    }
                }
            } else {
                if (tileBoxAdapterActionListner != null) {
                    tileBoxAdapterActionListner.setListScrollEffect(false);
                }
            }
            return false;
        }
    }

    /**
     * Builds the dialog's choices from the base language list by removing "Detect", the record's
     * source language and every destination it already has. For a multi-language tile the
     * destinations come from parsing its translated text as a JSON array of MultiLangRow, and a
     * parse failure is logged and leaves the removals made so far. Example: [Detect, English,
     * French, German, Spanish] with source English and destination French gives German and
     * Spanish. List.remove drops only the first equal entry.
     */
    private void displayLanguageDialogList(final int position, final MyViewHolder myViewHolder) {
        TranslateResponse translateResponseTemp = translateResults.get(position);

        ArrayList<String> languageListTem = new ArrayList<>(langStringArray);
        languageListTem.remove("Detect");
        languageListTem.remove(GlobalMethods.getFirstWord(translateResponseTemp.getSrcLangName()));
        if ("MULTI_LANG_TILE".equalsIgnoreCase(translateResponseTemp.getTranslationType())) {
            String translateText = translateResponseTemp.getTranslatedText();
            try {
                JSONArray m_jArry = new JSONArray(translateText);
                for (int i = 0; i < m_jArry.length(); i++) {
                    Gson gson = new Gson();
                    MultiLangRow multiLangRow = gson.fromJson(m_jArry.getJSONObject(i).toString(), MultiLangRow.class);
                    languageListTem.remove(GlobalMethods.getFirstWord(multiLangRow.getMultiLangName()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            languageListTem.remove(GlobalMethods.getFirstWord(translateResponseTemp.getDesLangName()));
        }
        // The choices are copied into a final array so the click callback can read the picked
        // entry by its index.
        final String[] stringArr = new String[languageListTem.size()];
        languageListTem.toArray(stringArr);
        CustomArrayAdapter itemsAdapter = new CustomArrayAdapter(mContext, stringArr);
        AlertDialog.Builder spinner = new AlertDialog.Builder(mContext);
        spinner.setAdapter(itemsAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The progress row shows the picked language's display name while the translation
                // runs. Both outcomes of doApiTranslateAndAddNewRow hide it again.
                myViewHolder.tempProgressLayout.setVisibility(View.VISIBLE);
                myViewHolder.tempProgressLangText.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(mContext, stringArr[which])));
                myViewHolder.tempLangIndicatorForText.show();
                doApiTranslateAndAddNewRow(stringArr[which], position, myViewHolder);
            }
        });
        spinner.show();
    }

    /**
     * Translates the record's original text from its source language code to the code found for
     * the picked name. On success, the tile's existing destinations and the new one are gathered
     * into a list, written as JSON to the database row with the record's unique id, passed to the
     * favourite feed callback and announced as ACTION_TILE_CHANGED at the captured position. The
     * record in translateResults itself is not changed here.
     */
    private void doApiTranslateAndAddNewRow(final String langName, final int adapterPosition, final MyViewHolder myViewHolder) {
        final String desLanguageCode = GlobalMethods.getLangCodeByFirstName(langName);
        // Read when the call is made, so the record is the one at adapterPosition when the dialog
        // choice was made.
        final TranslateResponse translateResponseTemp = translateResults.get(adapterPosition);
        NetworkManager.callTranslateAPI(translateResponseTemp.getOriginalText(), translateResponseTemp.getSrcLangCode(), desLanguageCode, new Callback<TranslateResponse>() {
            @Override
            public void success(TranslateResponse translateResponse, Response response) {
                // An empty translated text is handled as a failed translation: the error snackbar
                // is shown, the progress row is hidden and nothing is saved.
                if (translateResponse.getTranslatedText().isEmpty()) {
                    if (displaySnackBarListner != null) {
                        displaySnackBarListner.displaySnackBar(R.string.translate_error);
                    }
                    myViewHolder.tempLangIndicatorForText.hide();
                    myViewHolder.tempProgressLayout.setVisibility(View.GONE);
                } else {
                    ArrayList<MultiLangRow> multiLangRows = new ArrayList<>();
                    //check existing data
                    if ("MULTI_LANG_TILE".equalsIgnoreCase(translateResponseTemp.getTranslationType())) {
                        String translateText = translateResponseTemp.getTranslatedText();
                        try {
                            JSONArray m_jArry = new JSONArray(translateText);
                            for (int i = 0; i < m_jArry.length(); i++) {
                                Gson gson = new Gson();

                                MultiLangRow multiLangRow = gson.fromJson(m_jArry.getJSONObject(i).toString(), MultiLangRow.class);
                                multiLangRows.add(multiLangRow);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A single-destination tile is turned into the first row, built from its
                        // destination name, code and translated text. Example: English to French
                        // "Bonjour", plus German "Hallo", gives a two-row array with French first
                        // and German second.
                        MultiLangRow multiLangRow1 = new MultiLangRow();
                        multiLangRow1.setMultiLangName(translateResponseTemp.getDesLangName());
                        multiLangRow1.setMultiLangCode(translateResponseTemp.getDesLangCode());
                        multiLangRow1.setMultiLangText(translateResponseTemp.getTranslatedText());
                        multiLangRows.add(multiLangRow1);
                    }
                    //add new row
                    MultiLangRow multiLangRow = new MultiLangRow();
                    // The new row stores the picked name as the dialog showed it (a first word)
                    // and the code looked up from that name.
                    multiLangRow.setMultiLangName(langName);
                    multiLangRow.setMultiLangCode(desLanguageCode);
                    multiLangRow.setMultiLangText(translateResponse.getTranslatedText());
                    multiLangRows.add(multiLangRow);

                    //save data in db
                    Gson gson = new Gson();
                    // The whole list, old rows plus the new one, is serialised, so the stored
                    // value replaces the previous JSON rather than adding to it.
                    String updateText = gson.toJson(multiLangRows);
                    mCrudDB.updateMultiLangRow(translateResponseTemp.getRowUniqueId(), updateText);
                    if (updateFavouriteMultiFeed != null) {
                        updateFavouriteMultiFeed.onUpdateText(translateResponseTemp.getRowUniqueId(), updateText);
                    }
                    myViewHolder.tempLangIndicatorForText.hide();
                    myViewHolder.tempProgressLayout.setVisibility(View.GONE);
                    if (tileBoxAdapterActionListner != null) {
                        tileBoxAdapterActionListner.onPerformAction("ACTION_TILE_CHANGED", adapterPosition);
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                myViewHolder.tempLangIndicatorForText.hide();
                myViewHolder.tempProgressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Inflates the layout that matches viewType. With a null root, the root's layout_ attributes
     * are not resolved against the parent at inflate time.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == MULTI_LANG) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_multi_layout, null);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tilebox_normal, null);
        }

        MyViewHolder myViewHolder = new MyViewHolder(itemView, viewType);
        return myViewHolder;
    }

    /**
     * Fills a single-destination tile. Holders are recycled, so each text is cleared before it is
     * set from the record, which keeps a previous row's text out of empty fields. Translated text
     * is parsed as HTML. Each speak button is hidden when its TTS code is empty.
     */
    private void ordinaryView(final MyViewHolder holder, final int position) {
        TranslateResponse mResult = translateResults.get(position);
        if (mResult != null) {
            if (!GlobalMethods.isTextEmpty(mResult.getSrcLangName())) {
                holder.mSourceLangname.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(mContext, mResult.getSrcLangName())));
            }
            if (!GlobalMethods.isTextEmpty(mResult.getDesLangName())) {
                holder.mDesLangname.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(mContext, mResult.getDesLangName())));
            }
            holder.mInputText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getOriginalText())) {
                holder.mInputText.setText(mResult.getOriginalText());
            }
            holder.mOutputText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getTranslatedText())) {
                holder.mOutputText.setText(Html.fromHtml(mResult.getTranslatedText()));
            }

            holder.mTitleNormalOriginalText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getOriginalText())) {
                holder.mTitleNormalOriginalText.setText(mResult.getOriginalText());
            }
            holder.mTileNormalTranslatedText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getTranslatedText())) {
                holder.mTileNormalTranslatedText.setText(Html.fromHtml(mResult.getTranslatedText()));
            }

            // Both speak areas are made visible first because a recycled holder may still have
            // them hidden from another record.
            holder.mSrcSpeakLayout.setVisibility(View.VISIBLE);
            holder.mDesSpeakLayout.setVisibility(View.VISIBLE);

            if (GlobalMethods.isTextEmpty(mResult.getSrcTTSCode())) {
                holder.mSrcSpeakLayout.setVisibility(View.GONE);
            }

            if (GlobalMethods.isTextEmpty(mResult.getDesTTSCode())) {
                holder.mDesSpeakLayout.setVisibility(View.GONE);
            }

        }

        holder.mSourceLangname.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
        holder.mDesLangname.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
        holder.mInputText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));
        holder.mSourceLangname.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));

        holder.mOutputText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
        holder.mTitleNormalOriginalText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
        holder.mTileNormalTranslatedText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));

        holder.mRequestTranslationTV.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));

        // Both expand targets carry their holder as a tag.
        holder.mTileExapndArrow.setTag(holder);
        holder.mTileNormalModeLayout.setTag(holder);

        holder.mTranslationFeedLayout.setVisibility(View.VISIBLE);

        // A gold star marks a favourite record and a grey outline star marks the others.
        if (mResult.getFavorite()) {
            holder.mFavIcon.setImageResource(R.drawable.ic_star_gold_26_px);
        } else {
            holder.mFavIcon.setImageResource(R.drawable.ic_star_border_gray_26_px);
        }

        // Picks the origin icon pair, normal and expanded, from the translation type: text or
        // handwrite, voice, interpreter or photo, compared ignoring case.
        if (!GlobalMethods.isTextEmpty(mResult.getTranslationType())) {
            if (mResult.getTranslationType().equalsIgnoreCase("text") || mResult.getTranslationType().equalsIgnoreCase("handwrite")) {
                holder.mNormalOrgIcon.setImageResource(R.drawable.tile_org_text_normal);
                holder.mExpandOrgIcon.setImageResource(R.drawable.tile_org_text_expanded);
            } else if (mResult.getTranslationType().equalsIgnoreCase("voice")) {
                holder.mNormalOrgIcon.setImageResource(R.drawable.normal_orginal_mic);
                holder.mExpandOrgIcon.setImageResource(R.drawable.tilebox_mic);
            } else if (mResult.getTranslationType().equalsIgnoreCase("interpreter")) {
                holder.mNormalOrgIcon.setImageResource(R.drawable.ic_interpreter_grey);
                holder.mExpandOrgIcon.setImageResource(R.drawable.ic_interpreter_blue);
            } else if (mResult.getTranslationType().equalsIgnoreCase("photo")) {
                holder.mNormalOrgIcon.setImageResource(R.drawable.camera_grey);
                holder.mExpandOrgIcon.setImageResource(R.drawable.camera_blue);
            }

        }


        // Only the tile at expandedPosition shows its expanded layout, and it plays the grow
        // animation on each bind. Example: with expandedPosition 3, binding row 3 shows the
        // expanded layout and hides the normal one, and every other row does the opposite.
        if (position == expandedPosition) {
            holder.mTileExpandableModeLayout.setVisibility(View.VISIBLE);
            holder.mTileNormalModeLayout.setVisibility(View.GONE);
            expandAnimation(holder.itemView);
        } else {
            holder.mTileExpandableModeLayout.setVisibility(View.GONE);
            holder.mTileNormalModeLayout.setVisibility(View.VISIBLE);
        }
        // The thumbnail starts hidden and is shown only when the record has a thumbnail path and
        // that file exists. It is decoded and rotated on the calling thread during the bind.
        holder.imageThumb.setVisibility(View.GONE);
        if(mResult.getImageThumbPath()!= null){
            File file = new File(mResult.getImageThumbPath());
            if(file.exists()){


                Bitmap image = rotateImageIfNeeded(mResult.getImageThumbPath());
                BitmapDrawable d = new BitmapDrawable(image);
                holder.imageThumb.setBackground(d);
                holder.imageThumb.setVisibility(View.VISIBLE);
            }
        }

        if (translateResults.get(position).getHumanTranslatonPossible()) {

            holder.mRequestTranslationTV.setVisibility(View.VISIBLE);

        } else {

            holder.mRequestTranslationTV.setVisibility(View.GONE);

        }


        // The listener captures the bind-time position. It opens RequestHumanTranslation with the
        // original text and the first word of the source and destination language names, then sets
        // the slide transition, which requires mContext to be an Activity.
        holder.mRequestTranslationTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RequestHumanTranslation.class);
                intent.putExtra("original_text", translateResults.get(position).getOriginalText());
                intent.putExtra("source_lang_name", GlobalMethods.getFirstWord(translateResults.get(position).getSrcLangName()));
                intent.putExtra("destination_lang_name", GlobalMethods.getFirstWord(translateResults.get(position).getDesLangName()));
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_right_fade_in_transition, R.anim.slide_left_fade_out_transition);
            }
        });

        // Speaks the source text through the listener. If the destination spinner is showing, it
        // is reset first so only one spinner is visible. The icon becomes a spinner only when
        // nothing is already speaking. onSpeakAction returns whether speech started, and when it
        // returns false the icon is restored at once.
        holder.mSrcSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.desSpinIndicator.isShown()) {
                    holder.mDesSpeak.setVisibility(View.VISIBLE);
                    holder.desSpinIndicator.setVisibility(View.GONE);
                    holder.desSpinIndicator.hide();
                }
                if (tileBoxAdapterActionListner != null) {
                    if (!tileBoxAdapterActionListner.isSpeaking()) {
                        holder.mSrcSpeak.setVisibility(View.GONE);
                        holder.srcSpinIndicator.setVisibility(View.VISIBLE);
                        holder.srcSpinIndicator.show();
                    }

                    boolean isSucess = tileBoxAdapterActionListner.onSpeakAction("ACTION_SOURCE_SPEAK", holder.getAdapterPosition(), new UtteranceProgressListener() {
                        // Utterance callbacks may arrive off the main thread, so the spinner is
                        // swapped back for the icon through runOnUiThread once speech starts.
                        @Override
                        public void onStart(String utteranceId) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.srcSpinIndicator.hide();
                                    holder.srcSpinIndicator.setVisibility(View.GONE);
                                    holder.mSrcSpeak.setVisibility(View.VISIBLE);
                                }
                            });
                            Log.i("mSrcSpeak", "onStart");
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            Log.i("mSrcSpeak", "onDone");
                        }

                        @Override
                        public void onError(String utteranceId) {
                            Log.i("mSrcSpeak", "onError");
                        }
                    });

                    if (!isSucess) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.srcSpinIndicator.hide();
                                holder.srcSpinIndicator.setVisibility(View.GONE);
                                holder.mSrcSpeak.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                }
            }
        });

        // Same pattern as the source speak button for the translated text: the source spinner is
        // reset if showing, and the destination icon is restored on utterance start or when
        // onSpeakAction returns false.
        holder.mDesSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.srcSpinIndicator.isShown()) {
                    holder.mSrcSpeak.setVisibility(View.VISIBLE);
                    holder.srcSpinIndicator.setVisibility(View.GONE);
                    holder.srcSpinIndicator.hide();
                }
                if (tileBoxAdapterActionListner != null) {
                    if (!tileBoxAdapterActionListner.isSpeaking()) {
                        holder.mDesSpeak.setVisibility(View.GONE);
                        holder.desSpinIndicator.setVisibility(View.VISIBLE);
                        holder.desSpinIndicator.show();
                    }

                    boolean isSucess = tileBoxAdapterActionListner.onSpeakAction("ACTION_DESTINATION_SPEAK", holder.getAdapterPosition(), new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.desSpinIndicator.hide();
                                    holder.desSpinIndicator.setVisibility(View.GONE);
                                    holder.mDesSpeak.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onDone(String utteranceId) {
                        }

                        @Override
                        public void onError(String utteranceId) {
                        }
                    });

                    if (!isSucess) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.desSpinIndicator.hide();
                                holder.desSpinIndicator.setVisibility(View.GONE);
                                holder.mDesSpeak.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fills a multi-language tile. Its translated text is a JSON array of MultiLangRow, and each
     * entry adds a DesExpandView to the expanded container and a one-line TextView to the normal
     * container. Both containers are emptied first because holders are recycled. Example: three
     * entries give three DesExpandViews, only the third with the add-language listener, and three
     * summary lines.
     */
    private void multiLangView(final MyViewHolder holder, final int position) {
        TranslateResponse mResult = translateResults.get(position);
        if (mResult != null) {
            if (!GlobalMethods.isTextEmpty(mResult.getSrcLangName())) {
                holder.multiSourceLangname.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(mContext, mResult.getSrcLangName())));
            }
            holder.multiInputText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getOriginalText())) {
                holder.multiInputText.setText(mResult.getOriginalText());
            }
            holder.multiTitleNormalOriginalText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getOriginalText())) {
                holder.multiTitleNormalOriginalText.setText(mResult.getOriginalText());
            }

            if (!GlobalMethods.isTextEmpty(mResult.getTranslatedText())) {
                holder.destMultiLangContainer.removeAllViewsInLayout();
                holder.normalDesTextCointainer.removeAllViewsInLayout();
                String translateText = mResult.getTranslatedText();
                try {
                    JSONArray m_jArry = new JSONArray(translateText);
                    for (int i = 0; i < m_jArry.length(); i++) {
                        Gson gson = new Gson();
                        MultiLangRow multiLangRow = gson.fromJson(m_jArry.getJSONObject(i).toString(), MultiLangRow.class);

                        final DesExpandView desExpandView = new DesExpandView(mContext, holder);
                        desExpandView.populatedView(multiLangRow);
                        // Only the last destination row gets the add-language listener, so the
                        // control opens the dialog for this tile's bind-time position.
                        if (i == (m_jArry.length() - 1)) {
                            desExpandView.addSpinnerListner(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (GlobalMethods.isDataAvailable(mContext)) {
                                        displayLanguageDialogList(position, holder);
                                    } else {
                                        if (displaySnackBarListner != null) {
                                            displaySnackBarListner.displaySnackBar(R.string.no_internet);
                                        }
                                    }
                                }
                            });
                        }
                        holder.destMultiLangContainer.addView(desExpandView);

                        TextView textViewTemp = new TextView(mContext);
                        textViewTemp.setMaxLines(1);
                        textViewTemp.setEllipsize(TextUtils.TruncateAt.END);
                        // setTextSize without a unit is in scaled pixels. The top margin below is
                        // 10 raw pixels, not density-scaled.
                        textViewTemp.setTextSize(16);
                        textViewTemp.setTextColor(mContext.getResources().getColor(R.color.normal_text_translated_color));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        params.setMargins(0, 10, 0, 0);
                        textViewTemp.setLayoutParams(params);

                        textViewTemp.setText(Html.fromHtml(multiLangRow.getMultiLangText()));
                        holder.normalDesTextCointainer.addView(textViewTemp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            holder.multiSourceLangname.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
            holder.multiInputText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));

            holder.multiTitleNormalOriginalText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
            holder.multiRequestTranslationTV.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));


            holder.multiTileExapndArrow.setTag(holder);
            holder.multiTileNormalModeLayout.setTag(holder);

            holder.multiTranslationFeedLayout.setVisibility(View.VISIBLE);

            if (mResult.getFavorite()) {
                holder.multiFavIcon.setImageResource(R.drawable.ic_star_gold_26_px);
            } else {
                holder.multiFavIcon.setImageResource(R.drawable.ic_star_border_gray_26_px);
            }

            if (mResult.getTranslationType().equalsIgnoreCase("text") || mResult.getTranslationType().equalsIgnoreCase("handwrite")) {
                holder.multiNormalOrgIcon.setImageResource(R.drawable.tile_org_text_normal);
                holder.multiExpandOrgIcon.setImageResource(R.drawable.tile_org_text_expanded);
            } else if (mResult.getTranslationType().equalsIgnoreCase("voice")) {
                holder.multiNormalOrgIcon.setImageResource(R.drawable.normal_orginal_mic);
                holder.multiExpandOrgIcon.setImageResource(R.drawable.tilebox_mic);
            } else if (mResult.getTranslationType().equalsIgnoreCase("interpreter")) {
                holder.multiNormalOrgIcon.setImageResource(R.drawable.ic_interpreter_grey);
                holder.multiExpandOrgIcon.setImageResource(R.drawable.ic_interpreter_blue);
            } else if (mResult.getTranslationType().equalsIgnoreCase("photo")) {
                holder.multiNormalOrgIcon.setImageResource(R.drawable.camera_grey);
                holder.multiExpandOrgIcon.setImageResource(R.drawable.camera_blue);
            }

            // Same expanded or normal choice as the ordinary tile, but without the grow animation.
            if (position == expandedPosition) {
                holder.multiTileExpandableModeLayout.setVisibility(View.VISIBLE);
                holder.multiTileNormalModeLayout.setVisibility(View.GONE);
            } else {
                holder.multiTileExpandableModeLayout.setVisibility(View.GONE);
                holder.multiTileNormalModeLayout.setVisibility(View.VISIBLE);
            }

            // The thumbnail is handled the same way as in the ordinary tile: hidden unless the
            // file exists, then decoded and rotated during the bind.
            holder.multiimageThumb.setVisibility(View.GONE);
            if(mResult.getImageThumbPath()!= null){
                File file = new File(mResult.getImageThumbPath());
                if(file.exists()){


                    Bitmap image = rotateImageIfNeeded(mResult.getImageThumbPath());
                    BitmapDrawable d = new BitmapDrawable(image);
                    holder.multiimageThumb.setBackground(d);
                    holder.multiimageThumb.setVisibility(View.VISIBLE);
                }
            }
            if (translateResults.get(position).getHumanTranslatonPossible()) {

                holder.multiRequestTranslationTV.setVisibility(View.VISIBLE);

            } else {

                holder.multiRequestTranslationTV.setVisibility(View.GONE);

            }

            // Same human-translation launch as the ordinary tile, with the position captured at
            // bind time.
            holder.multiRequestTranslationTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, RequestHumanTranslation.class);
                    intent.putExtra("original_text", translateResults.get(position).getOriginalText());
                    intent.putExtra("source_lang_name", GlobalMethods.getFirstWord(translateResults.get(position).getSrcLangName()));
                    intent.putExtra("destination_lang_name", GlobalMethods.getFirstWord(translateResults.get(position).getDesLangName()));
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_right_fade_in_transition, R.anim.slide_left_fade_out_transition);
                }
            });
            // The multi-language layout has only a source speak button. It follows the same
            // spinner pattern, restoring the icon on utterance start or when onSpeakAction returns
            // false.
            holder.multiSrcSpeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tileBoxAdapterActionListner != null) {
                        if (!tileBoxAdapterActionListner.isSpeaking()) {
                            holder.multiSrcSpeak.setVisibility(View.GONE);
                            holder.multisrcSpinIndicator.setVisibility(View.VISIBLE);
                            holder.multisrcSpinIndicator.show();
                        }

                        boolean isSucess = tileBoxAdapterActionListner.onSpeakAction("ACTION_SOURCE_SPEAK", holder.getAdapterPosition(), new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.multisrcSpinIndicator.hide();
                                        holder.multisrcSpinIndicator.setVisibility(View.GONE);
                                        holder.multiSrcSpeak.setVisibility(View.VISIBLE);
                                    }
                                });
                                Log.i("mSrcSpeak", "onStart");
                            }

                            @Override
                            public void onDone(String utteranceId) {
                                Log.i("mSrcSpeak", "onDone");
                            }

                            @Override
                            public void onError(String utteranceId) {
                                Log.i("mSrcSpeak", "onError");
                            }
                        });

                        if (!isSucess) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.multisrcSpinIndicator.hide();
                                    holder.multisrcSpinIndicator.setVisibility(View.GONE);
                                    holder.multiSrcSpeak.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    }
                }
            });

        }
    }

    /**
     * Grows the view downward from its top edge by scaling its height from 0 to full over 300 ms.
     * Only the drawing is scaled; the view's layout size does not change.
     */
    private void expandAnimation(View view) {
        view.setPivotY(0f);
        ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
                .setDuration(300)
                .start();
    }

    /**
     * Uses the same null-safe, case-insensitive type test as getItemViewType, so each holder
     * reaches the bind method that uses the fields it filled.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (translateResults.get(position).getTranslationType() != null && translateResults.get(position).getTranslationType().equalsIgnoreCase("MULTI_LANG_TILE")) {
            multiLangView(holder, position);
        } else {
            ordinaryView(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return translateResults.size();
    }

    /**
     * A null translation type counts as an ordinary tile, and the "MULTI_LANG_TILE" comparison
     * ignores case.
     */
    @Override
    public int getItemViewType(int position) {
        if (translateResults.get(position).getTranslationType() != null && translateResults.get(position).getTranslationType().equalsIgnoreCase("MULTI_LANG_TILE")) {
            return MULTI_LANG;
        } else {
            return VIEW_ORDINARY;
        }
    }

    /**
     * Reads the photo's EXIF orientation and turns it into a clockwise angle: 90, 180 or 270 for
     * those tags and 0 for any other value, including mirrored ones. If the EXIF read fails, a
     * toast is shown and the angle stays 0. The file is decoded at full size before rotating.
     * Example: ORIENTATION_ROTATE_90 gives 90, so the result's width and height are swapped.
     */
    private Bitmap rotateImageIfNeeded(String photoPath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Something went wrong",Toast.LENGTH_LONG).show();
        }
        int orientation = ei != null
                ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                : ExifInterface.ORIENTATION_UNDEFINED;
        float angleToRotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angleToRotate = 90;

                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angleToRotate = 180;

                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angleToRotate = 270;

                break;
        }
        Bitmap image = BitmapFactory.decodeFile(photoPath);
        return rotateBitmap(image, angleToRotate);
    }
    /**
     * Copies the source through a matrix rotated by angle degrees. createBitmap sizes the result
     * to the rotated bounds, and the true flag turns on filtering. Example: a 400x300 bitmap at 90
     * degrees gives 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
