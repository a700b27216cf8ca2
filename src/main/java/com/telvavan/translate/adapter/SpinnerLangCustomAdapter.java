package com.telvavan.translate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.listeners.TTTClickListener;
import com.telvavan.translate.model.Languages;

import java.util.ArrayList;

/**
 * Spinner adapter that reads from its own list instead of ArrayAdapter's internal storage;
 * getCount, getItem and both view methods use that list, so the super constructor gets no items.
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
        return rowview(convertView, position, parent);
    }
    /**
     * Both the closed spinner and the dropdown rows use this same layout and handler, with holders
     * reused through the view tag.
     */
    private View rowview(View convertView, int position, final ViewGroup parent) {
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
        // language. The row's click stands in for the list's own item click, so performItemClick on
        // the dropdown list sets the Spinner's selection and closes the dropdown before the custom
        // listener is told, along with the tab given at construction.
        rowview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((AdapterView<?>) parent).performItemClick(v, position, getItemId(position));
                if (listener != null) {
                    listener.getSelectedLanguage(language, selectedLangTab);
                }
            }
        });


        return rowview;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position, parent);
    }

    public Languages getItem(int position) {
        return this.languages.get(position);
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
