/*
 * Shows saved translations in a RecyclerView, one row per entry with the source text, the
 * translated text and a star icon. The adapter keeps its own list, filled by the constructor and
 * replaced by swap, while remove drops a single entry with an animation. Tapping the source-text
 * block sends the row's adapter position to the click listener through the view's tag. Tapping the
 * star sends the position to the delete listener rather than toggling a favorite flag.
 */
package com.telvavan.translate.newdesign.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvavan.translate.R;
import com.telvavan.translate.listeners.DeleteActionListner;
import com.telvavan.translate.model.MultiLangRow;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;

import org.json.JSONArray;

public class NewSavedTranslateAdapter extends RecyclerView.Adapter<NewSavedTranslateAdapter.MyViewHolder> {
	private static final int VIEW_ORDINARY = 0;
	private static final int MULTI_LANG = 1;
	/**
	 * A separate list: the constructor and swap copy the caller's elements into it, so later
	 * changes to the caller's list are not seen until swap is called again.
	 */
	private ArrayList<TranslateResponse> translateResults = new ArrayList<>();
	private Context mContext;
	private DeleteActionListner deleteActionListner;
	private View.OnClickListener onItemClickListener;
	private CrudDB mCrudDB;

	public NewSavedTranslateAdapter(Context mContext,
			ArrayList<TranslateResponse> translateList,
			DeleteActionListner deleteActionListner,
			View.OnClickListener onItemClickListener) {
		this.mContext = mContext;
		translateResults.clear();
		translateResults.addAll(translateList);
		this.deleteActionListner = deleteActionListner;
		this.onItemClickListener = onItemClickListener;
		mCrudDB = new CrudDB(mContext);
	}

	/**
	 * Replaces every element and redraws all rows at once.
	 */
	public void swap(ArrayList<TranslateResponse> datas) {
		translateResults.clear();
		translateResults.addAll(datas);
		notifyDataSetChanged();
		Log.i("TileBoxAdapter", "swap : " + translateResults.size());
	}

	public void remove(TranslateResponse translateResponse) {
		// The index is read before removal, because afterwards indexOf can no longer find the
		// item; the range change rebinds the rows that moved up.
		int position = translateResults.indexOf(translateResponse);
		translateResults.remove(translateResponse);
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, translateResults.size());
		Log.i("TileBoxAdapter", "remove : " + position);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout whatever the view type.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.new_tilebox_normal, null);
		return new MyViewHolder(itemView, viewType);
	}

	private void ordinaryView(MyViewHolder holder, int position) {
		TranslateResponse mResult = translateResults.get(position);

		if (mResult != null) {
			// Text is cleared first because holders are recycled; otherwise a row with empty
			// source text would still show the previous row's text.
			holder.mInputText.setText("");
			if (!GlobalMethods
					.isTextEmpty(mResult.getOriginalText())) {
				holder.mInputText.setText(mResult
						.getOriginalText());
			}
			holder.mOutputText.setText("");
			if (!GlobalMethods
					.isTextEmpty(mResult.getTranslatedText())) {

				// With a null translation type the output stays blank even when translated text
				// exists.
				if (mResult.getTranslationType() != null) {
					if (!mResult.getTranslationType().equals("MULTI_LANG_TILE")) {
						// Ordinary rows render the stored translation as HTML.
						holder.mOutputText.setText(Html
								.fromHtml(mResult.getTranslatedText()));
					} else {
						JSONArray m_jArry = null;
						try {
							// Multi-language rows hold a JSON array. The first object is parsed
							// into a MultiLangRow and its text is rendered. If the array is empty
							// or malformed, the exception is caught and the output stays blank.
							m_jArry = new JSONArray(mResult.getTranslatedText());

							MultiLangRow multiLangRow = new Gson().fromJson(m_jArry.getJSONObject(0)
									.toString(), MultiLangRow.class);
							holder.mOutputText.setText(Html
									.fromHtml(multiLangRow.getMultiLangText()));

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		}

		holder.mInputText.setTypeface(TypefaceFont.getInstance()
				.getLibreFranklinRegular(mContext));

		holder.mOutputText.setTypeface(TypefaceFont.getInstance()
				.getLibreFranklinRegular(mContext));

		// Gold star for favorites, gray outline otherwise.
		if (mResult.getFavorite()) {
			holder.mFavIcon.setImageResource(R.drawable.ic_star_gold_26_px);
		} else {
			holder.mFavIcon
					.setImageResource(R.drawable.ic_star_border_gray_26_px);
		}
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		ordinaryView(holder, position);
	}

	@Override
	public int getItemCount() {
		return translateResults.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView mInputText;
		private TextView mOutputText;
		private ImageView mFavIcon;
		private LinearLayout itemLayout;

		public MyViewHolder(View view, int viewType) {
			super(view);
			ordinaryMyViewHolder(view);
		}

		private void ordinaryMyViewHolder(View view) {
			mInputText = (TextView) view
					.findViewById(R.id.tile_normal_orginal_text);

			mOutputText = (TextView) view
					.findViewById(R.id.tile_normal_translated_text);

			mFavIcon = (ImageView) view.findViewById(R.id.add_favorite);
			itemLayout = (LinearLayout) view.findViewById(R.id.tile_normal_orginal_layout);
			// The position is placed in the clicked view's tag so a shared listener can tell which
			// row was tapped; taps are ignored when no listener was given.
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if(onItemClickListener != null){
						view.setTag(getAdapterPosition());
						onItemClickListener.onClick(view);
					}
				}
			});
			mFavIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The star reports the row position to the delete listener, which decides what
					// happens to the entry.
					deleteActionListner.onDeleteRow(getAdapterPosition());
				}
			});

		}
	}

}
