/*
 * Runs a two-way voice translation screen: the user speaks in either the source or the destination
 * language, the recognized text is shown on that side, and its translation from
 * NetworkManager.callTranslateAPI appears on the other side. Each start picks one of three
 * recognizers from the language's speech service and the device's supported list: NuanceManager,
 * the platform SpeechRecognizer, or raw 16 kHz PCM from AudioRecord streamed on background threads
 * to StreamingRecognizeClient. The NuanceManager and streaming listeners feed the shared partial
 * and final handlers, and public Bundle overloads accept platform-style results. voiceEndOfSpeech
 * or voiceError returns the UI to idle and stops recording. The static mSourceOrDes marks the
 * active side and is read by routing, display and save code alike; a side's action icon either
 * clears it or saves the last TranslateResponse through CrudDB and returns to
 * NewDesignMainActivity.
 */
package com.telvavan.translate.newdesign.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.cloud.speech.v1.StreamingRecognitionResult;
import com.telvavan.translate.R;
import com.telvavan.translate.listeners.NewSpeechRecognitionListener;
import com.telvavan.translate.listeners.NuanceListner;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.NuanceManager;
import com.telvavan.translate.util.StreamingRecognizeClient;
import com.telvavan.translate.util.ToastUtils;
import com.telvavan.translate.util.Utils;
import com.telvavan.translate.util.ViewUtilsKt;
import com.telvavan.translate.util.VoiceView;
import com.telvavan.translate.util.connectivity.ConnectionLiveData;
import com.telvavan.translate.webservice.NetworkManager;

import io.grpc.ManagedChannel;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Acts as the single click listener for both language labels, both action icons, the mic and the
 * back arrow, dispatching by view id in onClick.
 */
public class VoiceTranslateActivity extends AppCompatActivity implements View.OnClickListener {

  private ImageView backNavigation;
  private TextView srcLanguageText, desLanguageText;
  /**
   * Loaded from saved preferences in onCreate before any view setup; every routing, speech-code
   * and save decision reads them, so they must be non-null before initUiComponents runs.
   */
  public Languages mDesLangObject, mSourceLangObject;

  private TextView srcTextView, desTextView;
  private ImageView micActionImage, srcActionImage, desActionImage;
  /**
   * Filled asynchronously by the ordered broadcast in checkAvailableLanguageForSpeech; while it is
   * still null or empty, recordVoiceForSpeechApi never picks the platform recognizer.
   */
  private List<String> speechSupportedLanguages;

  private SpeechRecognizer mSpeechRecognizer;
  private Intent mSpeechRecognizerIntent;

  /**
   * Language pair used only when saving in "interpreter" mode from onDesActionImageClick.
   */
  private Languages srcLang;
  private Languages transLang;
  /**
   * Holds the most recent successful translation, partial or final; every save path and the result
   * intent pass this object, so a later response replaces what gets saved.
   */
  private TranslateResponse tempTranslateResponse;

  /**
   * Start and stop sound cues, played only when recognition does not run through the platform
   * SpeechRecognizer.
   */
  private MediaPlayer voiceOn, voiceOff;

  /**
   * Audio format shared by AudioRecord and StreamingRecognizeClient: 16000 samples per second, one
   * channel, two bytes per sample, which is 32000 bytes of PCM per second of speech.
   */
  private static final int RECORDER_SAMPLERATE = 16000;
  private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
  private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

  private AudioRecord mAudioRecord = null;
  /**
   * Size in bytes of both the AudioRecord internal buffer and each read chunk in
   * readNormalModeData.
   */
  private int mBufferSize;
  /**
   * Active side: "source" or "destination" as set by sourceClick and desClick, with "interpreter"
   * also checked by the action handlers. Being static, it keeps its value across instances of this
   * activity, so a new screen sees whatever side was last active until a recording begins.
   */
  private static String mSourceOrDes = "";
  private TextToSpeech interpreterSpeech;

  /**
   * True from voiceReadyForSpeech until voiceEndOfSpeech or voiceError; while set, taps on the
   * language labels or the mic stop the session instead of starting one.
   */
  private boolean isNormalVoiceRecording = false;

  /**
   * Mic toggle: true means the next mic start records the source side, false the destination side.
   */
  private boolean isNextFirst = true;
  /**
   * True only when the platform SpeechRecognizer path was chosen; it suppresses the start and stop
   * cues and turns on the random ripple animation instead.
   */
  private boolean isVoiceRegNative = false;

  private TextView snackBarTextView;
  /**
   * Created lazily by settingRippleEffect, so it stays null until the first platform-recognizer
   * session; removeRippleRunnable checks for that.
   */
  private Handler mRippleHandler;

  /**
   * Created anew on each streaming start inside initNormalSpeechAPI's worker thread and then used
   * from the audio reader thread.
   */
  private StreamingRecognizeClient streamingClient;
  /**
   * gRPC endpoint for the streaming client on the TLS port, matched by the ProviderInstaller step
   * in initNormalSpeechAPI.
   */
  private static final String HOSTNAME = "speech.googleapis.com";
  private static final int PORT = 443;
  private VoiceView voiceRippleView;

