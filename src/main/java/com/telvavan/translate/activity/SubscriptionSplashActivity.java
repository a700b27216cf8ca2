/*
 * Acts as the launch gate for paid access. It loads remote configuration, sets up in-app billing
 * and checks which subscriptions the user owns. An active subscriber is sent to the main screen;
 * anyone else sees an animated subscription offer. Control runs from onCreate through the
 * remote-config fetch, and both its success and failure paths call generateSubValuesAndValidate,
 * which builds the product list and starts billing setup. Setup then queries inventory, and the
 * inventory listener chooses between navigation and showSubscriptionUI. The product list, the
 * selected index and the remote product key are shared by these callbacks, so the key is set and
 * the list built before the inventory result can arrive.
 */
package com.telvavan.translate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.kochava.android.tracker.Feature;
import com.telvavan.translate.R;
import com.telvavan.translate.model.SubscriptionDetail;
import com.telvavan.translate.newdesign.activity.NewDesignMainActivity;
import com.telvavan.translate.subscribe.IabHelper;
import com.telvavan.translate.subscribe.IabResult;
import com.telvavan.translate.subscribe.Inventory;
import com.telvavan.translate.subscribe.Purchase;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.FavouriteUtil;
import com.telvavan.translate.util.GlobalMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own click listener for the back arrow and the three feature tiles, which swap an
 * options panel for a detail panel and back.
 */
public class SubscriptionSplashActivity extends AppCompatActivity implements View.OnClickListener {

    // Debug tag, for logging
    static final String TAG = "SubscriptionActivity";
    /**
     * Request code passed with the purchase flow; the purchase result returns through
     * onActivityResult, where the billing helper gets the first chance to handle it.
     */
    private static final int RC_REQUEST = 1001;
    /**
     * Created in initializeKochava and used only by trackSubscriptionKochavaEvent to send the
     * one-off subscription event.
     */
    private Feature KTracker;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Set true by the inventory listener when any listed product has an auto-renewing purchase,
     * and never reset afterwards.
     */
    private boolean mSubscribed = false;
    /**
     * Filled by generateSubValuesAndValidate; the order of entries fixes the indexes that
     * selectedSubsProductPos refers to.
     */
    private ArrayList<SubscriptionDetail> subscriptionDetails = new ArrayList<>();
    /**
     * Created in onCreate before the remote-config fetch, because both fetch callbacks reach
     * startSetup through it; the billing callbacks return early when it is null.
     */
    private IabHelper mHelper;

    private RelativeLayout subscribeLayout;
    private ImageView languageImage, iconFull, icon;
    private LinearLayout subInterpreter, subModes, subFeed, subOptions, subDetails;
    private ImageView backButton;
    private TextView subDetailTitle, subCancel;
    private GifImageView gifImageView;
    private Button subscribeButton;

    /**
     * Index into subscriptionDetails of the product to offer. It stays 0 unless the inventory
     * listener finds an entry whose product id equals firebaseSubKey, so a null or unmatched key
     * falls back to the first entry, subscription_monthly at 0.99.
     */
    private int selectedSubsProductPos;
    /**
     * Read from SUBSCRIPTION_PRODUCT_KEY in both fetch outcomes, always before the product list is
     * built and inventory is queried.
     */
    private String firebaseSubKey;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // On a failed query it logs and returns, so neither navigation nor the offer UI
            // happens and the splash stays on screen.
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            // Walks every product without breaking early, doing two jobs per entry: it records the
            // index whose id matches the remote key, and it checks ownership. Example: key
            // subscription_monthly_4.99 matches index 7. If several products are auto-renewing,
            // the last one in list order is the id left stored.
            for (int i = 0; i < subscriptionDetails.size(); i++) {
                SubscriptionDetail subscriptionDetail = subscriptionDetails.get(i);
                if (firebaseSubKey != null && firebaseSubKey.equals(subscriptionDetail.getSubscriptionProductId()))
                    selectedSubsProductPos = i;
                Purchase subMonthly = inventory.getPurchase(subscriptionDetail.getSubscriptionProductId());
                // Only auto-renewing purchases count, so a purchase whose renewal has been turned
                // off does not mark the user as subscribed.
                if (subMonthly != null && subMonthly.isAutoRenewing()) {
                    GlobalMethods.setSubscriptionProductId(SubscriptionSplashActivity.this, subscriptionDetail.getSubscriptionProductId());
                    mSubscribed = true;
                }
            }

