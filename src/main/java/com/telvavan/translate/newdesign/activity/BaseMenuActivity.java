/*
 * Base activity that wraps each subclass's layout in a navigation drawer and handles the drawer's
 * menu actions. Those actions open settings, email support, open the privacy page, clear history,
 * and sign in or out. setContentView builds the drawer and binds the header views, so subclasses
 * must call it before onResume touches them. onResume reloads the stored user to choose the
 * sign-in label and header state. Subclasses react to clearing, sign-out, snackbar messages and
 * analytics by overriding the empty protected hooks. A local broadcast asks the activity to show
 * an interstitial ad while it is alive.
 */
package com.telvavan.translate.newdesign.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.util.Strings;
import com.telvavan.translate.R;
import com.telvavan.translate.activity.LoginActivity;
import com.telvavan.translate.activity.SettingsActivity;
import com.telvavan.translate.activity.UserProfileActivity;
import com.telvavan.translate.billing.base.PaymentProcessingActivity;
import com.telvavan.translate.customview.CircleImageView;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.newdesign.viewmodel.TranslateViewModel;
import com.telvavan.translate.newdesign.viewmodel.TranslateViewModelFactory;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.EmailUtilKt;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.ImageLoader;
import com.telvavan.translate.util.Utils;

import java.util.ArrayList;

public class BaseMenuActivity extends PaymentProcessingActivity {

	private ConstraintLayout menuSignInLayout;
	protected DrawerLayout mDrawerLayout;
	/**
	 * Set to true on every menu click and never reset here, so subclasses that read it decide when
	 * to clear it.
	 */
	protected boolean isMenuItemClick=false;
	private CircleImageView mHeaderProfilePic;
	private TextView mHeaderUsername,signInOut;
	private TextView uiMenuItemText;
	/**
	 * The ad is shown only when it is non-null and loaded, so while it stays unset the broadcast
	 * does nothing.
	 */
	private InterstitialAd mInterstitialAd;

