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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.telvavan.translate.R;
import com.telvavan.translate.activity.MainActivity;
import com.telvavan.translate.activity.RequestHumanTranslation;
import com.telvavan.translate.ads.AdsPaywallActivity;
import com.telvavan.translate.customview.DesExpandView;
import com.telvavan.translate.customview.InFeedPromptView;
import com.telvavan.translate.listeners.AnalyticsTrackerInterface;
import com.telvavan.translate.listeners.DisplaySnackBarListner;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.listeners.TileBoxAdapterActionListner;
import com.telvavan.translate.listeners.UpdateListFromDB;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.MultiLangRow;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.newdesign.activity.NewDesignMainActivity;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.AVLoadingIndicatorView;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.FavouriteUtil;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;
import com.telvavan.translate.webservice.NetworkManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds its own copy of the records in translateResults; callers change it only through swap, add
 * and remove, so the notifications and the listening state stay in step with the data.
 */
public class TileBoxAdapter extends RecyclerView.Adapter<TileBoxAdapter.MyViewHolder> {


    /**
     * View type codes returned by getItemViewType. onCreateViewHolder, the MyViewHolder
     * constructor and onBindViewHolder all branch on these same values, so a new row kind has to
     * be handled in each of those places.
     */
    private static final int VIEW_ORDINARY = 0;
    private static final int VIEW_TRANSLATION = 1;
    private static final int VIEW_RATING = 2;
    private static final int MULTI_LANG = 3;
    private static final int ADS_TYPE = 4;
    private static final int ADS_MOB_TYPE = 5;
    private static final int NEW_DESIGN_PREVIEW = 6;
    private static final int[] resPosArray = {0, 1, 2};
    private static final int[][] adsResArray = {
            {R.drawable.ad_feed_remove, R.string.remove_ads_single_line, R.string.remove_ads_feed_msg},
            {R.drawable.ht_paywall, R.string.human_translation_small, R.string.ht_ads_feed_msg},
            {R.drawable.ad_feed_ear, R.string.earbud_sharing, R.string.earbud_feed_msg}
    };
    /**
     * Index of the one row drawn in its expanded layout, or -1 when none is. Because it is static,
     * the value is shared by every TileBoxAdapter instance and outlives any single adapter.
     */
    private static int expandedPosition = -1;
    private Context mContext;
    private AnalyticsTrackerInterface googleAnalyticsTracker;
    /**
     * The adapter's own list: the constructor and swap copy the caller's elements into it, so
     * later changes to the caller's ArrayList do not reach the feed without a swap.
     */
    private ArrayList<TranslateResponse> translateResults = new ArrayList<>();
    private TileBoxAdapterActionListner tileBoxAdapterActionListner;
    private RatingPromptListener ratingPromptListener;
    /**
     * Set true by a tap on a tile or its arrow and reset to false by the constructor; while true,
     * binding the expanded row can run expandAnimation.
     */
    private boolean isExpand = false;
    /**
     * Mode label set through setCurrentMode; checkAndDisableClick compares it with "Text Mode" and
     * the dimming logic compares it with "Interpreter Mode".
     */
    private String currentMode = "Text Mode";
    private boolean blockFeedClick = false;
    private UpdateListFromDB updateListFromDB;
    private DisplaySnackBarListner displaySnackBarListner;
    /**
     * First word of each group language name, built once in the constructor;
     * displayLanguageDialogList starts every picker list from a copy of it, so the picker never
     * changes this list.
     */
    private ArrayList<String> langStringArray = new ArrayList<>();
    private int[] curretAdsresArray;
    /**
     * Database helper used to write back an extended multi-language row and to store favourite
     * flags, both keyed by the record's row unique id.
     */
    private CrudDB mCrudDB;

    /**
     * Copies the given records, keeps the listeners (any of which may be null, since each use is
     * null-checked except in expandView) and builds the language name list. It does not call
     * checkAndDisableClick, so the listener hears isListening only after the first swap, add or
     * remove.
     */
    public TileBoxAdapter(Context context, TileBoxAdapterActionListner tileBoxAdapterActionListner,
                          ArrayList<TranslateResponse> translateResults, RatingPromptListener ratingPromptListener,
                          UpdateListFromDB updateListFromDB, DisplaySnackBarListner displaySnackBarListner) {
        this.mContext = context;
        this.translateResults.clear();
        this.translateResults.addAll(translateResults);
        this.tileBoxAdapterActionListner = tileBoxAdapterActionListner;
        this.ratingPromptListener = ratingPromptListener;
        this.updateListFromDB = updateListFromDB;
        this.displaySnackBarListner = displaySnackBarListner;
        mCrudDB = new CrudDB(context);
        this.isExpand = false;
        this.initLangStringArray();
    }

    /**
     * Optional: while no tracker is set, the upgrade button on ad rows still opens the paywall but
     * sends no analytics event.
     */
    public void setGoogleAnalyticsTracker(AnalyticsTrackerInterface googleAnalyticsTracker) {
        this.googleAnalyticsTracker = googleAnalyticsTracker;
    }

    /**
     * Appends to langStringArray rather than replacing it, so a second call would list every
     * language twice; the constructor is its one caller.
     */
    private void initLangStringArray() {
        for (Languages languages1 : GlobalMethods.getGroupLanguages(mContext)) {
            langStringArray.add(GlobalMethods.getFirstWord(languages1.getLanguageName()));
        }
    }

    /**
     * Replaces the whole list and asks for a full rebind, then recomputes the listening state from
     * the new last row.
     */
    public void swap(ArrayList<TranslateResponse> datas) {
        translateResults.clear();
        translateResults.addAll(datas);
        notifyDataSetChanged();
        Log.i("TileBoxAdapter", "swap : " + translateResults.size());
        checkAndDisableClick();
    }

