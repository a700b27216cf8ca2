/*
 * Activity that lets the user pick either the source or the target translation language from a
 * grouped list, with recently used languages at the top. onCreate loads the saved source and
 * target languages from preferences and reads the "fromTo" extra to learn which side is being
 * chosen. It then builds the list and hands it to LanguageSelectorAdapter. Typing filters the list
 * by name prefix, and clearing the text rebuilds the full list. Picking a language, or the detect
 * row, goes through swap to save both sides, then sets result 123 and finishes.
 */
package com.telvavan.translate.newdesign.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.telvavan.translate.R
import com.telvavan.translate.model.Languages
import com.telvavan.translate.newdesign.adapter.LanguageSelectorAdapter
import com.telvavan.translate.util.AppConstants
import com.telvavan.translate.util.GlobalMethods
import com.telvavan.translate.util.KeyboardUtils

import java.util.ArrayList
import java.util.Locale

import timber.log.Timber

class LanguageSelectorActivity : AppCompatActivity(), TextWatcher,
    LanguageSelectorAdapter.Interaction, View.OnClickListener {
    private lateinit var translateLanguage: Languages
    private lateinit var sourceLanguage: Languages
    /**
     * Compared with R.string.translate_from: equal means the source side is being chosen, and any
     * other non-empty value means the target side. If it is null or empty, swap changes neither
     * language but still saves both.
     */
    private var fromTo: String? = null
    /**
     * Ordered newest first, because onItemSelected inserts new picks at index 0.
     */
    private lateinit var allRecentLanguages: ArrayList<Languages>
    /**
     * The list submitted to the adapter; addLanguages and onTextChanged change it in place.
     */
    private lateinit var allLanguages: ArrayList<Languages>
    private lateinit var adapter: LanguageSelectorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_selector)

        // Both languages must be loaded before initComponents, which reads them to pick the name
        // passed to the adapter.
        sourceLanguage =
            GlobalMethods.getLanguageValues(this, "LANGUAGE_SOURCE_PREFERENCE")
        translateLanguage =
            GlobalMethods.getLanguageValues(this, "LANGUAGE_TRANSLATE_PREFERENCE")

        fromTo = intent.getStringExtra("fromTo")

        allLanguages = ArrayList()
        allLanguages.clear()
        allLanguages.addAll(GlobalMethods.getGroupLanguages(this))

        allRecentLanguages = ArrayList()
        allRecentLanguages.clear()
        // The stored recent list is written into allRecentLanguages; AppConstants.mRecentLanguages
        // is used only when that leaves it empty.
        GlobalMethods.getRecentValues(this, allRecentLanguages)
        if (allRecentLanguages.size == 0 && AppConstants.mRecentLanguages.size > 0) {
            allRecentLanguages.addAll(AppConstants.mRecentLanguages)
        }

        initComponents()
        addLanguagesList()
        setListener()
        getLanguageToolbarTitle()
    }

    private fun setListener() {
        val searchEditTextLang: EditText = findViewById(R.id.search_lang_field)
        searchEditTextLang.addTextChangedListener(this)

    }

    fun onBackNavigate(view: View?) {
        finish()
    }

    fun onRightClick(v: View?) {
        val searchEditTextLang: EditText = findViewById(R.id.search_lang_field)
        // The trim lambda strips spaces and control characters, so a field holding only blanks
        // counts as empty and opens the keyboard instead of being cleared.
        val trim = searchEditTextLang.text.toString().trim { it <= ' ' }
        if (trim.isNotEmpty()) {
            findViewById<EditText>(R.id.search_lang_field).setText("")
        } else {
            KeyboardUtils.showKeyboard(this, findViewById(R.id.search_lang_field))
        }
    }

    private fun addLanguagesList() {
        // Both branches call addLanguages, and only the detect row's visibility differs: it is
        // shown only when the source side is being chosen.
        if (!GlobalMethods.isTextEmpty(fromTo) && fromTo == getString(R.string.translate_from)) {
            val detectLanguageLayout =
                findViewById<View>(R.id.detect_language_layout) as LinearLayout
            detectLanguageLayout.visibility = View.VISIBLE

            addLanguages()
        } else {
            val detectLanguageLayout =
                findViewById<View>(R.id.detect_language_layout) as LinearLayout
            detectLanguageLayout.visibility = View.GONE

            addLanguages()
        }
    }

    // Moves the recent languages to the top of the list
    private fun addLanguages() {
        // removeAll relies on Languages equality to drop the recent entries before they are
        // re-added in front, for example [A, B, C, D] with recent [C, A] becomes [C, A, B, D].
        allLanguages.removeAll(allRecentLanguages)
        allLanguages.addAll(0, allRecentLanguages)
    }

    private fun initComponents() {
        if (!GlobalMethods.isTextEmpty(fromTo)) {
            val titleText = findViewById<TextView>(R.id.title_text)
            titleText.text = fromTo
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        val languageListRv: RecyclerView = findViewById(R.id.new_lang_selector_rv)
        languageListRv.layoutManager = layoutManager

        findViewById<MaterialButton>(R.id.clear_search_button).setOnClickListener(this)
        findViewById<ImageButton>(R.id.search_button).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.detect_language_layout).setOnClickListener(this)

        // The adapter receives the name currently selected for the side being chosen, or an empty
        // string when fromTo is empty.
        val languageName: String = if (!GlobalMethods.isTextEmpty(fromTo)) {
            if (fromTo == getString(R.string.translate_from)) {
                sourceLanguage.languageName
            } else {
                translateLanguage.languageName
            }
        } else {
            ""
        }

        adapter = LanguageSelectorAdapter(this, languageName)
        // Gives the adapter the number of leading recent entries, which addLanguages places at the
        // front of allLanguages.
        adapter.setRecentLanguageSize(allRecentLanguages.size)
        adapter.submitList(allLanguages)

        languageListRv?.adapter = adapter

    }

    override fun onTextChanged(s: CharSequence, i: Int, i2: Int, i3: Int) {
        // A non-empty query hides the detect row, swaps the search icon for the clear button and
        // shows filtered results.
        if (s.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.detect_language_layout).visibility = View.GONE
            findViewById<ImageButton>(R.id.search_button).visibility = View.INVISIBLE
            findViewById<MaterialButton>(R.id.clear_search_button).visibility = View.VISIBLE
            filter(s.toString())
        } else {
            // Search cleared: rebuild the full list
            allLanguages.clear()
            // The group list is fetched again, then addLanguagesList puts the recent languages
            // back on top.
            allLanguages.addAll(GlobalMethods.getGroupLanguages(this))

            addLanguagesList()

            // Repeats the detect row visibility rule that addLanguagesList has just applied.
            if (!GlobalMethods.isTextEmpty(fromTo) && fromTo == getString(R.string.translate_from)) {
                findViewById<LinearLayout>(R.id.detect_language_layout).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.detect_language_layout).visibility = View.GONE
            }
            findViewById<ImageButton>(R.id.search_button).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.clear_search_button).visibility = View.INVISIBLE

            adapter.submitList(allLanguages)

        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.detect_language_layout -> {
                // A placeholder language coded "detect" is saved as the chosen language through
                // swap and is never added to the recent list.
                val detectLang = Languages()
                detectLang.languageCode = "detect"
                detectLang.visionLangCode = "detect"
                detectLang.languageName = getString(R.string.detect_lang)
                detectLang.speechService = "google"
                swap(detectLang)
                // Result code 123 is set here and in onItemSelected, so the caller gets the same
                // code for both kinds of selection.
                setResult(123)
                finish()
            }
            R.id.clear_search_button -> {
                findViewById<EditText>(R.id.search_lang_field).setText("")
                findViewById<EditText>(R.id.search_lang_field).visibility = View.VISIBLE
                KeyboardUtils.hideKeyboard(view)
            }
            R.id.search_button -> {
                KeyboardUtils.showKeyboard(this, findViewById(R.id.search_lang_field))
            }
        }
    }

    override fun onBackPressed() {
        // The first back press hides the search field and restores the title and search icon; only
        // a second press finishes.
        val searchEditTextLang = findViewById<EditText>(R.id.search_lang_field)
        if (searchEditTextLang.visibility == View.VISIBLE) {
            searchEditTextLang.visibility = View.GONE
            findViewById<TextView>(R.id.title_text).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.search_button).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.search_button)
                .setImageResource(R.drawable.ic_search_blue_light)
        } else {
            finish()
        }
    }

    override fun afterTextChanged(s: Editable) {}
    override fun beforeTextChanged(s: CharSequence, i: Int, i2: Int, i3: Int) {}

    /**
     * Builds a new list from a fresh group list, so the recent ordering and allLanguages are not
     * touched while searching.
     */
    private fun filter(text: String) {
        val languages = ArrayList<Languages>()

        for (language in GlobalMethods.getGroupLanguages(this)) {
            // Prefix match that ignores case in the default locale, for example "ge" keeps
            // "German" but not "Bulgarian".
            if (language.languageName.lowercase(Locale.getDefault())
                    .startsWith(text.lowercase(Locale.getDefault()))
            ) {
                languages.add(language)
            }
        }
        adapter.submitList(languages)
    }

    private fun checkAlreadyAvailable(language: Languages): Boolean {
        var recentLang = false
        for (lang in allRecentLanguages) {
            // Matches by languageName rather than object equality, so two entries with the same
            // name are treated as one recent language.
            if (language.languageName == lang.languageName) {
                recentLang = true
                break
            }
        }
        return recentLang
    }

    /**
     * The header text comes from the "sourceLanguage" or "translateLanguage" intent extra, chosen
     * the same way as the title side.
     */
    private fun getLanguageToolbarTitle() {
        if (fromTo == getString(R.string.translate_from)) {
            findViewById<TextView>(R.id.title_text_lang).text =
                intent.getStringExtra("sourceLanguage")
        } else {
            findViewById<TextView>(R.id.title_text_lang).text =
                intent.getStringExtra("translateLanguage")
        }
    }

    private fun swap(language: Languages) {
        val previousSource: Languages = sourceLanguage
        val previousTarget: Languages = translateLanguage
        // If the picked language is already on the other side, the two sides trade places;
        // otherwise only the side being chosen changes. For example, with source English and
        // target French, picking French as source gives source French and target English.
        if (!GlobalMethods.isTextEmpty(fromTo)) {
            if (fromTo == getString(R.string.translate_from)) {
                // When the current source name contains "Detect", no swap happens, so the detect
                // placeholder is never moved into the target.
                if (!sourceLanguage.languageName.contains("Detect")) {
                    if (language.languageName == translateLanguage.languageName) {
                        translateLanguage = previousSource
                        sourceLanguage = previousTarget
                    } else {
                        sourceLanguage = language
                        translateLanguage = previousTarget
                    }
                } else {
                    sourceLanguage = language
                    translateLanguage = previousTarget
                }
            } else {
                if (!sourceLanguage.languageName.contains("Detect")) {
                    if (language.languageName == sourceLanguage.languageName) {
                        sourceLanguage = previousTarget
                        translateLanguage = previousSource
                    } else {
                        translateLanguage = language
                        sourceLanguage = previousSource
                    }
                } else {
                    translateLanguage = language
                    sourceLanguage = previousSource
                }
            }
        }
        // Both language objects and both names are saved on every call, even when neither changed.
        GlobalMethods.setLanguageValues(this, "LANGUAGE_SOURCE_PREFERENCE", sourceLanguage)
        GlobalMethods.setLanguageValues(this, "LANGUAGE_TRANSLATE_PREFERENCE", translateLanguage)
        GlobalMethods.setPreferenceValues(
            this,
            "stringPrefs",
            "selectedSourceLang",
            sourceLanguage.languageName
        )
        GlobalMethods.setPreferenceValues(
            this,
            "stringPrefs",
            "selectedDesLang",
            translateLanguage.languageName
        )

    }

    override fun onItemSelected(position: Int, language: Languages) {
        // Entries whose name contains "Detect" skip the recent list, but swap and finish still
        // run.
        if (!language.languageName.contains("Detect")) {
            if (!checkAlreadyAvailable(language)) {
                Timber.i("Recent language Added: %s", language.languageName)
                allRecentLanguages.add(0, language)
            }

            // The recent list is saved even when the pick was already in it, and its order is left
            // unchanged in that case.
            GlobalMethods.setRecentLanguageValues(this, "recentLanguages", allRecentLanguages)
        }

        swap(language)
        setResult(123)
        finish()
    }

}