            // Do we have an active subscription?
            if (mSubscribed) {
                // The next screen is launched before this activity finishes; tracking only sends
                // its event once, guarded by a stored flag.
                navigateToMainActivity();
                trackSubscriptionKochavaEvent();
                finish();
            } else {
                // With no active subscription the offer is shown, priced from the entry at
                // selectedSubsProductPos.
                showSubscriptionUI();
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Guards against a callback arriving after the helper has been cleared.
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                return;
            }

            // Only a purchase of the product id stored by showSubscriptionUI, or by the inventory
            // loop, leads on to the main screen. Any other SKU leaves the user on the offer.
            if (purchase != null && purchase.getSku() != null) {
                if (purchase.getSku().equals(GlobalMethods.getSubscriptionProductId(SubscriptionSplashActivity.this))) {
                    navigateToMainActivity();
                    trackSubscriptionKochavaEvent();
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before the content view is set, so this precedes
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_splash);

        // FirebaseRemoteConfig with developer mode disabled.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false).build();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(remoteConfigSettings);
        // The XML defaults make getString return default values when nothing has been fetched,
        // which the failure listener relies on.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Retrieve the device screen height and width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen size is published through static GlobalMethods fields for use elsewhere.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        GlobalMethods.screenWidth = width;
        GlobalMethods.screenHeight = height;
        // Views are bound before setListeners attaches click handlers to them.
        initComponents();
        setListeners();

        // Device details, recent languages and favourites load on a worker thread while billing
        // setup proceeds; nothing here waits for it.
        new LoadData().execute();

        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Everything that decides between navigation and the offer starts from this fetch's
        // callbacks.
        fetchModeFromFirebase();

    }

