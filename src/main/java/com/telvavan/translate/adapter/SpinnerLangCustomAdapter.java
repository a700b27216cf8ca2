package com.telvavan.translate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.listeners.TTTClickListener;
import com.telvavan.translate.model.Languages;

import java.util.ArrayList;

/**
 * Spinner adapter that reads from its own list instead of ArrayAdapter's internal storage;
 * getCount and both view methods use that list, so the super constructor gets no items.
 */
public class SpinnerLangCustomAdapter extends ArrayAdapter<Languages> {
    private Context context;
    private int layout;
    private ArrayList<Languages> languages;
    private TTTClickListener listener;
    private String selectedLangTab;
    private Spinner spinner;

    public SpinnerLangCustomAdapter(Context context, int textViewResourceId, ArrayList<Languages> objects, String selectedTab,
                                    TTTClickListener listener,Spinner spinner) {
        super(context, textViewResourceId);
        this.layout = textViewResourceId;
        this.context = context;
        this.spinner =spinner;
        this.listener = listener;
        this.selectedLangTab = selectedTab;
        this.languages = objects;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }
    /**
     * Both the closed spinner and the dropdown rows use this same layout and handler, with holders
     * reused through the view tag.
     */
    private View rowview(View convertView, int position) {
        final Languages language = this.languages.get(position);
        ViewHolder holder;
        View rowview;
        if (convertView == null) {
            holder = new ViewHolder();
            rowview = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layout, null, false);
            holder.langname = (TextView) rowview.findViewById(R.id.language_name);
            rowview.setTag(holder);
        } else {
            rowview = convertView;
            holder = (ViewHolder) rowview.getTag();
        }
        holder.langname.setText(language.getLanguageName());
        // The listener is re-set on every bind so a recycled row reports its current position and
        // language. performItemClick passes the selection to the Spinner before the custom
        // listener is told, along with the tab given at construction.
        rowview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spinner.performItemClick(v,position,v.getId());
                if (listener != null) {
                    listener.getSelectedLanguage(language, selectedLangTab);
                }
            }
        });


        return rowview;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of failing.
        if (this.languages == null) {
            return 0;
        }
        return this.languages.size();
    }

    private class ViewHolder {
        TextView langname;


    }
}
