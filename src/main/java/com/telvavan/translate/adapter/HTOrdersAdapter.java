/*
 * Shows a user's orders in a RecyclerView, with three row states: shimmer placeholders while the
 * list is null, order rows, and a progress footer for each null entry in the list. The constructor
 * adds a scroll listener that calls the load-more listener once the user nears the end. The
 * isLoading flag then blocks repeat calls until the caller calls setLoaded. The caller supplies
 * data through updateData, which refills the list and redraws it. Tapping a bound order row opens
 * the order details screen with that order as an extra.
 */
package com.telvavan.translate.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvavan.translate.R;
import com.telvavan.translate.activity.HTOrderDetailsActivity;
import com.telvavan.translate.customview.ShimmerFrameLayout;
import com.telvavan.translate.listeners.OnLoadMoreListener;
import com.telvavan.translate.model.HTOrdersEntity;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

import java.io.Serializable;
import java.util.ArrayList;

public class HTOrdersAdapter extends RecyclerView.Adapter {

    /**
     * Public, so callers can read or set it. The scroll listener sets it to true before calling
     * onLoadMore, and only setLoaded clears it.
     */
    public boolean isLoading;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView recyclerView;
    private Context mContext;
    private int lastVisibleItem, totalItemCount;
    private ArrayList<HTOrdersEntity> mAllOrders;
    /**
     * Distance from the end, in rows, at which the next page is requested.
     */
    private int visibleThreshold = 5;