  /**
   * The language preferences are loaded before initUiComponents because that method reads their
   * names for the labels. TextToSpeech initializes asynchronously and reports through
   * onInitListener. The supported-language query and the connection observer start last, once
   * every view they touch exists.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_voice_translate);
    mSourceLangObject = GlobalMethods.getLanguageValues(this, "LANGUAGE_SOURCE_PREFERENCE");
    mDesLangObject = GlobalMethods.getLanguageValues(this, "LANGUAGE_TRANSLATE_PREFERENCE");
    initUiComponents();
    interpreterSpeech = new TextToSpeech(this, onInitListener);
    voiceOn = MediaPlayer.create(this, R.raw.voice_on_sound);
    voiceOff = MediaPlayer.create(this, R.raw.voice_off_sound);
    checkAvailableLanguageForSpeech();

    addConnectionListener();
  }

  /**
   * Row of voice controls dimmed by the connection observer; assigned in initUiComponents, which
   * runs before the observer is registered.
   */
  private LinearLayout llVoiceControl;

  /**
   * Observes connectivity for the activity's lifecycle: each change dims or restores the voice
   * controls, and losing the connection mid-recording ends the session through voiceEndOfSpeech so
   * the recorder does not keep running offline.
   */
  private void addConnectionListener() {
    new ConnectionLiveData(this).observe(this, isConnected -> {
      ViewUtilsKt.setAlphaByFlag(llVoiceControl, isConnected);

      if (!isConnected && isNormalVoiceRecording) {
        voiceEndOfSpeech();
      }
    });
  }

