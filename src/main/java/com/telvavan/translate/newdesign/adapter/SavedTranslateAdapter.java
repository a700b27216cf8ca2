/*
 * Lists saved translations, each with its source text, its rendered translation and a star icon.
 * The adapter keeps its own copy of the rows, which swap replaces as a whole and remove shortens,
 * and ordinaryView binds each row. Taps are passed out to listeners. The star calls the delete
 * listener with the row's unique id, and a layout inside the row calls the click listener with the
 * row position stored in the view's tag.
 */
package com.telvavan.translate.newdesign.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telvavan.translate.R;
import com.telvavan.translate.listeners.DeleteActionListner;
import com.telvavan.translate.model.MultiLangRow;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;

import org.json.JSONArray;

public class SavedTranslateAdapter extends RecyclerView.Adapter<SavedTranslateAdapter.MyViewHolder> {
    private ArrayList<TranslateResponse> translateResults = new ArrayList<>();
    private Context mContext;
    private DeleteActionListner deleteActionListner;
    private View.OnClickListener onItemClickListener;

    public SavedTranslateAdapter(Context mContext, ArrayList<TranslateResponse> translateResults,
                                 DeleteActionListner deleteActionListner, View.OnClickListener onItemClickListener
    ) {
        this.mContext = mContext;
        this.translateResults.clear();
        // The rows are copied, so later changes to the caller's list do not show until swap is
        // called.
        this.translateResults.addAll(translateResults);
        this.deleteActionListner = deleteActionListner;
        this.onItemClickListener = onItemClickListener;
    }

    public void swap(ArrayList<TranslateResponse> resultArrayList) {
        this.translateResults.clear();
        this.translateResults.addAll(resultArrayList);
        notifyDataSetChanged();
    }

    public void remove(TranslateResponse translateResult) {
        // The index is read before removing, because afterwards the item can no longer be found;
        // the range notice then rebinds the rows that moved up.
        int position = translateResults.indexOf(translateResult);
        translateResults.remove(translateResult);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, translateResults.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translations, parent, false);
        return new MyViewHolder(itemView);
    }

    private void ordinaryView(MyViewHolder holder, final int i) {
        final TranslateResponse mResult = translateResults.get(i);

        if (null != mResult) {
            // Holders are recycled, so both texts are cleared first; otherwise a row with an empty
            // field would keep the previous row's text.
            holder.mInputText.setText("");
            if (!GlobalMethods.isTextEmpty(mResult.getOriginalText())) {
                holder.mInputText.setText(mResult.getOriginalText());
            }
            holder.mOutputText.setText("");
            // A null translation type leaves the output blank even when translated text exists.
            if (!(GlobalMethods.isTextEmpty(mResult.getTranslatedText())) && mResult.getTranslationType() != null) {
                if (!mResult.getTranslationType().equals("MULTI_LANG_TILE"))
                    holder.mOutputText.setText(Html.fromHtml(mResult.getTranslatedText()));
                else {
                    try {
                        // A multi-language tile is stored as a JSON array. Only its first object
                        // is read, as a MultiLangRow, and its text is shown as HTML. A parse
                        // failure is printed and the output stays blank.
                        JSONArray jsonArray = new JSONArray(mResult.getTranslatedText());
                        MultiLangRow multiLangRow = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), MultiLangRow.class);
                        holder.mOutputText.setText(Html.fromHtml(multiLangRow.getMultiLangText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            holder.mFavIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is identified by its unique id rather than by its position in the
                    // list.
                    deleteActionListner.onDeleteRow(mResult.getRowUniqueId());
                }
            });
        }

        holder.mInputText.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(mContext));
        holder.mOutputText.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(mContext));

        //Star icon Toggle
        if (null != mResult) {
            // Dark star for favourites and light otherwise, set on every bind because a recycled
            // holder may still show the other one.
            if (mResult.getFavorite()) {
                holder.mFavIcon.setImageResource(R.drawable.ic_item_translate_star_dark);
            } else {
                holder.mFavIcon.setImageResource(R.drawable.ic_item_translate_star_light);
            }
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        ordinaryView(holder, i);
    }

    @Override
    public int getItemCount() {
        return translateResults.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mInputText, mOutputText;
        private ImageView mFavIcon;

        MyViewHolder(View itemView) {
            super(itemView);
            ordinaryMyViewHolder(itemView);
        }

        private void ordinaryMyViewHolder(View itemView) {
            mInputText = itemView.findViewById(R.id.tv_input);
            mOutputText = itemView.findViewById(R.id.tv_ouput);
            mFavIcon = itemView.findViewById(R.id.img_fav);
            ConstraintLayout linearLayoutTitleOriginal = itemView.findViewById(R.id.title_normal_original_layout);
            linearLayoutTitleOriginal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        // The position is read at click time, so rows moved by remove report their
                        // current place, and the shared listener reads it back from the tag.
                        // getAdapterPosition can return NO_POSITION (-1) while the adapter has
                        // pending updates.
                        v.setTag(getAdapterPosition());
                        onItemClickListener.onClick(v);
                    }
                }
            });
        }
    }
}
