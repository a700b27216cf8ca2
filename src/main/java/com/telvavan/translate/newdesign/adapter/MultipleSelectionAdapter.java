/*
 * Shows the language list with a tick on each row, and a tap adds a language to the selection or
 * takes it out. The rows shown are the adapter's own copy, which updateList replaces. The
 * selection is a list borrowed from the listener in setListener and changed in place, so the owner
 * sees every tap. Rows are matched to the selection by language code, ignoring case, not by object
 * identity.
 */
package com.telvavan.translate.newdesign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavan.translate.R;
import com.telvavan.translate.model.HTLanguageModel;
import com.telvavan.translate.newdesign.listener.OnMultipleLanguageListener;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;

public class MultipleSelectionAdapter extends RecyclerView.Adapter<MultipleSelectionAdapter.MyViewHolder> {
    private ArrayList<HTLanguageModel> allLanguages = new ArrayList<>();
    private ArrayList<HTLanguageModel> selectedLanguages;
    /**
     * Index in selectedLanguages of the last match found by contains; it is only valid straight
     * after a call that returned true.
     */
    private int selectedPosition;
    private Context context;

    public MultipleSelectionAdapter(Context context, ArrayList<HTLanguageModel> languages) {
        this.context = context;
        allLanguages.addAll(languages);
    }

    public void updateList(ArrayList<HTLanguageModel> languages) {
        allLanguages.clear();
        allLanguages.addAll(languages);
        notifyDataSetChanged();
    }

    public void setListener(OnMultipleLanguageListener listener) {
        if (null != listener) {
            // A null listener leaves the selection null, which turns off both tick drawing and tap
            // handling.
            selectedLanguages = listener.getSelectedLanguages();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.multiple_selection_item, parent, false);
        return new MyViewHolder(itemView);
    }

    private void checkLang(MyViewHolder holder, HTLanguageModel item) {
        if (null != selectedLanguages) {
            for (HTLanguageModel lang : selectedLanguages) {
                // Stops at the first match so the blue tick wins, and a row gets the gray tick
                // only when no selected code matched. With no selection list, the icon is not
                // touched.
                if (item.getLanguagecode().equalsIgnoreCase(lang.getLanguagecode())) {
                    setDrawableToCb(holder, R.drawable.lang_check_blue);
                    return;
                }
            }
            setDrawableToCb(holder, R.drawable.lang_check_gray);
        }
    }

    private void setDrawableToCb(MyViewHolder holder, int res) {
        holder.check.setImageResource(res);
    }

    private boolean contains(HTLanguageModel lang) {
        for (int i = 0; i < selectedLanguages.size(); i++) {
            if (selectedLanguages.get(i).getLanguagecode().equalsIgnoreCase(lang.getLanguagecode())) {
                selectedPosition = i;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        HTLanguageModel item = allLanguages.get(position);
        holder.langName.setText(item.getLanguagename());
        holder.langName.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(context));
        checkLang(holder, item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != selectedLanguages) {
                    if (contains(item)) {
                        // Removes by index, using the position contains just recorded, so the
                        // matching entry goes even when it is a different object from item. For a
                        // selection of [en, fr], tapping fr sets selectedPosition to 1 and leaves
                        // [en].
                        selectedLanguages.remove(selectedPosition);
                    } else {
                        selectedLanguages.add(item);
                    }
                    // Redraws every row so the ticks follow the new selection.
                    notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return null == allLanguages ? 0 : allLanguages.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView langName;
        private ImageView check;

        MyViewHolder(View itemView) {
            super(itemView);
            langName = itemView.findViewById(R.id.multiple_lang_name);
            check = itemView.findViewById(R.id.multiple_check);
        }
    }
}
