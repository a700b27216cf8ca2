/*
 * Collects a new user's name, email, password, phone number, terms consent and optional profile
 * photo, then registers the account through four chained steps. The steps are: a server check that
 * the email and phone are free, a phone verification screen, account creation, and a profile
 * update followed by a user-details fetch. The form values travel between steps through
 * GlobalMethods setters and getters, so later steps read what goAheadWithCreating stored rather
 * than the live fields. Taking or choosing a photo sends the user away to a crop screen; the
 * static form fields and the static mImage carry state across that round trip into the next
 * onCreate. The isCreatingAccount flag is raised while a network step is in flight and blocks the
 * back button until a callback clears it.
 */
package com.telvavan.translate.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.telvavan.translate.R;
import com.telvavan.translate.cropper.CropImageActivity;
import com.telvavan.translate.cropper.CropImageOptions;
import com.telvavan.translate.cropper.CropImageView;
import com.telvavan.translate.customview.parallax_scroll.ParallaxScrollView;
import com.telvavan.translate.listeners.PhotoSelectionListener;
import com.telvavan.translate.model.CreateUserResponse;
import com.telvavan.translate.model.GetUserDetails;
import com.telvavan.translate.model.UpdateUserResponse;
import com.telvavan.translate.model.VerifyEmailPhoneResponse;
import com.telvavan.translate.phoneutils.PhoneInputFragment;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.AppTypeDetectorKt;
import com.telvavan.translate.util.DialogManager;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.KeyboardUtils;
import com.telvavan.translate.util.ToastUtils;
import com.telvavan.translate.util.ViewUtilsKt;
import com.telvavan.translate.webservice.NetworkManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for its own buttons and as the PhotoSelectionListener that
 * DialogManager.photoSelectionDialog calls back with the user's photo choice.
 */
