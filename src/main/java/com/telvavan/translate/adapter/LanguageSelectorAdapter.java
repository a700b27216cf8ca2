/*
 * Shows every language in a watch list and lets one tap choose either the source or the target
 * translation language, depending on the mode string passed in. Each bind re-reads the stored
 * choice through GlobalMethods, so the row matching it gets the checked circle. A tap stores the
 * new choice, swapping source and target when the tapped language is already on the other side. It
 * then redraws the old and new checked rows and, when hosted by LanguageSelectorActivity, returns
 * result code 123 and closes that activity half a second later.
 */
package com.telvavan.translate.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableRecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.activity.LanguageSelectorActivity;
import com.telvavan.translate.activity.WearMainActivity;
import com.telvavan.translate.model.Language;
import com.telvavan.translate.utils.GlobalMethods;

import java.util.ArrayList;

public class LanguageSelectorAdapter extends RecyclerView.Adapter<LanguageSelectorAdapter.MyViewHolder> {

    private ArrayList<Language> mAllLanguages;
    private Context mContext;
    /**
     * Compared with the translate_frm string: equal means the list picks the source language, and
     * anything else means it picks the target.
     */
    private String mFromOrTo;
    private WearableRecyclerView recyclerView;
    /**
     * Adapter position of the row drawn as checked, where -1 means none yet; both binding and
     * tapping overwrite it.
     */
    private int expandedPosition = -1;
    /**
     * Result code handed to setResult on the hosting LanguageSelectorActivity after a choice.
     */
    public final int SELECTED_LANUGUAGE_CODE=123;

    public LanguageSelectorAdapter(Context context, ArrayList<Language> mAllLanguages, String mFromOrTo, WearableRecyclerView recyclerView) {
        this.mContext = context;
        this.mFromOrTo = mFromOrTo;
        this.recyclerView = recyclerView;
        this.mAllLanguages = mAllLanguages;
        Log.i("**********","LanguageSelectorAdapter");
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lang_selector_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Language language=mAllLanguages.get(position);
        // Only the displayed text turns underscores into spaces, so "Chinese_Simplified" shows as
        // "Chinese Simplified" while every comparison keeps the stored form.
        if(language.getLanguageName().contains("_")){
            String lan=language.getLanguageName().replace("_"," ");
            holder.mLanName.setText(lan);
        }else{
            holder.mLanName.setText(language.getLanguageName());
        }
        Log.i("********",language.getLanguageName());
        // Must run before the checkmark test below, because it can move expandedPosition to this
        // row when its name equals the stored selection.
        setSelectedLanguage(position);
        holder.itemView.setTag("normal");
        if (position==expandedPosition) {
            holder.mImgView.setTag("selected");
            holder.mImgView.setImageResource(R.drawable.circle_checked);
        } else {
            holder.mImgView.setTag("unselected");
            holder.mImgView.setImageResource(R.drawable.circle_unchecked_copy_2);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An offset of 20 pixels leaves the tapped row slightly below the top edge instead
                // of flush with it.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(position, 20);
                }

                Language srcLang = GlobalMethods.getSelectedLanguage(mContext, "source_language");
                Language transLang = GlobalMethods.getSelectedLanguage(mContext, "trans_language");

                // Only a language that is neither the current source nor the current target is
                // added to the recent list, so reselecting or swapping leaves that list alone.
                if (!isLangAvailable(position, srcLang.getLanguageName(), transLang.getLanguageName())) {
                    Log.i("************","Not Available");
                    GlobalMethods.saveAndGetRecentLanuges(mContext, mAllLanguages.get(position));
                }

                if (mFromOrTo.equals(mContext.getString(R.string.translate_frm))) {
                    // Choosing the current target as source swaps the pair: with English to French
                    // stored, tapping French in this mode stores French as source and English as
                    // target.
                    if (transLang.getLanguageName().equals(mAllLanguages.get(position).getLanguageName())) {
                        GlobalMethods.setSelectedLanguage(mContext, "source_language", transLang);
                        GlobalMethods.setSelectedLanguage(mContext, "trans_language", srcLang);
                    } else {
                        GlobalMethods.setSelectedLanguage(mContext, "source_language", mAllLanguages.get(position));
                    }
                } else {
                    // Mirror of the source branch: picking the current source as target swaps both
                    // stored languages instead of making them equal.
                    if (srcLang.getLanguageName().equals(mAllLanguages.get(position).getLanguageName())) {
                        GlobalMethods.setSelectedLanguage(mContext, "source_language", transLang);
                        GlobalMethods.setSelectedLanguage(mContext, "trans_language", srcLang);
                    } else {
                        GlobalMethods.setSelectedLanguage(mContext, "trans_language", mAllLanguages.get(position));
                    }
                }

                // Check for an expanded view, collapse if you find one
                if (expandedPosition >= 0) {
                    // Both redraws run after this handler returns, when expandedPosition and the
                    // stored languages already hold the new choice, so the old row rebinds
                    // unchecked.
                    int prev = expandedPosition;
                    notifyItemChanged(prev);
                }
                // Set the current position to "expanded"
                expandedPosition=holder.getAdapterPosition();
                notifyItemChanged(expandedPosition);

                // The fromOrTo extra tells the caller which side changed, and the activity
                // finishes 500 ms later, so the updated checkmark is on screen briefly before the
                // list closes.
                if (mContext instanceof LanguageSelectorActivity){
                    Intent intent = new Intent(mContext, WearMainActivity.class);
                    intent.putExtra("fromOrTo",mFromOrTo);
                    ((LanguageSelectorActivity) mContext).setResult(SELECTED_LANUGUAGE_CODE,intent);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           ((LanguageSelectorActivity)mContext).finish();
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Called for every bound row, so expandedPosition follows the stored preference as rows scroll
     * into view; it only sets the value and never clears it.
     */
    private void setSelectedLanguage(int position) {
        // Mark the item matching the currently selected source or target language as expanded.
        if (mFromOrTo.equals(mContext.getString(R.string.translate_frm))) {
            if (mAllLanguages.get(position).getLanguageName().equals(GlobalMethods.getSelectedLanguage(mContext, "source_language").getLanguageName())) {
                expandedPosition=position;
            }
        } else {
            if (mAllLanguages.get(position).getLanguageName().equals(GlobalMethods.getSelectedLanguage(mContext, "trans_language").getLanguageName())) {
                expandedPosition=position;
            }
        }
    }

    // check whether the language at the position is the selected source or target language
    private boolean isLangAvailable(int position, String srcLangName, String desLangName) {
        // Exact, case-sensitive name comparison against both stored choices.
        return mAllLanguages.get(position).getLanguageName().equals(srcLangName) || mAllLanguages.get(position).getLanguageName().equals(desLangName);
    }


    @Override
    public int getItemCount() {
        Log.i("*********",""+mAllLanguages.size());
        return mAllLanguages.size();
    }


    /**
     * Caches the name text and check icon of one lang_selector_item row, so binding avoids
     * repeated view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mLanName;
        ImageView mImgView;

        public MyViewHolder(View view) {
            super(view);
            mLanName = (TextView) itemView.findViewById(R.id.langname);
            mImgView = (ImageView) itemView.findViewById(R.id.check_imgview);
        }
    }
}
