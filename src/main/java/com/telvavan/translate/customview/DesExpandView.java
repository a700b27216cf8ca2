/*
 * A tile that shows one translated text with its language name, plus share, copy, full-screen and
 * speak buttons. populatedView stores the row that every button later reads. Each click sends a
 * local broadcast carrying an action name, the text and a language value, and a listener elsewhere
 * acts on it. While the tile is attached to a window, it listens for a broadcast that switches
 * between a loading indicator and the speak button by matching the row's text. The language
 * spinner area does nothing until addSpinnerListner enables it.
 */
package com.telvavan.translate.customview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.activity.FullScreenActivity;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.MultiLangRow;
import com.telvavan.translate.util.AVLoadingIndicatorView;
import com.telvavan.translate.util.GlobalMethods;

public class DesExpandView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept for resource lookups, local broadcasts and starting activities.
     */
    private Context mcontext;

    private TextView languageNameText;
    private TextView translatedText;
    private ImageView mDesShare, mDesCopy, mDesFullScr, mDesSpeak, spinnerArrow;
    private LinearLayout spinnerLayout;
    /**
     * Set by populatedView, which must run before any button is clicked, because onClick and the
     * receiver read it.
     */
    private MultiLangRow multiLangRow;
    /**
     * Only the two-argument constructor sets this, and it does so before initUi. Every other
     * constructor leaves it null, so no touch listener is attached.
     */
    private View.OnTouchListener onTouchListener;
    private AVLoadingIndicatorView ttsProgress;

    public DesExpandView(Context context, View.OnTouchListener onTouchListener) {
        super(context);
        this.mcontext = context;
        // Assigned before initUi because initUi attaches the listener only when it is non-null.
        this.onTouchListener = onTouchListener;
        initUi();
    }

    public DesExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mcontext = context;
        initUi();
    }

    public DesExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mcontext = context;
        initUi();
    }

    public DesExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mcontext = context;
        initUi();
    }

    private void initUi() {
        // Passing this as the root attaches the inflated layout directly to this LinearLayout.
        View view = inflate(getContext(), R.layout.tile_destination_layout, this);
        mDesShare = (ImageView) view.findViewById(R.id.des_multi_share_content);
        mDesCopy = (ImageView) view.findViewById(R.id.des_multi_copy_content);
        mDesFullScr = (ImageView) view.findViewById(R.id.des_multi_full_screen);
        mDesSpeak = (ImageView) view.findViewById(R.id.des_multi_speak);
        spinnerArrow = (ImageView) view.findViewById(R.id.spinner_arrow_image);
        languageNameText = (TextView) view.findViewById(R.id.tile_des_language);
        translatedText = (TextView) view.findViewById(R.id.tile_output_text);
        spinnerLayout = (LinearLayout) view.findViewById(R.id.dest_language_layout);
        // The spinner starts inert and its arrow hidden. addSpinnerListner turns both on.
        spinnerLayout.setClickable(false);
        spinnerArrow.setVisibility(GONE);
        // Lets long translations scroll inside the text view.
        translatedText.setMovementMethod(new ScrollingMovementMethod());

        if (onTouchListener != null) {
            translatedText.setOnTouchListener(onTouchListener);
        }

        mDesShare.setOnClickListener(this);
        mDesCopy.setOnClickListener(this);
        mDesFullScr.setOnClickListener(this);
        mDesSpeak.setOnClickListener(this);
        ttsProgress = (AVLoadingIndicatorView) view.findViewById(R.id.des_multi_spin_indicator);
        ttsProgress.setIndicator("BallSpinFadeLoaderIndicator");
    }

    public void populatedView(MultiLangRow multiLangRow) {
        this.multiLangRow = multiLangRow;
        // The row text is parsed as HTML, so markup in it is rendered rather than shown literally.
        translatedText.setText(Html.fromHtml(multiLangRow.getMultiLangText()));
        // The row's name is used as a string resource name, and only the first word of the
        // resolved label is shown.
        languageNameText.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(mcontext, multiLangRow.getMultiLangName())));
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.des_multi_share_content:
                // Share and copy send an empty language value. Full screen sends the row's
                // language name, and speak sends a text-to-speech code.
                sendBroadCastMessage("ACTION_DESTINATION_SHARE", multiLangRow.getMultiLangText(), "");
                break;
            case R.id.des_multi_copy_content:
                sendBroadCastMessage("ACTION_DESTINATION_COPY", multiLangRow.getMultiLangText(), "");
                break;
            case R.id.des_multi_full_screen:
                sendBroadCastMessage("ACTION_DESTINATION_FULLSCREEN", multiLangRow.getMultiLangText(), multiLangRow.getMultiLangName());
                break;
            case R.id.des_multi_speak:
                // The language is looked up by code only to get its text-to-speech code.
                Languages language = GlobalMethods.getLangByCode(getContext(), multiLangRow.getMultiLangCode());
                sendBroadCastMessage("ACTION_DESTINATION_SPEAK", multiLangRow.getMultiLangText(), language.getTextToSpeechCode());
                break;
            default:
                break;
        }
    }

    /**
     * Every action goes out under the same intent action, and the receiver tells them apart by the
     * "action" extra. LocalBroadcastManager keeps delivery inside the app process.
     */
    private void sendBroadCastMessage(String ACTION, String translateText, String langName) {
        Intent fullScrIntent = new Intent("ACTION_MULTIFEED_BROADCAST");
        fullScrIntent.putExtra("action", ACTION);
        fullScrIntent.putExtra("text", translateText);
        fullScrIntent.putExtra("language", langName);
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(fullScrIntent);
    }

    /**
     * Opens FullScreenActivity with the text, the language and the isFromDes flag as extras.
     */
    private void navigateFullScreen(String mString, String mLanguage, boolean isFromDes) {
        Intent in = new Intent(mcontext, FullScreenActivity.class);
        in.putExtra("text", mString);
        in.putExtra("language", mLanguage);
        in.putExtra("isFromDes", isFromDes);
        mcontext.startActivity(in);
    }

    /**
     * Makes the language area clickable, sends its clicks to the given listener and shows the
     * arrow.
     */
    public void addSpinnerListner(OnClickListener clickListener) {
        spinnerLayout.setClickable(true);
        spinnerLayout.setOnClickListener(clickListener);
        spinnerArrow.setVisibility(VISIBLE);
    }

    /**
     * Handles STOP_TTS_PROGRESS. An empty "text" resets this tile to show the speak button.
     * Otherwise only a tile whose row text equals the broadcast text (ignoring case) reacts:
     * "PLAY" shows the spinner, and any other value restores the speak button.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String shouldStop = intent.getStringExtra("stoplay");
            String translateText = intent.getStringExtra("text");
            // An empty text acts as a reset for every attached tile, whatever its row.
            if (translateText.isEmpty()) {
                ttsProgress.hide();
                ttsProgress.setVisibility(GONE);
                mDesSpeak.setVisibility(VISIBLE);
            }
            // Example: if the text is "Hola" and stoplay is "play", a tile whose row text is
            // "hola" hides its speak icon and shows the spinner.
            if (ttsProgress != null && mDesSpeak != null && multiLangRow != null && translateText.equalsIgnoreCase(multiLangRow.getMultiLangText())) {
                if (shouldStop.equalsIgnoreCase("PLAY")) {
                    ttsProgress.setVisibility(VISIBLE);
                    mDesSpeak.setVisibility(GONE);
                    ttsProgress.show();
                } else {
                    ttsProgress.hide();
                    ttsProgress.setVisibility(GONE);
                    mDesSpeak.setVisibility(VISIBLE);
                }
            }
        }
    };

    /**
     * Registering here and unregistering on detach means only tiles currently on screen receive
     * progress updates.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Register to receive messages.
        LocalBroadcastManager.getInstance(mcontext).
                registerReceiver(mMessageReceiver, new IntentFilter("STOP_TTS_PROGRESS"));
    }

    @Override protected void onDetachedFromWindow() {
        // The receiver is removed before super runs, so a detached tile gets no further
        // broadcasts.
        LocalBroadcastManager.getInstance(mcontext).unregisterReceiver(mMessageReceiver);
        super.onDetachedFromWindow();
    }
}