public class CreateAccountActivity extends AppCompatActivity implements View.OnClickListener,
        PhotoSelectionListener {
    private EditText firstNameText;
    private EditText lastNameText;
    private EditText emailId;
    private Button createAccount;
    private ProgressBar progressbar;
    private EditText passwordText;
    private TextView nameError, emailError, passwordError;
    private ImageView backArrow, profilePhoto;
    private ProgressBar buttonProgress;
    private TextView alreadyHaveAcc;
    private RelativeLayout rootLayout;
    private CoordinatorLayout mCoordinateLayout;
    private ImageView mProfileImgLayout;
    private FloatingActionButton takePicture;
    private ParallaxScrollView scrollView;
    private PhoneInputFragment phoneInputFragment;
    private CheckBox termsCheck;
    private TextView termsError;
    private TextView termsText;

    // for animation effect
    private float alpha = 1.0f;
    /**
     * Holds the scroll position at which the photo button's alpha last changed; each further step
     * is measured from here, so alpha moves at most 0.1 per stretch of scrolling longer than 5dp.
     */
    private int yDx = 0;

    /**
     * Being static, this bitmap outlives any one instance of the activity, so onCreate sees it
     * after the crop screen returns; releaseBitmap clears it and updatePhotoNumberAndImage uploads
     * it.
     */
    public static Bitmap mImage;
    /**
     * Holds the string form of mImage made by GlobalMethods.getStringFromBitmap; it is sent as the
     * "image" field and later copied into the stored user details.
     */
    private String mBitmapImage;

    private boolean isHumanRequest;

    private TextView titleStart;
    private TextView titleCenter;
    /**
     * These are static so the typed form survives the trip to the camera, gallery and crop
     * screens; the photo handlers fill them and onCreate writes them back, then blanks them.
     */
    private static String firstname, lastname, phone, email, pass;

    /**
     * Is true from the start of each network call until its callback finishes; onBackPressed
     * refuses to leave while it is set, and a cancelled child activity result also clears it.
     */
    private boolean isCreatingAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature must be requested before super.onCreate and setContentView,
        // otherwise the framework rejects the request once the window content exists.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        rxPermissions = new RxPermissions(this); // where this is an Activity instance
        setContentView(R.layout.activity_create_account);
        Intent intent = getIntent();
        if (intent != null) {
            String human = intent.getStringExtra("human");
            // Treats a missing or empty "human" extra as a human request, so any non-empty value
            // turns the flag off.
            if (GlobalMethods.isTextEmpty(human)) {
                isHumanRequest = true;
            } else {
                isHumanRequest = false;
            }
        }

        initUI();
        // A non-null static bitmap means the activity is being rebuilt after a photo round trip,
        // so the photo, its blurred backdrop and the saved form values are restored here.
        if (mImage != null) {
            profilePhoto.setImageBitmap(mImage);

            Blurry.with(this)
                    .from(mImage)
                    .into(mProfileImgLayout);

            progressbar.setVisibility(View.GONE);
            firstNameText.setText(firstname);
            lastNameText.setText(lastname);
            emailId.setText(email);
            replacePhoneFrag(phone);
            passwordText.setText(pass);
            // Blanking the static copies after restoring them keeps a later, unrelated launch of
            // this screen from showing stale input.
            firstname = "";
            lastname = "";
            email = "";
            phone = "";
            pass = "";
        }
    }

    /**
     * Replaces the phone fragment, instead of adding a second one, so only one PhoneInputFragment
     * sits in the container and the phoneInputFragment field tracks the live one.
     */
    private void replacePhoneFrag(String phoneNumber) {
        phoneInputFragment = PhoneInputFragment.newInstance(phoneNumber);
        getFragmentManager().beginTransaction().replace(R.id.phone_data_layout, phoneInputFragment).commit();
    }

    /**
     * Looks up every view, wires the click and editor listeners, adds an empty phone fragment and
     * sets up the scroll-driven fading of the photo button; it must run after setContentView.
     */
    private void initUI() {
        profilePhoto = findViewById(R.id.profile_picture);
        firstNameText = findViewById(R.id.firstname);
        lastNameText = findViewById(R.id.lastname);
        emailId = findViewById(R.id.email);
        progressbar = findViewById(R.id.progressbar);

        passwordText = findViewById(R.id.password);
        // Lets the keyboard's Done key on the password field submit the form exactly as the create
        // button does; returning true consumes the action so the keyboard does not act on it
        // again.
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkAndNavigateToPhoneValidation();
                    return true;
                }
                return false;
            }
        });

        mCoordinateLayout = findViewById(R.id.coordinate_layout);
        mProfileImgLayout = findViewById(R.id.profile_pic_layout1);
        alreadyHaveAcc = findViewById(R.id.login_account);
        alreadyHaveAcc.setOnClickListener(this);

        nameError = findViewById(R.id.username_error);
        emailError = findViewById(R.id.email_error);
        passwordError = findViewById(R.id.password_error);

        takePicture = findViewById(R.id.take_photo_fab);
        takePicture.setOnClickListener(this);

        createAccount = findViewById(R.id.create_button);
        createAccount.setOnClickListener(this);

        backArrow = findViewById(R.id.create_header_back);
        backArrow.setOnClickListener(this);

        buttonProgress = findViewById(R.id.create_progress);
        // Adds an empty phone fragment on every creation; when onCreate then restores a saved
        // number, replacePhoneFrag swaps this one out.
        phoneInputFragment = PhoneInputFragment.newInstance("");
        getFragmentManager().beginTransaction().add(R.id.phone_data_layout, phoneInputFragment).commit();
        rootLayout = findViewById(R.id.create_root_layout);
        scrollView = findViewById(R.id.create_scroll_view);
        intiScrollListeners();
        // When the finger lifts, the photo button snaps back to full opacity if it is showing;
        // returning false leaves the touch to the scroll view so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (takePicture.getVisibility() == View.VISIBLE) {
                        takePicture.setAlpha(1.0f);
                    }
                }
                return false;
            }
        });

        titleStart = findViewById(R.id.title_start);
        titleCenter = findViewById(R.id.title_center);
        titleCenter.setVisibility(View.GONE);
        titleStart.setVisibility(View.VISIBLE);

        termsCheck = findViewById(R.id.terms_check);
        termsText = findViewById(R.id.terms_text);
        termsError = findViewById(R.id.terms_error);
        // Html.fromHtml turns the anchor into a link span, and LinkMovementMethod is what makes
        // that span open on tap instead of showing as plain styled text.
        termsText.setText(Html.fromHtml("I agree to the <a href='https://www.app.example/legal'>Terms & Conditions</a>"));
        termsText.setClickable(true);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fades the photo button as the form scrolls, using View.OnScrollChangeListener on API 23 and
     * later and the view tree's scroll observer on older versions, which only gives the current
     * scroll position.
     */
    private void intiScrollListeners() {
        if (Build.VERSION.SDK_INT >= 23) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Fading only happens between 0 and 160dp of scroll; past 160dp the button is
                    // hidden outright, and both scroll values must be positive so the first move
                    // away from the top falls through.
                    if (scrollY > 0 && oldScrollY > 0 && scrollY <= GlobalMethods.dpToPx(160, CreateAccountActivity.this)) {
                        // Takes the absolute distance from the last anchor; for example, with yDx
                        // 0 and scrollY 30px at a density where 5dp is 10px, the distance is 30
                        // and a step happens.
                        int temp = (yDx - scrollY < 0) ? (yDx - scrollY) * -1 : (yDx - scrollY);
                        if (temp > GlobalMethods.dpToPx(5, CreateAccountActivity.this)) {
                            // A positive difference means the view moved back toward the top, so
                            // alpha rises by 0.1; otherwise it falls by 0.1, and a step that would
                            // leave 0 to 1 is skipped.
                            if ((yDx - scrollY) > 0) {
                                // scrolling upwards
                                float newAlpha = alpha + (float) 0.1;
                                if (newAlpha <= 1.0) {
                                    takePicture.setAlpha(newAlpha);
                                    alpha = newAlpha;
                                }
                            } else {
                                // scroll downwards
                                float newAlpha = alpha - (float) 0.1;
                                if (newAlpha >= 0.0) {
                                    takePicture.setAlpha(newAlpha);
                                    alpha = newAlpha;
                                }
                            }
                            takePicture.setVisibility(View.VISIBLE);
                            // This branch re-anchors at the previous scroll position, while the
                            // pre-23 branch re-anchors at the current one.
                            yDx = oldScrollY;
                        }
                    } else if (scrollY < 0 && oldScrollY < 0) {
                        takePicture.setAlpha(1.0f);
                        takePicture.setVisibility(View.VISIBLE);
                        alpha = 1.0f;
                    } else if (scrollY > GlobalMethods.dpToPx(160, CreateAccountActivity.this)) {
                        takePicture.setAlpha(0);
                        takePicture.setVisibility(View.INVISIBLE);
                        alpha = 0.0f;
                    }
                }
            });
        } else {
            // The view tree listener gets no scroll values, so the position is read from the
            // scroll view and compared with yDx, which stands in for the old position.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int mScrollY = scrollView.getScrollY();
                    if (mScrollY > 0 && mScrollY <= GlobalMethods.dpToPx(160, CreateAccountActivity.this)) {
                        int temp = (yDx - mScrollY < 0) ? (yDx - mScrollY) * -1 : (yDx - mScrollY);
                        if (temp > GlobalMethods.dpToPx(5, CreateAccountActivity.this)) {
                            if ((yDx - mScrollY) > 0) {
                                // scrolling upwards
                                float newAlpha = alpha + (float) 0.1;
                                if (newAlpha <= 1.0) {
                                    takePicture.setAlpha(newAlpha);
                                    alpha = newAlpha;
                                }
                            } else {
                                // scroll downwards
                                float newAlpha = alpha - (float) 0.1;
                                if (newAlpha >= 0.0) {
                                    takePicture.setAlpha(newAlpha);
                                    alpha = newAlpha;
                                }
                            }
                            takePicture.setVisibility(View.VISIBLE);
                            yDx = mScrollY;
                        }
                    } else if (mScrollY <= 0) {
                        takePicture.setAlpha(1.0f);
                        takePicture.setVisibility(View.VISIBLE);
                        alpha = 1.0f;
                    } else if (mScrollY > GlobalMethods.dpToPx(160, CreateAccountActivity.this)) {
                        takePicture.setAlpha(0);
                        takePicture.setVisibility(View.INVISIBLE);
                        alpha = 0.0f;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both the "already have an account" link and the header arrow go through onBackPressed,
        // so they are blocked the same way while an account is being created.
        switch (v.getId()) {
            case R.id.create_button:
                checkAndNavigateToPhoneValidation();
                break;

            case R.id.login_account:
            case R.id.create_header_back:
                onBackPressed();
                break;

            case R.id.take_photo_fab:
                DialogManager.photoSelectionDialog(this, this);
                break;
        }
    }

    /**
     * Hides old errors, checks each field, and either focuses the last failed field or, after a
     * connectivity check, starts creation with the values read here.
     */
    private void checkAndNavigateToPhoneValidation() {
        KeyboardUtils.hideKeyboard(emailId);
        nameError.setVisibility(View.INVISIBLE);
        passwordError.setVisibility(View.INVISIBLE);
        emailError.setVisibility(View.INVISIBLE);
        termsError.setVisibility(View.GONE);
        if (phoneInputFragment != null) {
            phoneInputFragment.removeErrorVisibility();
        }

        final String email = emailId.getText().toString();
        final String password = passwordText.getText().toString();
        final String firstName = firstNameText.getText().toString();
        final String lastname = lastNameText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // An empty password is not flagged here; only a non-empty password that fails
        // GlobalMethods.isPasswordValid shows an error.
        if (!TextUtils.isEmpty(password) && !GlobalMethods.isPasswordValid(password)) {
            passwordError.setText(getString(R.string.error_invalid_password));
            passwordError.setVisibility(View.VISIBLE);
            focusView = passwordText;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            emailError.setText(getString(R.string.error_field_required));
            emailError.setVisibility(View.VISIBLE);
            focusView = emailId;
            cancel = true;
        } else if (!GlobalMethods.isEmailValid(email)) {
            emailError.setText(getString(R.string.error_invalid_email));
            emailError.setVisibility(View.VISIBLE);
            focusView = emailId;
            cancel = true;
        }

        // The last and first names share one error label, and the first-name check runs second, so
        // when both are empty the focus ends on the first-name field.
        if (TextUtils.isEmpty(lastname)) {
            nameError.setText(getString(R.string.error_field_required));
            nameError.setVisibility(View.VISIBLE);
            focusView = lastNameText;
            cancel = true;
        }

        if (TextUtils.isEmpty(firstName)) {
            nameError.setText(getString(R.string.error_field_required));
            nameError.setVisibility(View.VISIBLE);
            focusView = firstNameText;
            cancel = true;
        }

        // Because the terms check runs last among the field checks, it takes the focus whenever it
        // fails; for example, with a blank email and the box unchecked, focus goes to termsError.
        if (!termsCheck.isChecked()) {
            termsError.setVisibility(View.VISIBLE);
            focusView = termsError;
            cancel = true;
        }

        final String phone = phoneInputFragment.getPhoneNumber();
        final String phoneCountryCode = phoneInputFragment.getCountryCode();
        // A null phone number from the fragment ends the method before any focus change or network
        // call, even if other fields also failed.
        if (phone == null) {
            return;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            // Creation only starts once ViewUtilsKt.doWhenConnectionOk runs the action; the final
            // locals are captured by the anonymous Action.
            ViewUtilsKt.doWhenConnectionOk(this, new Action() {
                @Override
                public void run() throws Exception {
                    goAheadWithCreating(email, password, firstName, lastname, phone, phoneCountryCode);
                }
            });
        }
    }

    /**
     * Stores the form values through GlobalMethods so makeCreateAccountApiCall can read them after
     * the verification screen returns, then asks the server whether the email or phone is already
     * taken.
     */
    private void goAheadWithCreating(String email, String password, String firstName, String lastName, String phone, String phoneCountryCode) {
        GlobalMethods.setFirstName(CreateAccountActivity.this, firstName);
        GlobalMethods.setLastName(CreateAccountActivity.this, lastName);
        GlobalMethods.setEmailId(CreateAccountActivity.this, email);
        GlobalMethods.setPassword(CreateAccountActivity.this, password);
        GlobalMethods.setPhoneNumber(CreateAccountActivity.this, phone);
        GlobalMethods.setPhoneCountryCode(CreateAccountActivity.this, phoneCountryCode);
        createAccount.setText("");
        createAccount.setEnabled(false);
        buttonProgress.setVisibility(View.VISIBLE);
        JSONObject emailPhoneObject = new JSONObject();
        // With an empty phone the JSON object stays empty and "{}" is sent, since the email is
        // only added together with the phone.
        if (!TextUtils.isEmpty(phone)) {
            try {
                emailPhoneObject.put("email_address", email);
                emailPhoneObject.put("phone_number", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The flag is set before the call so back navigation is blocked until the callback clears
        // it.
        isCreatingAccount = true;

        NetworkManager.verifyEmailPhone(emailPhoneObject.toString(), new Callback<VerifyEmailPhoneResponse>() {

            @Override
            public void success(VerifyEmailPhoneResponse emailPhoneResponse, Response response) {
                createAccount.setText(getString(R.string.title_activity_create));
                createAccount.setEnabled(true);
                buttonProgress.setVisibility(View.GONE);
                // A false result leaves the form as it is with no message; the button has already
                // been restored above.
                if (emailPhoneResponse.getResult()) {
                    // Each flag being true means that value is already registered; only when both
                    // are false does the flow continue to phone verification, and each true flag
                    // shows its own error.
                    if (!emailPhoneResponse.getEmailAddress() && !emailPhoneResponse.getPhoneNumber()) {
                        navigateToVerfyPhone();
                    }
                    if (emailPhoneResponse.getEmailAddress()) {
                        emailError.setText(getString(R.string.create_error1));
                        emailError.setVisibility(View.VISIBLE);
                    }

                    if (emailPhoneResponse.getPhoneNumber()) {
                        if (phoneInputFragment != null && phoneInputFragment.isVisible()) {
                            phoneInputFragment.setError(getString(R.string.create_error3));
                        }
                    }
                }
                isCreatingAccount = false;
            }

            @Override
            public void failure(RetrofitError error) {
                createAccount.setText(getString(R.string.title_activity_create));
                createAccount.setEnabled(true);
                buttonProgress.setVisibility(View.GONE);
                isCreatingAccount = false;
            }
        });
    }

    private void navigateToVerfyPhone() {
        Intent intent = new Intent(CreateAccountActivity.this, VerifyPhoneActivity.class);
        // 1001: phone verification request
        startActivityForResult(intent, 1001);
    }

    /**
     * Request 1001 continues account creation; the gallery and camera codes send the picked image
     * to the crop screen as a 1:1 rectangle with guidelines, and the crop screen is told this
     * class's name in PREVIOUS_ACTIVITY.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of phone verification, clears
        // isCreatingAccount so back navigation works again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                doCreateAfterVerify();
            } else if (requestCode == GlobalMethods.REQUEST_GALLERY) {
                // image picked from gallery
                Bitmap bitmap = null;
                Uri path = null;
                // The decoded bitmap is only used to confirm the pick worked; the crop screen is
                // given the URI, not the bitmap.
                bitmap = GlobalMethods.onGetGalleryImageBitmap(this, data);
                if (data.getData() != null) {
                    String uriPath = data.getData().toString();
                    // URIs from the Google Photos content provider are first resolved through
                    // GlobalMethods.getImageUrlWithAuthority into a URI the crop screen can read;
                    // other URIs are passed as they are.
                    if (uriPath.contains("content://com.google.android.apps.photos.contentprovider")) {
                        path = Uri.parse(GlobalMethods.getImageUrlWithAuthority(this, data.getData()));
                    } else {
                        path = data.getData();
                    }
                }

                if (bitmap != null) {
                    CropImageOptions options = new CropImageOptions();
                    // A fixed 1:1 aspect ratio forces a square crop.
                    options.cropShape = CropImageView.CropShape.RECTANGLE;
                    options.guidelines = CropImageView.Guidelines.ON;
                    options.aspectRatioX = 1;
                    options.aspectRatioY = 1;
                    options.fixAspectRatio = true;
                    Intent intent = new Intent(CreateAccountActivity.this, CropImageActivity.class);
                    intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", path);
                    intent.putExtra("CROP_IMAGE_EXTRA_OPTIONS", options);
                    intent.putExtra("PREVIOUS_ACTIVITY", CreateAccountActivity.class.getName());
                    startActivity(intent);
                }
            } else if (requestCode == GlobalMethods.REQUEST_CAMERA) {
                // image captured with the camera
                if (GlobalMethods.imageToUploadUri != null) {
                    // Reads the shared GlobalMethods.imageToUploadUri, the capture target, and
                    // notifies observers of that URI before cropping it; if the URI is null, only
                    // a toast is shown.
                    getContentResolver().notifyChange(GlobalMethods.imageToUploadUri, null);
                    CropImageOptions options = new CropImageOptions();
                    options.cropShape = CropImageView.CropShape.RECTANGLE;
                    options.guidelines = CropImageView.Guidelines.ON;
                    options.aspectRatioX = 1;
                    options.aspectRatioY = 1;
                    options.fixAspectRatio = true;
                    Intent intent = new Intent(CreateAccountActivity.this, CropImageActivity.class);
                    intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", GlobalMethods.imageToUploadUri);
                    intent.putExtra("CROP_IMAGE_EXTRA_OPTIONS", options);
                    intent.putExtra("PREVIOUS_ACTIVITY", CreateAccountActivity.class.getName());
                    startActivity(intent);
                } else {
                    Toast.makeText(CreateAccountActivity.this, "Error while capturing Image", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            isCreatingAccount = false;
        }
    }

    /**
     * Runs the create-account call after phone verification succeeds, but only once
     * ViewUtilsKt.doWhenConnectionOk allows it.
     */
    private void doCreateAfterVerify() {
        ViewUtilsKt.doWhenConnectionOk(this, new Action() {
            @Override
            public void run() throws Exception {
                makeCreateAccountApiCall();
            }
        });
    }

    /**
     * Handles only the RC_HANDLE_PERM request; when both camera and storage were granted it
     * resumes whichever photo action pendingPhotoRequest recorded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RC_HANDLE_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Both results must be present and granted; a partial grant or an empty result from a
        // cancelled request falls through to the settings dialog.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            switch (pendingPhotoRequest) {
                case GlobalMethods.REQUEST_CAMERA:
                    Log.e("CREATE ACCOUNT", "CAMERA");
                    GlobalMethods.selectFromCamera(CreateAccountActivity.this);
                    break;

                case GlobalMethods.REQUEST_GALLERY:
                    Log.e("CREATE ACCOUNT", "GALLERY");
                    GlobalMethods.selectFromGallery(CreateAccountActivity.this);
                    break;
            }
            return;
        }

        Log.e("CREATE ACCOUNT", "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // The dialog's OK button opens this app's system details settings page, built from the
        // package name, where the permissions can be granted by hand.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permission_needed)
                .setMessage(R.string.no_camera_permission)
                .setPositiveButton(R.string.ok, listener)
                .show();
    }

    /**
     * Asks for camera and read-storage permission; when the system suggests a rationale for either
     * one, an indefinite snackbar is shown first and its OK button makes the request.
     */
    public void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        // With no rationale needed for either permission, as on a first request, the system prompt
        // is shown at once.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_PERM);
            }
        };

        Snackbar.make(mCoordinateLayout, R.string.permission_camera_sign,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, listener)
                .show();
    }

    public boolean checkPermissions() {
        // camera and storage permissions must both be granted
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Is true only when both checks return PERMISSION_GRANTED.
        return !(camera != PackageManager.PERMISSION_GRANTED ||
                write != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Requests write-storage permission through RxPermissions before anything else; only a grant
     * continues to the camera path, and a denial or an error ends in a toast.
     */
    @Override
    public void OnTakPhoto() {
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            handleTakePhoneAfterPermission();
                        } else {
                            Toast.makeText(CreateAccountActivity.this, R.string.msg_no_permission_for_storage, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Toast.makeText(CreateAccountActivity.this, getString(R.string.perm_handling_exc), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Saves the form into the static fields before leaving for the camera, so onCreate can refill
     * it; the country code is not saved, and a later phone restore rebuilds the fragment from the
     * number alone.
     */
    private void handleTakePhoneAfterPermission() {
        firstname = firstNameText.getText().toString();
        lastname = lastNameText.getText().toString();
        email = emailId.getText().toString();
        if (phoneInputFragment != null) {
            phone = phoneInputFragment.getPhoneNumber();
        }
        pass = passwordText.getText().toString();
        // Records the camera choice so onRequestPermissionsResult knows what to start if
        // permission has to be asked for first.
        pendingPhotoRequest = GlobalMethods.REQUEST_CAMERA;
        if (checkPermissions()) {
            GlobalMethods.selectFromCamera(CreateAccountActivity.this);
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Mirrors the camera path for the gallery but skips the RxPermissions write-storage request,
     * relying only on the camera and read-storage check.
     */
    @Override
    public void OnChoosePhoto() {
        firstname = firstNameText.getText().toString();
        lastname = lastNameText.getText().toString();
        email = emailId.getText().toString();
        if (phoneInputFragment != null) {
            phone = phoneInputFragment.getPhoneNumber();
        }
        pass = passwordText.getText().toString();
        pendingPhotoRequest = GlobalMethods.REQUEST_GALLERY;
        if (checkPermissions()) {
            GlobalMethods.selectFromGallery(CreateAccountActivity.this);
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Clears the static bitmap and both image views, then shows the default user icon; the blurred
     * backdrop is left empty.
     */
    @Override
    public void OnRemovePhoto() {
        releaseBitmap();
        mProfileImgLayout.setImageBitmap(null);
        profilePhoto.setImageBitmap(null);
        profilePhoto.setImageResource(R.drawable.ic_user_big);
    }

    /**
     * Creates the account from the values stored by goAheadWithCreating, locking the button while
     * the call runs; on success it moves on to updatePhoneNumberAndImage.
     */
    private void makeCreateAccountApiCall() {
        createAccount.setText("");
        createAccount.setEnabled(false);
        buttonProgress.setVisibility(View.VISIBLE);

        String email = GlobalMethods.getEmailId(CreateAccountActivity.this);
        String password = GlobalMethods.getPassword(CreateAccountActivity.this);
        String firstName = GlobalMethods.getFirstName(CreateAccountActivity.this);
        String lastname = GlobalMethods.getLastName(CreateAccountActivity.this);

        isCreatingAccount = true;

        // AppTypeDetectorKt.getSourceTypeByAppType supplies the source type sent with the new
        // account.
        NetworkManager.createAccountAPI(firstName, lastname, email, password, AppTypeDetectorKt.getSourceTypeByAppType(), new Callback<CreateUserResponse>() {
            @Override
            public void success(CreateUserResponse createResponse, Response response) {
                if (createResponse != null) {
                    // The response is saved through GlobalMethods before the next step because
                    // getUserDetails later reads its API key from there.
                    if (createResponse.getResult()) {
                        GlobalMethods.setCreateAccountResponse(CreateAccountActivity.this, createResponse);
                        updatePhoneNumberAndImage(createResponse);
                    } else {
                        isCreatingAccount = false;
                        buttonProgress.setVisibility(View.GONE);
                        createAccount.setText(getString(R.string.title_activity_create));
                        createAccount.setEnabled(true);
                        int errorCode = createResponse.getErrorCode();
                        // Error 3001 is matched further by message text, to pick the email error,
                        // the password error or a toast with the server message; error 3008 shows
                        // the email error, and any other code shows the server message.
                        switch (errorCode) {
                            case 3001:
                                String strMessage = createResponse.getMessage();
                                if (strMessage.contains("This email address already has a account")) {
                                    emailError.setText(getString(R.string.create_error1));
                                    emailError.setVisibility(View.VISIBLE);
                                } else if (strMessage.contains("Please choose a more secure password")) {
                                    passwordError.setText(getString(R.string.create_error2));
                                    passwordError.setVisibility(View.VISIBLE);
                                } else {
                                    ToastUtils.useShortToast(CreateAccountActivity.this, strMessage);
                                }
                                break;

                            case 3008:
                                emailError.setText(getString(R.string.email_exisit_error));
                                emailError.setVisibility(View.VISIBLE);
                                break;

                            default:
                                ToastUtils.useShortToast(CreateAccountActivity.this, createResponse.getMessage());
                                break;
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                createAccount.setText(getString(R.string.title_activity_create));
                createAccount.setEnabled(true);
                buttonProgress.setVisibility(View.GONE);
                isCreatingAccount = false;
            }
        });
    }

    /**
     * Sends the phone number and, if a photo was chosen, the encoded image to the profile update
     * endpoint, authorised by the new account's API key.
     */
    private void updatePhoneNumberAndImage(CreateUserResponse createResponse) {
        String phone = GlobalMethods.getPhoneNumber(CreateAccountActivity.this);

        if (mImage != null) {

            // mBitmapImage is only set when a photo exists; without one it stays null and the
            // "image" key is left out.
            String strTemp = GlobalMethods.getStringFromBitmap(mImage);

            mBitmapImage = strTemp;

            Log.i("*********", " REQUESTING CODE:" + mBitmapImage);
        }

        JSONObject emailPhoneObject = new JSONObject();

        // Empty values are left out of the JSON, so with no phone and no photo the body is "{}".
        if (!TextUtils.isEmpty(phone)) {
            try {
                emailPhoneObject.put("phone_number", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (!TextUtils.isEmpty(mBitmapImage)) {
            try {
                emailPhoneObject.put("image", mBitmapImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        NetworkManager.updateUserProfile(createResponse.getNewApiKey(), emailPhoneObject.toString(), new Callback<UpdateUserResponse>() {
            @Override
            public void success(UpdateUserResponse updateUserResponse, Response response) {
                // Only a non-null response whose result is true continues to the details fetch;
                // otherwise the button is restored and the flow stops here.
                if (updateUserResponse != null && updateUserResponse.getResult()) {
                    getUserDetails();
                } else {
                    isCreatingAccount = false;
                    buttonProgress.setVisibility(View.GONE);
                    createAccount.setText(getString(R.string.title_activity_create));
                    createAccount.setEnabled(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("updateUserProfile", "" + error.toString());
                createAccount.setText(getString(R.string.title_activity_create));
                createAccount.setEnabled(true);
                buttonProgress.setVisibility(View.GONE);
                isCreatingAccount = false;
            }
        });
    }

    /**
     * Created in onCreate with this activity so OnTakPhoto can request the write-storage
     * permission.
     */
    RxPermissions rxPermissions;

    private void releaseBitmap() {
        if (mImage != null) {
            mImage = null;
        }
    }

    /**
     * While a network step is running, leaving is refused with a snackbar; otherwise the photo is
     * dropped and the login screen is brought back with CLEAR_TOP before this one finishes.
     */
    @Override
    public void onBackPressed() {
        if (!isCreatingAccount) {
            releaseBitmap();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_fade_in_transition, R.anim.slide_right_fade_out_transition);
            finish();
        } else {
            displaySnackBarAlert(R.string.please_wait_create);
        }
    }

    /**
     * Fetches the new user's details once connectivity allows it, reading the API key from the
     * create response saved in makeCreateAccountApiCall.
     */
    private void getUserDetails() {
        ViewUtilsKt.doWhenConnectionOk(this, new Action() {
            @Override
            public void run() throws Exception {
                CreateUserResponse createResponse = GlobalMethods.getCreateAccountResponse(CreateAccountActivity.this);
                NetworkManager.getUserDetail(createResponse.getNewApiKey(), getUserDetailsCallback);
            }
        });
    }

    private void displaySnackBarAlert(int msg) {
        Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Ends the creation flow: the button is always restored first, and on a true result the
     * details are stored with the uploaded image string attached.
     */
    private Callback<GetUserDetails> getUserDetailsCallback = new Callback<GetUserDetails>() {
        @Override
        public void success(GetUserDetails getUserDetailsRes, Response response) {
            isCreatingAccount = false;
            buttonProgress.setVisibility(View.GONE);
            createAccount.setText(getString(R.string.title_activity_create));
            createAccount.setEnabled(true);
            if ((getUserDetailsRes != null) && getUserDetailsRes.getResult()) {
                // The image from the server response is overwritten with the locally encoded
                // photo, or with an empty string when no photo was chosen.
                getUserDetailsRes.getUserDetails().setImage(mBitmapImage != null ? mBitmapImage : "");
                GlobalMethods.setUserDetail(CreateAccountActivity.this, getUserDetailsRes.getUserDetails());
                // When the static IS_FROM_HT_REQUEST flag is set, it is cleared and this screen
                // just finishes so the caller resumes; otherwise the profile screen is opened.
                if (AppConstants.IS_FROM_HT_REQUEST) {
                    AppConstants.IS_FROM_HT_REQUEST = false;
                    finish();
                } else {
                    startActivity(new Intent(CreateAccountActivity.this, UserProfileActivity.class));
                    finish();
                }
            }
        }

        // A failed details fetch leaves the user on this screen with the button enabled; the
        // account and profile update made earlier are not rolled back here.
        @Override
        public void failure(RetrofitError error) {
            Log.e("loginAPI", "" + error.toString());
            buttonProgress.setVisibility(View.GONE);
            createAccount.setText(getString(R.string.title_activity_create));
            createAccount.setEnabled(true);

            isCreatingAccount = false;
        }
    };

    /**
     * Holds GlobalMethods.REQUEST_CAMERA or REQUEST_GALLERY, set by the photo handlers just before
     * any permission request.
     */
    private int pendingPhotoRequest;
    /**
     * The request code passed to ActivityCompat.requestPermissions and checked in
     * onRequestPermissionsResult to pick out this class's own permission request.
     */
    private static final int RC_HANDLE_PERM = 2;
}