	private TranslateViewModel translateViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TranslateViewModelFactory factory = new TranslateViewModelFactory(this);
		translateViewModel = new ViewModelProvider(this, factory).get(TranslateViewModel.class);
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity lifetime, not just while it is visible.
		LocalBroadcastManager.getInstance(this).registerReceiver(showInterstitialReceiver, new IntentFilter("SHOW_INTERSTITIAL_AD"));
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// Inflates the drawer shell without a parent, then inflates the subclass layout into its
		// content frame and attaches the result to the parent. The views found below therefore
		// come from the shell and exist for every subclass.
		DrawerLayout fullView = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base_menu, null);
		FrameLayout activityContainer = fullView.findViewById(R.id.activity_content);
		getLayoutInflater().inflate(layoutResID, activityContainer, true);
		super.setContentView(fullView);

		menuSignInLayout = (ConstraintLayout) findViewById(R.id.menu_sign_in_layout);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mHeaderProfilePic = (CircleImageView) findViewById(R.id.header_profile_pic);
		mHeaderUsername = (TextView) findViewById(R.id.header_user_name);
		mHeaderProfilePic.setOnClickListener(v -> handleUserProfileClick());
		mHeaderUsername.setOnClickListener(v -> handleUserProfileClick());
		signInOut = (TextView) findViewById(R.id.sign_in_out_text_view);
		// The sign-in entry is shown only in the free build for users who are not pro; otherwise
		// it is removed from the layout.
		if(Utils.isFreeVersion() && !AppConstants.IS_PRO_USER) {
			menuSignInLayout.setVisibility(View.VISIBLE);
		}else
			menuSignInLayout.setVisibility(View.GONE);
	}

	private void showInterstitial() {
		// Show the ad only if it's ready.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	private BroadcastReceiver showInterstitialReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showInterstitial();
		}
	};

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(showInterstitialReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Reloads the user on each resume, so a sign-in or sign-out made in another activity is
		// reflected here. This runs before super.onResume and depends on setContentView having
		// bound signInOut and the header views.
		user = GlobalMethods.getUserDetail(BaseMenuActivity.this);
		if(user!=null) {
			signInOut.setText(R.string.sign_out);
			if (!GlobalMethods.isTextEmpty(user.getImage())) {
				// An https value is fetched as a URL. Any other value longer than 10 characters is
				// treated as encoded image data. Shorter or empty values fall back to the default
				// picture.
				if (user.getImage().startsWith("https://")) {
					ImageLoader imageLoader = new ImageLoader(BaseMenuActivity.this);
					imageLoader.DisplayImage(user.getImage(), R.drawable.default_profile, mHeaderProfilePic, null, 720);
				} else if (user.getImage().length() > 10) {
					// Image is stored as an encoded string; decode it off the main thread
					AsyncTask<String, Void, Bitmap> decodeSampledBitmapFromResource = new AsyncTask<String, Void, Bitmap>() {
						@Override
						protected Bitmap doInBackground(String... params) {
							Bitmap bitmap = null;
							if (!GlobalMethods.isTextEmpty(params[0])) {
								bitmap = GlobalMethods.getBitmapFromString(params[0]);
							}
							return bitmap;
						}

						@Override
						protected void onPostExecute(Bitmap bitmap) {
							super.onPostExecute(bitmap);
							if (bitmap != null)
								mHeaderProfilePic.setImageBitmap(bitmap);
							else
								mHeaderProfilePic.setImageBitmap(null);
						}
					};
					decodeSampledBitmapFromResource.execute(user.getImage());
				} else {
					mHeaderProfilePic.setImageResource(R.drawable.default_profile);
				}
			} else {
				mHeaderProfilePic.setImageResource(R.drawable.default_profile);
			}
			setDefaultUIForTopArea();
		} else {
			signInOut.setText(R.string.sign_in);
			setDefaultUIForTopArea();
		}
		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private UserDetails user;

	/**
	 * Resets the header picture to the app icon and the name to the toolbar title string.
	 */
	private void setDefaultUIForTopArea() {
		mHeaderProfilePic.setImageResource(R.drawable.icon);
		mHeaderUsername.setText(R.string.toolbar_title);
	}

	/**
	 * Click handler for the drawer's menu rows, presumably bound from the layout since nothing
	 * here attaches it. Every branch, including unknown ids, ends in toggleMenu, which closes the
	 * drawer if it is open.
	 */
	public void onMenuClick(View view) {
		isMenuItemClick=true;
    	// Handle menu item selection
    	switch (view.getId()) {
    		case R.id.menu_settings_layout:
    			startActivity(new Intent(BaseMenuActivity.this, SettingsActivity.class));
    			break;
    		case R.id.menu_ask_support_layout:
    			String[] recips = new String[]{getString(R.string.support_email_address)};
    			String subject = getString(R.string.support_email_subject_free);
    			String orderId = GlobalMethods.getOrderId(BaseMenuActivity.this);
    			// The email body is the raw order id, which may be empty, unless it has
    			// non-whitespace text. For example, "123" becomes "Order id: 123".
    			String orderIdMsg = orderId;
    			if(!Strings.isEmptyOrWhitespace(orderId))
					orderIdMsg = "Order id: "+ orderId;
    			// The platinum build replaces the free support subject.
    			if(Utils.isPlatinumVersion())
    				subject = getString(R.string.support_email_subject_platinum);

    			EmailUtilKt.exampleEmailCreation(recips, subject, orderIdMsg, BaseMenuActivity.this);
    			break;
    		case R.id.menu_privacy_policy_layout:
				onMenuTrackerEvent("main_menu", "menu_item", "menu_privacy_policy");
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.maker.example/legal"));
    			startActivity(intent);
    			break;
    		case R.id.menu_clear_history_layout:
				onMenuTrackerEvent("main_menu", "menu_item", "menu_clear_history");
    			// Each click adds another observer for this activity. The dialog appears only when
    			// the observed list has items; an empty list goes to the snackbar hook.
    			translateViewModel.getAllTranslatedResults().observe(this, new Observer<ArrayList<TranslateResponse>>() {
    				@Override
				    public void onChanged(ArrayList<TranslateResponse> translateResponseList) {
						if(translateResponseList.size() > 0) {
							final AlertDialog alertDialog = new AlertDialog.Builder(BaseMenuActivity.this).create();
							alertDialog.setTitle(getString(R.string.clear_history));
							alertDialog.setMessage(getString(R.string.clear_translation_aler_msg));
							alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), clearHistoryListener);
							alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (alertDialog.isShowing())
										alertDialog.dismiss();
								}
							});
							// When a rating has already been stored, the rating prompt preferences
							// are reset as soon as the dialog is built, before the user answers
							// it.
							if (translateViewModel.validateAlreadyRatingAdded() > 0) {
								GlobalMethods.setRatingDeleteTime(BaseMenuActivity.this);
								GlobalMethods.setPreferenceValues(BaseMenuActivity.this, "stringPrefs", "ratingPromptState", "rating");
								GlobalMethods.setPreferenceValues(BaseMenuActivity.this, "booleanPrefs", "isRatingComplete", false);
								GlobalMethods.setPreferenceValues(BaseMenuActivity.this, "booleanPrefs", "isRatingClosed", true);
							}
							alertDialog.show();
						}else{
							onMenuSnackBarDisplay(R.string.no_translations);
						}
					}
				});
    			break;
    		case R.id.menu_sign_in_layout:
    			// Uses the user loaded in onResume, or cleared by signOutListener. A signed-in
    			// user gets a confirmation dialog; otherwise the login screen opens.
    			if(user!=null) {
					final AlertDialog alertDialog_logout = new AlertDialog.Builder(this).create();
					alertDialog_logout.setMessage(getString(R.string.logout_alert));
					alertDialog_logout.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), signOutListener);
					alertDialog_logout.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog_logout.show();
    			}else{
					startActivity(new Intent(BaseMenuActivity.this, LoginActivity.class));
    			}
    			break;
    		default:
    			break;
    	}
		toggleMenu();
	}

	/**
	 * The "yes" answer delegates the actual clearing to the subclass through onMenuClearOkClick.
	 */
	DialogInterface.OnClickListener clearHistoryListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			onMenuClearOkClick(dialog, which);
		}
	};

	DialogInterface.OnClickListener signOutListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clears the stored user and sets the remaining word count to zero, then clears the
			// field so the next menu tap opens login. The label switches to sign in before the
			// subclass hook runs.
			GlobalMethods.setUserDetail(BaseMenuActivity.this, null);
			GlobalMethods.setWordsRemaining(BaseMenuActivity.this, 0);
			user=null;
			signInOut.setText(R.string.sign_in);
			dialog.dismiss();
			onSignOutClick(dialog, which);
		}
	};

	private void handleUserProfileClick() {
		Intent userProfileIntent;
		// Reads the stored user again instead of the field, so the choice between profile and
		// login follows the persisted state.
		if (GlobalMethods.getUserDetail(BaseMenuActivity.this) != null) {
			userProfileIntent = new Intent(BaseMenuActivity.this, UserProfileActivity.class);
		}else {
			onMenuTrackerEvent("main_menu", "view_signin_page", "view_signin_page_from_menu");
			userProfileIntent = new Intent(BaseMenuActivity.this, LoginActivity.class);
		}
		startActivity(userProfileIntent);

	}

	/**
	 * An analytics event is sent only when the drawer opens, not when it closes.
	 */
	protected void toggleMenu() {
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			onMenuTrackerEvent("main_menu","tap_icon","open_main_menu");
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}

	/**
	 * The billing callbacks required by PaymentProcessingActivity do nothing here, so subclasses
	 * override the ones they need.
	 */
	@Override
	public void onBillingInitDone() {
		//no-op
	}

	@Override
	public void onDesiredSkuDetailsRetrieved(String sku, int price) {
		//no-op
	}

	@Override
	public void onPurchaseProcessingDone() {

	}

	@Override
	public void onRestoreSubscriptionStatusChanged(boolean status) {

	}

	/**
	 * The protected hooks below are empty and are called from the menu and dialog handlers.
	 * Subclasses override them to clear data, show messages, log events or react to sign-out.
	 */
	protected void onMenuClearOkClick(DialogInterface dialog, int which) {
	}

	protected void onMenuSnackBarDisplay(int menu_id) {
	}

	protected void onMenuTrackerEvent(String category, String action, String label) {
	}

	protected void onSignOutClick(DialogInterface dialog, int which) {
	}
}
