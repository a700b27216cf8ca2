/*
 * Backs a searchable language list in which mAllLanguages holds the rows currently shown and
 * arraylist keeps a copy of the full list taken at construction. getCount and getView read only
 * mAllLanguages, while filter rebuilds it from the copy and notifies the list, so the visible rows
 * always follow the latest query. mAllLanguages is the caller's list object, cleared and refilled
 * in place, so the caller's list changes along with the filter.
 */
package com.telvavan.translate.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageSelectorListViewAdapter extends ArrayAdapter<String> {

    // Declare Variables
    private Context mContext;
    private int layout;
    private ArrayList<Languages> mAllLanguages;
    private ArrayList<Languages> arraylist;
    
    public LanguageSelectorListViewAdapter(Context context,
            ArrayList<Languages> allLanguages, int textViewResourceId) {
        // No items are passed to the superclass; the row count comes from the overridden getCount
        // instead.
        super(context, textViewResourceId);
        mContext = context;
        mAllLanguages = allLanguages;
        layout=textViewResourceId;

        /**we will using this arraylist to keep the content of the original language list*/
        arraylist = new ArrayList<Languages>();
        // The copy holds the same Languages objects, so later filtering never loses entries even
        // though mAllLanguages is emptied.
        arraylist.addAll(mAllLanguages);
    }
    @Override
    public @NonNull View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // Holder pattern: view lookups happen once per inflated row and are reused via the tag on
        // recycled rows.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(layout, null);
            holder.title = (TextView) view.findViewById(R.id.language_name);
            holder.check = (ImageView) view.findViewById(R.id.check_lang);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }
       holder.title.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(mContext));

        // The language name is a resource name, resolved here to its localized label.
        holder.title.setText( GlobalMethods.getStringResourceByName(mContext, mAllLanguages.get(position).getLanguageName()) );

        return view;
    }

    public void refreshListview(){
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllLanguages.size();
    }

    /**
     * Caches the row's views; check is looked up but not set in getView.
     */
    public static class Holder{
        private TextView title;
        private ImageView check;
    }

    // Filters the shown languages by name prefix
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Always starts from the full copy, so a new query isn't narrowed by the previous one.
        mAllLanguages.clear();
        // An empty query restores every language.
        if (charText.length() == 0) {
            mAllLanguages.addAll(arraylist);

        } else {
            for (Languages wp : arraylist) {
                // Both sides are lowercased with the default locale, so matching is
                // case-insensitive; for example the query "Fr" matches a name "french" but not
                // "afrikaans".
                if (wp.getLanguageName().toLowerCase(Locale.getDefault())
                        .startsWith(charText)) {
                    mAllLanguages.add(wp);
                }
            }
        }
        this.notifyDataSetChanged();
    }

}