    public HTOrdersAdapter(Context context, RecyclerView recyclerView, ArrayList<HTOrdersEntity> arrayList) {
        this.mContext = context;
        this.mAllOrders = arrayList;
        this.recyclerView = recyclerView;
        // The RecyclerView must already have a LinearLayoutManager when the adapter is built. It
        // is captured once here, so a manager set later is not the one the scroll listener reads.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                // Lists with fewer than four rows never trigger load-more. For example, an order
                // history with three orders scrolls without ever calling onLoadMore.
                if (totalItemCount >= 4) {
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires once the last visible position comes within visibleThreshold (5) of
                    // the end, e.g. 20 items and last visible 15 triggers. isLoading then blocks
                    // repeats until setLoaded is called, which the listener may do at once.
                    if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        isLoading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * The list is cleared and refilled in place, so the reference captured at construction stays
     * valid; a null list (placeholder mode) is replaced by a new one. newDummy entries come first,
     * then allOrders; allOrders must be non-null.
     */
    public void updateData(ArrayList<HTOrdersEntity> newDummy, ArrayList<HTOrdersEntity> allOrders) {
        if (mAllOrders == null)
            mAllOrders = new ArrayList<>();
        mAllOrders.clear();
        if (newDummy != null)
            mAllOrders.addAll(newDummy);
        mAllOrders.addAll(allOrders);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only these two view types are inflated; any other type yields no holder.
        if (viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(mContext).inflate(R.layout.ht_orders_item_layout, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(mContext).inflate(R.layout.load_more_layout, parent, false);
            return new LoadMoreViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // The click position is read from the row's tag at click time, not from the bind
            // position, so it follows whatever setValues last stored. Placeholder rows never get a
            // tag, and unboxing the null tag throws. getPositionFromTag turns that into -1, so the
            // click is ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getPositionFromTag(v);
                    // Only open details once real content is shown (shimmer hidden)
                    if (position == -1 || holder.mShimmerFrameLayout.getVisibility() != View.GONE) {
                        return;
                    }

                    Intent intent = new Intent(mContext, HTOrderDetailsActivity.class);
                    // The extra is the entity object itself, so HTOrdersEntity must implement
                    // Serializable or this cast throws ClassCastException.
                    intent.putExtra("order", (Serializable) mAllOrders.get(position));
                    mContext.startActivity(intent);
                    GlobalMethods.forwardTransition(mContext);
                }

                private int getPositionFromTag(View v) {
                    try {
                        return (int) v.getTag();
                    } catch (Exception exception) {
                        return -1;
                    }
                }
            });

            // A null list means no data has arrived yet. getItemCount then reports 10 rows, and
            // each of them shows the shimmer instead of content.
            if (mAllOrders == null) {
                holder.mShimmerFrameLayout.setVisibility(View.VISIBLE);
                holder.mContentLayout.setVisibility(View.GONE);

                holder.mShimmerFrameLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_0);
                holder.mShimmerFrameLayout.setBaseAlpha(0.4f);
                holder.mShimmerFrameLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
                holder.mShimmerFrameLayout.startShimmerAnimation();

            } else {
                // Hiding the shimmer is what makes the row clickable, because the click handler
                // ignores rows whose shimmer is not GONE.
                holder.mShimmerFrameLayout.setVisibility(View.GONE);
                holder.mContentLayout.setVisibility(View.VISIBLE);

                holder.mShimmerFrameLayout.stopShimmerAnimation();

                setValues(holder, position);
            }

            // Fonts are applied on every bind, for placeholder rows and content rows alike.
            setFontStyle(holder);
        } else if (viewHolder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }

    }

    private void setValues(MyViewHolder holder, int position) {

        HTOrdersEntity hTOrdersEntity = mAllOrders.get(position);

        // The tag is what the click listener uses to look up the order. It is the bind position,
        // so it is refreshed whenever the row is rebound.
        holder.itemView.setTag(position);

        holder.mSrcLangTextView.setText(GlobalMethods.getHTLangnameByCode(hTOrdersEntity.getSource_language()));
        holder.mSourceTextView.setText(hTOrdersEntity.getSource_text_preview());
        holder.mTransLangTextView.setText(GlobalMethods.getHTLangnameByCode(hTOrdersEntity.getTranslation_language()));
        // This raw value is a fallback. setStatusValues below overwrites it with a formatted date
        // when the matching timestamp is non-empty, so this call must come before that one.
        holder.mDateAndTime.setText(hTOrdersEntity.getDate_submitted());

        setPriceDetails(holder, hTOrdersEntity);
        setStatusValues(holder, hTOrdersEntity);

    }

    private void setPriceDetails(MyViewHolder holder, HTOrdersEntity hTOrdersEntity) {

        String mPriceString = "";
        // After any "$" is stripped, the cost must parse as a number, otherwise Float.valueOf
        // throws NumberFormatException.
        if (!GlobalMethods.isTextEmpty(hTOrdersEntity.getOverage_cost())) {

            // "2.50" and "$2.50" both become "$2.50 (120 words)", and "0" becomes the free label.
            if (Float.valueOf(hTOrdersEntity.getOverage_cost().replace("$", "")) > 0) {
                if (hTOrdersEntity.getOverage_cost().contains("$")) {
                    mPriceString = hTOrdersEntity.getOverage_cost() + " (" + hTOrdersEntity.getWords() + " " + mContext.getString(R.string.words) + ")" ;
                } else {
                    mPriceString = "$" + hTOrdersEntity.getOverage_cost() + " (" + hTOrdersEntity.getWords() + " " + mContext.getString(R.string.words) + ")" ;
                }
            } else {
                mPriceString = mContext.getString(R.string.free) + " (" + hTOrdersEntity.getWords() + " " + mContext.getString(R.string.words) + ")" ;
            }

        }

        // When the cost is empty the text is cleared, so a recycled holder does not keep the
        // previous row's price.
        holder.mWordsRemaining.setText(mPriceString);
    }

    private void setStatusValues(MyViewHolder holder, HTOrdersEntity hTOrdersEntity) {
        // Status matching ignores case, and the translation status must be non-null. Any status
        // other than completed or cancelled, such as "in progress", falls into the pending branch.
        if (hTOrdersEntity.getTranslation_status().equalsIgnoreCase("completed")) {
            holder.mStatusImgView.setImageResource(R.drawable.ic_checkmark_round_14);
            holder.mStatusTextView.setText(mContext.getString(R.string.completed));
            holder.mStatusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

            // Completed orders show the completion time; the other branches show the submission
            // time. The timestamp string is parsed as a long and formatted with the HH:mm pattern
            // when the system setting reports 24, otherwise with the hh:mm a pattern, which adds
            // AM or PM.
            if (!GlobalMethods.isTextEmpty(hTOrdersEntity.getDate_completed())) {
                if (GlobalMethods.getSystemTimeFormat(mContext) == 24) {
                    holder.mDateAndTime.setText(GlobalMethods.getDate(Long.valueOf(hTOrdersEntity.getDate_completed()), "MM/dd/yyyy, HH:mm"));
                } else {
                    holder.mDateAndTime.setText(GlobalMethods.getDate(Long.valueOf(hTOrdersEntity.getDate_completed()), "MM/dd/yyyy, hh:mm a"));
                }
            }
        } else if (hTOrdersEntity.getTranslation_status().equalsIgnoreCase("cancelled")) {
            // Cancelled rows use the same gray text as pending rows and show the submission time.
            holder.mStatusImgView.setImageResource(R.drawable.canceled_14);
            holder.mStatusTextView.setText(mContext.getString(R.string.cancelled));
            holder.mStatusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.pending_gray));

            if (!GlobalMethods.isTextEmpty(hTOrdersEntity.getDate_submitted())) {
                if (GlobalMethods.getSystemTimeFormat(mContext) == 24) {
                    holder.mDateAndTime.setText(GlobalMethods.getDate(Long.valueOf(hTOrdersEntity.getDate_submitted()), "MM/dd/yyyy, HH:mm"));
                } else {
                    holder.mDateAndTime.setText(GlobalMethods.getDate(Long.valueOf(hTOrdersEntity.getDate_submitted()), "MM/dd/yyyy, hh:mm a"));
                }
            }
        } else {
            // Pending is the fallback for every status that is neither completed nor cancelled.
            holder.mStatusImgView.setImageResource(R.drawable.ic_order_pending_14);
            holder.mStatusTextView.setText(mContext.getString(R.string.pending));
            holder.mStatusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.pending_gray));

            if (!GlobalMethods.isTextEmpty(hTOrdersEntity.getDate_submitted())) {
                if (GlobalMethods.getSystemTimeFormat(mContext) == 24) {
                    holder.mDateAndTime.setText(GlobalMethods.getDate(Long.valueOf(hTOrdersEntity.getDate_submitted()), "MM/dd/yyyy, HH:mm"));
                } else {
                    holder.mDateAndTime.setText(GlobalMethods.getDate(Long.valueOf(hTOrdersEntity.getDate_submitted()), "MM/dd/yyyy, hh:mm a"));
                }
            }
        }
    }

    /**
     * Scrolling requests more data only once this listener is set. Without it, isLoading still
     * turns true and stays true until setLoaded is called.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private void setFontStyle(MyViewHolder holder) {

        holder.mSrcLangTextView.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(mContext));
        holder.mTransLangTextView.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(mContext));

        holder.mSourceTextView.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));
        holder.mDateAndTime.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));
        holder.mWordsRemaining.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));
        holder.mStatusTextView.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));

    }

    @Override
    public int getItemCount() {
        // Ten placeholder rows are shown while the list is null, so the screen fills with shimmer
        // before the first updateData.
        return mAllOrders == null ? 10 : mAllOrders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In placeholder mode every row is an item row, so onBindViewHolder reaches the shimmer
        // branch.
        if (mAllOrders == null) {
            Log.i("**********", "VIEW_TYPE_ITEM");
            return VIEW_TYPE_ITEM;
        } else
            return (mAllOrders.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM);
    }

    /**
     * Lets the scroll listener request another page. Call it after handling onLoadMore, or no
     * further page is ever requested.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holds both the shimmer placeholder and the real content layout of one row; after bind, one
     * is visible and the other is GONE.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mSrcLangTextView, mTransLangTextView, mSourceTextView, mDateAndTime,
                mWordsRemaining, mStatusTextView;

        private ImageView mStatusImgView;
        private LinearLayout mContentLayout;
        private ShimmerFrameLayout mShimmerFrameLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            initComponents(itemView);
        }

        private void initComponents(View itemView) {

            mSrcLangTextView = (TextView) itemView.findViewById(R.id.ht_order_src_lang);
            mTransLangTextView = (TextView) itemView.findViewById(R.id.ht_order_des_lang);
            mSourceTextView = (TextView) itemView.findViewById(R.id.ht_source_text);
            mDateAndTime = (TextView) itemView.findViewById(R.id.ht_date_time);
            // This view shows the price and word-count text built in setPriceDetails.
            mWordsRemaining = (TextView) itemView.findViewById(R.id.ht_free_words);
            mStatusTextView = (TextView) itemView.findViewById(R.id.ht_status_label);
            mStatusImgView = (ImageView) itemView.findViewById(R.id.ht_status_img);
            mContentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            mShimmerFrameLayout = (ShimmerFrameLayout) itemView.findViewById(R.id.shimmer_layout);

        }
    }

    /**
     * Footer holder whose progress bar is made indeterminate on each bind.
     */
    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(R.id.load_more_progress);
        }
    }
}
