/*
 * Shows a list of language rows, each with a name and a circular check indicator, and toggles a
 * language's selected flag when its row is tapped. The flag lives on the HTLanguageModel objects
 * in the list the caller passed in, so the caller's list reflects every toggle. After each tap the
 * listener gets the changed language and the isAllLanguages flag given at construction.
 */
package com.telvavan.translate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavan.translate.R;
import com.telvavan.translate.listeners.OnLanguageSelectorListener;
import com.telvavan.translate.model.HTLanguageModel;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;

public class HTLanuguageSelectorAdapter extends RecyclerView.Adapter<HTLanuguageSelectorAdapter.MyViewHolder> {

    private Context mContext;
    private OnLanguageSelectorListener mListener;
    private ArrayList<HTLanguageModel> mAllLanguages;
    /**
     * Not used for display; it is only passed on to the listener so the listener can tell which
     * list a tap came from.
     */
    private boolean isAllLanuguage;

    public HTLanuguageSelectorAdapter(Context context, ArrayList<HTLanguageModel> allLanguages, OnLanguageSelectorListener listener, boolean isAllLanguages) {
        this.mContext = context;
        this.mAllLanguages = allLanguages;
        this.isAllLanuguage = isAllLanguages;
        this.mListener = listener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.new_language_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final HTLanguageModel language = mAllLanguages.get(position);
        holder.mTitle.setText(language.getLanguagename());

        holder.mTitle.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));

        // The indicator background is set from the model on every bind, so a recycled holder takes
        // the new row's state rather than the previous row's.
        if (language.isSelected()) {
            holder.mCheckImg.setBackgroundResource(R.drawable.circle_bg_blue_dark);
            holder.mCheckImg.setImageResource(R.drawable.ic_check_white);
        } else {
            holder.mCheckImg.setBackgroundResource(R.drawable.circle_bg_ht_gray);
        }
        // A new listener is set on each bind and captures this row's model and holder. The click
        // flips the model and updates the indicator directly, without notifying the adapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (language.isSelected()) {
                    holder.mCheckImg.setBackgroundResource(R.drawable.circle_bg_ht_gray);
                    language.setSelected(false);
                } else {
                    holder.mCheckImg.setBackgroundResource(R.drawable.circle_bg_blue_dark);
                    holder.mCheckImg.setImageResource(R.drawable.ic_check_white);
                    language.setSelected(true);
                }
                if (mListener != null)
                    mListener.onSelectedLanguages(language, isAllLanuguage);

            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mAllLanguages == null ? 0 : mAllLanguages.size();
    }




    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private ImageView mCheckImg;

        public MyViewHolder(View view) {
            super(view);

            mTitle = (TextView) view.findViewById(R.id.language_name);
            mCheckImg = (ImageView) view.findViewById(R.id.selected_lang_imgview);

        }
    }
}
