/*
 * Feeds one mixed list of TranslateResponse items into a RecyclerView: translations, in-house
 * promo tiles, AdMob banners and a rating prompt, told apart only by their translation-type
 * string. getItemViewType maps that string to a view type, onCreateViewHolder builds the matching
 * view, MyViewHolder looks up only that type's widgets, and onBindViewHolder fills them in. Promo
 * tile content is picked once, at random, when the adapter is built. Starring a translation flips
 * its favorite flag, updates FavouriteUtil, the icon and analytics, and saves the flag to the
 * database.
 */
package com.telvavan.translate.newdesign.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.telvavan.translate.R;
import com.telvavan.translate.ads.AdsPaywallActivity;
import com.telvavan.translate.customview.InFeedPromptView;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.model.MultiLangRow;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.newdesign.listener.OnTranslationItemClicked;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.FavouriteUtil;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.GoogleAnalyticsTracker;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

public class NewTranslationsAdapter extends RecyclerView.Adapter<NewTranslationsAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so add and remove also change the caller's list.
     */
    private ArrayList<TranslateResponse> allTranslations;
    private final RatingPromptListener ratingPromptListener;
    private OnTranslationItemClicked listener;
    private static final int VIEW_AD = 1, VIEW_ADMOB = 2, VIEW_TRANSLATION = 0, RATING = 3;
    /**
     * Only its length is used, as the bound for the random row picked from adsResArray, so it must
     * have the same length as adsResArray has rows (three).
     */
    private static final int[] resPosArray = {0, 1, 2};
    /**
     * Each row lists a promo tile's icon drawable, title string and message string, read by
     * onBindViewHolder as indexes 0, 1 and 2.
     */
    private static final int[][] adsResArray = {{R.drawable.ad_feed_remove, R.string.remove_ads_single_line, R.string.remove_ads_feed_msg},
            {R.drawable.ht_paywall, R.string.human_translation_small, R.string.ht_ads_feed_msg},
            {R.drawable.ad_feed_ear, R.string.earbud_sharing, R.string.earbud_feed_msg}};
    /**
     * Every promo tile in this adapter shows this one row, set by randomAds.
     */
    private int[] curretAdsresArray;
    private Context context;
    private CrudDB mCrudDB;
    private GoogleAnalyticsTracker googleAnalyticsTracker;

    /**
     * The context must be an Activity: it is cast for the analytics tracker and for opening the
     * paywall.
     */
    public NewTranslationsAdapter(Context context, ArrayList<TranslateResponse> allTranslations, RatingPromptListener ratingPromptListener) {
        this.context = context;
        this.allTranslations = allTranslations;
        this.ratingPromptListener = ratingPromptListener;
        mCrudDB = new CrudDB(context);
        randomAds();
        googleAnalyticsTracker = new GoogleAnalyticsTracker((Activity) context);
    }

    public void remove(TranslateResponse translateResponse) {
        // The index is read before removal, because afterwards indexOf can no longer find the
        // item.
        int position = allTranslations.indexOf(translateResponse);
        allTranslations.remove(translateResponse);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, allTranslations.size());
        Log.i("TileBoxAdapter", "remove : " + position);
    }

    /**
     * The notifications use the index of the first element equal to the inserted item. Rebinding
     * from there on refreshes the positions captured by click handlers in later rows.
     */
    public void add(int position, TranslateResponse translateResponse) {
        allTranslations.add(position, translateResponse);
        notifyItemInserted(allTranslations.indexOf(translateResponse));
        notifyItemRangeChanged(allTranslations.indexOf(translateResponse),allTranslations.size());
        Log.i("TileBoxAdapter", "add : " + allTranslations.indexOf(translateResponse));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The view type value decides both the layout here and which widgets MyViewHolder looks
        // up.
        if (viewType == VIEW_AD) {
            Log.i("********", String.valueOf(viewType));
            view = LayoutInflater.from(context).inflate(R.layout.ads_in_feed_item, parent, false);
        } else if (viewType == VIEW_ADMOB) {
            view = LayoutInflater.from(context).inflate(R.layout.admob_feed_item, parent, false);
            Log.i("********", String.valueOf(viewType));
        }else if(viewType == RATING){
            // The rating tile is built in code rather than inflated, and gets the prompt listener
            // only if one was supplied.
            InFeedPromptView inFeedPromptView = new InFeedPromptView(context);
            if(ratingPromptListener != null) {
                inFeedPromptView.setRatingPromptListener(ratingPromptListener);
            }
            view = inFeedPromptView;
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.new_translations_item, parent, false);
            Log.i("********", String.valueOf(viewType));
        }
        return new MyViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Case-insensitive match: "ADS", "ADMOB" and "rating" select their tiles, and any other
        // type, including MULTI_LANG_TILE, is a translation row. Every item therefore needs a
        // non-null translation type.
        return allTranslations.get(position).getTranslationType().equalsIgnoreCase("ADS")
                ? VIEW_AD : allTranslations.get(position).getTranslationType().equalsIgnoreCase("ADMOB")
                ? VIEW_ADMOB : allTranslations.get(position).getTranslationType().equalsIgnoreCase("rating") ?  RATING : VIEW_TRANSLATION;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        int viewType = getItemViewType(position);
        final TranslateResponse translation = allTranslations.get(position);
        if (viewType == VIEW_TRANSLATION) {
            if (translation.getFavorite()) {
                holder.mFavIcon.setImageResource(R.drawable.ic_star_gold_26_px);
            } else {
                holder.mFavIcon.setImageResource(R.drawable.ic_star_border_gray_26_px);
            }
            String originalText = translation.getOriginalText();
            // Line breaks are flattened to spaces, and nothing is rendered as HTML; for example
            // "Hi<br>there" becomes "Hi there".
            if (originalText.contains("<br>")) {
                originalText = originalText.replaceAll("<br>", " ");
            }
            holder.mInputText.setText(originalText);
            String translatedString = translation.getTranslatedText();
            // Only multi-language rows whose text contains the multiLangCode key are parsed, and
            // the first element's text replaces the raw string. An empty array or a parse failure
            // leaves the raw JSON text in place.
            if ((translatedString.contains("multiLangCode")) && translation.getTranslationType().equalsIgnoreCase("MULTI_LANG_TILE")) {
                JSONArray m_jArry = null;
                try {
                    m_jArry = new JSONArray(translatedString);
                    if (m_jArry.length() > 0) {
                        MultiLangRow multiLangRow = new Gson().fromJson(m_jArry.getJSONObject(0).toString(), MultiLangRow.class);
                        translatedString = multiLangRow.getMultiLangText();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (translatedString.contains("<br>")) {
                translatedString = translatedString.replaceAll("<br>", " ");
            }
            holder.mOutputText.setText(translatedString);

            holder.mInputText.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(context));
            holder.mOutputText.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(context));

            // Listeners are attached again on every bind so that a recycled holder acts on its
            // current item.
            holder.mFavIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFavorites(translation, v, position);
                }
            });

            // A tap on the whole row passes the item itself, not its position, and does nothing
            // while no listener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClicked(translation);
                    }
                }
            });

        } else if (viewType == VIEW_AD) {
            holder.adsTitle.setTypeface(TypefaceFont.getInstance().getLibreFranklinMedium(context));
            holder.adsMsg.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(context));
            holder.adsUpgrade.setTypeface(TypefaceFont.getInstance().getLibreFranklinMedium(context));
            // Fills icon, title and message from indexes 0 to 2 of the chosen promo row.
            if (curretAdsresArray != null && curretAdsresArray.length >= 2) {
                holder.adsIcon.setImageResource(curretAdsresArray[0]);
                holder.adsTitle.setText(context.getString(curretAdsresArray[1]));
                holder.adsMsg.setText(context.getString(curretAdsresArray[2]));
            }
            holder.adsUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upgrade button opens the ads paywall screen, which is why the context
                    // has to be an Activity.
                    GlobalMethods.launchAdsPaywall((Activity) context, AdsPaywallActivity.class);
                }
            });
        } else if (viewType == VIEW_ADMOB) {
            // Without a listener, AdMob tiles are never loaded. The banner is hidden before
            // loading and only becomes visible in onAdLoaded, so a failed request leaves the tile
            // collapsed.
            if (listener != null) {
                listener.getAdView(holder.adView);
                holder.adView.setVisibility(View.GONE);
                holder.adView.loadAd(listener.getAdRequest());
                holder.adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        holder.adView.setVisibility(View.VISIBLE);
                        Log.i("********", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        Log.i("********", "onAdFailedToLoad");
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        Log.i("********", "onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        Log.i("********", "onAdLeftApplication");
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to
                        // return
                        // to the app after tapping on an ad.
                        Log.i("********", "onAdClosed");
                    }
                });
            }
        }

    }

    private void randomAds() {
        // nextInt(3) gives 0, 1 or 2, one per promo row.
        Random random = new Random();
        int randomPos = random.nextInt(resPosArray.length);
        curretAdsresArray = adsResArray[randomPos];
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return allTranslations == null ? 0 : allTranslations.size();
    }

    /**
     * The listener is optional; without it, row taps are ignored and AdMob tiles stay empty.
     */
    public void setListener(OnTranslationItemClicked listener) {
        this.listener = listener;
    }

    /**
     * A favorite flips to false: it is removed from the favourites feed, gets a gray icon and
     * sends a removal event. A false flag flips to true: gold icon, added to the feed and an add
     * event. A null flag is treated as not favorite and the item is added, but no analytics event
     * is sent. The view passed in must be the star ImageView.
     */
    private void setFavorites(TranslateResponse mObject, View view, int position) {

        ImageView mFavImgView = (ImageView) view;
        if (mObject.getFavorite() != null) {
            if (mObject.getFavorite()) {
                FavouriteUtil.removeFavouriteFeed(context, mObject);
                mObject.setFavorite(false);
                mFavImgView
                        .setImageResource(R.drawable.ic_star_border_gray_26_px);

                if(googleAnalyticsTracker!=null){
                    googleAnalyticsTracker.sendTrackerEvent("saved_translations_v2","remove_saved_translation","remove_saved_translation");
                }

            } else {
                mObject.setFavorite(true);
                mFavImgView.setImageResource(R.drawable.ic_star_gold_26_px);
                FavouriteUtil.addFavouriteFeed(context, mObject);

                if(googleAnalyticsTracker!=null){
                    googleAnalyticsTracker.sendTrackerEvent("saved_translations_v2","add_saved_translation","add_save_translation_from_feed");
                }
            }
        } else {
            mObject.setFavorite(true);
            mFavImgView.setImageResource(R.drawable.ic_star_gold_26_px);
            FavouriteUtil.addFavouriteFeed(context, mObject);
        }
        // Every branch ends by writing the new flag to the item's database row, keyed by its
        // unique row id.
        mCrudDB.updateFavorites(mObject.getRowUniqueId(),
                mObject.getFavorite());
    }

    /**
     * Only the fields for the holder's view type are set; the rest stay null, and a rating holder
     * sets none.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mInputText, mOutputText;
        private ImageView mFavIcon;

        //Ads
        private TextView adsTitle, adsMsg;
        private Button adsUpgrade;
        private ImageView adsIcon;

        //AdView
        private AdView adView;

        public MyViewHolder(View view, int viewType) {
            super(view);
            if (viewType == VIEW_ADMOB) {
                adView = (AdView) view.findViewById(R.id.adView);
            } else if (viewType == VIEW_AD) {
                adsTitle = (TextView) view.findViewById(R.id.ad_feed_title);
                adsMsg = (TextView) view.findViewById(R.id.ad_feed_msg);
                adsIcon = (ImageView) view.findViewById(R.id.ads_feed_icon);
                adsUpgrade = (Button) view.findViewById(R.id.upgrade);
            } else if (viewType != RATING) {
                mInputText = (TextView) view
                        .findViewById(R.id.tile_normal_orginal_text);

                mOutputText = (TextView) view
                        .findViewById(R.id.tile_normal_translated_text);

                mFavIcon = (ImageView) view.findViewById(R.id.add_favorite);

            }
        }
    }
}
