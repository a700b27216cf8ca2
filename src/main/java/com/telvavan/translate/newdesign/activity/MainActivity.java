/*
 * Main screen that hosts the home, conversation and human-translation tabs plus a
 * saved-translations view in one fragment container, swapping them through replaceFragment and
 * recoloring the bottom bar to match. onCreate wires the view model's subscription and restore
 * actions to the inherited billing calls, restores the chosen language pair from preferences,
 * shows the home fragment, looks up the views, and then shows or hides the banner ad. Many paths
 * replace the shared homeFragment field, and callbacks from fragments, billing and the menu
 * forward to whichever instance it holds. initUiComponents must run before any tab-coloring,
 * search or ad method, because those read the view fields it fills. onResume refreshes the
 * human-translation language lists kept in static AppConstants fields.
 */
package com.telvavan.translate.newdesign.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.telvavan.translate.R;
import com.telvavan.translate.billing.base.BillingConstants;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.model.HTAllLanguagesEntity;
import com.telvavan.translate.model.HTLanguageModel;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.newdesign.fragment.ConversationFragment;
import com.telvavan.translate.newdesign.fragment.HistoryFragment;
import com.telvavan.translate.newdesign.fragment.HomeFragment;
import com.telvavan.translate.newdesign.fragment.HumanTranslationFragment;
import com.telvavan.translate.newdesign.fragment.SavedTranslationFragment;
import com.telvavan.translate.newdesign.listener.OnActivityViews;
import com.telvavan.translate.newdesign.viewmodel.TranslateViewModel;
import com.telvavan.translate.newdesign.viewmodel.TranslateViewModelFactory;
import com.telvavan.translate.ui.paywall.SkuInfo;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.KeyboardUtils;
import com.telvavan.translate.webservice.NetworkManager;

import java.util.ArrayList;

