/*
 * Feeds an ExpandableListView of languages in which each group row may own child languages, found
 * by looking the group up in a map. The constructor copies the starting group list into
 * originalList and reads the stored source and translate language preferences. filterData and
 * reloadAll refill the shared group list from that copy and notify the view. Each row bind
 * inflates or reuses a view, sets its text, then calls updateGroup or updateChild to highlight the
 * stored language (source or translate, chosen by isSource). refreshLanguage only rereads the
 * preferences, so rows already drawn keep their old highlight until they are bound again.
 */
package com.telvavan.translate.languageselector;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.listeners.OnLanguageClickListener;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LanguageSelectorExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating rows, resolving colors and fonts, and reading preferences.
     */
    private Context context;
    /**
     * The same list object the caller passed in; filterData and reloadAll clear and refill it in
     * place, so the caller sees the filtered contents too.
     */
    private List<Languages> groupLanguages;
    /**
     * Group-to-children map; a group with no entry or an empty list gets no arrow or voice icon
     * and reports zero children.
     */
    private HashMap<Languages, List<Languages>> childLanguages;

    /**
     * Snapshot of the stored translate language, used for highlighting when isSource is false;
     * null means no row is restyled.
     */
    private Languages transLanguage;

    /**
     * Snapshot of the stored source language, used for highlighting when isSource is true.
     */
    private Languages sourceLanguag;

    private OnLanguageClickListener listener;

    private final String selectedMode;

    /**
     * Held so the arrow click handler can expand or collapse its own group.
     */
    private ExpandableListView expandableListView;
    /**
     * Chooses whether rows are compared against the source or the translate preference.
     */
    private boolean isSource;

    /**
     * Copy of the groups taken at construction; the only source filterData and reloadAll rebuild
     * from.
     */
    private ArrayList<Languages> originalList;


    public LanguageSelectorExpandableAdapter(Context context, List<Languages> groupLanguages, HashMap<Languages, List<Languages>> childLanguages, ExpandableListView expandableListView, boolean isSource, OnLanguageClickListener listener) {
        this.context = context;
        this.groupLanguages = groupLanguages;
        this.childLanguages = childLanguages;
        this.listener = listener;
        this.expandableListView = expandableListView;
        this.isSource = isSource;
        originalList = new ArrayList<>();
        originalList.addAll(groupLanguages);
        this.sourceLanguag = GlobalMethods.getLanguageValues(context, "LANGUAGE_SOURCE_PREFERENCE");

        this.transLanguage = GlobalMethods.getLanguageValues(context, "LANGUAGE_TRANSLATE_PREFERENCE");
        selectedMode = GlobalMethods.getFeatureMode(context);

    }

    @Override
    public int getGroupCount() {
        Log.i("********", "Group Count: " + groupLanguages.size());
        return groupLanguages.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks the group up in the map and yields 0 when there is no entry, so groups without
        // children are never asked for child views.
        return childLanguages.get(groupLanguages.get(groupPosition)) != null ? childLanguages.get(groupLanguages.get(groupPosition)).size(): 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupLanguages.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null check here; the list view only requests children below getChildrenCount, which
        // is 0 for groups without an entry.
        return childLanguages.get(groupLanguages.get(groupPosition)).get(childPosition) ;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions in the current, possibly filtered list, so they shift after filtering;
        // hasStableIds returning false matches that.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Rereads both preferences but does not call notifyDataSetChanged, so callers must redraw for
     * the new highlight to show.
     */
    public void refreshLanguage() {
        this.sourceLanguag = GlobalMethods.getLanguageValues(context, "LANGUAGE_SOURCE_PREFERENCE");
        this.transLanguage = GlobalMethods.getLanguageValues(context, "LANGUAGE_TRANSLATE_PREFERENCE");

    }

    public void reloadAll() {
        groupLanguages.clear();
        groupLanguages.addAll(originalList);
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on the language name over originalList only; child names
     * are not searched. Example: "EN" becomes "en" and keeps "English" and "French" but drops
     * "German". When nothing matches, the group list stays empty and the view shows no rows. An
     * empty query restores every group.
     */
    public void filterData(String query) {
        query = query.toLowerCase();
        Log.v("MyListAdapter", String.valueOf(childLanguages.size()));
        groupLanguages.clear();
        if (query.isEmpty()) {
            groupLanguages.addAll(originalList);
        } else {
            ArrayList<Languages> newList = new ArrayList<Languages>();
            for (Languages s : originalList) {
                if (s.getLanguageName().toLowerCase().contains(query.toLowerCase())) {
                    newList.add(s);
                }
            }
            if (newList.size() > 0) {
                groupLanguages.addAll(newList);
            }
            Log.v("MyListAdapter", String.valueOf(groupLanguages.size()));
        }
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Views are recycled, so every visible property below is set on each bind rather than only
        // when inflating.
        final Languages language = (Languages) getGroup(groupPosition);

        GroupViewHolder groupViewHolder;

        // A new row gets a fresh holder stored as its tag; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {

            groupViewHolder = new GroupViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.language_group_layout, null);

            convertView.setTag(groupViewHolder);

        } else {

            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        groupViewHolder.languageName = (TextView) convertView.findViewById(R.id.langname_group_tv);
        groupViewHolder.check = (ImageView) convertView.findViewById(R.id.lang_group_check);
        groupViewHolder.voice = (ImageView) convertView.findViewById(R.id.lang_group_voice);
        groupViewHolder.arrow = (ImageView) convertView.findViewById(R.id.lang_group_arrow);

        String langName;
        // Group names show underscores as spaces, e.g. "Chinese_Simplified" becomes "Chinese
        // Simplified".
        if (!GlobalMethods.isTextEmpty(language.getLanguageName()) && language.getLanguageName().contains("_")) {
            langName = language.getLanguageName().replace("_", " ");

        } else {
            langName = language.getLanguageName();
        }

        groupViewHolder.languageName.setText(langName);

        // Names of two characters or fewer, or null names, take the screen background with all
        // icons hidden; longer names are styled as language rows.
        if (language.getLanguageName() != null && language.getLanguageName().length() > 2) {

            if (childLanguages.get(groupLanguages.get(groupPosition)) != null &&
                    childLanguages.get(groupLanguages.get(groupPosition)).size() > 0) {

                groupViewHolder.check.setVisibility(View.INVISIBLE);
                groupViewHolder.voice.setVisibility(View.VISIBLE);
                groupViewHolder.arrow.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

                // Replaced on each bind because a recycled view may now show a different group;
                // the click toggles the group and turns the arrow 180 degrees when it expands and
                // back to 0 when it collapses.
                groupViewHolder.arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (expandableListView.isGroupExpanded(groupPosition)) {
                            expandableListView.collapseGroup(groupPosition);
                            view.setRotation(0);
                        } else {
                            expandableListView.expandGroup(groupPosition);
                            view.setRotation(180);
                        }
                    }
                });

            } else {

                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                groupViewHolder.check.setVisibility(View.INVISIBLE);
                groupViewHolder.voice.setVisibility(View.INVISIBLE);
                groupViewHolder.arrow.setVisibility(View.INVISIBLE);
            }

        } else {

            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.screen_bg));
            groupViewHolder.check.setVisibility(View.INVISIBLE);
            groupViewHolder.voice.setVisibility(View.INVISIBLE);
            groupViewHolder.arrow.setVisibility(View.INVISIBLE);
        }


        // Must run after the visibility setup above, which hides the check mark, so the stored
        // language's row can show it again; it runs for every row, short-name rows included.
        updateGroup(groupViewHolder, groupPosition);

        return convertView;

    }

    /**
     * Compares names only: the row whose name equals the stored language gets the primary color,
     * semibold font, blue voice icon and check mark, and every other row gets the regular look.
     * When the stored language is null, the row keeps whatever styling it last had.
     */
    private void updateGroup(GroupViewHolder groupViewHolder, int groupPosition) {
        if (isSource) {

            if (sourceLanguag != null) {

                if (sourceLanguag.getLanguageName().equals(groupLanguages.get(groupPosition).getLanguageName())) {

                    groupViewHolder.languageName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    groupViewHolder.languageName.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(context));
                    groupViewHolder.voice.setImageResource(R.drawable.lang_voice_blue);
                    groupViewHolder.check.setVisibility(View.VISIBLE);

                } else {

                    groupViewHolder.languageName.setTextColor(ContextCompat.getColor(context, R.color.edit_field_text_color));
                    groupViewHolder.languageName.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(context));
                    groupViewHolder.voice.setImageResource(R.drawable.lang_voice_gray);
                    groupViewHolder.check.setVisibility(View.INVISIBLE);

                }
            }

        } else {

            if (transLanguage != null) {

                if (transLanguage.getLanguageName().equals(groupLanguages.get(groupPosition).getLanguageName())) {

                    groupViewHolder.languageName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    groupViewHolder.languageName.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(context));
                    groupViewHolder.voice.setImageResource(R.drawable.lang_voice_blue);
                    groupViewHolder.check.setVisibility(View.VISIBLE);

                } else {

                    groupViewHolder.languageName.setTextColor(ContextCompat.getColor(context, R.color.edit_field_text_color));
                    groupViewHolder.languageName.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(context));
                    groupViewHolder.voice.setImageResource(R.drawable.lang_voice_gray);
                    groupViewHolder.check.setVisibility(View.INVISIBLE);
                }


            }
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final Languages language = (Languages) getChild(groupPosition, childPosition);
        ChildViewHolder childViewHolder;

        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.lang_child_item_layout, null);

            convertView.setTag(childViewHolder);

        } else {

            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        childViewHolder.languageName = (TextView) convertView.findViewById(R.id.lang_child_langname);

        String langName;
        // Unlike group rows, child names drop underscores entirely, e.g. "Chinese_Simplified"
        // becomes "ChineseSimplified".
        if (!GlobalMethods.isTextEmpty(language.getLanguageName()) && language.getLanguageName().contains("_")) {
            langName = language.getLanguageName().replace("_", "");

        } else {
            langName = language.getLanguageName();
        }

        childViewHolder.languageName.setText(langName);

        updateChild(childViewHolder, groupPosition, childPosition);

        return convertView;
    }

    /**
     * Same name comparison as updateGroup, against the child entry at this position; it changes
     * only text color and font, since child rows have no icons.
     */
    private void updateChild(ChildViewHolder childViewHolder, int groupPosition, int childPosition) {

        if (isSource) {
            if (sourceLanguag != null) {

                if (sourceLanguag.getLanguageName().equals(childLanguages.get(groupLanguages.get(groupPosition)).get(childPosition).getLanguageName())) {

                    childViewHolder.languageName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    childViewHolder.languageName.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(context));

                } else {

                    childViewHolder.languageName.setTextColor(ContextCompat.getColor(context, R.color.edit_field_text_color));
                    childViewHolder.languageName.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(context));

                }
            }

        } else {

            if (transLanguage != null) {

                if (transLanguage.getLanguageName().equals(childLanguages.get(groupLanguages.get(groupPosition)).get(childPosition).getLanguageName())) {

                    childViewHolder.languageName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    childViewHolder.languageName.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(context));

                } else {

                    childViewHolder.languageName.setTextColor(ContextCompat.getColor(context, R.color.edit_field_text_color));
                    childViewHolder.languageName.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(context));

                }


            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks from the list view.
        return true;
    }

    /**
     * Stored as the child row's tag; its view reference is looked up again on every bind.
     */
    static class ChildViewHolder {

        private TextView languageName;

    }

    /**
     * Stored as the group row's tag; all four view references are looked up again on every bind.
     */
    static class GroupViewHolder {

        private TextView languageName;
        public ImageView check;
        private ImageView voice;
        private ImageView arrow;

    }


}