    /**
     * Generate the subscription values which can be used to launch purchase flow
     */
    private void generateSubValuesAndValidate() {
        // Thirteen products with sequential ids, a product id and a price; the price is later
        // written into the offer text by showSubscriptionUI.
        SubscriptionDetail subscriptionDetail = new SubscriptionDetail(1, "subscription_monthly", 0.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(2, "subscription_monthly_02", 19.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(3, "subscription_monthly_0.99", 0.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(4, "subscription_monthly_1.99", 1.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(5, "subscription_monthly_14.99", 14.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(6, "subscription_monthly_19.99", 19.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(7, "subscription_monthly_2.99", 2.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(8, "subscription_monthly_4.99", 4.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(9, "subscription_monthly_9.99", 9.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(10, "subscription_monthly_24.99", 24.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(11, "subscription_monthly_29.99", 29.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(12, "subscription_monthly_39.99", 39.99);
        subscriptionDetails.add(subscriptionDetail);
        subscriptionDetail = new SubscriptionDetail(13, "subscription_monthly_49.99", 49.99);
        subscriptionDetails.add(subscriptionDetail);

        // Start setup. This is asynchronous and the specified listener is called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                // If setup fails or the helper was cleared, it returns silently and no offer or
                // navigation follows.
                if (!result.isSuccess() || mHelper == null) {
                    return;
                }
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                try {
                    // Inventory is queried only after setup succeeds; the result arrives in
                    // mGotInventoryListener.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(TAG, "Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }


    private void setListeners() {
        subInterpreter.setOnClickListener(this);
        subModes.setOnClickListener(this);
        subFeed.setOnClickListener(this);
    }

    private void fetchModeFromFirebase() {
        // An expiration of 0 seconds treats cached values as stale, so each launch asks for fresh
        // values.
        long cacheExpiration = 0;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        remoteConfig.fetch(cacheExpiration)
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Activation makes the fetched values visible to the getString calls
                        // below; without it they would return the previously active or default
                        // values.
                        remoteConfig.activateFetched();

                        firebaseSubKey = remoteConfig.getString("SUBSCRIPTION_PRODUCT_KEY");

                        String showGoogleRedesignInMenu = remoteConfig.getString("SHOW_GOOGLE_REDESIGN_IN_MENU");
                        String googleRedesignMode = remoteConfig.getString("FIREBASE_GOOGLE_REDESIGN_MODE");

                        // Both redesign flags are stored as string preferences so other screens
                        // can read them without going to remote config.
                        GlobalMethods.setPreferenceValues(SubscriptionSplashActivity.this,
                                "stringPrefs", "SHOW_GOOGLE_REDESIGN_IN_MENU", showGoogleRedesignInMenu);

                        GlobalMethods.setPreferenceValues(SubscriptionSplashActivity.this,
                                "stringPrefs", "FIREBASE_GOOGLE_REDESIGN_MODE", googleRedesignMode);

                        Log.i("SUB_KEY", firebaseSubKey);
                        // The list is built only now, after firebaseSubKey is set, so the
                        // inventory listener can match the key.
                        generateSubValuesAndValidate();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        //Set default value when fails
                        Log.e("Firebase Error", e.toString());
                        // After a failed fetch, getString still returns the last active value or
                        // the XML default for the key.
                        firebaseSubKey = remoteConfig.getString("SUBSCRIPTION_PRODUCT_KEY");

                        //Used as failsafe
                        GlobalMethods.setPreferenceValues(SubscriptionSplashActivity.this,
                                "stringPrefs", "SHOW_GOOGLE_REDESIGN_IN_MENU", "ENABLE");

                        GlobalMethods.setPreferenceValues(SubscriptionSplashActivity.this,
                                "stringPrefs", "FIREBASE_GOOGLE_REDESIGN_MODE", "ENABLE");

                        // The billing check and the offer still go ahead when remote config is
                        // unavailable.
                        generateSubValuesAndValidate();
                    }
                });
    }

    private void initComponents() {
        subscribeLayout = (RelativeLayout) findViewById(R.id.subscription_layout);
        iconFull = (ImageView) findViewById(R.id.logo_full_icon);
        icon = (ImageView) findViewById(R.id.logo_icon);
        languageImage = (ImageView) findViewById(R.id.language_image);
        subInterpreter = (LinearLayout) findViewById(R.id.subscription_int);
        subModes = (LinearLayout) findViewById(R.id.subscription_globe);
        subFeed = (LinearLayout) findViewById(R.id.subscription_feed);
        subOptions = (LinearLayout) findViewById(R.id.sub_options);
        subDetails = (LinearLayout) findViewById(R.id.sub_options_detail);
        subDetailTitle = (TextView) findViewById(R.id.sub_title);
        gifImageView = (GifImageView) findViewById(R.id.git_image_view);
        subCancel = (TextView) findViewById(R.id.subscribe_cancel);
        subscribeButton = (Button) findViewById(R.id.subscribe_button);
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout, and it is shown only
        // while the detail panel is visible.
        backButton.setVisibility(View.INVISIBLE);
        // The tracker is created here, so it exists before any purchase or inventory callback can
        // send an event.
        initializeKochava();
    }

    private void showSubscriptionUI() {

        // The list always has 13 entries by this point, so index 0 is valid. Storing this product
        // id means subscriptionClick and the purchase listener both use the same id.
        SubscriptionDetail subscriptionDetail = subscriptionDetails.get(selectedSubsProductPos);
        GlobalMethods.setSubscriptionProductId(SubscriptionSplashActivity.this, subscriptionDetail.getSubscriptionProductId());
        String price = Double.toString(subscriptionDetail.getSubscriptionPrice());
        String infoString = getString(R.string.subscribe_detail);
        // A user whose subscription has lapsed gets different offer text and a different button
        // label.
        if ((Boolean) GlobalMethods.getPreferenceValue(this,
                "booleanPrefs", "IS_SUBSCRIPTION_EXISTED")) {
            infoString = getString(R.string.subscribe_detail_elapsed);
            subscribeButton.setText(getString(R.string.subscribe_now_elapsed));
        }
        // The literal 0.99 in the template is replaced by the selected price. Example: index 7 has
        // price 4.99, Double.toString gives "4.99", and that text replaces each "0.99".
        infoString = infoString.replace("0.99", price);
        subCancel.setText(infoString);

        // The full logo is swapped for the small icon before the icon is moved.
        icon.setVisibility(View.VISIBLE);
        iconFull.setVisibility(View.GONE);

        // 140 dp is converted to pixels, and the negative Y delta below moves the icon upward.
        int xTemp = GlobalMethods.dpToPx(140, this);

        final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -xTemp);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The offer layout appears only after the icon has finished moving, and it slides
                // up after a further 500 ms.
                subscribeLayout.setVisibility(View.VISIBLE);
                Animation slide_up = AnimationUtils.loadAnimation(SubscriptionSplashActivity.this,
                        R.anim.slide_up);
                slide_up.setStartOffset(500);
                subscribeLayout.startAnimation(slide_up);

                fadeInAllTheViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }
        });
        // fillAfter keeps the icon at its moved position; without it the icon would snap back to
        // where it started.
        animation.setFillAfter(true);
        animation.setDuration(500);
        icon.startAnimation(animation);

    }

    private void initializeKochava() {

        // Set up analytics for Kochava.
        HashMap<String, Object> datamap = new HashMap<>();
        // Tracker configuration gives the app id and requests attribution.
        datamap.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, "YOUR_KOCHAVA_APP_ID");
        datamap.put("request_attribution", true);
        KTracker = new Feature(this, datamap);

    }

    /**
     * Reveals the offer views one after another, 500 ms apart. Each fade starts at its offset
     * (1000, 1500 … 3500 ms), and a Timer fires 500 ms after that offset to set the view VISIBLE,
     * because an animation alone does not change a view's visibility.
     */
    private void fadeInAllTheViews() {

        Animation fadeIn0 = AnimationUtils.loadAnimation(this, R.anim.fade_in_mini);
        fadeIn0.setStartOffset(1000);
        languageImage.startAnimation(fadeIn0);

        // The Timer callback runs on the Timer's own thread, so the visibility change is posted to
        // the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        languageImage.setVisibility(View.VISIBLE);
                    }
                });

            }
        }, 1500);

