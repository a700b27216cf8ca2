/*
 * Feeds a RecyclerView from a list submitted through ListAdapter, which diffs the languages by
 * name. recentLanguageSize is read in onBindViewHolder, so the host sets it before submitting the
 * list or rows already bound keep an old divider. A tap reports the row's position in the combined
 * list along with the language there.
 */
package com.telvavan.translate.newdesign.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.telvavan.translate.R;
import com.telvavan.translate.model.Languages;

/**
 * Lists languages for the picker. The recent languages come first; a line marks where they end.
 * The language currently chosen on the edited side carries a check mark.
 */
public class LanguageSelectorAdapter extends ListAdapter<Languages, LanguageSelectorAdapter.LanguageViewHolder> {

    public interface Interaction {
        void onItemSelected(int position, Languages language);
    }

    private final Interaction interaction;
    /**
     * Compared by exact name; a language listed both among the recent ones and in the full list
     * gets a check mark in both rows.
     */
    private final String selectedLanguageName;
    /**
     * Number of recent languages at the head of the list; 0 means there is no recent block and so
     * no divider.
     */
    private int recentLanguageSize;

    private static final DiffUtil.ItemCallback<Languages> DIFF_CALLBACK = new DiffUtil.ItemCallback<Languages>() {
        @Override
        public boolean areItemsTheSame(@NonNull Languages oldItem, @NonNull Languages newItem) {
            // Languages are matched and compared by name only, so a change to any other field of a
            // language with the same name does not rebind its row.
            return oldItem.getLanguageName().equals(newItem.getLanguageName());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Languages oldItem, @NonNull Languages newItem) {
            return oldItem.getLanguageName().equals(newItem.getLanguageName());
        }
    };

    public LanguageSelectorAdapter(Interaction interaction, String selectedLanguageName) {
        super(DIFF_CALLBACK);
        this.interaction = interaction;
        this.selectedLanguageName = selectedLanguageName;
    }

    public void setRecentLanguageSize(int recentLanguageSize) {
        this.recentLanguageSize = recentLanguageSize;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_lang_selector_layout, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        Languages language = getItem(position);
        holder.name.setText(language.getLanguageName());
        // A null selectedLanguageName matches no row, so no check mark shows.
        holder.check.setVisibility(language.getLanguageName().equals(selectedLanguageName) ? View.VISIBLE : View.INVISIBLE);
        // The divider shows on the first row after the recent block: with 3 recent languages at
        // positions 0 to 2, only the row at position 3 shows it.
        holder.divider.setVisibility(recentLanguageSize > 0 && position == recentLanguageSize ? View.VISIBLE : View.GONE);
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView check;
        final View divider;

        LanguageViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.new_lang_name);
            check = itemView.findViewById(R.id.new_lang_imgView);
            divider = itemView.findViewById(R.id.view);
            // The check image never changes, so it is set once per holder; each bind only toggles
            // its visibility.
            check.setImageResource(R.drawable.lang_check_blue);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // During a list update the position can be NO_POSITION, and such a tap is
                    // dropped rather than reporting a wrong row.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        interaction.onItemSelected(position, getItem(position));
                    }
                }
            });
        }
    }
}
