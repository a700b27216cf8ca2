/*
 * Extends ListAdapter, so the host submits lists and DiffUtil works out the row changes. Each
 * row's translation type picks one of three view types: translation rows get a holder whose
 * listeners are set once in its constructor, while rating and ad rows use bare holders around
 * views built in code. Row taps and star taps go to the Interaction with the current item, and ad
 * rows ask the Interaction to set up each new AdView and to supply the AdRequest at bind time.
 */
package com.telvavan.translate.newdesign.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvavan.translate.R;
import com.telvavan.translate.customview.InFeedPromptView;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.util.Utils;

import java.util.Objects;

/**
 * Lists translations from the database. A tap on a row selects it, a tap on the star toggles it
 * as a favourite. Rating rows show the in-feed rating prompt and ad rows an ad view.
 */
public class TranslateAdapter extends ListAdapter<TranslateResponse, RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; onCreateViewHolder builds a different view for each.
     */
    private static final int VIEW_TRANSLATION = 0;
    private static final int VIEW_RATING = 1;
    private static final int VIEW_AD = 2;

    public interface Interaction {
        void onItemSelected(TranslateResponse translate);

        void isFavoriteItemSelected(int position, TranslateResponse translate);

        /**
         * May return null, in which case an ad row stays empty.
         */
        AdRequest getAdRequest();

        /**
         * Called once per new AdView, before any ad is loaded into it.
         */
        void getAdView(AdView adView);
    }

    private final Interaction interaction;
    private final RatingPromptListener ratingPromptListener;

    private static final DiffUtil.ItemCallback<TranslateResponse> DIFF_CALLBACK = new DiffUtil.ItemCallback<TranslateResponse>() {
        @Override
        public boolean areItemsTheSame(@NonNull TranslateResponse oldItem, @NonNull TranslateResponse newItem) {
            // Rows match by their database row id, so a changed row is updated in place rather
            // than removed and re-inserted.
            return oldItem.getRowUniqueId() == newItem.getRowUniqueId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull TranslateResponse oldItem, @NonNull TranslateResponse newItem) {
            // Only the texts and the favourite flag are compared, the fields a translation row
            // shows; Objects.equals lets any of them be null.
            return Objects.equals(oldItem.getOriginalText(), newItem.getOriginalText())
                    && Objects.equals(oldItem.getTranslatedText(), newItem.getTranslatedText())
                    && Objects.equals(oldItem.getFavorite(), newItem.getFavorite());
        }
    };

    public TranslateAdapter(Interaction interaction, RatingPromptListener ratingPromptListener) {
        super(DIFF_CALLBACK);
        this.interaction = interaction;
        this.ratingPromptListener = ratingPromptListener;
    }

    /**
     * Public access to ListAdapter's protected getItem; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public TranslateResponse getTranslateAt(int position) {
        return getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is matched ignoring case: "rating" gives VIEW_RATING, "ADS" or "ADMOB" gives
        // VIEW_AD, and anything else, null included, gives VIEW_TRANSLATION.
        String type = getItem(position).getTranslationType();
        if ("rating".equalsIgnoreCase(type)) {
            return VIEW_RATING;
        } else if ("ADS".equalsIgnoreCase(type) || "ADMOB".equalsIgnoreCase(type)) {
            return VIEW_AD;
        }
        return VIEW_TRANSLATION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_RATING) {
            InFeedPromptView promptView = new InFeedPromptView(parent.getContext());
            // With a null listener, as HistoryAdapter passes, the prompt is still created but no
            // listener is attached.
            if (ratingPromptListener != null) {
                promptView.setRatingPromptListener(ratingPromptListener);
            }
            // ViewHolder is abstract, hence the empty anonymous subclass around the prompt view.
            return new RecyclerView.ViewHolder(promptView) {
            };
        } else if (viewType == VIEW_AD) {
            AdView adView = new AdView(parent.getContext());
            // The host configures the AdView once, at creation, because loadAd in onBindViewHolder
            // needs that setup done first.
            interaction.getAdView(adView);
            return new RecyclerView.ViewHolder(adView) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translations, parent, false);
        return new TranslationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rating holders match neither branch and are not bound per position.
        if (holder instanceof TranslationViewHolder) {
            ((TranslationViewHolder) holder).bind(getItem(position));
        } else if (holder.itemView instanceof AdView) {
            // An ad is requested on every bind, so a recycled ad row loads a new ad each time it
            // comes back on screen.
            AdRequest adRequest = interaction.getAdRequest();
            if (adRequest != null) {
                ((AdView) holder.itemView).loadAd(adRequest);
            }
        }
    }

    class TranslationViewHolder extends RecyclerView.ViewHolder {
        private final TextView inputText, outputText;
        private final ImageView favIcon;

        TranslationViewHolder(View itemView) {
            super(itemView);
            inputText = itemView.findViewById(R.id.tv_input);
            outputText = itemView.findViewById(R.id.tv_ouput);
            favIcon = itemView.findViewById(R.id.img_fav);
            // Only taps on the original-text area select the row, not taps anywhere on it.
            itemView.findViewById(R.id.title_normal_original_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        interaction.onItemSelected(getItem(position));
                    }
                }
            });
            favIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dropped when the holder is not currently in the list, so the host never gets
                    // a stale position.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        interaction.isFavoriteItemSelected(position, getItem(position));
                        // The host flips the flag on the item itself, so only the star is redrawn.
                        notifyItemChanged(position);
                    }
                }
            });
        }

        void bind(TranslateResponse translate) {
            // br tags are stripped before the original text is shown as plain text.
            inputText.setText(Utils.removeBrTags(translate.getOriginalText()));
            // The translation type is passed along so handleMultiLangCode can adjust the text for
            // that type before display.
            String translated = Utils.handleMultiLangCode(translate.getTranslatedText(), translate.getTranslationType());
            // A null translation shows empty text; otherwise the text is rendered as HTML once the
            // br tags are removed.
            outputText.setText(translated == null ? "" : Html.fromHtml(Utils.removeBrTags(translated)));
            // The favourite flag may be null; Boolean.TRUE.equals treats null as not favourite,
            // giving the light star.
            favIcon.setImageResource(Boolean.TRUE.equals(translate.getFavorite())
                    ? R.drawable.ic_item_translate_star_dark : R.drawable.ic_item_translate_star_light);
        }
    }
}