  /**
   * Asks the installed recognizer for its language list with an ordered broadcast; the anonymous
   * receiver runs last and reads the accumulated result extras. The answer arrives after onCreate
   * returns, so a recording started before then takes a non-platform route.
   */
  private void checkAvailableLanguageForSpeech() {
    sendOrderedBroadcast(new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), null,
        new BroadcastReceiver() {

          @Override public void onReceive(Context context, Intent intent) {

            // With true, getResultExtras yields an empty Bundle instead of null when no receiver
            // added extras, so the containsKey check alone decides.
            Bundle tempBundle = getResultExtras(true);

            if (tempBundle.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
              speechSupportedLanguages =
                  tempBundle.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);

              Log.i("Languages Supported", speechSupportedLanguages.toString());
            }
          }
        }, null, Activity.RESULT_OK, null, null);
  }

  /**
   * Any status other than ERROR counts as ready, and the engine is then set to the device's
   * default locale.
   */
  private TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {
    public void onInit(int status) {
      if (status != TextToSpeech.ERROR) {
        interpreterSpeech.setLanguage(Locale.getDefault());
      }
    }
  };

  /**
   * Thirty-one dp offsets picked at random by rippleRunnable to animate the ripple during platform
   * recognition, a path where this class reads no audio levels.
   */
  private int[] rippleArray =
      { 0, 4, 8, 10, 14, 18, 20, 22, 25, 15, 10, 30, 20, 28, 28, 30, 26, 5, 40, 55, 20, 18, 30, 33,
          35, 40, 45, 48, 50, 55, 60 };

  /**
   * Binds every view, routes all clicks to onClick and hides both action icons until text appears.
   * Each language label shows only the first word of the language's localized name, looked up as a
   * string resource named by getLanguageName.
   */
  private void initUiComponents() {

    llVoiceControl = findViewById(R.id.ll_voice_control);
    srcTextView = findViewById(R.id.voice_src_text);
    desTextView = findViewById(R.id.voice_des_text);
    srcLanguageText = findViewById(R.id.src_language_text);
    desLanguageText = findViewById(R.id.des_language_text);
    snackBarTextView = findViewById(R.id.snackbar_text_view);
    snackBarTextView.setVisibility(View.GONE);
    srcActionImage = findViewById(R.id.src_action_image);
    desActionImage = findViewById(R.id.des_action_image);
    micActionImage = findViewById(R.id.mic_action_image);
    backNavigation = findViewById(R.id.voice_header_back);
    voiceRippleView = findViewById(R.id.voice_ripple_view);
    voiceRippleView.setColor(255, 0, 0);
    // Matches the 75 used as the base radius in readNormalModeData; voiceRippleEffect uses 65
    // instead.
    voiceRippleView.setMinRadius((int) 75);
    srcLanguageText.setOnClickListener(this);
    desLanguageText.setOnClickListener(this);
    srcActionImage.setOnClickListener(this);
    desActionImage.setOnClickListener(this);
    micActionImage.setOnClickListener(this);
    backNavigation.setOnClickListener(this);

    srcActionImage.setVisibility(View.GONE);
    desActionImage.setVisibility(View.GONE);

    srcLanguageText.setText(GlobalMethods.getFirstWord(
        GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName())));
    desLanguageText.setText(GlobalMethods.getFirstWord(
        GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())));
  }

  /**
   * Builds a microphone recorder in the fixed format with twice the platform's minimum buffer. For
   * example, a minimum of 1280 bytes gives 2560 bytes, or 1280 samples, about 80 ms at 16 kHz. It
   * is called only when no initialized recorder exists, so one recorder is reused across sessions
   * and released in onDestroy.
   */
  private void initAudioRecorder() {

    mBufferSize = 2 * AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS,
        RECORDER_AUDIO_ENCODING);
    mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE,
        RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, mBufferSize);
  }

  /**
   * Every start path first checks isNormalVoiceRecording, so the same control both starts and
   * stops a session.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {

      // A label tap while recording stops the current session rather than switching sides.
      case R.id.src_language_text:
        if (!isNormalVoiceRecording) {
          onSourceLanugageClicked();
        } else

        {
          voiceEndOfSpeech();
        }
        break;
      case R.id.des_language_text:
        if (!isNormalVoiceRecording) {
          onDestinationLanguageClicked();
        } else

        {
          voiceEndOfSpeech();
        }
        break;
      case R.id.src_action_image:
        onSrcActionImageClick();
        break;
      case R.id.des_action_image:
        onDesActionImageClick();
        break;
      case R.id.mic_action_image:
        // The mic button alternates between source and destination recording
        if (isNextFirst) {
          if (!isNormalVoiceRecording) {
            onSourceLanugageClicked();
            // Flipped at start so the next start after stopping goes to the destination side; the
            // stop tap in between leaves it unchanged.
            isNextFirst = false;
          } else {
            voiceEndOfSpeech();
          }
        } else {
          if (!isNormalVoiceRecording) {
            onDestinationLanguageClicked();
            isNextFirst = true;
          } else {
            voiceEndOfSpeech();
          }
        }
        break;

      case R.id.voice_header_back:
        onBackPressed();
        break;
    }
  }

  /**
   * While the source side is active or in interpreter mode, this icon clears the text. When the
   * destination side is active, it saves the last translation and returns to NewDesignMainActivity instead.
   */
  private void onSrcActionImageClick() {

    if (!(srcTextView.getText().toString().trim().isEmpty())) {
      if ((mSourceOrDes.equalsIgnoreCase("source") || (mSourceOrDes.equalsIgnoreCase("interpreter")))) {
        srcTextView.setText("");
        srcActionImage.setVisibility(View.GONE);
        desActionImage.setVisibility(View.GONE);
      } else if (mSourceOrDes.equalsIgnoreCase("destination")) {
        // Saved with the language pair reversed, because in destination mode the spoken text is in
        // the destination language.
        new CrudDB(this).addTranslateResults(tempTranslateResponse, "voice", mDesLangObject,
            mSourceLangObject, "", "", saveCompleteListener);
      }
    }
  }

  /**
   * Mirror of onSrcActionImageClick: with the source side active this icon saves the
   * source-to-destination translation, with the destination side active it clears the destination
   * text, and in interpreter mode it saves with the srcLang and transLang pair. Empty text does
   * nothing. A save ends in saveCompleteListener, which navigates away.
   */
  private void onDesActionImageClick() {
    if (!(desTextView.getText().toString().trim().isEmpty())) {
      if (mSourceOrDes.equalsIgnoreCase("source")) {
        new CrudDB(this).addTranslateResults(tempTranslateResponse, "voice", mSourceLangObject,
            mDesLangObject, "", "", saveCompleteListener);
      } else if (mSourceOrDes.equalsIgnoreCase("destination")) {
        desTextView.setText("");
        srcActionImage.setVisibility(View.GONE);
        desActionImage.setVisibility(View.GONE);
      } else if (mSourceOrDes.equalsIgnoreCase("interpreter")) {
        new CrudDB(this).addTranslateResults(tempTranslateResponse, "interpreter", srcLang,
            transLang, "", "", saveCompleteListener);
      }
    }
  }

  /**
   * Recording starts only if the source is not an auto-detect entry, meaning its name does not
   * contain the detect string, and it has a speech code; otherwise a two-second banner names the
   * case that blocked it.
   */
  private void onSourceLanugageClicked() {
    if (!mSourceLangObject.getLanguageName().contains(getString(R.string.detect))
        && !(GlobalMethods.isTextEmpty(mSourceLangObject.getSpeechCode()))) {
      checkConnectionAndStartVoiceRec(true);
    } else {
      if (mSourceLangObject.getLanguageName().contains(getString(R.string.detect))) {
        displaySnackBarAlert(R.string.voice_detect_error);
      } else {
        // Built as text1, a space, the first word of the language's localized name, a period and
        // text2.
        displaySnackBarAlert(getResources().getString(R.string.voice_switch_text1) + " "
            + GlobalMethods.getFirstWord(
            GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName()))
            + ". " + getResources().getString(R.string.voice_switch_text2));
      }
    }
  }

  /**
   * Disables the given label for 1100 ms to swallow repeat taps and starts recognition at once;
   * the re-enable is posted to the UI thread through runOnUiThread.
   */
  private void startVoiceRec(TextView languageView, boolean isSource) {
    languageView.setEnabled(false);

    new Handler().postDelayed(new Runnable() {
      @Override public void run() {

        runOnUiThread(new Runnable() {
          public void run() {
            languageView.setEnabled(true);
          }
        });
      }
    }, 1100);

    startVoiceRecognizer(isSource);
  }

  /**
   * The detect check reads the source language here too, so an auto-detecting source blocks
   * recording on both sides; the speech-code check uses the destination language.
   */
  private void onDestinationLanguageClicked() {
    if (!mSourceLangObject.getLanguageName().contains(getString(R.string.detect))
        && !(GlobalMethods.isTextEmpty(mDesLangObject.getSpeechCode()))) {
      checkConnectionAndStartVoiceRec(false);
    } else {
      if (mSourceLangObject.getLanguageName().contains(getString(R.string.detect))) {
        displaySnackBarAlert(R.string.voice_detect_error);
      } else {
        displaySnackBarAlert(getResources().getString(R.string.voice_switch_text1) + " "
            + GlobalMethods.getFirstWord(
            GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())) + ". "
            + getResources().getString(R.string.voice_switch_text2));
      }
    }
  }

  /**
   * Defers startVoiceRec by handing it to ViewUtilsKt.doWhenConnectionOk as an Action.
   */
  private void checkConnectionAndStartVoiceRec(boolean isSource) {
    ViewUtilsKt.doWhenConnectionOk(this, new Action() {
      @Override public void run() throws Exception {
        startVoiceRec(desLanguageText, isSource);
      }
    });
  }

  /**
   * Shuts down TTS and releases the platform recognizer and the recorder. Any exception is logged
   * rather than thrown, since the screen is being torn down.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    try {
      if (interpreterSpeech != null) {
        interpreterSpeech.shutdown();
      }
      stopAndClearSpeechRecognizer();
      if (mAudioRecord != null) {
        // stop is called only while recording; release then frees the recorder whatever its state.
        if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
          mAudioRecord.stop();
        }
        mAudioRecord.release();
      }
    } catch (Exception e) {
      Timber.e(e, "Exception during onDestroy of Voice screen ");
    }
  }

  /**
   * Calls stopListening, cancel and destroy in that order, so the recognizer is finished and
   * released and cannot be reused; normalSpeechRecognition creates a fresh one for each session.
   */
  private void stopAndClearSpeechRecognizer() {
    if (mSpeechRecognizer != null) {
      mSpeechRecognizer.stopListening();
      mSpeechRecognizer.cancel();
      mSpeechRecognizer.destroy();
    }
  }

  private void startVoiceRecognizer(boolean isSource) {

    if (isSource) {
      sourceClick();
    } else {
      desClick();
    }
  }

  /**
   * Marks the source side active before recordVoiceForSpeechApi, which reads mSourceOrDes to pick
   * the recognizer and speech code. The active side's icon becomes a close button and the other
   * side's an arrow that saves, matching the branches in the action-image handlers.
   */
  private void sourceClick() {
    mSourceOrDes = "source";
    srcActionImage.setImageResource(R.drawable.close_icon);
    desActionImage.setImageResource(R.drawable.ic_arrow_blue_right);
    srcTextView.setTextColor(ContextCompat.getColor(this, R.color.color_red));
    desTextView.setTextColor(ContextCompat.getColor(this, R.color.rating_msg_color));
    recordVoiceForSpeechApi();
  }

  /**
   * Same as sourceClick with the roles swapped: the destination text turns red and its icon
   * clears, while the source icon saves.
   */
  private void desClick() {

    mSourceOrDes = "destination";
    srcActionImage.setImageResource(R.drawable.ic_arrow_blue_right);
    desActionImage.setImageResource(R.drawable.close_icon);
    srcTextView.setTextColor(ContextCompat.getColor(this, R.color.rating_msg_color));
    desTextView.setTextColor(ContextCompat.getColor(this, R.color.color_red));
    recordVoiceForSpeechApi();
  }

  /**
   * Chooses one of three recognizers for the active side. Example: a destination language whose
   * speech service is "nuance" goes to NuanceManager; otherwise, if the platform's supported list
   * contains its code, the platform recognizer is used; failing both, raw audio is streamed to
   * StreamingRecognizeClient, reusing the recorder while it is still initialized.
   */
  private void recordVoiceForSpeechApi() {
    // Reset before routing; only normalSpeechRecognition sets it back to true, and
    // voiceReadyForSpeech below reads it, so this order decides between the sound cue and the
    // ripple.
    isVoiceRegNative = false;
    if ((mSourceOrDes.equalsIgnoreCase("source"))
        ? (mSourceLangObject.getSpeechService().equalsIgnoreCase("nuance"))
        : (mDesLangObject.getSpeechService().equalsIgnoreCase("nuance"))) {
      // The NuanceManager is built once and reused for every later session.
      if (nuanceManager == null) {
        initNuance();
      }
      nuanceManager.recognize(getSelectedSpeechCode());
    } else {
      if (speechSupportedLanguages != null && speechSupportedLanguages.size() > 0
          && speechSupportedLanguages.contains(getSelectedSpeechCode())) {
        normalSpeechRecognition(getSelectedSpeechCode());
      } else {
        if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
          initNormalSpeechAPI(getSelectedSpeechCode());
        } else {
          initAudioRecorder();
          initNormalSpeechAPI(getSelectedSpeechCode());
        }
      }
    }

    // Runs right after any recognizer is started, not when it confirms readiness, so the recording
    // look appears immediately.
    voiceReadyForSpeech();
  }

  /**
   * Picks the code format the chosen recognizer expects: the nuance code when that side's speech
   * service is "nuance", else the ordinary speech code. Any value of mSourceOrDes other than
   * "source" selects the destination language.
   */
  public String getSelectedSpeechCode() {

    return (mSourceOrDes.equalsIgnoreCase("source"))
        ? ((mSourceLangObject.getSpeechService().equalsIgnoreCase("nuance"))
            ? mSourceLangObject.getNuanceSpeechCode() : mSourceLangObject.getSpeechCode())
        : ((mDesLangObject.getSpeechService().equalsIgnoreCase("nuance"))
            ? mDesLangObject.getNuanceSpeechCode() : mDesLangObject.getSpeechCode());
  }

  /**
   * Runs on the "AudioRecorder Thread" and blocks in read until voiceEndOfSpeech or voiceError
   * stops the recorder, which ends the loop. Each chunk is passed to the streaming client and also
   * reduced to a level that sets the ripple radius.
   */
  private void readNormalModeData() {

    final byte[] buffer = new byte[mBufferSize];

    // Base radius is half of 75 dp in pixels; the level adds up to 35 dp on top.
    final float minimumRadius = VoiceView.dp2px(this, 75) / 2;

    while (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
      final int bytesRead = mAudioRecord.read(buffer, 0, mBufferSize);
      if (bytesRead > 0) {
        try {
          // A send failure is printed and the loop keeps reading, so one failed chunk does not end
          // the session.
          streamingClient.recognizeBytes(buffer, bytesRead);
        } catch (Exception e) {
          e.printStackTrace();
        }

        // Average absolute byte value drives the ripple size
        int sum = 0;
        for (int i = 0; i < bytesRead; i++) {
          sum += Math.abs(buffer[i]);
        }
        // bytesRead is above zero in this branch, so there is no division by zero. Each absolute
        // byte value is at most 128, so the average lies between 0 and 128.
        final int amplitude = sum / bytesRead;

        runOnUiThread(new Runnable() {
          @Override public void run() {

            int add = 0;

            // The thresholds stack: a level of 37 passes 32, 34 and 36 for 5 + 10 + 10 = 25 dp,
            // any level above 40 adds the full 35 dp, and 32 or below adds nothing.
            if (amplitude > 32) {

              add += 5;
            }
            if (amplitude > 34) {
              add += 10;
            }
            if (amplitude > 36) {
              add += 10;
            }
            if (amplitude > 38) {
              add += 5;
            }
            if (amplitude > 40) {
              add += 5;
            }
            voiceRippleView.animateRadius(minimumRadius + VoiceView.dp2px(VoiceTranslateActivity.this, add));
          }
        });
      } else {
        // A count of zero or an error code is only logged, and the loop reads again while still
        // recording.
        Log.e(getClass().getSimpleName(), "Error while reading bytes: " + bytesRead);
      }
    }
  }

  /**
   * Sets up streaming on a worker thread because ProviderInstaller.installIfNeeded is a blocking
   * call, then starts the recorder on the UI thread and spawns the reader thread.
   * ProviderInstaller failures end the attempt before any recording starts; a channel or client
   * failure is only logged and recording still proceeds.
   */
  private void initNormalSpeechAPI(String selectedSpeechCode) {
    new Thread(new Runnable() {
      @Override public void run() {
        try {
          ProviderInstaller.installIfNeeded(VoiceTranslateActivity.this
              .getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {

          e.printStackTrace();
          // For a repairable Play services problem the user gets a system notification and no
          // recording starts.
          GooglePlayServicesUtil.showErrorNotification(e.getConnectionStatusCode(),
              VoiceTranslateActivity.this.getApplicationContext());

          return;
        } catch (GooglePlayServicesNotAvailableException e) {

          e.printStackTrace();

          return;
        }

        try {
          // The channel is opened with the bundled raw credential resource passed in as a stream.
          ManagedChannel channel = StreamingRecognizeClient.createChannel(HOSTNAME, PORT,
              VoiceTranslateActivity.this.getResources().openRawResource(R.raw.credential));
          streamingClient = new StreamingRecognizeClient(channel,
              RECORDER_SAMPLERATE,
              selectedSpeechCode,
              normalModeSpeechListner);
        } catch (Exception e) {
          Log.e(VoiceTranslateActivity.class.getSimpleName(), "Error", e);
        }
        runOnUiThread(new Runnable() {
          @Override public void run() {
            try {
              // AudioRecord.startRecording throws if the recorder is not initialized; that case
              // and any other start error show a toast and close the screen.
              mAudioRecord.startRecording();
              new Thread(new Runnable() {
                @Override public void run() {
                  readNormalModeData();
                }
              }, "AudioRecorder Thread").start();
            } catch (Exception e) {
              Timber.e(e, "Voice recording exc: ");
              ToastUtils.useShortToast(VoiceTranslateActivity.this,
                  getString(R.string.msg_could_not_record_voice));
              finish();
            }
          }
        });
      }
    }).start();
  }

  /**
   * Re-posts each streaming callback to the UI thread with runOnUiThread, since every handler it
   * reaches updates views.
   */
  private StreamingRecognizeClient.RecognizerResultListner normalModeSpeechListner =
      new StreamingRecognizeClient.RecognizerResultListner() {
        @Override public void onResult(final StreamingRecognitionResult recognitionResult,
            String confidence) {

          runOnUiThread(new Runnable() {
            @Override public void run() {
              ViewUtilsKt.doWhenConnectionOk(VoiceTranslateActivity.this, new Action() {
                @Override public void run() throws Exception {
                  // The first alternative of a result is treated as final: it is translated and
                  // the session ends, so each tap yields one utterance.
                  String str = recognitionResult.getAlternatives(0).getTranscript();
                  voiceOnResults(str);
                  voiceEndOfSpeech();
                }
              });

            }
          });
        }

        @Override public void onError(boolean isError) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              ViewUtilsKt.doWhenConnectionOk(VoiceTranslateActivity.this, null);
              voiceError();
            }
          });
        }

        @Override public void onListen(int err) {
          runOnUiThread(new Runnable() {
            public void run() {

            }
          });
        }

        // Interim transcripts update the active side and request a live translation.
        @Override public void onIntermediateResult(String result) {
          runOnUiThread(new Runnable() {
            @Override public void run() {
              voiceParticalOutputs(result);
            }
          });
        }


      };

  /**
   * Forwards NuanceManager text into the same partial and final handlers as the streaming path;
   * volume changes are ignored, and the session ends when the manager reports IDLE.
   */
  private NuanceListner nuanceListner = new NuanceListner() {
    @Override public void onParticalRecognition(String text) {
      voiceParticalOutputs(text);
    }

    @Override public void onFinalRecognition(String text) {
      voiceOnResults(text);
    }

    @Override public void onVolumeChange(float volume) {

    }

    @Override public void onStateChange(NuanceManager.State state) {
      if (state == NuanceManager.State.IDLE) {
        voiceEndOfSpeech();
      }
    }
  };

  private void initNuance() {
    nuanceManager = new NuanceManager(this, nuanceListner);
  }

  private NuanceManager nuanceManager;

  private boolean isExpectingOutput = false;

  /**
   * Switches the screen to the recording look for the active side and sets isNormalVoiceRecording.
   * On the platform-recognizer path the simulated ripple appears after a 1000 ms delay in place of
   * the start cue. isExpectingOutput is cleared because no text has been received yet in this
   * session.
   */
  public void voiceReadyForSpeech() {

    if (!isVoiceRegNative) {
      voiceOn.start();
    } else {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {

          runOnUiThread(new Runnable() {
            public void run() {
              settingRippleEffect();
              voiceRippleView.setVisibility(View.VISIBLE);
            }
          });
        }
      }, 1000);
    }
    isNormalVoiceRecording = true;
    if (mSourceOrDes.equalsIgnoreCase("source")) {
      srcLanguageText.setBackgroundResource(R.drawable.rectangle_border_red);
      desLanguageText.setBackgroundResource(R.drawable.rectangle_border_white);
      srcLanguageText.setTextColor(ContextCompat.getColor(this, R.color.white));
      desLanguageText.setTextColor(ContextCompat.getColor(this, R.color.new_edit_hint));
    } else if (mSourceOrDes.equalsIgnoreCase("destination")) {
      srcLanguageText.setBackgroundResource(R.drawable.rectangle_border_white);
      desLanguageText.setBackgroundResource(R.drawable.rectangle_border_red);
      srcLanguageText.setTextColor(ContextCompat.getColor(this, R.color.new_edit_hint));
      desLanguageText.setTextColor(ContextCompat.getColor(this, R.color.white));
    }
    micActionImage.setBackgroundResource(R.drawable.circle_border_red);
    micActionImage.setImageResource(R.drawable.mic_big_white);
    isExpectingOutput = false;
  }

  /**
   * Public entry for Bundle-shaped results keyed by SpeechRecognizer.RESULTS_RECOGNITION; only the
   * first entry is used, and a missing or empty list is ignored.
   */
  public void voiceParticalOutputs(Bundle bundle) {
    ArrayList<String> particalData = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

    if (particalData != null && particalData.size() > 0) {
      voiceParticalOutputs(particalData.get(0));
    }
  }

  /**
   * Shows interim text on the active side and translates it at once with isFromOnResult false. On
   * the destination side the language pair is swapped, so destination speech is translated into
   * the source language. Null or empty text is skipped.
   */
  private void voiceParticalOutputs(String partialStr) {
    if (partialStr != null && !partialStr.isEmpty()) {
      String srcLangCodeValue = "";
      String desLangCodeValue = "";
      String srcLangName = "";
      String desLangName = "";
      if (mSourceOrDes.equalsIgnoreCase("source")) {
        srcLangCodeValue = mSourceLangObject.getLanguageCode();
        desLangCodeValue = mDesLangObject.getLanguageCode();
        srcLangName = mSourceLangObject.getLanguageName();
        desLangName = mDesLangObject.getLanguageName();
        srcTextView.setText(partialStr);
        srcActionImage.setVisibility(View.VISIBLE);
      } else {
        srcLangCodeValue = mDesLangObject.getLanguageCode();
        desLangCodeValue = mSourceLangObject.getLanguageCode();
        srcLangName = mDesLangObject.getLanguageName();
        desLangName = mSourceLangObject.getLanguageName();
        desTextView.setText(partialStr);
        desActionImage.setVisibility(View.VISIBLE);
      }
      isExpectingOutput = true;
      callTranslateAPI(partialStr, "voice", srcLangCodeValue, srcLangName, desLangCodeValue,
          desLangName, false);
    }
  }

  /**
   * Final-result counterpart of the Bundle overload above, with the same first-entry rule.
   */
  public void voiceOnResults(Bundle results) {
    ArrayList<String> finalData = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

    if (finalData != null && finalData.size() > 0) {
      voiceOnResults(finalData.get(0));
    }
  }

  /**
   * Handles the final transcript: stops the ripple, returns the labels and mic to idle, shows the
   * text on the active side and requests its translation with isFromOnResult true. It does not
   * stop the recorder; callers that need that, such as the streaming listener, also call
   * voiceEndOfSpeech.
   */
  private void voiceOnResults(String str) {

    String srcLangCodeValue = "";
    String desLangCodeValue = "";
    String srcLangName = "";
    String desLangName = "";
    Log.d("VoiceOnResults", "Matches Found: " + str);

    removeRippleRunnable();
    srcLanguageText.setBackgroundResource(R.drawable.rectangle_border_white);
    desLanguageText.setBackgroundResource(R.drawable.rectangle_border_white);
    srcLanguageText.setTextColor(ContextCompat.getColor(this, R.color.new_edit_hint));
    desLanguageText.setTextColor(ContextCompat.getColor(this, R.color.new_edit_hint));
    micActionImage.setBackgroundResource(R.drawable.circle_border_white);
    micActionImage.setImageResource(R.drawable.mic_big_grey);

    if (mSourceOrDes.equalsIgnoreCase("source")) {
      srcLangCodeValue = mSourceLangObject.getLanguageCode();
      desLangCodeValue = mDesLangObject.getLanguageCode();
      srcLangName = mSourceLangObject.getLanguageName();
      desLangName = mDesLangObject.getLanguageName();
      srcTextView.setText(str);
    } else {

      srcLangCodeValue = mDesLangObject.getLanguageCode();
      desLangCodeValue = mSourceLangObject.getLanguageCode();
      srcLangName = mDesLangObject.getLanguageName();
      desLangName = mSourceLangObject.getLanguageName();
      desTextView.setText(str);
    }

    // Marks that text arrived, which lets the final translation recolor the labels.
    isExpectingOutput = true;

    callTranslateAPI(str, "voice", srcLangCodeValue, srcLangName, desLangCodeValue, desLangName,
        true);
  }

  /**
   * On success the response is stamped with the names, codes and text-to-speech codes of both
   * languages, stored as tempTranslateResponse and shown on the side opposite the speech.
   * mSourceOrDes is read when the response arrives, not when the call is made. A failed call
   * leaves the views unchanged.
   */
  public void callTranslateAPI(String str, final String type, final String mSourceLangCode,
      final String mSourceLangName, final String mTranslatedLangCode, final String mTransLangName,
      final boolean isFromOnResult) {

    NetworkManager.callTranslateAPI(str, mSourceLangCode, mTranslatedLangCode,
        new Callback<TranslateResponse>() {
          @Override
          public void success(TranslateResponse translateResponse, Response response) {

            translateResponse.setSrcLangName(mSourceLangName);
            translateResponse.setSrcLangCode(mSourceLangCode);

            translateResponse.setDesLangCode(mTranslatedLangCode);
            translateResponse.setDesLangName(mTransLangName);
            translateResponse.setSrcTTSCode(getTTScode(mSourceLangCode));
            translateResponse.setDesTTSCode(getTTScode(mTranslatedLangCode));
            tempTranslateResponse = translateResponse;

            if (mSourceOrDes.equalsIgnoreCase("source")) {
              // Labels are recolored only for a final result after text was received in this
              // session; partial translations just update the text.
              if (isFromOnResult && isExpectingOutput) {
                srcLanguageText.setTextColor(
                    ContextCompat.getColor(VoiceTranslateActivity.this, R.color.color_red));
                desLanguageText.setTextColor(
                    ContextCompat.getColor(VoiceTranslateActivity.this, R.color.colorPrimary));
              }
              desTextView.setText(translateResponse.getTranslatedText());
              desActionImage.setVisibility(View.VISIBLE);
            } else if (mSourceOrDes.equalsIgnoreCase("destination")) {
              if (isFromOnResult && isExpectingOutput) {
                srcLanguageText.setTextColor(
                    ContextCompat.getColor(VoiceTranslateActivity.this, R.color.colorPrimary));
                desLanguageText.setTextColor(
                    ContextCompat.getColor(VoiceTranslateActivity.this, R.color.color_red));
              }
              srcTextView.setText(translateResponse.getTranslatedText());
              srcActionImage.setVisibility(View.VISIBLE);
            }
          }

          @Override public void failure(RetrofitError error) {
          }
        });
  }

  /**
   * Linear, case-insensitive search of AppConstants.mAllLanguages by language code; returns the
   * first match's text-to-speech code, or an empty string when nothing matches.
   */
  public String getTTScode(String mTranslatedLangCode) {
    String str = "";
    for (int i = 0; i < AppConstants.mAllLanguages.size(); i++) {
      if (AppConstants.mAllLanguages.get(i).getLanguageCode().equalsIgnoreCase(mTranslatedLangCode)) {
        str = AppConstants.mAllLanguages.get(i).getTextToSpeechCode();
        break;
      }
    }
    return str;
  }

  /**
   * Ends a session however it was started: the UI returns to idle, then the recorder for the
   * active side is stopped, and stopping AudioRecord ends the loop in readNormalModeData. The
   * nuance branch expects nuanceManager to have been created by recordVoiceForSpeechApi.
   */
  public void voiceEndOfSpeech() {

    // Only stops listening here; the platform recognizer itself is destroyed in onDestroy.
    if (mSpeechRecognizer != null) {
      mSpeechRecognizer.stopListening();
    }

    removeRippleRunnable();
    srcLanguageText.setBackgroundResource(R.drawable.rectangle_border_white);
    desLanguageText.setBackgroundResource(R.drawable.rectangle_border_white);
    srcLanguageText.setTextColor(ContextCompat.getColor(this, R.color.new_edit_hint));
    desLanguageText.setTextColor(ContextCompat.getColor(this, R.color.new_edit_hint));
    micActionImage.setBackgroundResource(R.drawable.circle_border_white);
    micActionImage.setImageResource(R.drawable.mic_big_grey);
    voiceRippleView.setVisibility(View.GONE);

    srcTextView.setHint(GlobalMethods.getStringResourceByName(this, "English_tap_mic"));

    if ((mSourceOrDes.equalsIgnoreCase("source"))
        ? (mSourceLangObject.getSpeechService().equalsIgnoreCase("nuance"))
        : (mDesLangObject.getSpeechService().equalsIgnoreCase("nuance"))) {
      nuanceManager.stopRecording();
    } else {
      if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
        mAudioRecord.stop();
      }
    }
    // The stop cue mirrors the start cue: it plays only off the platform-recognizer path.
    if (!isVoiceRegNative) {
      voiceOff.start();
    }
    isNormalVoiceRecording = false;
  }

  /**
   * Same teardown as voiceEndOfSpeech, except that it neither stops the platform recognizer nor
   * resets the source hint.
   */
  public void voiceError() {

    removeRippleRunnable();
    srcLanguageText.setBackgroundResource(R.drawable.rectangle_border_white);
    desLanguageText.setBackgroundResource(R.drawable.rectangle_border_white);
    srcLanguageText.setTextColor(ContextCompat.getColor(this, R.color.new_edit_hint));
    desLanguageText.setTextColor(ContextCompat.getColor(this, R.color.new_edit_hint));
    micActionImage.setBackgroundResource(R.drawable.circle_border_white);
    micActionImage.setImageResource(R.drawable.mic_big_grey);
    voiceRippleView.setVisibility(View.GONE);
    if ((mSourceOrDes.equalsIgnoreCase("source"))
        ? (mSourceLangObject.getSpeechService().equalsIgnoreCase("nuance"))
        : (mDesLangObject.getSpeechService().equalsIgnoreCase("nuance"))) {
      nuanceManager.stopRecording();
    } else {
      if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
        mAudioRecord.stop();
      }
    }
    if (!isVoiceRegNative) {
      voiceOff.start();
    }
    isNormalVoiceRecording = false;
  }

  /**
   * After a saved translation, bumps the shared ad counters and, for free non-pro users,
   * broadcasts SHOW_INTERSTITIAL_AD on every second save: the count goes to 1, then to 2, which
   * sends the broadcast and resets it to 0. It then returns to NewDesignMainActivity carrying
   * tempTranslateResponse.
   */
  private CrudDB.SaveCompleteListener saveCompleteListener = new CrudDB.SaveCompleteListener() {

    @Override public void onSaveComplete() {
      AppConstants.BANNER_TRANSLATION_COUNT++;
      AppConstants.INTERSTITIAL_TRANSLATION_COUNT++;
      if (Utils.isFreeVersion() && !AppConstants.IS_PRO_USER) {
        if (AppConstants.INTERSTITIAL_TRANSLATION_COUNT == 2) {
          AppConstants.INTERSTITIAL_TRANSLATION_COUNT = 0;
          LocalBroadcastManager.getInstance(VoiceTranslateActivity.this)
              .sendBroadcast(new Intent("SHOW_INTERSTITIAL_AD"));
        }
      }
      // Navigation is posted with runOnUiThread so it runs on the UI thread whichever thread
      // reports the save.
      runOnUiThread(new Runnable() {

        @Override public void run() {
          Intent resultIntent = new Intent(VoiceTranslateActivity.this, NewDesignMainActivity.class);
          // CLEAR_TOP with SINGLE_TOP returns to the existing NewDesignMainActivity with the saved
          // translation instead of stacking a new copy.
          resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          resultIntent.putExtra(AppConstants.FLAG_TRANSLATE_RESPONCE, tempTranslateResponse);
          startActivity(resultIntent);
        }
      });
    }
  };

  /**
   * Shows the message in the inline banner and hides it again after 2000 ms.
   */
  private void displaySnackBarAlert(String message) {

    snackBarTextView.setText(message);
    snackBarTextView.setVisibility(View.VISIBLE);

    new Handler().postDelayed(new Runnable() {
      @Override public void run() {

        runOnUiThread(new Runnable() {
          public void run() {
            snackBarTextView.setVisibility(View.GONE);
          }
        });
      }
    }, 2000);
  }

  private void displaySnackBarAlert(int messageRes) {
    displaySnackBarAlert(getString(messageRes));
  }

  /**
   * Cancels the pending ripple tick; does nothing before the first platform session, while
   * mRippleHandler is still null.
   */
  private void removeRippleRunnable() {

    if (mRippleHandler != null && rippleRunnable != null) {
      mRippleHandler.removeCallbacks(rippleRunnable);
    }
  }

  /**
   * Reschedules itself through rippleRunnable every 500 ms until removeRippleRunnable is called.
   * One handler is reused and any pending tick is dropped before the next is posted, so removal
   * cancels the only pending tick.
   */
  private void settingRippleEffect() {

    if (mRippleHandler == null) {
      mRippleHandler = new Handler();
    }
    mRippleHandler.removeCallbacks(rippleRunnable);
    mRippleHandler.postDelayed(rippleRunnable, 500);
  }

  /**
   * Each tick picks one of the 31 rippleArray entries at random, index 0 to 30, animates to it and
   * schedules the next tick 500 ms later.
   */
  Runnable rippleRunnable = new Runnable() {
    @Override public void run() {

      voiceRippleEffect(rippleArray[new Random().nextInt(rippleArray.length)]);
      settingRippleEffect();
    }
  };

  /**
   * The radius is half of 65 dp plus the chosen offset, both converted with VoiceView.dp2px; an
   * entry of 40 gives half of 65 dp plus 40 dp.
   */
  private void voiceRippleEffect(final int amplitude) {

    final float minimumRadius = VoiceView.dp2px(this, 65) / 2;
    Log.d("RIPPLE SIZE : ", "RIPPLE SIZE :" + amplitude);
    runOnUiThread(new Runnable() {
      @Override public void run() {
        voiceRippleView.animateRadius(minimumRadius + VoiceView.dp2px(VoiceTranslateActivity.this, amplitude));
      }
    });
  }

  /**
   * Starts the platform recognizer with the free-form language model, the selected language and
   * partial results enabled; events go to a NewSpeechRecognitionListener built with this activity.
   * A new recognizer is created for each session, and if creation or start throws, a toast is
   * shown and the screen closes.
   */
  private void normalSpeechRecognition(String selectedSpeechCode) {
    try {
      // Set first, so voiceReadyForSpeech, which runs after this returns, shows the ripple instead
      // of playing the start cue.
      isVoiceRegNative = true;
      mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
      mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
          RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, selectedSpeechCode);
      mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
      mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());
      NewSpeechRecognitionListener newSpeechRecognitionListener = new NewSpeechRecognitionListener(this);
      mSpeechRecognizer.setRecognitionListener(newSpeechRecognitionListener);
      mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
    } catch (Exception e) {
      Timber.e(e, "Voice recording exc: ");
      ToastUtils.useShortToast(this, getString(R.string.msg_could_not_start_speech_recog));
      finish();
    }
  }
}
