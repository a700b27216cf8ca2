/*
 * Shows the original and translated text of a captured photo in a dialog, with share, copy,
 * full-screen and speak controls for each side, plus done, retake and human-translation actions.
 * The constructor stores the response, the bitmap and both languages, and onCreate fills the views
 * and starts a background task that builds the TextToSpeech engine. setListner must be called
 * before done, retake, thumbnail or human-translation clicks, because onClick calls
 * onDoneRetrySelected without a null check. Both speak buttons share the tts field.
 * onDetachedFromWindow shuts it down and sets ttsReleased, so onStart builds a new engine when the
 * dialog is shown again.
 */
package com.telvavan.translate.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavan.translate.R;
import com.telvavan.translate.activity.FullScreenActivity;
import com.telvavan.translate.activity.PhotoViewActivity;
import com.telvavan.translate.activity.RequestHumanTranslation;
import com.telvavan.translate.listeners.DisplaySnackBarListner;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.util.AVLoadingIndicatorView;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class TileBoxDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    private Languages sourceLang;
    private Languages destinationLang;
    private Button done;
    private Button retry;
    private Context context;
    private TextView raw_sentence;
    private TextView translated_sentence;
    private TranslateResponse translateResponse;
    private Bitmap currentImage;
    private ImageView thumbView;
    private DisplaySnackBarListner displaySnackBarListner;
    private DialogInterface.OnKeyListener onKeyListner;
    private OnDoneRetrySelected onDoneRetrySelected;

    private ImageView mSrcShare, mSrcCopy, mSrcFullScr, mSrcSpeak, mDesShare, mDesCopy, mDesFullScr, mDesSpeak;
    private ImageView mFavIcon, desLangDropdown, mExpandOrgIcon;
    private TextView mInputText, mOutputText, mSourceLangname, mDesLangname, requestHT;
    private AVLoadingIndicatorView srcSpinIndicator, desSpinIndicator;
    /**
     * Shared by both speak buttons and the done and retake handlers. It stays null until
     * SetMultiLangTask runs, and again after onDetachedFromWindow releases it, so every use checks
     * for null first.
     */
    public TextToSpeech tts;
    private RelativeLayout humanTranslateView;
    /**
     * Set when the engine is shut down on detach and cleared in onStart, which uses it to decide
     * whether a new engine must be built.
     */
    private boolean ttsReleased;

    /**
     * The context must be an Activity, because the speak callbacks cast it to run UI updates on
     * the main thread. It is also used to start the full-screen, photo and human-translation
     * activities.
     */
    public TileBoxDialog(Context context, TranslateResponse translateResponse, Bitmap currentImage,
                         Languages source, Languages destination) {
        super(context, R.style.TitleBoxDialog);
        this.context = context;
        this.translateResponse = translateResponse;
        this.currentImage = currentImage;
        this.sourceLang = source;
        this.destinationLang = destination;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because the framework
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_dialog_tilebox);

        raw_sentence = (TextView) findViewById(R.id.tile_source_input_text);
        translated_sentence = (TextView) findViewById(R.id.tile_output_text);

        done = (Button) findViewById(R.id.done_button);
        done.setOnClickListener(this);

        retry = (Button) findViewById(R.id.retake_button);
        retry.setOnClickListener(this);

        thumbView = (ImageView) findViewById(R.id.thumb_image_view);
        // Wrapping the bitmap with the context's resources lets the drawable scale for the screen
        // density. The photo fills the thumbnail's background rather than its image source.
        BitmapDrawable background = new BitmapDrawable(context.getResources(), currentImage);
        thumbView.setBackground(background);
        thumbView.setVisibility(View.VISIBLE);

        // Html.fromHtml renders markup such as <br> for display. Share, copy, speak and
        // full-screen all read the raw text from translateResponse, not these rendered views.
        raw_sentence.setText(Html.fromHtml(translateResponse.getOriginalText()));
        translated_sentence.setText(Html.fromHtml(translateResponse.getTranslatedText()));

        // The engine is built off the UI thread, so a speak tap that comes before the task runs
        // finds tts null and does nothing.
        new SetMultiLangTask().execute();
        mSourceLangname = (TextView) findViewById(R.id.tile_source_lang);
        // The label is built by passing the first word of the stored language name through the
        // GlobalMethods string lookup. The destination label below is built the same way.
        mSourceLangname.setText(GlobalMethods.getStringResourceByName(context,
                GlobalMethods.getFirstWord(sourceLang.getLanguageName())));
        mDesLangname = (TextView) findViewById(R.id.tile_des_language);
        mDesLangname.setText(GlobalMethods.getStringResourceByName(context,
                GlobalMethods.getFirstWord(destinationLang.getLanguageName())));

        otherViewInit();
    }

    private void otherViewInit() {
        // These IDs are the same as raw_sentence and translated_sentence, so both pairs of fields
        // point at the same two TextViews.
        mInputText = (TextView) findViewById(R.id.tile_source_input_text);
        mOutputText = (TextView) findViewById(R.id.tile_output_text);
        mSrcShare = (ImageView) findViewById(R.id.source_share_content);
        mSrcCopy = (ImageView) findViewById(R.id.source_copy_content);
        mSrcFullScr = (ImageView) findViewById(R.id.source_full_screen);
        mSrcSpeak = (ImageView) findViewById(R.id.source_speak);
        mDesShare = (ImageView) findViewById(R.id.des_share_content);
        mDesCopy = (ImageView) findViewById(R.id.des_copy_content);
        mDesFullScr = (ImageView) findViewById(R.id.des_full_screen);
        mDesSpeak = (ImageView) findViewById(R.id.des_speak);
        mFavIcon = (ImageView) findViewById(R.id.add_favorite);
        desLangDropdown = (ImageView) findViewById(R.id.des_lang_dropdown);
        mExpandOrgIcon = (ImageView) findViewById(R.id.src_org_icon);
        mExpandOrgIcon.setImageResource(R.drawable.camera_blue);

        humanTranslateView = (RelativeLayout) findViewById(R.id.request_human_translation_layout);
        requestHT = (TextView) findViewById(R.id.request_human_translation);

        mFavIcon.setVisibility(View.GONE);
        desLangDropdown.setVisibility(View.GONE);

        // Boolean.TRUE.equals treats a null flag the same as false, so a response without the flag
        // hides the human-translation row.
        if (Boolean.TRUE.equals(translateResponse.getHumanTranslatonPossible())) {
            humanTranslateView.setVisibility(View.VISIBLE);
            requestHT.setVisibility(View.VISIBLE);
        } else {
            humanTranslateView.setVisibility(View.GONE);
            requestHT.setVisibility(View.GONE);
        }

        requestHT.setOnClickListener(this);

        srcSpinIndicator = (AVLoadingIndicatorView) findViewById(R.id.src_spin_indicator);
        srcSpinIndicator.setIndicator("BallSpinFadeLoaderIndicator");

        desSpinIndicator = (AVLoadingIndicatorView) findViewById(R.id.des_spin_indicator);
        desSpinIndicator.setIndicator("BallSpinFadeLoaderIndicator");

        // A scrolling movement method lets long text scroll inside the fixed-size TextView.
        mInputText.setMovementMethod(new ScrollingMovementMethod());
        mOutputText.setMovementMethod(new ScrollingMovementMethod());

        mSrcShare.setOnClickListener(this);
        mSrcCopy.setOnClickListener(this);
        mSrcFullScr.setOnClickListener(this);
        mDesShare.setOnClickListener(this);
        mDesCopy.setOnClickListener(this);
        mDesFullScr.setOnClickListener(this);
        // onTouch returns false, so touches are not consumed and still reach the scrolling
        // movement method.
        mInputText.setOnTouchListener(this);
        mOutputText.setOnTouchListener(this);
        thumbView.setOnClickListener(this);

        // The checks run in order. If there is no speech code, a snackbar is shown when a listener
        // exists. If the engine is not ready, the tap is ignored. If speech is already playing,
        // the tap only stops it. Otherwise a spinner replaces the icon until speech starts.
        mSrcSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GlobalMethods.isTextEmpty(sourceLang.getTextToSpeechCode())) {
                    if (displaySnackBarListner != null) {
                        displaySnackBarListner.displaySnackBar(R.string.tts_not_supported);
                    }
                    return;
                } else if (tts == null) {
                    return;
                } else if (tts.isSpeaking()) {
                    tts.stop();
                } else {
                    mSrcSpeak.setVisibility(View.GONE);
                    srcSpinIndicator.setVisibility(View.VISIBLE);
                    srcSpinIndicator.show();
                    // UtteranceProgressListener callbacks do not run on the UI thread, so the
                    // spinner is swapped back for the icon through runOnUiThread.
                    toSpeak(translateResponse.getOriginalText(), sourceLang.getTextToSpeechCode(), new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    srcSpinIndicator.hide();
                                    srcSpinIndicator.setVisibility(View.GONE);
                                    mSrcSpeak.setVisibility(View.VISIBLE);
                                }
                            });
                            Log.i("mSrcSpeak", "onStart");
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            Log.i("mSrcSpeak", "onDone");
                        }

                        @Override
                        public void onError(String utteranceId) {
                            Log.i("mSrcSpeak", "onError");
                        }
                    });
                }
            }
        });
        // Mirrors the source button, but uses the translated text and the destination speech code
        // with its own spinner.
        mDesSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GlobalMethods.isTextEmpty(destinationLang.getTextToSpeechCode())) {
                    if (displaySnackBarListner != null) {
                        displaySnackBarListner.displaySnackBar(R.string.tts_not_supported);
                    }
                    return;
                } else if (tts == null) {
                    return;
                } else if (tts.isSpeaking()) {
                    tts.stop();
                } else {

                    mDesSpeak.setVisibility(View.GONE);
                    desSpinIndicator.setVisibility(View.VISIBLE);
                    desSpinIndicator.show();
                    toSpeak(translateResponse.getTranslatedText(), destinationLang.getTextToSpeechCode(), new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    desSpinIndicator.hide();
                                    desSpinIndicator.setVisibility(View.GONE);
                                    mDesSpeak.setVisibility(View.VISIBLE);
                                }
                            });

                        }

                        @Override
                        public void onDone(String utteranceId) {
                        }

                        @Override
                        public void onError(String utteranceId) {
                        }
                    });

                }
            }
        });
    }

    /**
     * The key listener is applied here because setListner may run after construction. When the
     * engine was released on an earlier detach, a new one is built.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (onKeyListner != null)
            setOnKeyListener(onKeyListner);
        if (ttsReleased) {
            ttsReleased = false;
            new SetMultiLangTask().execute();
        }
    }

    /**
     * Done and retake both stop any speech and then report the same response, with isDone set to
     * true for done and false for retake.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done_button:
                if (tts != null && tts.isSpeaking()) {
                    tts.stop();
                }
                onDoneRetrySelected.onDoneSelected(translateResponse, true);
                break;

            case R.id.retake_button:
                if (tts != null && tts.isSpeaking()) {
                    tts.stop();
                }
                onDoneRetrySelected.onDoneSelected(translateResponse, false);
                break;

            case R.id.source_share_content:
                GlobalMethods.shareText(context, translateResponse.getOriginalText());
                break;

            case R.id.source_copy_content:
                GlobalMethods.copyContent(context, translateResponse.getOriginalText());
                GlobalMethods.customToast(context, R.drawable.toast_copy, context.getString(R.string.source_copied));
                break;

            case R.id.add_favorite:
                setFavorites(translateResponse, v);
                break;

            case R.id.source_full_screen:
                navigateFullScreen(translateResponse.getOriginalText(), false);
                break;

            case R.id.thumb_image_view: {
                // The path comes from the host on each tap. When the file is no longer on disk, a
                // toast is shown instead of opening the photo viewer.
                File imageFile = new File(onDoneRetrySelected.getCurrentImagePath());
                if (imageFile.exists()) {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putExtra("photo", onDoneRetrySelected.getCurrentImagePath());
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Image Got Deleted", Toast.LENGTH_LONG).show();
                }
                break;
            }

            case R.id.des_share_content:
                GlobalMethods.shareText(context, translateResponse.getTranslatedText());
                break;

            case R.id.des_copy_content:
                GlobalMethods.copyContent(context, translateResponse.getTranslatedText());
                GlobalMethods.customToast(context, R.drawable.toast_copy, context.getString(R.string.translation_copied));
                break;

            case R.id.des_full_screen:
                navigateFullScreen(translateResponse.getTranslatedText(), true);
                break;
            // This reports the response as done before starting the request screen. Only the exact
            // lowercase "<br>" is replaced with a space, so "Hello<br>world" becomes "Hello world"
            // while "<br/>" is left as it is.
            case R.id.request_human_translation:
                onDoneRetrySelected.onDoneSelected(translateResponse, true);
                Intent intent = new Intent(context, RequestHumanTranslation.class);
                String mTextToTranslate = translateResponse.getOriginalText();
                mTextToTranslate = mTextToTranslate.replaceAll("<br>", " ");

                intent.putExtra("original_text", mTextToTranslate);
                intent.putExtra("source_lang_name", GlobalMethods.getFirstWord(sourceLang.getLanguageName()));
                intent.putExtra("destination_lang_name", GlobalMethods.getFirstWord(destinationLang.getLanguageName()));

                context.startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * The text is both stored in the static AppConstants.FULLSCREEN_TEXT and sent as an extra.
     * isFromDes tells the full-screen screen which side it came from.
     */
    private void navigateFullScreen(String mString, boolean isFromDes) {
        AppConstants.FULLSCREEN_TEXT = mString;
        Intent in = new Intent(context, FullScreenActivity.class);
        in.putExtra("text", mString);
        in.putExtra("isFromDes", isFromDes);
        context.startActivity(in);
    }

    /**
     * The listener is replaced on each call, so only the button tapped last gets its spinner
     * hidden. QUEUE_FLUSH drops anything still queued, and the same fixed utterance ID is sent
     * each time.
     */
    private void toSpeak(String mTextToSpeech, String speechCode, UtteranceProgressListener utteranceProgressListener) {
        Locale mLocale;
        // With a null code the engine keeps its last language, for example the default locale set
        // in onInit.
        if (speechCode != null) {
            mLocale = new Locale(speechCode);
            tts.setLanguage(mLocale);
        }
        if (utteranceProgressListener != null)
            tts.setOnUtteranceProgressListener(utteranceProgressListener);

        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Photo");

        Bundle bundle = new Bundle();
        bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Photo");

        // The pattern matches <br>, <BR/> and <br /> in any letter case, so "a<br />b" is spoken
        // as "a", a newline, then "b".
        String patternRegex = "(?i)<br\\p{javaSpaceChar}*(?:/>|>)";
        String newline = "\n";
        mTextToSpeech = mTextToSpeech.replaceAll(patternRegex, newline);
        // The Bundle-based speak call exists from Lollipop onward. Older devices use the HashMap
        // form with the same utterance ID.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(mTextToSpeech, TextToSpeech.QUEUE_FLUSH, bundle, "Photo");
        } else {
            tts.speak(mTextToSpeech, TextToSpeech.QUEUE_FLUSH, map);
        }

    }

    private void setFavorites(TranslateResponse translateResponse, View view) {
    }

    /**
     * Only the snackbar listener may be left null, because the speak handlers check it. The
     * done-retry callback is dereferenced without a check.
     */
    public void setListner(DialogInterface.OnKeyListener onKeyListner, OnDoneRetrySelected onDoneRetrySelected, DisplaySnackBarListner displaySnackBarListner) {
        this.onKeyListner = onKeyListner;
        this.onDoneRetrySelected = onDoneRetrySelected;
        this.displaySnackBarListner = displaySnackBarListner;
    }

    /**
     * Returning false leaves the event unconsumed, so the view's own handling, including
     * scrolling, still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        return false;
    }

    /**
     * onDoneSelected gets isDone true from done and human translation, and false from retake.
     * getCurrentImagePath must not return null, because it is passed straight to the File
     * constructor.
     */
    public interface OnDoneRetrySelected {
        void onDoneSelected(TranslateResponse translateResponse, boolean isDone);

        String getCurrentImagePath();
    }

    /**
     * doInBackground only constructs the engine. Its onInit callback runs later and sets the
     * device's default locale unless initialization reported ERROR.
     */
    class SetMultiLangTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            setMultipleLanguages(context);
            return null;
        }

        private void setMultipleLanguages(Context mContext) {
            tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        tts.setLanguage(Locale.getDefault());
                    }
                }
            });
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Speech is stopped when the window goes away, so a dismissed dialog does not keep
        // talking. The engine is then shut down and rebuilt if the dialog is shown again.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
        if (tts != null) {
            tts.shutdown();
            tts = null;
            // onStart reads this flag to build a fresh engine the next time the dialog is shown.
            ttsReleased = true;
        }
        super.onDetachedFromWindow();
    }
}
