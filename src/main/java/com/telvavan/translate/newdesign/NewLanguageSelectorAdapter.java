/*
 * Renders a RecyclerView list of Languages that mixes header rows with language rows.
 * getItemViewType classifies each entry by comparing its name with the detect, recent and all
 * string resources. onCreateViewHolder picks a layout for each type, and onBindViewHolder styles
 * the row and marks the selection using selectedLanguage. Clicks on the detect row and on language
 * rows are passed to the listener with the row position and its Languages entry. updateList
 * replaces the data and rebinds every row.
 */
package com.telvavan.translate.newdesign;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.newdesign.listener.NewLanguageSelectorClickListener;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;

public class NewLanguageSelectorAdapter extends RecyclerView.Adapter<NewLanguageSelectorAdapter.MyViewHolder> {
    /**
     * Values returned by getItemViewType and compared in onCreateViewHolder and onBindViewHolder.
     */
    private static int VIEW_TYPE_TITLE = 1, VIEW_TYPE_LANGUAGE = 2;

    private Context context;
    private ArrayList<Languages> languages;
    private String selectedLanguage,fromOrTo;
    private NewLanguageSelectorClickListener listener;

    /**
     * One holder serves both layouts, so each layout must supply the ids that binding touches:
     * detect and header rows use all four, and language rows use every id except view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView languageName;
        private ImageView checkIcon;
        private View view;
        private LinearLayout rowView;

        public MyViewHolder(View itemView) {
            super(itemView);
            languageName = (TextView) itemView.findViewById(R.id.new_lang_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.new_lang_imgView);
            view = itemView.findViewById(R.id.view);
            rowView= (LinearLayout) itemView.findViewById(R.id.parent_layout);
        }
    }

    /**
     * selectedLanguage must be non-null, because binding calls contains on it for the detect row
     * and for every language row.
     */
    public NewLanguageSelectorAdapter(Context context, ArrayList<Languages> languages, String selectedLanguage) {
        this.context = context;
        this.languages = languages;
        this.selectedLanguage = selectedLanguage;
    }

    /**
     * Only stores the value in fromOrTo; selectedLanguage, which drives the check marks, is left
     * unchanged.
     */
    public void fromOrTo(String selectedLanguage) {
        this.fromOrTo = selectedLanguage;
    }

    /**
     * The list reference is kept as given, and notifyDataSetChanged makes every visible row rebind
     * against it.
     */
    public void updateList(ArrayList<Languages> languages) {
        this.languages = languages;
        notifyDataSetChanged();
    }

    public void setListener(NewLanguageSelectorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        int type = viewType;
        // Title rows are inflated without a parent; language rows are inflated against the parent
        // without attaching, because RecyclerView attaches them itself.
        if (type == VIEW_TYPE_TITLE) {
            view = LayoutInflater.from(context).inflate(R.layout.new_language_selector_title_layout, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.new_lang_selector_layout, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The type is recomputed from the entry's name, so it always matches the layout that
        // onCreateViewHolder chose for this holder.
        int viewType = getItemViewType(position);
        final Languages language = languages.get(position);
        holder.languageName.setText(language.getLanguageName());
        if (viewType == VIEW_TYPE_TITLE) {
            // The detect row is the only title row that shows an icon and takes clicks; the recent
            // and all headers below only restyle the text.
            if (language.getLanguageName().equalsIgnoreCase(context.getString(R.string.detect_lang))) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.view.setVisibility(View.GONE);
                // The check shows only when selectedLanguage contains "Detect"; otherwise the
                // detect icon is shown as an invitation to pick it.
                if (selectedLanguage.contains("Detect"))
                    holder.checkIcon.setImageResource(R.drawable.check);
                else
                    holder.checkIcon.setImageResource(R.drawable.detect_icon);
                holder.languageName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.languageName.setTypeface(TypefaceFont.getInstance().getLibreFranklinBold(context));
                holder.languageName.setAllCaps(true);
                // The click reports the position captured at bind time; clicks are ignored while
                // no listener has been set.
                holder.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null)
                            listener.onItemClicked(position,language);
                    }
                });
            } else if (language.getLanguageName().equalsIgnoreCase(context.getString(R.string.recent_lang)) || language.getLanguageName().equalsIgnoreCase(context.getString(R.string.all_lang))) {
                // Header rows show the divider view and hide the icon entirely, so the text sits
                // without an icon gap.
                holder.view.setVisibility(View.VISIBLE);
                holder.checkIcon.setVisibility(View.GONE);
                holder.languageName.setTypeface(TypefaceFont.getInstance().getLibreFranklinBold(context));
                holder.languageName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.languageName.setAllCaps(false);
            }
        } else {
            holder.languageName.setAllCaps(false);
            // The match is by substring: if GlobalMethods.getFirstWord returns "Spanish", every
            // row whose name contains "Spanish" gets the check, so more than one row can be
            // marked.
            if (language.getLanguageName().contains(GlobalMethods.getFirstWord(selectedLanguage)))
                holder.checkIcon.setVisibility(View.VISIBLE);
            else
                holder.checkIcon.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE keeps the icon's space on unselected rows, so names stay
            // aligned with checked ones.
            holder.checkIcon.setImageResource(R.drawable.new_lang_check);
            holder.languageName.setTextColor(ContextCompat.getColor(context, R.color.rating_msg_color));
            holder.languageName.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(context));
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null)
                        listener.onItemClicked(position,language);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position is ever bound or classified before
        // updateList supplies data.
        return languages != null ? languages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Languages language = languages.get(position);
        int viewType;
        // Names are compared ignoring case against the localized resource strings, so an entry
        // whose name equals one of them becomes a title row wherever it appears in the list.
        if (language.getLanguageName().equalsIgnoreCase(context.getString(R.string.detect_lang))
                || language.getLanguageName().equalsIgnoreCase(context.getString(R.string.recent_lang))
                || language.getLanguageName().equalsIgnoreCase(context.getString(R.string.all_lang))) {
            viewType = VIEW_TYPE_TITLE;
        } else {
            viewType = VIEW_TYPE_LANGUAGE;
        }
        return viewType;
    }

}
