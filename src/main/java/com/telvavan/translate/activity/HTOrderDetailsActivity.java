/*
 * Shows one human-translation order passed in the launching intent. When network data is available
 * and a stored user exists, it asks the server for the order's detail, and a successful result
 * fills in the source and translated texts, order number, word count and price. Until then a
 * shimmer placeholder animates. On each resume, the status of the intent order picks which
 * progress icons and labels are highlighted and which date is shown, or switches to the cancelled
 * layout. Tile icons copy, share or speak either text through a TextToSpeech engine. The engine is
 * created in onCreate or onStart, stopped in onPause and shut down in onStop.
 */
package com.telvavan.translate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.telvavan.translate.R;
import com.telvavan.translate.customview.ShimmerFrameLayout;
import com.telvavan.translate.model.HTOrderDetailEntity;
import com.telvavan.translate.model.HTOrderDetailModel;
import com.telvavan.translate.model.HTOrderDetailTranslateLanguage;
import com.telvavan.translate.model.HTOrdersEntity;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.util.AVLoadingIndicatorView;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;
import com.telvavan.translate.webservice.NetworkManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class HTOrderDetailsActivity extends AppCompatActivity {
    /**
     * Server status strings matched with equals in setTranslationStatus, so spelling and case must
     * match exactly; a status outside every group leaves the status views as they were.
     */
    public static final String HT_STATUS_PENDING                    = "pending_translation";
    public static final String HT_STATUS_PENDING_OFFLINE_COPY_EDT   = "pending_offline_copy_edit";
    public static final String HT_STATUS_PENDING_NATIVE_EDT         = "pending_native_edit";
    public static final String HT_STATUS_IN_NATIVE_EDT              = "in_native_edit";
    public static final String HT_STATUS_COMPLETED                  = "completed";
    public static final String HT_STATUS_CANCELED                   = "cancelled";
    public static final String HT_STATUS_PENDING_NATIVE_EDT_REVISION = "pending_native_edit_revision";
    public static final String HT_STATUS_PENDING_PREF_NATIVE_EDT = "pending_preferred_native_edit";
    public static final String HT_STATUS_PENDING_INTERNAL_APPROVAL = "pending_internal_approval";

    // views
    private ImageView mPendingIV, mCopyEditIV, mCompletedIV, mSrcSpeak, mDesSpeak;
    private TextView mPendingTV, mCopyEditTV, mCompletedTV,mCancelTV, mOrderNumTV, mFreeWordsTV,
        mDateTimeTV, mPriceTV, mCardNumTV, mHeaderTitle, mNewTitleText , mSrcLangTV, mSrcTV, mTransLangTV, mTransTV, mStatusTV;
    private ScrollView mContentLayout;
    /**
     * Order read from the intent extra "order"; it supplies the order number, status, dates, cost
     * and word counts, while the detail response supplies only texts and language names.
     */
    private HTOrdersEntity order;
    private LinearLayout mTransIconsLayout, mTranslationStatusLayout,mCancelTranslationLayout;
    /**
     * Null between onStop and the next onStart; every use checks for null first.
     */
    private TextToSpeech tts;
    private ViewGroup rootView;
    private ShimmerFrameLayout mShimmerLayout;
    private UserDetails userDetails;
    private AVLoadingIndicatorView srcSpinIndicator, desSpinIndicator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Removing Title Bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ht_order_details_layout);
        // Read before the request check below, which needs it to decide whether a user is logged
        // in.
        userDetails= getUserDetailsFromPreferences();
        Intent intent = getIntent();
        if(intent != null){
            order = getOrderDetails(intent);
        }

        // Engine creation is asynchronous; the language is set later in onInit.
        initializeTTS(HTOrderDetailsActivity.this);

        initComponents();
        // Must run after initComponents because the response callback writes to the views found
        // there.
        requestDataIfConnectionExistsAndUserLogged();
    }

    private void requestDataIfConnectionExistsAndUserLogged() {
        // When either check fails no request is made, so the success path that stops the shimmer
        // and reveals the content never runs.
        if(GlobalMethods.isDataAvailable(this) && userDetails!=null){
            requestHTOrders();
        }
    }

    private void requestHTOrders() {
        // The order number identifies the order on the server; the reply arrives later in
        // orderDetailResult.
        NetworkManager.getHTOrderDetail(userDetails.getApiKey(),order.getOrder_number(),orderDetailResult);
    }

    private Callback<HTOrderDetailModel> orderDetailResult = new Callback<HTOrderDetailModel>() {
        @Override
        public void success(HTOrderDetailModel orderDetailModel, Response response) {
            // A null model or a false result does nothing: the shimmer keeps running and no
            // message is shown.
            if(orderDetailModel != null && orderDetailModel.isResult()){
                mShimmerLayout.setVisibility(View.GONE);
                mShimmerLayout.stopShimmerAnimation();
                mContentLayout.setVisibility(View.VISIBLE);
                // Replaces the generic orders title set in initComponents, giving for example
                // "Order #1234" when the order number is 1234.
                mHeaderTitle.setText(getString(R.string.order) + " #" +order.getOrder_number());
                mNewTitleText.setText(getString(R.string.order) + " #" +order.getOrder_number());
                setDetailsValues(orderDetailModel.getDetails());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Only request failures reach here; the shimmer is left running and the error's
            // message is shown in a snackbar.
            displaySnackbar(error.getMessage());
        }
    };

    private UserDetails getUserDetailsFromPreferences() {
        return GlobalMethods.getUserDetail(this);
    }

    private HTOrdersEntity getOrderDetails(Intent intent) {
        // Returns null when the extra is absent; a stored object of another type makes the cast
        // throw ClassCastException.
        return (HTOrdersEntity) intent.getSerializableExtra("order");
    }

    private void initComponents() {
        rootView = (ViewGroup) findViewById(R.id.parentLayout);
        mContentLayout = (ScrollView) findViewById(R.id.ht_order_detail_content_layout);
        setUpShimmerLayout();
        mHeaderTitle = (TextView) findViewById(R.id.header_title);
        mNewTitleText = (TextView) findViewById(R.id.new_title_text);
        // Generic title shown while loading; the success callback swaps in the order number.
        mHeaderTitle.setText(getString(R.string.orders));
        mNewTitleText.setText(getString(R.string.orders));

        ((ImageView)findViewById(R.id.header_back)).setImageResource(R.drawable.ic_arrow_back);

        // Only new_title_text is visible, but both titles are updated together so either layout
        // variant shows the same text.
        mHeaderTitle.setVisibility(View.GONE);
        mNewTitleText.setVisibility(View.VISIBLE);
        mTransIconsLayout = (LinearLayout) findViewById(R.id.ht_order_detail_trans_icons);
        mSrcLangTV = (TextView) findViewById(R.id.ht_order_detail_srclang);
        mSrcTV = (TextView) findViewById(R.id.ht_order_detail_srctext);
        mTransLangTV = (TextView) findViewById(R.id.ht_order_detail_translang);
        mTransTV = (TextView) findViewById(R.id.ht_order_detail_transtext);
        mStatusTV = (TextView) findViewById(R.id.ht_order_detail_status_label);
        mPendingTV = (TextView) findViewById(R.id.ht_order_detail_pending_label);
        mCopyEditTV = (TextView) findViewById(R.id.ht_order_detail_copy_label);
        mCancelTV = (TextView) findViewById(R.id.ht_order_cancelled_label);
        mCompletedTV = (TextView) findViewById(R.id.ht_order_detail_completed_label);
        mOrderNumTV = (TextView) findViewById(R.id.ht_order_detail_order_number);
        mFreeWordsTV = (TextView) findViewById(R.id.ht_order_detail_free_words);
        mDateTimeTV = (TextView) findViewById(R.id.ht_order_detail_date_time);
        mPriceTV = (TextView) findViewById(R.id.ht_order_detail_price);
        mCardNumTV = (TextView) findViewById(R.id.ht_order_detail_card_number);
        mPendingIV = (ImageView) findViewById(R.id.ht_order_detail_pending_img);
        mCopyEditIV = (ImageView) findViewById(R.id.ht_order_detail_copy_img);
        mCompletedIV = (ImageView) findViewById(R.id.ht_order_detail_completed_img);
        mTranslationStatusLayout = (LinearLayout)findViewById(R.id.translations_status_layout);
        mCancelTranslationLayout =(LinearLayout)findViewById(R.id.cancel_status_layout);
        mSrcSpeak = (ImageView) findViewById(R.id.source_speak);
        mDesSpeak = (ImageView) findViewById(R.id.trans_speak);
        srcSpinIndicator = (AVLoadingIndicatorView) findViewById(R.id.src_spin_indicator);
        // The spinner style is chosen by indicator name; both spinners start hidden behind the
        // speaker icons only as the layout defines.
        srcSpinIndicator.setIndicator("BallSpinFadeLoaderIndicator");
        desSpinIndicator = (AVLoadingIndicatorView) findViewById(R.id.trans_spin_indicator);
        desSpinIndicator.setIndicator("BallSpinFadeLoaderIndicator");
    }

    /**
     * Placeholder animation shown over the loading screen until the detail request succeeds and
     * hides it.
     */
    private void setUpShimmerLayout() {
        mShimmerLayout = (ShimmerFrameLayout) findViewById(R.id.ht_order_detail_shimmer_layout);
        mShimmerLayout.startShimmerAnimation();
        mShimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_0);
        mShimmerLayout.setBaseAlpha(0.4f);
        mShimmerLayout.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
        mShimmerLayout.startShimmerAnimation();
    }

    /**
     * False whenever no engine exists, so callers can use it without checking tts themselves.
     */
    public boolean isSpeaking() {
        return tts != null && tts.isSpeaking();
    }
    private void displaySnackbar(String message){
        // Needs a view with id coordinate_layout in the content layout to anchor the snackbar.
        Snackbar.make(findViewById(R.id.coordinate_layout),message,Snackbar.LENGTH_LONG).show();
    }
    private void initializeTTS(Context context) {
        // onInit can run after onStop has shut the engine down and cleared the field, which is why
        // it checks tts for null.
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Once the engine is ready it starts in the device language until toSpeak sets one.
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    tts.setLanguage(Locale.getDefault());
                }
            }
        });
    }

    /**
     * Uses the intent order rather than the detail response, and runs only from setDetailsValues
     * after a successful request.
     */
    private void setWordsValue() {
        if(order!=null) {
            //set price Tv
            if(!GlobalMethods.isTextEmpty(order.getOverage_cost())) {
                String price;
                // A positive cost is shown with a single leading "$": "4.50" becomes "$4.50" and
                // "$4.50" is kept as is. A zero or negative cost shows the free label for users
                // whose name is "free" and the included-in-plan label for everyone else.
                if (Float.valueOf(order.getOverage_cost().replace("$", "")) > 0.0f) {
                    if(order.getOverage_cost().contains("$"))
                        price = order.getOverage_cost();
                    else
                        price = "$"+order.getOverage_cost();
                } else {
                    if(userDetails!=null && userDetails.getName().equalsIgnoreCase("free"))
                        price = getString(R.string.free);
                    else
                        price = getString(R.string.included_plan);
                }
                mPriceTV.setText(price);
            }

            // Only the exact string "0" counts as no free words: words "120" with "0" free gives
            // "120 " plus the words label, while any other value appends the included free words
            // note in parentheses.
            if (order.getFree_words_used().equals("0")) {
                mFreeWordsTV.setText(order.getWords() + " " + getString(R.string.words));
            } else {
                mFreeWordsTV.setText(order.getWords() + " " + getString(R.string.words) + " (" +
                        getString(R.string.incl) + " " +getString(R.string.free_words) + ")");
            }
        }
    }

    /**
     * Picks the first translation entry whose language code equals the order's translation
     * language; when none matches, the translated text and its language label keep their earlier
     * content.
     */
    private void setDetailsValues(HTOrderDetailEntity details) {
        HTOrderDetailTranslateLanguage translationLang = null;
        for (HTOrderDetailTranslateLanguage trans : details.getTranslation_languages()) {
            if (trans.getTranslation_language_code().equals(order.getTranslation_language())) {
                translationLang = trans;
                break;
            }
        }

        mSrcLangTV.setText(details.getSource_language_name());
        mSrcTV.setText(details.getSource_text());
        if (null != translationLang) {
            mTransTV.setText(translationLang.getTranslated_text());
            mTransLangTV.setText(translationLang.getTranslation_language_name());
        }

        mOrderNumTV.setText(getString(R.string.order) + " #" + order.getOrder_number());
        // The copy, share and speak row for the translation is hidden while the translated text is
        // empty, so those actions never act on an empty string.
        if(GlobalMethods.isTextEmpty(mTransTV.getText().toString()))
            mTransIconsLayout.setVisibility(View.GONE);
        else
            mTransIconsLayout.setVisibility(View.VISIBLE);

        //set words and plans
        setWordsValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status comes from the intent order and does not change here, so repeated resumes apply
        // the same state.
        if(order != null){
            setTranslationStatus();
        }
    }

    /**
     * Pending highlights only the first step, the processing group the first two, completed all
     * three, each in colorPrimary with the rest gray; cancelled hides the step row instead and
     * shows the cancel layout.
     */
    private void setTranslationStatus() {
        String orderStatus = order.getTranslation_status();
        Timber.d("Actual order status: %s", orderStatus);
        if(isPending(orderStatus)) {
            manageVisibilityForStatusAndCancelLayouts(View.VISIBLE, View.GONE);
            setResourcesToIcons(R.drawable.ic_order_translate_blue, R.drawable.ic_order_copyedit, R.drawable.ic_order_complete);
            setColorForText(R.color.colorPrimary, R.color.menu_group_gray, R.color.menu_group_gray);
            // Not yet finished, so the submission date is shown.
            setDateTime(order.getDate_submitted());
        }
        else if(isUnderProcessing(orderStatus)) {
            manageVisibilityForStatusAndCancelLayouts(View.VISIBLE, View.GONE);
            setResourcesToIcons(R.drawable.ic_order_translate_blue, R.drawable.ic_order_copyedit_blue, R.drawable.ic_order_complete);
            setColorForText(R.color.colorPrimary, R.color.colorPrimary, R.color.menu_group_gray);
            setDateTime(order.getDate_submitted());
        }
        else if(isCompleted(orderStatus)) {
            manageVisibilityForStatusAndCancelLayouts(View.VISIBLE, View.GONE);
            setResourcesToIcons(R.drawable.ic_order_translate_blue, R.drawable.ic_order_copyedit_blue, R.drawable.ic_order_complete_blue);
            setColorForText(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
            // A finished order shows its completion date rather than its submission date.
            setDateTime(order.getDate_completed());
        }
        else if(isCanceled(orderStatus)){
            manageVisibilityForStatusAndCancelLayouts(View.GONE,View.VISIBLE);
            // The translated text is replaced by the cancelled label because there is no
            // translation to show.
            mTransTV.setText(getString(R.string.cancelled));
            setDateTime(order.getDate_submitted());
        }
    }

    private void manageVisibilityForStatusAndCancelLayouts(int statusVisibility, int cancelVisibility) {
        mTranslationStatusLayout.setVisibility(statusVisibility);
        mCancelTranslationLayout.setVisibility(cancelVisibility);
    }
    private boolean isPending(String orderStatus) {
        return orderStatus.equals(HT_STATUS_PENDING);
    }

    /**
     * Six different server statuses all map to the middle copy-edit step of the display.
     */
    private boolean isUnderProcessing(String orderStatus) {
        return (orderStatus.equals(HT_STATUS_PENDING_NATIVE_EDT) || orderStatus.equals(HT_STATUS_IN_NATIVE_EDT)
                || orderStatus.equals(HT_STATUS_PENDING_OFFLINE_COPY_EDT) || orderStatus.equals(HT_STATUS_PENDING_NATIVE_EDT_REVISION) || orderStatus.equals(HT_STATUS_PENDING_PREF_NATIVE_EDT) || orderStatus.equals(HT_STATUS_PENDING_INTERNAL_APPROVAL) );
    }

    private boolean isCompleted(String orderStatus){
        return orderStatus.equals(HT_STATUS_COMPLETED);
    }
    private boolean isCanceled(String orderStatus){
        return orderStatus.equals(HT_STATUS_CANCELED);
    }

    /**
     * Color is resolved through ContextCompat, and the typeface is reapplied on every call so the
     * labels keep the same font whichever status set them.
     */
    private void setTextColorAndApplySanFranciscoTypeface(TextView view, int colorResId) {
        view.setTextColor(ContextCompat.getColor(HTOrderDetailsActivity.this, colorResId));
        view.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayRegular(HTOrderDetailsActivity.this));
    }

    /**
     * The timestamp string is parsed with Long.valueOf; an empty value leaves the date view
     * unchanged, and the pattern follows the device's 24-hour or 12-hour setting, with the 12-hour
     * form adding an AM/PM marker.
     */
    private void setDateTime(String dateSubmittedUnixTimeStamp) {
        if(!GlobalMethods.isTextEmpty(dateSubmittedUnixTimeStamp)) {
            if (GlobalMethods.getSystemTimeFormat(HTOrderDetailsActivity.this) == 24) {
                mDateTimeTV.setText(GlobalMethods.getDate(Long.valueOf(dateSubmittedUnixTimeStamp), "MM/dd/yyyy, HH:mm"));
            } else {
                mDateTimeTV.setText(GlobalMethods.getDate(Long.valueOf(dateSubmittedUnixTimeStamp), "MM/dd/yyyy, hh:mm a"));
            }
        }
    }

    private void setResourcesToIcons(int pendingIconResId, int copyEditIconResId, int completedIconResId) {
        mPendingIV.setImageResource(pendingIconResId);
        mCopyEditIV.setImageResource(copyEditIconResId);
        mCompletedIV.setImageResource(completedIconResId);
    }

    private void setColorForText(int pendingColorResId, int copyEditColorResId, int completedColorResId) {
        setTextColorAndApplySanFranciscoTypeface(mPendingTV, pendingColorResId);
        setTextColorAndApplySanFranciscoTypeface(mCopyEditTV, copyEditColorResId);
        setTextColorAndApplySanFranciscoTypeface(mCompletedTV, completedColorResId);
    }

    /**
     * Matches case-insensitively when a stored language name starts with the shown name, so
     * "English" matches a stored "English (US)" if it comes first; returns the first match's
     * speech code, or an empty string when the list is null or nothing matches, which callers
     * treat as unsupported.
     */
    private String TTSCode(String languageName) {
        if(AppConstants.mAllLanguages!=null) {
            for (Languages language : AppConstants.mAllLanguages) {
                if (language.getLanguageName().toLowerCase().startsWith(languageName.toLowerCase())) {
                    return language.getTextToSpeechCode();
                }
            }
        }
        return "";
    }
    /**
     * If speech is playing, a tap stops it instead of starting new
     * speech. Otherwise the given text is spoken, and any queued utterance is replaced because
     * QUEUE_FLUSH is used.
     */
    private void toggleSpeak(String text, String code, UtteranceProgressListener utternceLister) {
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        } else {
            toSpeak(text, code, utternceLister);
        }
    }

    /**
     * Dispatches on the clicked view's id; ids not listed here are ignored.
     */
    public void onTileIconClick(View view) {
        switch (view.getId()) {

            case R.id.source_copy_content:
                GlobalMethods.copyContent(HTOrderDetailsActivity.this,mSrcTV.getText().toString());
                displaySnackbar(getString(R.string.source_copied));
                break;
            case R.id.source_share_content:
                GlobalMethods.shareText(HTOrderDetailsActivity.this,mSrcTV.getText().toString());
                break;
            case R.id.source_speak:
                String code = TTSCode(mSrcLangTV.getText().toString());
                if (GlobalMethods.isTextEmpty(code)) {
                    displaySnackbar(getString(R.string.tts_not_supported));
                } else {
                    // A spinner still showing from an earlier tap whose speech never started is
                    // reset to the speaker icon first.
                    if (srcSpinIndicator.isShown()) {
                        mSrcSpeak.setVisibility(View.VISIBLE);
                        srcSpinIndicator.setVisibility(View.GONE);
                        srcSpinIndicator.hide();
                    }
                    // When idle, the spinner replaces the speaker icon until the listener's
                    // onStart hides it; when speaking, no spinner appears because toggleSpeak will
                    // stop the speech.
                    if (!isSpeaking()) {
                        mSrcSpeak.setVisibility(View.GONE);
                        srcSpinIndicator.setVisibility(View.VISIBLE);
                        srcSpinIndicator.show();
                    }
                    // Passing the source listener makes its onStart hide the source spinner, not
                    // the translation one.
                    toggleSpeak(mSrcTV.getText().toString(), code, srcUtternceLister);
                }
                break;

            case R.id.trans_copy_content:
                GlobalMethods.copyContent(HTOrderDetailsActivity.this,mTransTV.getText().toString());
                displaySnackbar(getString(R.string.translation_copied));
                break;
            case R.id.trans_share_content:
                GlobalMethods.shareText(HTOrderDetailsActivity.this,mTransTV.getText().toString());
                break;
            case R.id.trans_speak:
                code =TTSCode(mTransLangTV.getText().toString());
                if (GlobalMethods.isTextEmpty(code)) {
                    displaySnackbar(getString(R.string.tts_not_supported));
                } else {
                    if (desSpinIndicator.isShown()) {
                        mDesSpeak.setVisibility(View.VISIBLE);
                        desSpinIndicator.setVisibility(View.GONE);
                        desSpinIndicator.hide();
                    }
                    // The speaking check covers the whole engine, so tapping here while the source
                    // text plays stops that speech instead of starting the translation.
                    if (!isSpeaking()) {
                        mDesSpeak.setVisibility(View.GONE);
                        desSpinIndicator.setVisibility(View.VISIBLE);
                        desSpinIndicator.show();
                    }

                    toggleSpeak(mTransTV.getText().toString(), code, transUtternceLister);
                }
                break;
        }
    }

    /**
     * View changes are posted with runOnUiThread because the engine may report progress on another
     * thread; onDone and onError change nothing, so the icon stays as onStart left it.
     */
    UtteranceProgressListener srcUtternceLister = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    srcSpinIndicator.hide();
                    srcSpinIndicator.setVisibility(View.GONE);
                    mSrcSpeak.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onDone(String s) {

        }

        @Override
        public void onError(String s) {

        }
    };

    /**
     * Mirror of the source listener for the translation spinner and speaker icon.
     */
    UtteranceProgressListener transUtternceLister = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    desSpinIndicator.hide();
                    desSpinIndicator.setVisibility(View.GONE);
                    mDesSpeak.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onDone(String s) {

        }

        @Override
        public void onError(String s) {

        }
    };


    /**
     * Builds a Locale from the speech code, so a code such as "es" selects Spanish before
     * speaking; the given listener replaces the engine's current one, and every utterance uses the
     * same id "Tile".
     */
    private void toSpeak(String text, String code, UtteranceProgressListener utteranceProgressListener) {
        if (tts != null) {
            if (code != null) {
                Locale locale = new Locale(code);
                tts.setLanguage(locale);
            }
            if (utteranceProgressListener != null)
                tts.setOnUtteranceProgressListener(utteranceProgressListener);
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Tile");

            Bundle utteranceParams = new Bundle();
            utteranceParams.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Tile");

            // From Lollipop on, the Bundle overload with an explicit utterance id is used; older
            // versions pass the id through the HashMap parameters instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, utteranceParams, "Tile");
            } else {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Speech stops when the screen leaves the foreground, but the engine is kept until onStop.
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recreates the engine only if onStop released it; after onCreate it already exists, so it
        // is not built twice.
        if (tts == null) {
            initializeTTS(HTOrderDetailsActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The engine is released when the screen is no longer visible. It is created again in
        // onStart when the screen returns.
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so the custom transition animation replaces the
        // default one.
        GlobalMethods.backwardTransition(this);
    }

    public void onBackNavigate(View view) {
        // The header back view uses the same path as the system back button, including the
        // transition.
        onBackPressed();
    }
}
