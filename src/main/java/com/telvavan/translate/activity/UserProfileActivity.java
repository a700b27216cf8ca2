/*
 * Shows the stored user's account details as labelled rows and reloads them whenever an update or
 * payment screen it opened returns RESULT_OK. onCreate makes this activity the click listener for
 * every row and then calls showDetails, which reads the user again on each call. onClick maps each
 * row id to an update type, the payment screen or sign-out. The static mImage bitmap is shared
 * beyond this screen and is shown in preference to the stored image.
 */
package com.telvavan.translate.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvavan.translate.R;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;

/**
 * Shows the signed-in user's details; each row opens ProfileUpdateActivity for its UPDATE_TYPE,
 * the card row opens the payment screen, and the last row signs out.
 */
public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this screen; showDetails prefers it over the user's stored image
     * string, and sign-out sets it back to null.
     */
    public static Bitmap mImage;
    private UserDetails userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView because a window feature cannot be
        // requested once the content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // All eight rows share this activity as their listener, and onClick tells them apart by
        // view id, so a row added here also needs a case there.
        for (int id : new int[]{R.id.profile_name, R.id.profile_email, R.id.profile_phone, R.id.profile_language,
                R.id.profile_password, R.id.profile_plan, R.id.profile_payment, R.id.profile_sign_out}) {
            findViewById(id).setOnClickListener(this);
        }
        showDetails();
    }

    private void showDetails() {
        // The user is read again on every call, so rows reflect what an update screen saved; a
        // null user means nobody is signed in, and the screen closes.
        userDetails = GlobalMethods.getUserDetail(this);
        if (userDetails == null) {
            finish();
            return;
        }
        setRow(R.id.profile_name, R.string.name, userDetails.getFirstName() + " " + userDetails.getLastName());
        setRow(R.id.profile_email, R.string.prompt_email, userDetails.getEmailAddress());
        setRow(R.id.profile_phone, R.string.phone, userDetails.getPhoneNumber());
        String language = GlobalMethods.getLangnameByCode(userDetails.getNativeLanguage());
        // When the code has no known language name, the raw code is shown; otherwise that name is
        // used as a string resource name to get the localized label.
        setRow(R.id.profile_language, R.string.native_language_small,
                TextUtils.isEmpty(language) ? userDetails.getNativeLanguage() : GlobalMethods.getStringResourceByName(this, language));
        setRow(R.id.profile_plan, R.string.plan, userDetails.getName());
        setRow(R.id.profile_payment, R.string.title_activity_payment, userDetails.getPaymentMethodDescription());
        ImageView picture = findViewById(R.id.profile_picture);
        // A cached bitmap wins; the stored image string is decoded only when there is no cached
        // bitmap and the string is not empty.
        if (mImage != null) {
            picture.setImageBitmap(mImage);
        } else if (!GlobalMethods.isTextEmpty(userDetails.getImage())) {
            picture.setImageBitmap(GlobalMethods.getBitmapFromString(userDetails.getImage()));
        }
    }

    /**
     * Label and value go on two lines of one TextView; a null value leaves the second line empty,
     * e.g. "Phone\n".
     */
    private void setRow(int id, int label, String value) {
        ((TextView) findViewById(id)).setText(getString(label) + "\n" + (value == null ? "" : value));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_name:
                openUpdate(AppConstants.UPDATE_USERNAME, AppConstants.FROM_PROFILE_UPDATE_ACTIVITY);
                break;
            case R.id.profile_email:
                openUpdate(AppConstants.UPDATE_EMAIL, AppConstants.FROM_PROFILE_UPDATE_ACTIVITY);
                break;
            case R.id.profile_phone:
                openUpdate(AppConstants.UPDATE_PHONE, AppConstants.FROM_PROFILE_UPDATE_ACTIVITY);
                break;
            case R.id.profile_language:
                openUpdate(AppConstants.UPDATE_LANGUAGE, AppConstants.FROM_PROFILE_UPDATE_ACTIVITY);
                break;
            case R.id.profile_password:
                openUpdate(AppConstants.UPDATE_PASSWORD, AppConstants.FROM_PROFILE_UPDATE_ACTIVITY);
                break;
            case R.id.profile_plan:
                // The plan row is the only one sent with a different request code, but
                // onActivityResult ignores the request code, so every row refreshes the same way.
                openUpdate(AppConstants.UPDATE_PLAN, AppConstants.FROM_USER_PROFILE_ACTIVITY);
                break;
            case R.id.profile_payment:
                startActivityForResult(new Intent(this, PaymentDetailActivity.class), AppConstants.FROM_PROFILE_TO_PAYMENT);
                GlobalMethods.forwardTransition(this);
                break;
            case R.id.profile_sign_out:
                // Sign-out clears the stored user, the word allowance and the cached picture
                // before closing, so the next showDetails anywhere finds no user.
                GlobalMethods.setUserDetail(this, null);
                GlobalMethods.setWordsRemaining(this, 0);
                mImage = null;
                finish();
                break;
        }
    }

    /**
     * The update screen learns which field to edit only from the UPDATE_TYPE extra.
     */
    private void openUpdate(String type, int requestCode) {
        Intent intent = new Intent(this, ProfileUpdateActivity.class);
        intent.putExtra(AppConstants.UPDATE_TYPE, type);
        startActivityForResult(intent, requestCode);
        GlobalMethods.forwardTransition(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, from an update or from the payment screen, reloads every row; other
        // results leave the rows as they were.
        if (resultCode == RESULT_OK) {
            showDetails();
        }
    }

    public void onBackNavigate(View view) {
        onBackPressed();
    }
}