import kotlin.Unit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class MainActivity extends BaseMenuActivity implements View.OnClickListener, OnActivityViews,
    SavedTranslationFragment.SavedTranslateActions, HistoryFragment.ShowMoreTranslationActions,
    RatingPromptListener {

  /**
   * Reassigned to a fresh instance each time the home tab or the up-navigation fallback is used.
   * Callbacks below check it for null, and often isVisible, before forwarding to it.
   */
  public HomeFragment homeFragment;
  public HumanTranslationFragment humanTranslationFragment;
  private EditText searchEditText;
  /**
   * Set only when the saved menu entry is tapped. The search watcher forwards queries to it only
   * while it is visible.
   */
  private SavedTranslationFragment savedTranslationFragment;
  private TextView toolbarTitle, savedTitle;
  private ConstraintLayout tabHomeLayout, tabHTLayout, tabConversationLayout, headerSavedLayout;
  private ImageView tabHome, tabHT, tabChat, toolbarSaveIcon, leftIcon, searchIcon;
  private LinearLayout bottomLayout, topLayout;
  private View divider1, divider2, divider3;
  /**
   * Filled in onCreate by matching stored preference names against the group language list. Each
   * stays null when no name matches.
   */
  private Languages mSourceLangObject, mDesLangObject;
  private TextView tabHtTitle, tabHomeTitle, tabChatTitle;
  private PublisherAdView adView;
  private TranslateViewModel translateViewModel;

  /**
   * Stores the human-translation language list, and the combinations derived from it, in static
   * AppConstants fields when the result string is "true" or "success". Any other result leaves the
   * earlier values in place.
   */
  private Callback<HTAllLanguagesEntity> getHtLanguagesResult = new Callback<HTAllLanguagesEntity>() {

    @Override
    public void success(final HTAllLanguagesEntity htAllLanguagesEntity, Response response) {
      if (htAllLanguagesEntity.getResult().equals("true") || htAllLanguagesEntity.getResult().equals("success")) {
        AppConstants.mAllHTLanguagesObjects = htAllLanguagesEntity.getLanguages();
        // Built from the same getLanguages() value as the previous line, so both static fields
        // describe one response.
        AppConstants.mAllHTCombinationLanguages = HTLanguageModel.fromMap(htAllLanguagesEntity.getLanguages());
      }
    }

    // Failures are ignored, so the static lists keep whatever an earlier successful call stored,
    // or nothing on first launch.
    @Override
    public void failure(RetrofitError error) {
    }
  };

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // The no-title feature is requested before setContentView, because Android rejects window
    // feature requests made after content has been added.
    final int feature = Window.FEATURE_NO_TITLE;
    supportRequestWindowFeature(feature);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    TranslateViewModelFactory viewModelFactory = new TranslateViewModelFactory(this);
    // Scoped to this activity through ViewModelProvider, so the same TranslateViewModel is
    // returned across configuration changes. The factory receives the activity itself.
    translateViewModel = new ViewModelProvider(this, viewModelFactory).get
        (TranslateViewModel.class);
    // Each emission of the subscription action starts the inherited purchase flow. The observer is
    // bound to this activity's lifecycle.
    translateViewModel.getSubscriptionAction().observe(this, new Observer<Unit>() {
      @Override
      public void onChanged(Unit unit) {
        buyDesiredSku();
      }
    });
    translateViewModel.getRestoreSubscriptionAction().observe(this, new Observer<Unit>() {
      @Override
      public void onChanged(Unit unit) {
        requestRestoringOfSubscription();
      }
    });

    final ArrayList<Languages> groupLanguages = GlobalMethods.getGroupLanguages(MainActivity.this);
    String pref_source_lang = (String) GlobalMethods.getPreferenceValue
        (MainActivity.this, "stringPrefs", "selectedSourceLang");
    String pref_des_lang = (String) GlobalMethods.getPreferenceValue(MainActivity.this,
        "stringPrefs", "selectedDesLang");
    // Map stored regional variants back to their base language.
    if (pref_source_lang != null && pref_source_lang.equalsIgnoreCase("English (Australia)")) {
      // The match ignores case, so a stored "english (australia)" also becomes "English".
      pref_source_lang = "English";
    }
    if (pref_des_lang != null && pref_des_lang.equalsIgnoreCase("Spanish (Argentina)")) {
      pref_des_lang = "Spanish";
    }
    // Writing both values back makes the mapping permanent, so later reads see the base names.
    GlobalMethods.setPreferenceValues(MainActivity.this, "stringPrefs",
        "selectedSourceLang", pref_source_lang);
    GlobalMethods.setPreferenceValues(MainActivity.this, "stringPrefs",
        "selectedDesLang", pref_des_lang);

    // Because of the else-if, an entry that matches the source name is never taken as the target.
    // For example, source "English" and target "English" leave mDesLangObject null. If the list
    // holds duplicates, the last match wins.
    for (int i = 0; i < groupLanguages.size(); i++) {
      if (pref_source_lang != null && pref_source_lang.equalsIgnoreCase(groupLanguages.get(i).getLanguageName())) {
        groupLanguages.get(i).setSelected(true);
        mSourceLangObject = groupLanguages.get(i);
      }
      else if (pref_des_lang != null && pref_des_lang.equalsIgnoreCase(
          groupLanguages.get(i).getLanguageName())) {
        groupLanguages.get(i).setSelected(true);
        mDesLangObject = groupLanguages.get(i);
      }
    }
    // The language preferences are written only when both names were found. Otherwise the earlier
    // stored objects stay as they were.
    if (mSourceLangObject != null && mDesLangObject != null) {
      GlobalMethods.setLanguageValues(MainActivity.this, "LANGUAGE_SOURCE_PREFERENCE",
          mSourceLangObject);
      GlobalMethods.setLanguageValues(MainActivity.this, "LANGUAGE_TRANSLATE_PREFERENCE",
          mDesLangObject);
    }
    // The fragment is replaced before initUiComponents. This is fine because commit() is
    // asynchronous and the activity's own views come from setContentView.
    homeFragment = new HomeFragment();
    replaceFragment(homeFragment);
    initUiComponents();

    // homeFragment was just assigned, so the home tab is always highlighted here. The call must
    // follow initUiComponents, since the tab views are null before it.
    if (homeFragment != null) {
      setTabHomeColor();
    }
    // The HT fragment is pushed on top of the home one but is not stored in
    // humanTranslationFragment. That leaves the field null for the check in onSignOutClick.
    if (AppConstants.IS_FROM_TTT_HT) {
      setTabHTColor();
      replaceFragment(new HumanTranslationFragment());
    }
    // Must follow initUiComponents, because it touches adView.
    showHideAds();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, but only when stored user details exist, whose API key the request
    // needs.
    final UserDetails userDetail = GlobalMethods.getUserDetail(this);
    if (userDetail != null) {
      NetworkManager.getHTAllLanguageAPI(userDetail.getApiKey(), getHtLanguagesResult);
    }
  }

  /**
   * Maps a clicked view id to a tab highlight. Any other id, such as the toolbar save icon, clears
   * all highlights.
   */
  private void changeBottomTabBg(final int id) {
    if (id == tabHomeLayout.getId()) {
      setTabHomeColor();
    }
    else if (id == tabConversationLayout.getId()) {
      setTabConversationColor();
    }
    else if (id == tabHTLayout.getId()) {
      setTabHTColor();
    } else {
      setNoTabColor();
    }
  }

  /**
   * In each coloring method, the selected tab's icon and title use colorBlueDark and the others
   * use colorBlueLight. divider1, divider2 and divider3 mark home, conversation and HT
   * respectively; this variant hides all three.
   */
  public void setNoTabColor(){
      tabChat.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueLight));
      tabHome.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueLight));
      tabHT.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueLight));
      tabHomeTitle.setTextColor(getResources().getColor(R.color.colorBlueLight));
      tabHtTitle.setTextColor(getResources().getColor(R.color.colorBlueLight));
      tabChatTitle.setTextColor(getResources().getColor(R.color.colorBlueLight));
      divider1.setVisibility(View.GONE);
      divider2.setVisibility(View.GONE);
      divider3.setVisibility(View.GONE);
  }

  private void setTabHomeColor(){
      tabChat.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueLight));
      tabHome.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueDark));
      tabHT.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueLight));
      tabHomeTitle.setTextColor(getResources().getColor(R.color.colorBlueDark));
      tabHtTitle.setTextColor(getResources().getColor(R.color.colorBlueLight));
      tabChatTitle.setTextColor(getResources().getColor(R.color.colorBlueLight));
      divider1.setVisibility(View.VISIBLE);
      divider2.setVisibility(View.GONE);
      divider3.setVisibility(View.GONE);
  }

  private void setTabConversationColor(){
      tabChat.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueDark));
      tabHome.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueLight));
      tabHT.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueLight));
      tabHomeTitle.setTextColor(getResources().getColor(R.color.colorBlueLight));
      tabHtTitle.setTextColor(getResources().getColor(R.color.colorBlueLight));
      tabChatTitle.setTextColor(getResources().getColor(R.color.colorBlueDark));
      divider1.setVisibility(View.GONE);
      divider2.setVisibility(View.VISIBLE);
      divider3.setVisibility(View.GONE);
  }

  private void setTabHTColor(){
      tabChat.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueLight));
      tabHome.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueLight));
      tabHT.setColorFilter(ContextCompat.getColor(this, R.color.colorBlueDark));
      tabHomeTitle.setTextColor(getResources().getColor(R.color.colorBlueLight));
      tabHtTitle.setTextColor(getResources().getColor(R.color.colorBlueDark));
      tabChatTitle.setTextColor(getResources().getColor(R.color.colorBlueLight));
      divider1.setVisibility(View.GONE);
      divider2.setVisibility(View.GONE);
      divider3.setVisibility(View.VISIBLE);
  }

  /**
   * First resets the header for a normal tab: top layout shown, saved header and search icon
   * hidden. The saved case then re-shows what it needs. Every case creates a new fragment rather
   * than reusing the old one.
   */
  public void onTabClick(final View view) {
    changeBottomTabBg(view.getId());
    topLayout.setVisibility(View.VISIBLE);
    headerSavedLayout.setVisibility(View.INVISIBLE);
    searchIcon.setVisibility(View.INVISIBLE);
    switch (view.getId()) {
      case R.id.tab_home_layout:
        toolbarSaveIcon.setVisibility(View.VISIBLE);
        toolbarTitle.setText(R.string.toolbar_title);
        // Keeping the field on the new instance lets later callbacks such as onNewIntent reach the
        // fragment actually on screen.
        homeFragment = new HomeFragment();
        replaceFragment(homeFragment);
        KeyboardUtils.hideKeyboard(view);
        break;
      case R.id.conversation_layout:
        toolbarSaveIcon.setVisibility(View.VISIBLE);
        toolbarTitle.setText(R.string.toolbar_conversation_title);
        replaceFragment(new ConversationFragment());
        KeyboardUtils.hideKeyboard(view);
        break;
      case R.id.tab_ht_layout:
        humanTranslationFragment = new HumanTranslationFragment();
        toolbarSaveIcon.setVisibility(View.VISIBLE);
        toolbarTitle.setText(R.string.toolbar_human_title);
        replaceFragment(humanTranslationFragment);
        KeyboardUtils.hideKeyboard(view);
        break;
      // The saved screen shows the search icon and hides the save icon. It also stores the new
      // fragment so the search watcher can filter it.
      case R.id.toolbar_menu_save:
        searchIcon.setVisibility(View.VISIBLE);
        toolbarSaveIcon.setVisibility(View.INVISIBLE);
        headerSavedLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        savedTitle.setText(getString(R.string.saved_translate));
        savedTranslationFragment = new SavedTranslationFragment();
        setNoTabColor();
        replaceFragment(savedTranslationFragment);
        KeyboardUtils.hideKeyboard(view);
        break;
      default:
        break;
    }
  }

  public void onHtMenuClick(final View view) {
    KeyboardUtils.hideKeyboard(view);
    toggleMenu();
  }

  /**
   * Only updates the header and tab colors. The caller is expected to have shown the HT fragment
   * itself.
   */
  public void changeHTTab() {
    topLayout.setVisibility(View.VISIBLE);
    headerSavedLayout.setVisibility(View.INVISIBLE);
    changeBottomTabBg(tabHTLayout.getId());
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      // A TranslateResponse extra is passed to the current home fragment. Intents without it, or
      // arriving before homeFragment exists, change nothing.
      final TranslateResponse translateResponse = intent.getParcelableExtra(AppConstants.FLAG_TRANSLATE_RESPONCE);
      if (translateResponse != null && homeFragment != null) {
        homeFragment.onItemSelected(translateResponse);
      }
    }
  }


  /**
   * Each call adds a back-stack entry named after the fragment's class. onBackPressed below never
   * calls super, so the back key does not pop these entries.
   */
  public void replaceFragment(final Fragment fragment) {
    getSupportFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, fragment).addToBackStack(fragment.getClass().getName()).commit();
  }

  /**
   * Looks up every view field used elsewhere and attaches the search watcher. Only slid_menu is
   * routed through onClick; the other clickable views use the public on*Click methods.
   */
  private void initUiComponents() {
    ((ImageView) findViewById(R.id.slid_menu)).setOnClickListener(this);
    leftIcon = (ImageView) findViewById(R.id.header_back);
    bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
    tabHome = (ImageView) findViewById(R.id.tab_home);
    toolbarSaveIcon = (ImageView) findViewById(R.id.toolbar_menu_save);
    tabChat = (ImageView) findViewById(R.id.tab_chat);
    tabHT = (ImageView) findViewById(R.id.tab_ht);
    tabHomeLayout = (ConstraintLayout) findViewById(R.id.tab_home_layout);
    tabHTLayout = (ConstraintLayout) findViewById(R.id.tab_ht_layout);
    tabConversationLayout = (ConstraintLayout) findViewById(R.id.conversation_layout);
    topLayout = (LinearLayout) findViewById(R.id.top_layout);
    headerSavedLayout = (ConstraintLayout) findViewById(R.id.saved_translate_layout);
    tabHtTitle = (TextView) findViewById(R.id.tab_ht_name);
    tabHomeTitle = (TextView) findViewById(R.id.tab_home_name);
    tabChatTitle = (TextView) findViewById(R.id.tab_chat_name);
    divider1 = findViewById(R.id.bottomDivider1);
    divider2 = findViewById(R.id.bottomDivider2);
    divider3 = findViewById(R.id.bottomDivider3);

    toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
    savedTitle = (TextView) findViewById(R.id.header_title);
    searchEditText = (EditText) findViewById(R.id.search_text_field);
    searchIcon = (ImageView) findViewById(R.id.search_icon);
    adView = (PublisherAdView) findViewById(R.id.ad_view_smart_banner);
    searchEditText.addTextChangedListener(searchTextWatcher);
  }

  public void showHideAds() {
    // Pro users get the banner hidden. Everyone else triggers MobileAds initialization and an ad
    // request on every call.
    if (!AppConstants.IS_PRO_USER) {
      MobileAds.initialize(this, new OnInitializationCompleteListener() {
        @Override public void onInitializationComplete(InitializationStatus initializationStatus) {
        }
      });
      adView.setVisibility(View.VISIBLE);
      PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
      // Start loading the ad in the background.
      adView.loadAd(adRequest);
      // The listener is attached after loadAd and only logs failures; successful loads need no
      // handling here.
      adView.setAdListener(new AdListener() {
        @Override public void onAdFailedToLoad(int errorCode) {
          Timber.d("Ad failed load. Code: %s", errorCode);
        }
      });
    } else {
      adView.setVisibility(View.GONE);
    }
  }

  public void openDebugMenu() {
    // Opens the Mobile Ads debug menu for the ad unit path passed here.
    MobileAds.openDebugMenu(this, "/79189435/Translate.com_Android_MobileApp");
  }

  /**
   * Created as a field initializer, so it already exists when initUiComponents attaches it during
   * onCreate.
   */
  private TextWatcher searchTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
      // Any non-blank text turns the search icon into a close icon. Blank or whitespace-only text
      // hides it.
      if (s.toString().trim().length() > 0) {
        searchIcon.setImageResource(R.drawable.ic_close);
        searchIcon.setVisibility(View.VISIBLE);
      } else {
        searchIcon.setVisibility(View.GONE);
      }
    }

    @Override
    public void afterTextChanged(final Editable s) {
      if (savedTranslationFragment != null && savedTranslationFragment.isVisible()) {
        // The query is trimmed and lowercased before filtering; for example, "  Hola " becomes
        // "hola". Nothing is filtered unless the saved fragment is visible.
        savedTranslationFragment.filterTheTextAndDisplay(searchEditText.getText().toString().trim().toLowerCase());
      }
    }
  };

  /**
   * The first tap opens the search field and hides the title. A later tap while the field holds
   * text clears it. A tap while it is open but blank does nothing.
   */
  public void onSearchClick(final View view) {
    if (searchEditText.getVisibility() == View.GONE) {
      savedTitle.setVisibility(View.GONE);
      searchIcon.setVisibility(View.GONE);
      searchEditText.setVisibility(View.VISIBLE);
      searchEditText.requestFocus();
      KeyboardUtils.showKeyboardImplicit(this, searchEditText);
      leftIcon.setImageResource(R.drawable.ic_arrow_back);
    } else if (searchEditText.getText().toString().trim().length() > 0) {
      searchEditText.setText("");
      searchIcon.setVisibility(View.GONE);
    }
  }

  /**
   * Handled in priority order: close the home edit view, then close an open search field,
   * otherwise ask before finishing. super is never called.
   */
  @Override
  public void onBackPressed() {
    // Reads editView from whatever instance homeFragment holds, even when another tab is on
    // screen.
    if (homeFragment != null && homeFragment.editView.getVisibility() == View.VISIBLE) {
      homeFragment.translationVoiceLayout.setVisibility(View.GONE);
      homeFragment.closeVoiceToText();
      homeFragment.showHideEditTranslationView(false, false, false);
    } else if (searchEditText.getVisibility() == View.VISIBLE) {
      searchEditText.setText("");
      searchIcon.setImageResource(R.drawable.ic_search);
      searchIcon.setVisibility(View.VISIBLE);
      searchEditText.setVisibility(View.GONE);
      savedTitle.setVisibility(View.VISIBLE);
    }
    else {
      final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
      alertDialog.setTitle(getString(R.string.close_app_dialog_title));
      alertDialog.setMessage(getString(R.string.close_app_dialog_desc));
      // "Yes" finishes the activity without popping any fragments.
      alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int which) {
          finish();
        }
      });
      alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int which) {
          // Dismissal is guarded by isShowing, so a second tap does nothing.
          if (alertDialog.isShowing()) {
            alertDialog.dismiss();
          }
        }
      });
      alertDialog.show();
    }
  }

  @Override
  public void onClick(final View view) {
    // Only the slide-menu icon is registered with this listener; other ids fall through without
    // action.
    switch (view.getId()) {
      case R.id.slid_menu:
        toggleMenu();
        break;
    }
  }

  @Override
  public LinearLayout getTopLayout() {
    return topLayout;
  }

  @Override
  public LinearLayout getBottomLayout() {
    return bottomLayout;
  }

  @Override
  public ConstraintLayout getBottomHomeButtonLayout() {
    return tabHomeLayout;
  }

  public void onUpNavigationClick(final View view) {
    KeyboardUtils.hideKeyboardNotAlways(this, view);
    // The header title doubles as a mode flag: when it reads the human-translation string, up
    // navigation opens the menu instead of going back.
    if (savedTitle.getText().toString().equalsIgnoreCase(getString(R.string.human_translation))) {
      toggleMenu();
    } else if (searchEditText.getVisibility() == View.VISIBLE) {
      // Closes an open search and restores the title and search icon, the same as the matching
      // branch of onBackPressed.
      searchEditText.setText("");
      searchIcon.setImageResource(R.drawable.ic_search);
      searchIcon.setVisibility(View.VISIBLE);
      searchEditText.setVisibility(View.GONE);
      savedTitle.setVisibility(View.VISIBLE);
      leftIcon.setImageResource(R.drawable.ic_arrow_back);
    } else {
        // This fallback puts a fresh home fragment in place and points the homeFragment field at
        // it.
        setTabHomeColor();
      toolbarTitle.setText(R.string.toolbar_title);
      // Hides the saved header and restores the top bar and save icon, undoing the state set by
      // the saved screen.
      headerSavedLayout.setVisibility(View.INVISIBLE);
      toolbarSaveIcon.setVisibility(View.VISIBLE);
      topLayout.setVisibility(View.VISIBLE);
      homeFragment = new HomeFragment();
      replaceFragment(homeFragment);
    }
  }

  @Override
  public void onSaveTranslateSelected(TranslateResponse translateResponse) {
    if (translateResponse != null && homeFragment != null) {
      topLayout.setVisibility(View.VISIBLE);
      headerSavedLayout.setVisibility(View.INVISIBLE);
      toolbarSaveIcon.setVisibility(View.VISIBLE);
      changeBottomTabBg(tabHomeLayout.getId());
      replaceFragment(homeFragment);
      // commit() is asynchronous, so the item is delivered 500 ms after the replace rather than at
      // once. The Handler is created on the main thread, so runOnUiThread runs its body directly.
      final Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        public void run() {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              homeFragment.onItemSelected(translateResponse);
            }
          });
        }
      }, 500);
    }
  }

  @Override
  public void onShowMoreTranslateSelected(TranslateResponse translateResponse) {
    if (translateResponse != null && homeFragment != null) {
      topLayout.setVisibility(View.VISIBLE);
      headerSavedLayout.setVisibility(View.INVISIBLE);
      toolbarSaveIcon.setVisibility(View.VISIBLE);
      changeBottomTabBg(tabHomeLayout.getId());
      replaceFragment(homeFragment);
      final Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        public void run() {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              homeFragment.onItemSelected(translateResponse);
            }
          });
        }
      }, 500);
    }
  }

  /**
   * After the inherited handling, every stored translation is deleted through the view model. The
   * home fragment is rebuilt only if it is visible, so it reloads from the emptied data.
   */
  @Override protected void onMenuClearOkClick(DialogInterface dialog, int which) {
    super.onMenuClearOkClick(dialog, which);
    translateViewModel.deleteAllTranslation();
    if (homeFragment != null && homeFragment.isVisible()) {
      homeFragment = null;
      homeFragment = new HomeFragment();
      replaceFragment(homeFragment);
    }
  }

  /**
   * Resets to home only if humanTranslationFragment was set by tapping the HT tab. Unlike the
   * up-navigation fallback, it does not reset the saved header or the save icon.
   */
  @Override public void onSignOutClick(DialogInterface dialog, int which) {
    super.onSignOutClick(dialog, which);
    if (humanTranslationFragment != null) {
      setTabHomeColor();
      toolbarTitle.setText(R.string.toolbar_title);
      homeFragment = null;
      homeFragment = new HomeFragment();
      replaceFragment(homeFragment);
    }
  }

  /**
   * Whatever stringRes is passed, the home fragment shows the no_translations text, and only while
   * it is visible.
   */
  @Override protected void onMenuSnackBarDisplay(@StringRes int stringRes) {
    super.onMenuSnackBarDisplay(stringRes);
    if (homeFragment != null && homeFragment.isVisible()) {
      homeFragment.displayToast(getString(R.string.no_translations));
    }
  }

  @Override public void deleteRatingPrompt() {
    // Forwarded unchanged to the view model.
    translateViewModel.deleteRatingPrompt();
  }

  @Override public void showSnackBar(@StringRes int stringRes) {
    // Messages are dropped when the home fragment is absent or not visible.
    if (homeFragment != null && homeFragment.isVisible()) {
      homeFragment.displayToast(getString(stringRes));
    }
  }

  @Override public void onBillingInitDone() {
    // Once billing is ready, the free-tier subscription product id becomes the desired SKU.
    applyDesiredSku(BillingConstants.Companion.getSubscriptionProductIdForFree());
  }

  /**
   * Sets the static pro flag and rebuilds home so the fragment sees it. The banner is hidden
   * directly, since showHideAds is not called again.
   */
  @Override public void onPurchaseProcessingDone() {
    AppConstants.IS_PRO_USER = true;
    homeFragment = new HomeFragment();
    replaceFragment(homeFragment);
    adView.setVisibility(View.GONE);
  }

  @Override public void onDesiredSkuDetailsRetrieved(String sku, int amount) {
    // The amount is passed on as text, so 499 becomes "499".
    SkuInfo info = new SkuInfo(sku, String.valueOf(amount));
    translateViewModel.setInfoAboutSku(info);
  }

  @Override public void onRestoreSubscriptionStatusChanged(boolean isCanceledSubscriptionsOrExpired) {
    // Always passes false, whatever value the callback receives.
    translateViewModel.setCanceledSubscriptionsAvailability(false);
  }

  /**
   * Public entry point that forwards to the view model. The purchase itself starts from the
   * observer registered in onCreate when the subscription action emits.
   */
  public void setRequestSubscription() {
    translateViewModel.requestSubscription();
  }
}