    /**
     * The index is read before the element is removed, because it can no longer be found
     * afterwards. The range change that follows rebinds every row from that index on, which also
     * renews the click listeners that captured their old position in ordinaryView and
     * multiLangView.
     */
    public void remove(TranslateResponse translateResponse) {
        int position = translateResults.indexOf(translateResponse);
        translateResults.remove(translateResponse);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, translateResults.size());
        Log.i("TileBoxAdapter", "remove : " + position);
        checkAndDisableClick();
    }

    /**
     * The position sent to RecyclerView comes from indexOf, which returns the first equal element;
     * if an equal record is already in the list, the notifications name that earlier index instead
     * of the tail.
     */
    public void add(TranslateResponse translateResponse) {
        translateResults.add(translateResponse);
        notifyItemInserted((translateResults.indexOf(translateResponse)));
        notifyItemRangeChanged(translateResults.indexOf(translateResponse), translateResults.size());
        Log.i("TileBoxAdapter", "add : " + translateResults.indexOf(translateResponse));
        checkAndDisableClick();
    }

    /**
     * position must lie between 0 and the current size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException; the rows from the inserted index on are then rebound.
     */
    public void add(int position, TranslateResponse translateResponse) {
        translateResults.add(position, translateResponse);
        notifyItemInserted((translateResults.indexOf(translateResponse)));
        notifyItemRangeChanged(translateResults.indexOf(translateResponse), translateResults.size());
        Log.i("TileBoxAdapter", "add : " + translateResults.indexOf(translateResponse));
        checkAndDisableClick();
    }

    /**
     * Derives blockFeedClick and the listener's listening state from the mode and the last record,
     * where a translation id of -1 marks a row still in progress. Example: in "Interpreter Mode"
     * with the last id -1, blockFeedClick becomes true and isListening(true) is sent. In
     * "Interpreter Mode" with a finished last row, blockFeedClick becomes false and
     * isListening(false) is sent. In "Text Mode", blockFeedClick becomes true and
     * isListening(false) is sent. An empty list clears the flag and reports false.
     */
    private void checkAndDisableClick() {
        if (translateResults != null && translateResults.size() > 0 && tileBoxAdapterActionListner != null) {
            if (currentMode != "Text Mode" && translateResults.get(translateResults.size() - 1).getTranslationId() == -1) {
                blockFeedClick = true;
                tileBoxAdapterActionListner.isListening(true);
            } else {
                if (currentMode != "Text Mode") {
                    blockFeedClick = false;
                } else
                    blockFeedClick = true;

                tileBoxAdapterActionListner.isListening(false);
            }
        } else {
            blockFeedClick = false;
            if (tileBoxAdapterActionListner != null) {
                tileBoxAdapterActionListner.isListening(false);
            }
        }
    }

    /**
     * Rebinds the previously expanded row, then the new one, and posts the scroll and full refresh
     * to the current thread's Handler so they run after this call returns. new Handler() needs a
     * thread with a Looper, such as the main thread, and the runnable calls
     * tileBoxAdapterActionListner without a null check, so the listener must be set first.
     */
    public void expandView(int position) {
        if (expandedPosition >= 0) {
            // notifyItemChanged only schedules a rebind, so when the old row binds,
            // expandedPosition already holds the new index and the old row is drawn collapsed.
            int prev = expandedPosition;
            expandedPosition = position;
            notifyItemChanged(prev);
        }
        expandedPosition = position;
        notifyItemChanged(expandedPosition);


        new Handler().post(new Runnable() {
            @Override
            public void run() {
                tileBoxAdapterActionListner.scrollToPosition(expandedPosition);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Changes the expanded index without any notification; rows show the change only when they are
     * next bound. Passing -1 collapses every row at its next bind.
     */
    public void changeExpandPosition(int position) {
        expandedPosition = position;

    }

    /**
     * Only stores the mode; the listening state and dimming use it on the next swap, add, remove
     * or bind, not at once.
     */
    public void setCurrentMode(String mode) {
        this.currentMode = mode;
    }

    /**
     * Builds the picker from every known language except "Detect", the tile's source language and
     * each language the tile already shows. Example: with languages Detect, English, French and
     * Spanish, source English and destination French, the dialog offers only Spanish.
     * ArrayList.remove drops only the first match, and a name that is not in the list is simply
     * ignored.
     */
    private void displayLanguageDialogList(final int position, final MyViewHolder myViewHolder) {

        final TranslateResponse translateResponseTemp = translateResults.get(position);
        ArrayList<String> languageListTem = new ArrayList<>();
        languageListTem.addAll(langStringArray);
        languageListTem.remove("Detect");
        languageListTem.remove(GlobalMethods.getFirstWord(translateResponseTemp.getSrcLangName()));
        // For a multi-language tile the languages already shown come from the JSON array in the
        // translated text. If parsing fails, the stack trace is printed and those languages stay
        // in the picker.
        if ("MULTI_LANG_TILE".equalsIgnoreCase(translateResponseTemp.getTranslationType())) {
            String translateText = translateResponseTemp.getTranslatedText();
            try {
                JSONArray m_jArry = new JSONArray(translateText);
                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    MultiLangRow multiLangRow = new Gson().fromJson(jo_inside.toString(), MultiLangRow.class);
                    languageListTem.remove(GlobalMethods.getFirstWord(multiLangRow.getMultiLangName()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            languageListTem.remove(GlobalMethods.getFirstWord(translateResponseTemp.getDesLangName()));
        }

        // The array is captured by the click handler below, so the index of the chosen item maps
        // straight back to a language name in the same order the adapter shows it.
        final String[] stringArr = new String[languageListTem.size()];
        languageListTem.toArray(stringArr);
        CustomArrayAdapter itemsAdapter = new CustomArrayAdapter(mContext, stringArr);

        AlertDialog.Builder spinner =
                new AlertDialog.Builder(mContext);

        spinner.setAdapter(itemsAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which
                    ) {
                        dialog.dismiss();
                        // The progress row names the chosen language by looking up a string
                        // resource whose name is that language word, then keeping its first word,
                        // before the network call starts.
                        myViewHolder.tempProgressLayout.setVisibility(View.VISIBLE);
                        myViewHolder.tempProgressLangText.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(mContext, stringArr[which])));
                        myViewHolder.tempLangIndicatorForText.show();
                        doApiTranslateAndAddNewRow(stringArr[which], position, myViewHolder);
                    }
                });
        spinner.show();
    }

    /**
     * Translates the tile's original text from its source code into the chosen language and saves
     * the result into the same database row as an extra language. Example: an ordinary tile
     * English to French holding "bonjour" plus a pick of Spanish is stored as a JSON array with
     * the French entry first and the Spanish entry second. The record is captured when the call
     * starts, so the update targets that record's row unique id even if the list changes
     * meanwhile.
     */
    private void doApiTranslateAndAddNewRow(final String langName, final int adapterPosition, final MyViewHolder myViewHolder) {
        final String desLanguageCode = GlobalMethods.getLangCodeByFirstName(langName);
        final TranslateResponse translateResponseTemp = translateResults.get(adapterPosition);
        NetworkManager.callTranslateAPI(translateResponseTemp.getOriginalText(),
                translateResponseTemp.getSrcLangCode(), desLanguageCode, new Callback<TranslateResponse>() {
                    @Override
                    public void success(TranslateResponse translateResponse, Response response) {
                        // An empty translation is treated as an error: a snackbar is shown, the
                        // list is reloaded from the database and nothing is written.
                        if (GlobalMethods.isTextEmpty(translateResponse.getTranslatedText())) {
                            if (displaySnackBarListner != null) {
                                displaySnackBarListner.displaySnackBar(R.string.translate_error);
                            }
                            if (updateListFromDB != null) {
                                updateListFromDB.onUpdateListFromDBAndRefresh();
                            }
                            myViewHolder.tempLangIndicatorForText.hide();
                            myViewHolder.tempProgressLayout.setVisibility(View.GONE);
                        } else {
                            ArrayList<MultiLangRow> multiLangRows = new ArrayList<MultiLangRow>();
                            // The existing languages are collected first so that the new language
                            // is appended after them. A multi-language tile supplies them from its
                            // JSON; an ordinary tile supplies its single destination language as
                            // one row.
                            if ("MULTI_LANG_TILE".equalsIgnoreCase(translateResponseTemp.getTranslationType())) {
                                String translateText = translateResponseTemp.getTranslatedText();
                                try {
                                    JSONArray m_jArry = new JSONArray(translateText);
                                    for (int i = 0; i < m_jArry.length(); i++) {
                                        JSONObject jo_inside = m_jArry.getJSONObject(i);

                                        MultiLangRow multiLangRow = new Gson().fromJson(jo_inside.toString(), MultiLangRow.class);
                                        multiLangRows.add(multiLangRow);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                MultiLangRow multiLangRow = new MultiLangRow();
                                multiLangRow.setMultiLangName(translateResponseTemp.getDesLangName());
                                multiLangRow.setMultiLangCode(translateResponseTemp.getDesLangCode());
                                multiLangRow.setMultiLangText(translateResponseTemp.getTranslatedText());
                                multiLangRows.add(multiLangRow);
                            }
                            MultiLangRow multiLangRow = new MultiLangRow();
                            multiLangRow.setMultiLangName(langName);
                            multiLangRow.setMultiLangCode(desLanguageCode);
                            multiLangRow.setMultiLangText(translateResponse.getTranslatedText());
                            multiLangRows.add(multiLangRow);
                            String updateText = new Gson().toJson(multiLangRows);

                            // The whole array is written back as JSON text, and the list is then
                            // reloaded from the database so the tile is rebuilt from the stored
                            // value rather than patched in memory.
                            mCrudDB.updateMultiLangRow(translateResponseTemp.getRowUniqueId(), updateText);
                            if (updateListFromDB != null) {
                                updateListFromDB.onUpdateListFromDBAndRefresh();
                            }

                            myViewHolder.tempLangIndicatorForText.hide();
                            myViewHolder.tempProgressLayout.setVisibility(View.GONE);
                        }

                    }

                    // On a network failure the progress row is hidden and the tile is left as it
                    // was, with no message shown.
                    @Override
                    public void failure(RetrofitError error) {
                        myViewHolder.tempLangIndicatorForText.hide();
                        myViewHolder.tempProgressLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * A record whose translation id is null or -1 is still being translated and gets
     * VIEW_TRANSLATION whatever its type. Otherwise the type string is matched case-insensitively
     * against rating, MULTI_LANG_TILE, ADS, ADMOB and PREVIEW_NEW_DESIGN. A null or any other
     * type, for example id 12 with type "voice", gives VIEW_ORDINARY.
     */
    @Override
    public int getItemViewType(int position) {

        if (translateResults.get(position).getTranslationId() == null || translateResults.get(position).getTranslationId() == -1) {
            return VIEW_TRANSLATION;
        } else {
            return translateResults.get(position).getTranslationType() != null && translateResults.get(position).getTranslationType().equalsIgnoreCase("rating")
                    ? VIEW_RATING : translateResults.get(position).getTranslationType() != null && translateResults.get(position).getTranslationType().equalsIgnoreCase("MULTI_LANG_TILE") ? MULTI_LANG :
                    (translateResults.get(position).getTranslationType() != null && translateResults.get(position).getTranslationType().equalsIgnoreCase("ADS")) ? ADS_TYPE :
                            (translateResults.get(position).getTranslationType() != null && translateResults.get(position).getTranslationType().equalsIgnoreCase("ADMOB")) ? ADS_MOB_TYPE :
                                    (translateResults.get(position).getTranslationType() != null && translateResults.get(position).getTranslationType().equalsIgnoreCase("PREVIEW_NEW_DESIGN")) ? NEW_DESIGN_PREVIEW : VIEW_ORDINARY;

        }
    }

    /**
     * Each view type gets its own layout, except the rating row, which is built in code as an
     * InFeedPromptView wired to the rating listener when one was given. The viewType is passed on
     * to MyViewHolder so it looks up only the views that layout contains.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == VIEW_ORDINARY) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tilebox_normal, null);
        } else if (viewType == ADS_TYPE) {
            Log.i("********", String.valueOf(viewType));
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ads_in_feed_item, parent, false);
        } else if (viewType == ADS_MOB_TYPE) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.admob_feed_item, parent, false);
            Log.i("********", String.valueOf(viewType));
        } else if (viewType == VIEW_RATING) {
            final InFeedPromptView inFeedPromptView = new InFeedPromptView(mContext);
            if (ratingPromptListener != null) {
                inFeedPromptView.setRatingPromptListener(ratingPromptListener);
            }
            itemView = inFeedPromptView;
        } else if (viewType == NEW_DESIGN_PREVIEW) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.preview_new_translate_feed_layout, parent, false);
            Log.i("********", String.valueOf(viewType));
        } else if (viewType == MULTI_LANG) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tile_multi_layout, null);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tile_box_translating_layout, null);
        }
        MyViewHolder viewHolder = new MyViewHolder(itemView, viewType);
        return viewHolder;
    }


    /**
     * Binds a finished two-language tile. Every text view is cleared before it is conditionally
     * filled, so a recycled holder never keeps text from the record it showed before. Language
     * names are looked up as string resources named by the stored language name, and only their
     * first word is shown. Stored texts are rendered as HTML.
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
                holder.mInputText.setText(Html.fromHtml(mResult.getOriginalText()));
            }
            holder.mOutputText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getTranslatedText())) {
                holder.mOutputText.setText(Html.fromHtml(mResult.getTranslatedText()));
            }
            holder.mTitleNormalOriginalText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getOriginalText())) {
                holder.mTitleNormalOriginalText.setText(Html.fromHtml(mResult.getOriginalText()));
            }
            holder.mTileNormalTranslatedText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getTranslatedText())) {
                holder.mTileNormalTranslatedText.setText(Html.fromHtml(mResult.getTranslatedText()));
            }
        }
        // Typefaces come from the TypefaceFont singleton and are applied on every bind, whichever
        // layout the holder was reused from.
        holder.mSourceLangname.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
        holder.mDesLangname.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
        holder.mInputText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));
        holder.mSourceLangname.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
        holder.mOutputText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
        holder.mTitleNormalOriginalText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
        holder.mTileNormalTranslatedText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));
        holder.mRequestTranslationTV.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));

        // Both tags hold the holder itself, so a handler given only the view can get back to the
        // row that owns it.
        holder.mTileExapndArrow.setTag(holder);
        holder.mTileNormalModeLayout.setTag(holder);
        holder.mTranslationFeedLayout.setVisibility(View.VISIBLE);
        // A null favourite value is shown as not a favourite, matching how setFavorites treats
        // null.
        if (Boolean.TRUE.equals(mResult.getFavorite())) {
            holder.mFavIcon.setImageResource(R.drawable.ic_star_gold_26_px);
        } else {
            holder.mFavIcon.setImageResource(R.drawable.ic_star_border_gray_26_px);
        }

        // The small and large source icons follow the capture method; text and handwriting share
        // one icon. A type outside these five is given no icon here.
        if ("text".equalsIgnoreCase(mResult.getTranslationType()) || "handwrite".equalsIgnoreCase(
                mResult.getTranslationType())) {
            holder.mNormalOrgIcon.setImageResource(R.drawable.tile_org_text_normal);
            holder.mExpandOrgIcon.setImageResource(R.drawable.tile_org_text_expanded);
        } else if ("voice".equalsIgnoreCase(mResult.getTranslationType())) {
            holder.mNormalOrgIcon.setImageResource(R.drawable.normal_orginal_mic);
            holder.mExpandOrgIcon.setImageResource(R.drawable.tilebox_mic);
        } else if ("interpreter".equalsIgnoreCase(mResult.getTranslationType())) {
            holder.mNormalOrgIcon.setImageResource(R.drawable.ic_interpreter_grey);
            holder.mExpandOrgIcon.setImageResource(R.drawable.ic_interpreter_blue);
        } else if ("photo".equalsIgnoreCase(mResult.getTranslationType())) {
            holder.mNormalOrgIcon.setImageResource(R.drawable.camera_grey);
            holder.mExpandOrgIcon.setImageResource(R.drawable.camera_blue);
        }

        TranslateResponse translateResponse = translateResults.get(translateResults.size() - 1);

        // While the last row is still in progress, older rows are dimmed
        if (translateResponse.getTranslationId() != null && translateResponse.getTranslationId() != -1) {
            holder.mTranslationFeedLayout.setAlpha(1);
        } else {
            // Example with five rows, the last still in progress, in "Interpreter Mode": an
            // interpreter row at index 3 gets alpha 0.75, one at index 2 gets 0.5, and indices 0
            // and 1 get 0.3. In any other mode every finished row gets 0.3 while the last row is
            // pending.
            if (currentMode == "Interpreter Mode") {
                if (position == translateResults.size() - 2 && "interpreter".equalsIgnoreCase(mResult.getTranslationType())) {
                    holder.mTranslationFeedLayout.setAlpha(.75f);
                } else if (position == translateResults.size() - 3 && "interpreter".equalsIgnoreCase(mResult.getTranslationType())) {
                    holder.mTranslationFeedLayout.setAlpha(.5f);
                } else {
                    holder.mTranslationFeedLayout.setAlpha(.3f);
                }
            } else {
                holder.mTranslationFeedLayout.setAlpha(.3f);
            }
        }

        // Only the row at expandedPosition shows the expanded layout. The grow animation plays
        // only after a tap has set isExpand and while MainActivity's mTranslateObject is not in
        // the list. The cast means an expanded row must be bound with a MainActivity context.
        if (position == expandedPosition) {
            holder.mTileExpandableModeLayout.setVisibility(View.VISIBLE);
            holder.mTileNormalModeLayout.setVisibility(View.GONE);
            if (!translateResults.contains((((MainActivity) mContext).mTranslateObject)) && isExpand)
                expandAnimation(holder.itemView);
        } else {
            holder.mTileExpandableModeLayout.setVisibility(View.GONE);
            holder.mTileNormalModeLayout.setVisibility(View.VISIBLE);
        }

        // The thumbnail is hidden first, so a recycled holder does not keep another record's
        // image. It is shown only when the stored path names an existing file, which is decoded
        // and rotated here on the binding thread.
        holder.imageThumb.setVisibility(View.GONE);
        if (mResult.getImageThumbPath() != null) {
            File file = new File(mResult.getImageThumbPath());
            if (file.exists()) {
                Bitmap image = rotateImageIfNeeded(mResult.getImageThumbPath());
                BitmapDrawable bitmapDrawable = new BitmapDrawable(image);
                holder.imageThumb.setBackground(bitmapDrawable);
                holder.imageThumb.setVisibility(View.VISIBLE);
            }
        }

        // The request link is shown only when the record says a human translation is possible.
        if (translateResults.get(position).getHumanTranslatonPossible()) {
            holder.mRequestTranslationTV.setVisibility(View.VISIBLE);
        } else {
            holder.mRequestTranslationTV.setVisibility(View.GONE);
        }

        // The listener captures position from this bind; the range notifications in add and remove
        // rebind later rows so this stays current. The extras pass the original text and the first
        // word of each language name, and the context must be an Activity for the transition call.
        holder.mRequestTranslationTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(mContext, RequestHumanTranslation.class);

                intent.putExtra("original_text", translateResults.get(position).getOriginalText());
                intent.putExtra("source_lang_name", GlobalMethods.getFirstWord(translateResults.get(position).getSrcLangName()));
                intent.putExtra("destination_lang_name", GlobalMethods.getFirstWord(translateResults.get(position).getDesLangName()));
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_right_fade_in_transition, R.anim.slide_left_fade_out_transition);

            }
        });


        // A tap on the source speaker first resets the destination spinner if it is running, so at
        // most one spinner shows in the tile. The button turns into a spinner only when nothing is
        // already speaking. The spinner goes back to a button when speech starts or when
        // onSpeakAction returns false.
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
                    // holder.getAdapterPosition is read at tap time rather than the captured
                    // position, so the listener receives the row's current index.
                    boolean isSucess = tileBoxAdapterActionListner.onSpeakAction("ACTION_SOURCE_SPEAK", holder.getAdapterPosition(), new UtteranceProgressListener() {

                        // runOnUiThread is used because UtteranceProgressListener callbacks may
                        // arrive off the main thread, and views must be changed on the main
                        // thread.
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

                        public void onDone(String utteranceId) {
                            Log.i("mSrcSpeak", "onDone");
                        }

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

        // Mirrors the source speaker for the destination text. Here onDone and onError do nothing,
        // so the spinner is cleared only by onStart or by a false return from onSpeakAction.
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

                        public void onDone(String utteranceId) {
                        }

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
     * Binds a finished multi-language tile. The translated text is a JSON array of MultiLangRow,
     * and each entry adds a DesExpandView to the expanded layout and a one-line TextView to the
     * collapsed layout. Both containers are emptied first so a recycled holder does not pile up
     * views from an earlier bind. A malformed array prints its stack trace and leaves only the
     * entries built before the failure.
     */
    private void multiLangView(final MyViewHolder holder, final int position) {
        TranslateResponse mResult = translateResults.get(position);

        if (mResult != null) {
            if (!GlobalMethods.isTextEmpty(mResult.getSrcLangName())) {
                holder.multiSourceLangname.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(mContext, mResult.getSrcLangName())));
            }

            holder.multiInputText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getOriginalText())) {
                holder.multiInputText.setText(Html.fromHtml(mResult.getOriginalText()));
            }


            holder.multiTitleNormalOriginalText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getOriginalText())) {
                holder.multiTitleNormalOriginalText.setText(Html.fromHtml(mResult.getOriginalText()));
            }


            if (!GlobalMethods.isTextEmpty(mResult.getTranslatedText())) {
                holder.destMultiLangContainer.removeAllViewsInLayout();
                holder.normalDesTextCointainer.removeAllViewsInLayout();
                String translateText = mResult.getTranslatedText();
                try {
                    JSONArray m_jArry = new JSONArray(translateText);
                    for (int i = 0; i < m_jArry.length(); i++) {
                        JSONObject jo_inside = m_jArry.getJSONObject(i);
                        MultiLangRow multiLangRow = new Gson().fromJson(jo_inside.toString(), MultiLangRow.class);
                        DesExpandView desExpandView = new DesExpandView(mContext, holder);
                        desExpandView.populatedView(multiLangRow);
                        // Only the last language view gets the picker listener, so adding a
                        // language always starts from the end of the list. The picker opens only
                        // while a data connection is available; otherwise a no-internet snackbar
                        // is shown.
                        if (i == m_jArry.length() - 1) {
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

                        // Collapsed rows show each translation on one line cut off with an
                        // ellipsis at 16sp, with a top margin of 10 pixels separating it from the
                        // row above.
                        final TextView textViewTemp = new TextView(mContext);
                        textViewTemp.setMaxLines(1);
                        textViewTemp.setEllipsize(TextUtils.TruncateAt.END);
                        textViewTemp.setTextSize(16f);
                        textViewTemp.setTextColor(mContext.getResources().getColor(R.color.normal_text_translated_color));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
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
            if (Boolean.TRUE.equals(mResult.getFavorite())) {
                holder.multiFavIcon.setImageResource(R.drawable.ic_star_gold_26_px);
            } else {
                holder.multiFavIcon.setImageResource(R.drawable.ic_star_border_gray_26_px);
            }

            // Icons use the same type-to-drawable mapping as ordinaryView.
            if (mResult.getTranslationType().equalsIgnoreCase("text") || mResult.getTranslationType().equalsIgnoreCase(
                    "handwrite")) {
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

            TranslateResponse translateResponse = translateResults.get(translateResults.size() - 1);

            // While the last row is still in progress, older rows are dimmed
            if (translateResponse.getTranslationId() != null && translateResponse.getTranslationId() != -1) {
                holder.multiTranslationFeedLayout.setAlpha(1);
            } else {
                if (currentMode == "Interpreter Mode") {
                    if (position == translateResults.size() - 2 && mResult.getTranslationType().equalsIgnoreCase("interpreter")) {
                        holder.multiTranslationFeedLayout.setAlpha(.75f);
                    } else if (position == translateResults.size() - 3 && mResult.getTranslationType().equalsIgnoreCase("interpreter")) {
                        holder.multiTranslationFeedLayout.setAlpha(.5f);
                    } else {
                        holder.multiTranslationFeedLayout.setAlpha(.3f);
                    }
                } else {
                    holder.multiTranslationFeedLayout.setAlpha(.3f);
                }
            }


            // Same expand rule and MainActivity precondition as ordinaryView.
            if (position == expandedPosition) {
                holder.multiTileExpandableModeLayout.setVisibility(View.VISIBLE);
                holder.multiTileNormalModeLayout.setVisibility(View.GONE);
                if (!translateResults.contains((((MainActivity) mContext).mTranslateObject)) && isExpand)
                    expandAnimation(holder.itemView);
            } else {
                holder.multiTileExpandableModeLayout.setVisibility(View.GONE);
                holder.multiTileNormalModeLayout.setVisibility(View.VISIBLE);
            }

            holder.multiimageThumb.setVisibility(View.GONE);
            if (mResult.getImageThumbPath() != null) {
                File file = new File(mResult.getImageThumbPath());
                if (file.exists()) {
                    Bitmap image = rotateImageIfNeeded(mResult.getImageThumbPath());
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(image);
                    holder.multiimageThumb.setBackground(bitmapDrawable);
                    holder.multiimageThumb.setVisibility(View.VISIBLE);
                }
            }

            if (translateResults.get(position).getHumanTranslatonPossible()) {
                holder.multiRequestTranslationTV.setVisibility(View.VISIBLE);
            } else {
                holder.multiRequestTranslationTV.setVisibility(View.GONE);
            }

            // The request uses the record's single destination language name, even though the tile
            // may list several languages.
            holder.multiRequestTranslationTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(mContext, RequestHumanTranslation.class);

                    intent.putExtra("original_text", translateResults.get(position).getOriginalText());
                    intent.putExtra("source_lang_name", GlobalMethods.getFirstWord(translateResults.get(position).getSrcLangName()));
                    intent.putExtra("destination_lang_name", GlobalMethods.getFirstWord(translateResults.get(position).getDesLangName()));
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_right_fade_in_transition, R.anim.slide_left_fade_out_transition);

                }
            });


            // The multi-language tile has only a source speaker at this level, so unlike
            // ordinaryView there is no destination spinner to reset before speaking.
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

                            public void onDone(String utteranceId) {
                                Log.i("mSrcSpeak", "onDone");
                            }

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
     * Pivoting at the top makes the row grow downward from its top edge, scaling its height from 0
     * to full over 300 ms.
     */
    private void expandAnimation(View v) {
        v.setPivotY(0.0f);
        ObjectAnimator.ofFloat(v, "scaleY", new float[]{0.0f, 1.0f}).setDuration(300).start();
    }

    /**
     * Reads the EXIF orientation tag and turns it into a clockwise angle: ROTATE_90 gives 90,
     * ROTATE_180 gives 180, ROTATE_270 gives 270, and any other value, including mirrored ones,
     * gives 0. If EXIF cannot be read, a toast is shown and the image is decoded with no rotation.
     * The full file is decoded, not a downsampled copy.
     */
    private Bitmap rotateImageIfNeeded(String photoPath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();
        }
        int orientation = ei != null ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;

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
        image = rotateBitmap(image, angleToRotate);
        return image;
    }

    /**
     * Builds a new bitmap through a rotation matrix with filtering on. For 90 or 270 degrees the
     * width and height swap: a 400 by 300 source rotated 90 gives 300 by 400.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    /**
     * Binds a row that is still being translated. Both presentations are hidden first and then
     * exactly one is shown: the two-line view for interpreter and voice rows, and the single-text
     * view for any other type.
     */
    private void translatingView(MyViewHolder holder, int position) {

        TranslateResponse mResult = translateResults.get(position);

        if (mResult != null) {
            holder.translateView.setVisibility(View.GONE);
            holder.translateInterView.setVisibility(View.GONE);
            if (mResult.getTranslationType().equalsIgnoreCase("interpreter")) {
                holder.translateInterView.setVisibility(View.VISIBLE);

                if (holder.indicatorView1.isShown()) {
                    holder.indicatorView1.hide();
                }
                holder.indicatorView1.setVisibility(View.GONE);

                // Texts are cleared before the hints are set, so a hint only shows while a side
                // has no text yet.
                String srcText = "";
                String desText = "";
                holder.interSrcText.setText(srcText);
                holder.interDesText.setText(desText);
                holder.interSrcText.setHint(GlobalMethods.getStringResourceByName(mContext, mResult.getSrcLangName() + "_speak"));
                holder.interDesText.setHint(GlobalMethods.getStringResourceByName(mContext, mResult.getDesLangName() + "_speak"));

                // The hint comes from a string resource named after the language plus "_speak".
                // When the lookup gives back that key itself, the generic hint is used. Example:
                // source French looks up French_speak; if the result is "French_speak", then
                // "French_speak..." matches and the hint becomes "Speak now...".
                String srcHint = GlobalMethods.getStringResourceByName(mContext, mResult.getSrcLangName() + "_speak") + "...";
                String desHint = GlobalMethods.getStringResourceByName(mContext, mResult.getDesLangName() + "_speak") + "...";
                if (srcHint.equalsIgnoreCase(mResult.getSrcLangName() + "_speak...")) {
                    srcHint = "Speak now...";
                }
                if (desHint.equalsIgnoreCase(mResult.getDesLangName() + "_speak...")) {
                    desHint = "Speak now...";
                }
                holder.interSrcText.setHint(srcHint);
                holder.interDesText.setHint(desHint);
                if (mResult.getOriginalText() != null) {
                    srcText = mResult.getOriginalText();
                }
                if (mResult.getTranslatedText() != null) {
                    desText = mResult.getTranslatedText();
                }


                // The pulsing indicator shows while the record is marked as listening.
                if (mResult.isListning()) {
                    holder.indicatorView1.setVisibility(View.VISIBLE);
                    holder.indicatorView1.show();
                }

                // Once the source text has arrived but the translation has not, the destination
                // hint is cleared. After 500 ms the indicator slides across. yNew is the
                // horizontal shift, 160 dp to the left or to the right for right-to-left layouts,
                // and xNew is the 20 dp vertical shift. The Timer runs on its own thread, hence
                // runOnUiThread.
                if (!srcText.isEmpty() && desText.isEmpty()) {
                    holder.interSrcText.setText(srcText);
                    holder.interDesText.setHint("");
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final int xNew = GlobalMethods.dpToPx(20, mContext);
                                    int yTemp = 0;
                                    if (GlobalMethods.isRTLLanguage(mContext)) {
                                        yTemp = GlobalMethods.dpToPx(160, mContext);
                                    } else {
                                        yTemp = -GlobalMethods.dpToPx(160, mContext);
                                    }
                                    final int yNew = yTemp;
                                    TranslateAnimation animation = new TranslateAnimation(0, yNew, 0, xNew);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // An animation only moves where the view is drawn, so
                                            // at the end the view is laid out again at the shifted
                                            // bounds and the animation is removed, keeping the
                                            // indicator where it stopped.
                                            holder.indicatorView1.layout(holder.indicatorView1.getLeft() + yNew, holder.indicatorView1.getTop() + xNew,
                                                    holder.indicatorView1.getRight() + yNew, holder.indicatorView1.getBottom() + xNew);
                                            holder.indicatorView1.setAnimation(null);

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    animation.setFillAfter(true);
                                    animation.setDuration(500);
                                    holder.indicatorView1.startAnimation(animation);
                                }
                            });

                        }
                    }, 500);
                } else if (!srcText.isEmpty() && !desText.isEmpty()) {
                    holder.indicatorView1.setVisibility(View.GONE);
                    holder.indicatorView1.hide();
                    holder.interSrcText.setText(srcText);
                    holder.interDesText.setText(desText);
                }


                holder.interSrcText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayItalic(mContext));
                holder.interDesText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayItalic(mContext));


            } else if (mResult.getTranslationType().equalsIgnoreCase("voice")) {
                // Voice rows show only a source hint; the destination side stays blank until
                // translated text arrives.
                holder.translateInterView.setVisibility(View.VISIBLE);
                String srcText = "";
                String desText = "";
                holder.interSrcText.setText(srcText);
                holder.interDesText.setText(desText);
                holder.interSrcText.setHint(GlobalMethods.getStringResourceByName(mContext, mResult.getSrcLangName() + "_speak"));
                String srcHint = GlobalMethods.getStringResourceByName(mContext, mResult.getSrcLangName() + "_speak") + "...";
                if (srcHint.equalsIgnoreCase(mResult.getSrcLangName() + "_speak...")) {
                    srcHint = "Speak now...";
                }
                holder.interSrcText.setHint(srcHint);
                holder.interDesText.setHint("");
                if (mResult.getOriginalText() != null) {
                    srcText = mResult.getOriginalText();
                }
                if (mResult.getTranslatedText() != null) {
                    desText = mResult.getTranslatedText();
                }


                // show is called only when the indicator is not already visible, so rebinding a
                // listening row does not restart its animation.
                if (mResult.isListning() && !holder.indicatorView1.isShown()) {
                    holder.indicatorView1.setVisibility(View.VISIBLE);
                    holder.indicatorView1.show();
                } else if (!mResult.isListning()) {
                    holder.indicatorView1.setVisibility(View.GONE);
                    holder.indicatorView1.hide();
                }

                if (!srcText.isEmpty()) {
                    holder.interSrcText.setText(srcText);
                }
                if (!desText.isEmpty()) {
                    holder.interDesText.setText(desText);
                }


                holder.interSrcText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayItalic(mContext));
                holder.interDesText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayItalic(mContext));
            } else {
                // Any other in-progress type shows just the translated text as far as it has
                // arrived.
                holder.translateView.setVisibility(View.VISIBLE);

                if (mResult.getTranslatedText() != null) {
                    holder.mTransProcessTransText.setText(mResult.getTranslatedText());
                }

                holder.mTransProcessTransText.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));
            }
        }
    }

    /**
     * Routes with the same tests as getItemViewType, so each holder reaches the binding method
     * that matches the views it looked up.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (translateResults.get(position).getTranslationId() == null || translateResults.get(position).getTranslationId() == -1) {
            translatingView(holder, position);
        } else {
            if (translateResults.get(position).getTranslationType() != null && translateResults.get(position).getTranslationType().equalsIgnoreCase("rating")) {
                // The rating prompt view needs no binding
            } else {
                if (translateResults.get(position).getTranslationType() != null && translateResults.get(position).getTranslationType().equalsIgnoreCase("MULTI_LANG_TILE")) {
                    multiLangView(holder, position);
                } else if (viewType == ADS_TYPE) {
                    // The icon, title and message are set only when curretAdsresArray has at least
                    // three entries, read as drawable, title string and message string in that
                    // order.
                    if (curretAdsresArray != null && curretAdsresArray.length >= 3) {
                        holder.adsIcon.setImageResource(curretAdsresArray[0]);
                        holder.adsTitle.setText(mContext.getString(curretAdsresArray[1]));
                        holder.adsMsg.setText(mContext.getString(curretAdsresArray[2]));
                    }

                    // The analytics label is chosen by matching the title shown on the row against
                    // the three known titles. Example: a title equal to remove_ads_single_line
                    // sends enter_upgrade_from_remove_ads. The paywall opens in every case, even
                    // when no title matches or no tracker is set.
                    holder.adsUpgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String adsTitleStr = holder.adsTitle.getText().toString();
                            if (!GlobalMethods.isTextEmpty(adsTitleStr)) {
                                if (adsTitleStr.equalsIgnoreCase(mContext.getString(R.string.remove_ads_single_line))) {
                                    if (googleAnalyticsTracker != null) {
                                        googleAnalyticsTracker.trackerAnalyticsEvent("upgrade_prompt_v2", "enter_upgrade_screen", "enter_upgrade_from_remove_ads");
                                    }
                                } else if (adsTitleStr.equalsIgnoreCase(mContext.getString(R.string.human_translation_small))) {
                                    if (googleAnalyticsTracker != null) {
                                        googleAnalyticsTracker.trackerAnalyticsEvent("upgrade_prompt_v2", "enter_upgrade_screen", "enter_upgrade_from_human_translation");
                                    }
                                } else if (adsTitleStr.equalsIgnoreCase(mContext.getString(R.string.earbud_sharing))) {
                                    if (googleAnalyticsTracker != null) {
                                        googleAnalyticsTracker.trackerAnalyticsEvent("upgrade_prompt_v2", "enter_upgrade_screen", "enter_upgrade_from_earbud_share");
                                    }
                                }
                            }

                            GlobalMethods.launchAdsPaywall((Activity) mContext, AdsPaywallActivity.class);
                        }
                    });
                } else if (viewType == NEW_DESIGN_PREVIEW) {
                    holder.previewTitle.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(mContext));
                    holder.previewMsg.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));
                    holder.previewBtn.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(mContext));
                    // Flips the stored UI mode and opens the matching main activity, then finishes
                    // the current one. Example: CLASSIC_UI is stored as NEW_UI and
                    // NewDesignMainActivity starts; any other stored value switches back to
                    // CLASSIC_UI and MainActivity.
                    holder.previewBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String uiMode = (String) GlobalMethods.getPreferenceValue(mContext, "stringPrefs", AppConstants.NEW_UI_MODE);
                            if (uiMode.equals("CLASSIC_UI")) {
                                GlobalMethods.setPreferenceValues(mContext, "stringPrefs", AppConstants.NEW_UI_MODE, "NEW_UI");
                                Intent newUi = new Intent(mContext, NewDesignMainActivity.class);
                                mContext.startActivity(newUi);
                            } else {
                                GlobalMethods.setPreferenceValues(mContext, "stringPrefs", AppConstants.NEW_UI_MODE, "CLASSIC_UI");
                                Intent newUi = new Intent(mContext, MainActivity.class);
                                mContext.startActivity(newUi);
                            }
                            ((Activity) mContext).finish();
                        }
                    });
                } else if (viewType == ADS_MOB_TYPE) {
                    // The listener first gets the AdView to set up, and the view stays hidden
                    // until onAdLoaded makes it visible, so a failed load leaves no empty slot.
                    // Without a listener no ad is requested.
                    if (tileBoxAdapterActionListner != null) {
                        tileBoxAdapterActionListner.getAdView(holder.adView);
                        holder.adView.setVisibility(View.GONE);
                        holder.adView.loadAd(new AdRequest.Builder().build());

                        holder.adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                holder.adView.setVisibility(View.VISIBLE);

                                Log.i("********", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.i("********", "onAdFailedToLoad");
                            }

                            @Override
                            public void onAdOpened() {
                                Log.i("********", "onAdOpened");
                            }

                            @Override
                            public void onAdLeftApplication() {
                                Log.i("********", "onAdLeftApplication");
                            }

                            @Override
                            public void onAdClosed() {
                                Log.i("********", "onAdClosed");
                            }
                        });
                    }
                } else {
                    ordinaryView(holder, position);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.translateResults.size();
    }

    /**
     * One holder class serves every row kind; only the fields for its view type are looked up and
     * the rest stay null, so code must touch only the fields its row kind owns. The holder itself
     * is the click and touch listener for the views it registers.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        private RelativeLayout mTileNormalModeLayout, mTranslationFeedLayout;
        private RelativeLayout multiTileNormalModeLayout, multiTranslationFeedLayout;
        private TextView mSourceLangname, mDesLangname, mInputText, mOutputText, mTileNormalTranslatedText,
                mTitleNormalOriginalText;
        private TextView multiSourceLangname, multiInputText,
                multiTitleNormalOriginalText;
        private ImageView mSrcShare, mSrcCopy, mSrcFullScr, mSrcSpeak;
        private ImageView multiSrcShare, multiSrcCopy, multiSrcFullScr, multiSrcSpeak;
        private ImageView imageThumb;
        private ImageView multiimageThumb;
        private ImageView mFavIcon;
        private ImageView multiFavIcon;
        private ImageView mDesShare, mDesCopy, mDesFullScr, mDesSpeak, mTransSrcIcon;
        private ImageView mTileExapndArrow;
        private ImageView multiTileExapndArrow;
        private ImageView mTransSourceIcon;
        private TextView mTransProcessTransText;
        private LinearLayout normalDesTextCointainer;

        private LinearLayout mDesLangSpinnerLayout;
        private LinearLayout destMultiLangContainer;
        private LinearLayout tempProgressLayout;
        private AVLoadingIndicatorView tempLangIndicatorForText;
        private TextView tempProgressLangText;
        private TextView mRequestTranslationTV;
        private TextView multiRequestTranslationTV;
        private ImageView mNormalOrgIcon, mExpandOrgIcon;
        private ImageView multiNormalOrgIcon, multiExpandOrgIcon;
        private RelativeLayout translateView, translateInterView;
        private LinearLayout mTileExpandableModeLayout;
        private LinearLayout multiTileExpandableModeLayout;

        private AVLoadingIndicatorView indicatorView1;
        private TextView interDesText, interSrcText;

        private AVLoadingIndicatorView srcSpinIndicator;
        private AVLoadingIndicatorView desSpinIndicator;
        private AVLoadingIndicatorView multisrcSpinIndicator;


        //Preview New Translate Design
        private TextView previewTitle;
        private TextView previewMsg;
        private Button previewBtn;

        //Ads
        private TextView adsMsg, adsTitle;
        private ImageView adsIcon;
        private Button adsUpgrade;
        private AdView adView;

        /**
         * VIEW_ORDINARY and any unknown type fall through to the ordinary lookup, matching the
         * fallback in onCreateViewHolder.
         */
        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == VIEW_TRANSLATION) {
                translatingMyViewHolder(itemView);
            } else if (viewType == VIEW_RATING) {
                // The rating prompt view has no child views to look up
            } else if (viewType == MULTI_LANG) {
                multiLangViewHolder(itemView);
            } else if (viewType == ADS_TYPE) {
                adsView(itemView);
            } else if (viewType == ADS_MOB_TYPE) {
                adsMobView(itemView);
            } else if (viewType == NEW_DESIGN_PREVIEW) {
                previewNewDesing(itemView);
            } else {
                ordinaryMyViewHolder(itemView);
            }
        }

        private void adsMobView(View itemView) {
            adView = (AdView) itemView.findViewById(R.id.adView);
        }


        /**
         * Looks up the views that onBindViewHolder fills from curretAdsresArray, and the upgrade
         * button.
         */
        private void adsView(View adsViewT) {
            adsTitle = (TextView) adsViewT.findViewById(R.id.ad_feed_title);
            adsMsg = (TextView) adsViewT.findViewById(R.id.ad_feed_msg);
            adsIcon = (ImageView) adsViewT.findViewById(R.id.ads_feed_icon);
            adsUpgrade = (Button) adsViewT.findViewById(R.id.upgrade);

        }

        private void previewNewDesing(View previewView) {
            previewTitle = (TextView) previewView.findViewById(R.id.preview_new_translate_title);
            previewMsg = (TextView) previewView.findViewById(R.id.preview_new_translate_message);
            previewBtn = (Button) previewView.findViewById(R.id.try_new_version_btn);
        }

        /**
         * Registers this holder as the click listener for each action icon, the tile body, the
         * expand arrow, the favourite star, the thumbnail and the destination language layout, so
         * onClick can dispatch on view id. The two text views scroll inside the tile and report
         * touches through onTouch.
         */
        private void ordinaryMyViewHolder(View itemView) {
            mTileNormalModeLayout = (RelativeLayout) itemView.findViewById(R.id.tile_normal_mode_layout);
            mTileExpandableModeLayout = (LinearLayout) itemView.findViewById(R.id.expanded_layout);
            mDesLangSpinnerLayout = (LinearLayout) itemView.findViewById(R.id.dest_language_layout);
            mDesLangSpinnerLayout.setOnClickListener(this);

            mRequestTranslationTV = (TextView) itemView.findViewById(R.id.request_human_translation);

            mTranslationFeedLayout = (RelativeLayout) itemView.findViewById(R.id.infeed_translation_layout);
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

            // The same progress ids are looked up in the multi-language layout too, so the
            // language picker and the translate callback can drive either kind of tile through
            // these fields.
            tempLangIndicatorForText = (AVLoadingIndicatorView) itemView.findViewById(R.id.multi_lang_indicator);
            tempProgressLangText = (TextView) itemView.findViewById(R.id.multi_temp_language);
            tempProgressLayout = (LinearLayout) itemView.findViewById(R.id.lang_progress_layout);
            tempProgressLayout.setVisibility(View.GONE);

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

            // Both speaker spinners are set to the same spinner style once here; ordinaryView only
            // shows and hides them.
            srcSpinIndicator = (AVLoadingIndicatorView) itemView.findViewById(R.id.src_spin_indicator);
            srcSpinIndicator.setIndicator("BallSpinFadeLoaderIndicator");

            desSpinIndicator = (AVLoadingIndicatorView) itemView.findViewById(R.id.des_spin_indicator);
            desSpinIndicator.setIndicator("BallSpinFadeLoaderIndicator");


        }

        /**
         * Mirrors the ordinary lookup for the multi-language layout using the same view ids, so
         * onClick's switch serves both. Destination controls live in each DesExpandView, which is
         * given the holder.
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
         * Looks up both in-progress presentations; translatingView shows one of them per bind.
         */
        private void translatingMyViewHolder(View itemView) {
            mTransProcessTransText = (TextView) itemView.findViewById(R.id.tile_output_text);
            mTransSrcIcon = (ImageView) itemView.findViewById(R.id.trans_process_src_org_icon);
            indicatorView1 = (AVLoadingIndicatorView) itemView.findViewById(R.id.indicator);
            indicatorView1.setIndicator("BallPulseIndicator");
            interDesText = (TextView) itemView.findViewById(R.id.inter_des_input_text);
            interSrcText = (TextView) itemView.findViewById(R.id.inter_source_input_text);
            translateView = (RelativeLayout) itemView.findViewById(R.id.translating_view);
            translateInterView = (RelativeLayout) itemView.findViewById(R.id.translating_inter_view);
        }

        /**
         * Toggles the favourite flag and then stores it through updateFavorites, keyed by the row
         * unique id. A null flag counts as not favourite, so the first tap always adds. When
         * adding, the flag is set true before addFavouriteFeed gets the object and
         * ACTION_SAVE_TILE is sent; when removing, removeFavouriteFeed gets the object while its
         * flag is still true.
         */
        private void setFavorites(TranslateResponse mObject, View mFavImgView) {
            ImageView imgViews = (ImageView) mFavImgView;
            if (mObject.getFavorite() != null) {
                if (mObject.getFavorite()) {
                    FavouriteUtil.removeFavouriteFeed(mContext, mObject);
                    mObject.setFavorite(false);
                    imgViews.setImageResource(R.drawable.ic_star_border_gray_26_px);
                } else {
                    mObject.setFavorite(true);
                    FavouriteUtil.addFavouriteFeed(mContext, mObject);
                    if (tileBoxAdapterActionListner != null) {
                        tileBoxAdapterActionListner.onPerformAction("ACTION_SAVE_TILE", getAdapterPosition());
                    }
                    imgViews.setImageResource(R.drawable.ic_star_gold_26_px);
                }
            } else {
                mObject.setFavorite(true);
                FavouriteUtil.addFavouriteFeed(mContext, mObject);
                if (tileBoxAdapterActionListner != null) {
                    tileBoxAdapterActionListner.onPerformAction("ACTION_SAVE_TILE", getAdapterPosition());
                }
                imgViews.setImageResource(R.drawable.ic_star_gold_26_px);
            }
            mCrudDB.updateFavorites(mObject.getRowUniqueId(), mObject.getFavorite());
        }

        /**
         * Maps the tapped view's id to an action string for the listener. Expanding, favouriting
         * and the language picker are handled here and leave the action empty, so nothing is
         * forwarded for them. Example: a tap on des_copy_content sends
         * onPerformAction("ACTION_DESTINATION_COPY", current position).
         */
        public void onClick(View v) {
            String action = "";
            switch (v.getId()) {
                case R.id.source_share_content:
                    action = "ACTION_SOURCE_SHARE";
                    break;
                case R.id.source_copy_content:
                    action = "ACTION_SOURCE_COPY";
                    break;
                // Tapping the expanded row again keeps it expanded; expanding another row
                // collapses the old one, because its scheduled rebind runs after expandedPosition
                // has changed.
                case R.id.tile_normal_mode_layout:
                    isExpand = true;
                    if (expandedPosition >= 0) {
                        int prev = expandedPosition;
                        notifyItemChanged(prev);
                    }
                    expandedPosition = getAdapterPosition();
                    notifyItemChanged(expandedPosition);
                    if (tileBoxAdapterActionListner != null) {

                        // Posting lets the pending item changes go out before the list scrolls to
                        // the row and refreshes everything.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                tileBoxAdapterActionListner.scrollToPosition(expandedPosition);
                                notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                case R.id.add_favorite:
                    TranslateResponse bizObject = translateResults.get(getAdapterPosition());
                    setFavorites(bizObject, v);
                    break;

                // The picker gets the row's position at tap time and this holder, whose progress
                // views show while the translation runs.
                case R.id.dest_language_layout:
                    if (GlobalMethods.isDataAvailable(mContext)) {
                        displayLanguageDialogList(getAdapterPosition(), this);
                    } else {
                        if (displaySnackBarListner != null) {
                            displaySnackBarListner.displaySnackBar(R.string.no_internet);
                        }
                    }
                    break;

                case R.id.source_full_screen:
                    action = "ACTION_SOURCE_FULLSCREEN";
                    break;

                case R.id.thumb_image_view:
                    action = "ACTION_TILE_IMAGE";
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

                default:
                    break;

            }

            // Only id-mapped actions reach the listener, and only while one is set.
            if (tileBoxAdapterActionListner != null && !action.isEmpty()) {
                tileBoxAdapterActionListner.onPerformAction(action, getAdapterPosition());
            }
        }

        /**
         * Tells the listener whether the touched text is longer than four lines, so the list can
         * react while the text scrolls inside the tile. Returning false leaves the touch to the
         * view's own handling, including its ScrollingMovementMethod.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof TextView && ((TextView) v).getLineCount() > 4) {
                if (tileBoxAdapterActionListner != null) {
                    tileBoxAdapterActionListner.setListScrollEffect(true);
                }
            } else {
                if (tileBoxAdapterActionListner != null) {
                    tileBoxAdapterActionListner.setListScrollEffect(false);
                }
            }
            return false;
        }
    }


}