        Animation fadeIn1 = AnimationUtils.loadAnimation(this, R.anim.fade_in_mini);
        fadeIn1.setStartOffset(1500);
        subInterpreter.startAnimation(fadeIn1);

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subInterpreter.setVisibility(View.VISIBLE);
                    }
                });

            }
        }, 2000);

        Animation fadeIn2 = AnimationUtils.loadAnimation(this, R.anim.fade_in_mini);
        fadeIn2.setStartOffset(2000);
        subModes.startAnimation(fadeIn2);

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subModes.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 2500);

        Animation fadeIn3 = AnimationUtils.loadAnimation(this, R.anim.fade_in_mini);
        fadeIn3.setStartOffset(2500);
        subFeed.startAnimation(fadeIn3);

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subFeed.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 3000);

        Animation fadeIn4 = AnimationUtils.loadAnimation(this, R.anim.fade_in_mini);
        fadeIn4.setStartOffset(3000);
        subscribeButton.startAnimation(fadeIn4);

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subscribeButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 3500);

        Animation fadeIn5 = AnimationUtils.loadAnimation(this, R.anim.fade_in_mini);
        fadeIn5.setStartOffset(3500);
        subCancel.startAnimation(fadeIn5);

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subCancel.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 4000);

        // At 4500 ms, after the last view is shown, a lapsed user sees a notice, and a pending
        // popup flag opens the purchase flow automatically.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if ((Boolean) GlobalMethods.getPreferenceValue(SubscriptionSplashActivity.this,
                                "booleanPrefs", "IS_SUBSCRIPTION_EXISTED")) {

                            new AlertDialog.Builder(SubscriptionSplashActivity.this)
                                    .setTitle(R.string.subscription_elapsed)
                                    .setMessage(R.string.subscribe_elapsed_message)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }

                        if ((Boolean) GlobalMethods.getPreferenceValue(SubscriptionSplashActivity.this,
                                "booleanPrefs", "IS_SHOW_SUBS_POPUP")) {

                            // The popup flag is cleared before launching the purchase, so the
                            // automatic launch happens only once.
                            GlobalMethods.setSubscriptionPopup(SubscriptionSplashActivity.this, false);
                            subscriptionClick();
                        }
                    }
                });
            }
        }, 4500);
    }

    /**
     * Public and takes a View, the signature that a layout onClick attribute calls.
     */
    public void onSubscribeClicked(View v) {
        subscriptionClick();
    }

    private void subscriptionClick() {

        // Without subscription support it logs and returns, so nothing visible happens on the tap.
        if (!mHelper.subscriptionsSupported()) {
            Log.d(TAG, "Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        try {
            // Buys the stored product id as a subs item with an empty developer payload; the
            // outcome arrives in mPurchaseFinishedListener.
            mHelper.launchPurchaseFlow(SubscriptionSplashActivity.this, GlobalMethods.getSubscriptionProductId(SubscriptionSplashActivity.this),
                    "subs", null, RC_REQUEST,
                    mPurchaseFinishedListener, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
        }
    }

    private void navigateToMainActivity() {
        // An empty mode is stored as CLASSIC_UI and opens MainActivity; CLASSIC_UI also opens
        // MainActivity; any other value opens NewDesignMainActivity.
        String mode = (String) GlobalMethods.getPreferenceValue(SubscriptionSplashActivity.this, "stringPrefs", AppConstants.NEW_UI_MODE);
        if (mode.isEmpty() || mode.equals("CLASSIC_UI")) {
            if (mode.isEmpty())
                GlobalMethods.setPreferenceValues(SubscriptionSplashActivity.this, "stringPrefs", AppConstants.NEW_UI_MODE, "CLASSIC_UI");
            GlobalMethods.launchActivity(SubscriptionSplashActivity.this, MainActivity.class);
        } else {
            GlobalMethods.launchActivity(SubscriptionSplashActivity.this, NewDesignMainActivity.class);
        }
    }

    private void trackSubscriptionKochavaEvent() {
        // The flag is set before the event is sent, so the event goes out at most once for as long
        // as the preference is kept.
        boolean isEventTracked = (Boolean) GlobalMethods.getPreferenceValue(SubscriptionSplashActivity.this,
                "booleanPrefs", "IS_SUBSCRIPTION_TRACKED");

        if (!isEventTracked) {
            GlobalMethods.setPreferenceValues(SubscriptionSplashActivity.this,
                    "booleanPrefs", "IS_SUBSCRIPTION_TRACKED", true);
            KTracker.event("Subscription", "Started");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Let the billing helper handle purchase results first
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onClick(View view) {
        // Each tile opens the detail panel with its own title and animated image.
        switch (view.getId()) {

            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.subscription_int:
                displayDetailView(getResources().getString(R.string.sub_int_title), R.drawable.interpreter_gif);
                break;
            case R.id.subscription_globe:
                displayDetailView(getResources().getString(R.string.sub_globe_title), R.drawable.mode_gif);
                break;
            case R.id.subscription_feed:
                displayDetailView(getResources().getString(R.string.sub_feed_title), R.drawable.feed_gif);
                break;
        }
    }

    private void displayDetailView(String title, int gifId) {
        // Tiles are disabled while the 500 ms panel swap runs, so repeated taps cannot restart the
        // animations.
        disableClickTemp();
        subDetailTitle.setText(title);
        gifImageView.setImageResource(gifId);
        footerFromToAnimation("LEFT");
    }

    private void disableClickTemp() {
        subInterpreter.setEnabled(false);
        subModes.setEnabled(false);
        subFeed.setEnabled(false);

        // This Handler is created on the main thread, so its runnable already runs on the UI
        // thread and runOnUiThread executes the body at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subInterpreter.setEnabled(true);
                        subModes.setEnabled(true);
                        subFeed.setEnabled(true);
                    }
                });
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
        // While the detail panel is showing, back returns to the options instead of leaving the
        // screen.
        if (subDetails.getVisibility() == View.VISIBLE) {
            footerFromToAnimation("RIGHT");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * LEFT swaps options for details and RIGHT swaps back; any other string does nothing. The
     * incoming panel is made visible at once so its entry animation shows, and the outgoing panel
     * is hidden after 500 ms so its exit animation can play first.
     */
    private void footerFromToAnimation(String str) {

        switch (str) {
            case "LEFT":

                Animation slide_left_fade_out = AnimationUtils.loadAnimation(SubscriptionSplashActivity.this,
                        R.anim.slide_left_fade_out);
                subOptions.startAnimation(slide_left_fade_out);

                Animation slide_left_fade_in = AnimationUtils.loadAnimation(SubscriptionSplashActivity.this,
                        R.anim.slide_right_fade_in);
                subDetails.startAnimation(slide_left_fade_in);

                Animation fade_in = AnimationUtils.loadAnimation(SubscriptionSplashActivity.this,
                        R.anim.fade_in_mini);
                backButton.startAnimation(fade_in);

                subDetails.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        subOptions.setVisibility(View.GONE);
                        subDetails.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }
                }, 500);

                break;

            case "RIGHT":
                Animation slide_right_fade_out = AnimationUtils.loadAnimation(SubscriptionSplashActivity.this,
                        R.anim.slide_right_fade_out);
                subDetails.startAnimation(slide_right_fade_out);

                Animation slide_right_fade_in = AnimationUtils.loadAnimation(SubscriptionSplashActivity.this,
                        R.anim.slide_left_fade_in);
                subOptions.startAnimation(slide_right_fade_in);

                Animation fade_out = AnimationUtils.loadAnimation(SubscriptionSplashActivity.this,
                        R.anim.fade_out_mini);
                backButton.startAnimation(fade_out);

                subOptions.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        subOptions.setVisibility(View.VISIBLE);
                        subDetails.setVisibility(View.GONE);
                        backButton.setVisibility(View.INVISIBLE);
                    }
                }, 500);
                break;
        }

    }

    /**
     * Load device details, recent languages and favourites in the background
     */
    class LoadData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            GlobalMethods.getDeviceDetails(SubscriptionSplashActivity.this);
            GlobalMethods.getRecentValues(SubscriptionSplashActivity.this, AppConstants.mRecentLanguages);
            FavouriteUtil.init(SubscriptionSplashActivity.this);
            return null;
        }
    }

}
