/*
 * Lists past translations, one row per entry, each showing the original and translated text with
 * an optional read-aloud icon. The adapter keeps the list reference it is given rather than
 * building its own copy. Tapping the icon passes the entry's TTS code, its translated text and the
 * tapped icon to the OnReadloudListener. That listener does the speaking and may change the icon
 * while audio plays.
 */
package com.telvavan.translate.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.listener.OnReadloudListener;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.utils.GlobalMethods;

import java.util.ArrayList;

public class TranslationFeedAdapter extends RecyclerView.Adapter<TranslationFeedAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<TranslateResponse> mAllFeeds;
    private OnReadloudListener listener;

    public TranslationFeedAdapter(Context context, ArrayList<TranslateResponse> mAllFeeds,OnReadloudListener listener) {
        mContext=context;
        this.listener=listener;
        this.mAllFeeds=mAllFeeds;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_item, parent, false);
        MyViewHolder vh = new MyViewHolder(inflatedView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final TranslateResponse feed = mAllFeeds.get(position);
        holder.originalText.setText(feed.getOriginalText());
        holder.translatedText.setText(feed.getTranslatedText());
        // The speaker check runs on every bind, so each row's icon reflects speaker availability
        // at the moment it was bound.
        if (GlobalMethods.isSpeakerAvailable(mContext)){
            holder.mReadloud.setVisibility(View.VISIBLE);
        }else {
            holder.mReadloud.setVisibility(View.GONE);
        }
        holder.mReadloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Speech is requested only when the destination code maps to a known language;
               // otherwise the tap does nothing.
               if (GlobalMethods.getLangFromLangCode(feed.getDesLangCode())!=null){
                   listener.onReadaloud(feed.getDesTTSCode(), feed.getTranslatedText(),(ImageView) view);
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAllFeeds.size();
    }


    /**
     * Holds the two text views and the read-aloud icon of one feed_item row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView originalText;
        private TextView translatedText;
        private ImageView mReadloud;

        public MyViewHolder(View view) {
            super(view);
            originalText = (TextView) view.findViewById(R.id.original_text);
            translatedText = (TextView) view.findViewById(R.id.translated_text);
            mReadloud=(ImageView)view.findViewById(R.id.read_loud_icon);
        }
    }


}
