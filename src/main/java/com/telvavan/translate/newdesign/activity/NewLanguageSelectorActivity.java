/*
 * Lets the user pick either the source or the target translation language, depending on the
 * "fromTo" intent extra, from a list with a recent-languages section above the full language list.
 * onCreate loads the saved language pair and the recent list, builds the sectioned list through
 * addTitleLanguages, and then wires the RecyclerView adapter and the search field. Typing switches
 * the adapter to a prefix-filtered list, and clearing the text rebuilds the sectioned list. A pick
 * updates the recent list, stores the new pair in preferences (swapping the two sides when the
 * pick equals the other side), returns result code 123 and finishes.
 */
package com.telvavan.translate.newdesign.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.newdesign.NewLanguageSelectorAdapter;
import com.telvavan.translate.newdesign.listener.NewLanguageSelectorClickListener;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;

import java.util.ArrayList;

public class NewLanguageSelectorActivity extends AppCompatActivity implements TextWatcher,NewLanguageSelectorClickListener {
    private EditText searchField;
    private ImageButton rightButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private NewLanguageSelectorAdapter adapter;
    /**
     * The current pair read from preferences in onCreate; swap replaces these and writes them
     * back.
     */
    private Languages sourceLanguage,translateLanguage;
    /**
     * allLanguages is the list handed to the adapter: group languages plus inserted header rows.
     * allRecentLanguages holds recent picks, newest first.
     */
    private ArrayList<Languages> allLanguages,allRecentLanguages;
    /**
     * When this equals the translate_from string the screen edits the source language; any other
     * value, including null, edits the target.
     */
    private String fromTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_language_selector);

        sourceLanguage= GlobalMethods.getLanguageValues(this, "LANGUAGE_SOURCE_PREFERENCE");
        translateLanguage=GlobalMethods.getLanguageValues(this, "LANGUAGE_TRANSLATE_PREFERENCE");
        fromTo=this.getIntent().getStringExtra("fromTo");

        allLanguages=new ArrayList<>();
        allLanguages.clear();
        allLanguages.addAll(GlobalMethods.getGroupLanguages(this));

        allRecentLanguages =new ArrayList<>();
        allRecentLanguages.clear();
        GlobalMethods.getRecentValues(this,allRecentLanguages);

        // The fallback branch runs when the stored recent values came back non-empty or the shared
        // AppConstants list is empty. Otherwise the shared list is copied as-is. In the fallback,
        // group entries whose names contain Spanish (Argentina) or English (Australia) are renamed
        // to plain Spanish and English with codes es and en, then appended.
        if(allRecentLanguages.size()!= 0 || AppConstants.mRecentLanguages.size()<= 0)
        {
            for(Languages lang : GlobalMethods.getGroupLanguages(this))
            {
                if (lang.getLanguageName().contains("Spanish (Argentina)")){
                    lang.setLanguageCode("es");
                    lang.setLanguageName("Spanish");
                    allRecentLanguages.add(lang);
                }
                else if(lang.getLanguageName().contains("English (Australia)"))
                {
                    lang.setLanguageCode("en");
                    lang.setLanguageName("English");
                    allRecentLanguages.add(lang);
                }
                // The size check runs after every entry, so the loop ends as soon as the recent
                // list holds two or more languages. A list that already holds two stops after the
                // first entry.
                if(allRecentLanguages.size()> 1)
                {
                    break;
                }
            }
        }
        else{
            allRecentLanguages.addAll(AppConstants.mRecentLanguages);
        }

        addTitleLanguages();
        initComponents();
        setListener();
    }

    private void setListener(){
        searchField.addTextChangedListener(this);
    }

    /**
     * Finishes without calling setResult, so the caller receives the default cancelled result.
     */
    public void onBackNavigate(View view){
        finish();
    }

    /**
     * Turns the header button into a clear button and reveals the search field in place of the
     * title.
     */
    public void onRightClick(View v){
        ((ImageButton)v).setImageResource(R.drawable.ic_cc_clear);
        if(searchField.getText().toString().trim().length()> 0)
        {
            v.setVisibility(View.VISIBLE);
            // setText fires onTextChanged synchronously, which rebuilds the full sectioned list
            // and sets this button invisible again.
            searchField.setText("");
        }else{
            // Text made only of spaces trims to length zero and lands here, so it is left in the
            // field.
            GlobalMethods.showKeyboard(this,searchField);
            v.setVisibility(View.INVISIBLE);
        }
        searchField.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    /**
     * Only the source side gets the detect entry; both branches prepend a Recent header, the
     * recent languages and an All header to the group list.
     */
    private void addTitleLanguages(){
        if(!GlobalMethods.isTextEmpty(fromTo) && fromTo.equals(getString(R.string.translate_from))){
            addSoureLanguages();
        }else{
            addTranslateLanguages();
        }
    }

    private void addSoureLanguages(){
        Languages languages=new Languages();
        languages.setLanguageCode("detect");
        languages.setLanguageName(getString(R.string.detect_lang));
        // Detect is the only entry added here that carries a language code; the header rows carry
        // a name only.
        if(!allLanguages.contains(languages))
        {
            allLanguages.add(0,languages);
        }
        Languages recentLanguage=new Languages();
        recentLanguage.setLanguageName(getString(R.string.recent_lang));
        if(!allLanguages.contains(recentLanguage)){
            allLanguages.add(1,recentLanguage);
        }
        if(!allLanguages.contains(allRecentLanguages)){
            allLanguages.addAll(2,allRecentLanguages);
        }
        Languages allTitleLanguage=new Languages();
        allTitleLanguage.setLanguageName(getString(R.string.all_lang));
        if(!allLanguages.contains(allTitleLanguage))
        {
            // The All header follows the recent block. With two recent languages the list becomes
            // detect, Recent, r1, r2, then All at index 2+2=4, then the group languages.
            allLanguages.add(allRecentLanguages.size()+2,allTitleLanguage);
        }
    }

    private void addTranslateLanguages(){
        Languages recentLanguage=new Languages();
        recentLanguage.setLanguageName(getString(R.string.recent_lang));
        if(!allLanguages.contains(recentLanguage)){
            allLanguages.add(0,recentLanguage);
        }
        if(!allLanguages.contains(allRecentLanguages)){
            allLanguages.addAll(1,allRecentLanguages);
        }
        Languages allTitleLanguage=new Languages();
        allTitleLanguage.setLanguageName(getString(R.string.all_lang));
        if(!allLanguages.contains(allTitleLanguage))
        {
            // Without the detect row everything shifts by one. With two recent languages the list
            // becomes Recent, r1, r2, then All at index 2+1=3.
            allLanguages.add(allRecentLanguages.size()+1,allTitleLanguage);
        }
    }

    private void initComponents(){
        recyclerView=(RecyclerView)findViewById(R.id.new_lang_selector_rv);
        searchField=(EditText)findViewById(R.id.search_lang_field);
        titleView=(TextView)findViewById(R.id.title_text);
        rightButton=(ImageButton)findViewById(R.id.header_right);

        if(!GlobalMethods.isTextEmpty(fromTo))
        {
            searchField.setHint(fromTo);
            titleView.setText(fromTo);
        }

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the name of the language currently set on the edited side; an empty
        // fromTo leaves this empty.
        String selectedLanguge="";
        if(!GlobalMethods.isTextEmpty(fromTo)){
            if(fromTo.equals(this.getString(R.string.translate_from))){
                selectedLanguge=sourceLanguage.getLanguageName();
            }else{
                selectedLanguge=translateLanguage.getLanguageName();
            }
        }
        adapter=new NewLanguageSelectorAdapter(this,allLanguages,selectedLanguge);
        adapter.fromOrTo(fromTo);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any non-empty text, even a single space, shows the clear button and replaces the adapter
        // list with filter results.
        if(charSequence.length()>0){
            rightButton.setVisibility(View.VISIBLE);
            filter(charSequence.toString());
        }else{
            // Empty text rebuilds allLanguages from scratch, so the header rows and recent block
            // are inserted once more on a fresh list.
            allLanguages.clear();
            allLanguages.addAll(GlobalMethods.getGroupLanguages(this));
            addTitleLanguages();
            rightButton.setVisibility(View.INVISIBLE);
            adapter.updateList(allLanguages);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onBackPressed(){
        // While searching, back clears the query (rebuilding the list through onTextChanged) and
        // restores the title and search icon; a second back closes the screen.
        if(searchField.getVisibility()== View.VISIBLE){
            searchField.setText("");
            searchField.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(R.drawable.search);
        }else{
            finish();
        }
    }

    /**
     * Matches against group languages only, so headers and the detect row never appear in results.
     * The test is a case-insensitive prefix check: "en" matches "English" but not "French".
     */
    private void filter(String text){
        ArrayList<Languages> temp = new ArrayList<Languages>();
        String lowerText = text.toLowerCase();
        for(Languages d: GlobalMethods.getGroupLanguages(this)){
            if( d.getLanguageName().toLowerCase().startsWith(lowerText)){
                temp.add(d);
            }
        }
        //update recyclerview
        adapter.updateList(temp);
    }

    /**
     * Duplicates are detected by language name only, not by code.
     */
    private boolean checkAlreadyAvailable(Languages lang) {
        boolean isAvailable = false;
        for(Languages language: allRecentLanguages){
            if(lang.getLanguageName().equals(language.getLanguageName())){
                isAvailable = true;
                break;
            }
        }
        return isAvailable;
    }

    /**
     * Picking the language already set on the opposite side swaps the pair instead of making both
     * sides equal, unless the source is Detect. Example: source English, target French, and the
     * user picks French as source, giving source French and target English. Any other pick
     * replaces only the edited side.
     */
    private void swap(Languages language){
        Languages currentSrcLang=sourceLanguage;
        Languages currentTransLang=translateLanguage;
        if(!GlobalMethods.isTextEmpty(fromTo)){
            if(fromTo.equals(getString(R.string.translate_from))){
                if(!sourceLanguage.getLanguageName().contains("Detect")&&language.getLanguageName().equals(translateLanguage.getLanguageName()))
                {
                    translateLanguage = currentSrcLang;
                    sourceLanguage = currentTransLang;
                }else {
                    sourceLanguage=language;
                    translateLanguage = currentTransLang;
                }
            }else{
                if(!sourceLanguage.getLanguageName().contains("Detect")&&language.getLanguageName().equals(sourceLanguage.getLanguageName())){
                    sourceLanguage = currentTransLang;
                    translateLanguage = currentSrcLang;
                }else {
                    translateLanguage=language;
                    sourceLanguage = currentSrcLang;
                }
            }
        }

        // Both sides are written twice: as whole language values, and as plain name strings under
        // stringPrefs.
        GlobalMethods.setLanguageValues(this, "LANGUAGE_SOURCE_PREFERENCE", sourceLanguage);
        GlobalMethods.setLanguageValues(this, "LANGUAGE_TRANSLATE_PREFERENCE", translateLanguage);
        GlobalMethods.setPreferenceValues(this, "stringPrefs", "selectedSourceLang", sourceLanguage.getLanguageName());
        GlobalMethods.setPreferenceValues(this, "stringPrefs", "selectedDesLang", translateLanguage.getLanguageName());
    }

    @Override
    public void onItemClicked(int position, Languages language) {
        // Detect picks are never recorded as recent. New names go to the front of the list, and
        // the whole recent list is saved on every other pick.
        if(!(language.getLanguageName().contains("Detect"))){
            if(!checkAlreadyAvailable(language)){
                Log.i("*********","Recent language Added: "+language.getLanguageName());
                allRecentLanguages.add(0, language);
            }
            GlobalMethods.setRecentLanguageValues(this, "recentLanguages", allRecentLanguages);
        }
        swap(language);
        // Code 123 tells the caller that a new pair was stored.
        setResult(123);
        finish();
    }
}
