/*
 * Adapter that shows an array of language keys, where each row's visible text is the string
 * resource whose name equals the key, looked up through GlobalMethods.getStringResourceByName.
 */
package com.telvavan.translate.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.util.GlobalMethods;

public class CustomArrayAdapter extends ArrayAdapter<String>
{
    private String[] languageArray ;

    public CustomArrayAdapter(@NonNull Context context, @NonNull String[] languageArray)
    {
        // The layout resource passed up is 0 because getView inflates custom_text_view itself.
        super(context, 0 , languageArray);
        this.languageArray = languageArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A recycled row is reused as is; only a missing one is inflated, with attachToRoot false
        // because the list attaches the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_text_view, parent, false);
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.text1);
        String langName = getItem(position);
        // The item is a resource name, not display text, so it is resolved to the localized string
        // before display.
        tvName.setText(GlobalMethods.getStringResourceByName(getContext(),langName));
        return convertView;
    }

    @Nullable
    @Override
    public String getItem(int position) {
        // Reads the stored array directly, so positions map one to one onto the array passed to
        // the constructor.
        return languageArray[position];
    }
}
