/*
 * Checks the email and password form, sends a login request and routes the user on success.
 * attemptLogin validates both fields and calls prepareAndSendLogin inside a doWhenConnectionOk
 * action only when every check passes. That call saves the credentials, swaps the button for a
 * spinner and sets isLoggingIn, which blocks back navigation until loginDetailsCallback restores
 * the button. On success the user details are stored, a language request is fired, and the next
 * screen is chosen by the static flags AppConstants.IS_FROM_HT_REQUEST and IS_FROM_HT_PAYMENT.
 * onResume closes the screen whenever a user is already stored.
 */
package com.telvavan.translate.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.telvavan.translate.R;
import com.telvavan.translate.model.HTAllLanguagesEntity;
import com.telvavan.translate.model.HTLanguageModel;
import com.telvavan.translate.model.LoginDetails;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.newdesign.activity.MainActivity;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.KeyboardUtils;
import com.telvavan.translate.util.ViewUtilsKt;
import com.telvavan.translate.webservice.NetworkManager;

import io.reactivex.functions.Action;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mEmailView;
    private EditText mPasswordView;
    private Button mEmailSignInButton;
    private TextView usernameError;
    private TextView passwordError;
    private RelativeLayout rootLayout;
    private RelativeLayout forgotPassword;
    private TextView createAccount;
    private TextView titleStart;
    private TextView titleCenter;
    private ImageView signinBack;
    private ProgressBar buttonProgress;
    /**
     * True from sending the request until either callback runs. onBackPressed reads it.
     */
    private boolean isLoggingIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, so the window is created without a
        // title.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set up the login form.
        mEmailView = findViewById(R.id.email);

        mPasswordView = findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's Done action on the password field runs the same validation as the
                // sign-in button. Returning true consumes the action.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        mEmailSignInButton = findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(this);

        buttonProgress = findViewById(R.id.signin_progress);
        // Tints the spinner white so it shows on the button.
        buttonProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        rootLayout = findViewById(R.id.login_root_layout);
        usernameError = findViewById(R.id.username_error);
        passwordError = findViewById(R.id.password_error);
        forgotPassword = findViewById(R.id.forgot_pass);
        forgotPassword.setOnClickListener(this);
        createAccount = findViewById(R.id.create_account);
        createAccount.setOnClickListener(this);
        signinBack = findViewById(R.id.signin_header_back);
        signinBack.setOnClickListener(this);

        titleStart = findViewById(R.id.title_start);
        titleCenter = findViewById(R.id.title_center);
        titleCenter.setVisibility(View.GONE);
        titleStart.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.email_sign_in_button:
                attemptLogin();
                break;
            case R.id.create_account:
                // When opened for an HT request, this screen is finished so that going back from
                // account creation does not return here. Otherwise it stays on the stack.
                if (AppConstants.IS_FROM_HT_REQUEST) {
                    startActivity(new Intent(this, CreateAccountActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, CreateAccountActivity.class));
                }
                overridePendingTransition(R.anim.slide_right_fade_in_transition, R.anim.slide_left_fade_out_transition);
                break;
            case R.id.forgot_pass:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/reset_password")));
                break;
            case R.id.signin_header_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If there are form errors (invalid email, missing email, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        KeyboardUtils.hideKeyboard(mPasswordView);

        // Reset errors.
        usernameError.setVisibility(View.INVISIBLE);
        passwordError.setVisibility(View.INVISIBLE);

        // Store values at the time of the login attempt.
        final String email = mEmailView.getText().toString();
        final String password = mPasswordView.getText().toString();

        // Both checks always run, so the email and password errors can show together. Any failure
        // blocks the request.
        boolean cancel = false;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !GlobalMethods.isPasswordValid(password)) {
            passwordError.setText(getString(R.string.error_invalid_password));
            passwordError.setVisibility(View.VISIBLE);
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            usernameError.setText(getString(R.string.error_field_required));
            usernameError.setVisibility(View.VISIBLE);
            cancel = true;
        } else if (!GlobalMethods.isEmailValid(email)) {
            usernameError.setText(getString(R.string.error_invalid_email));
            usernameError.setVisibility(View.VISIBLE);
            cancel = true;
        }

        if (!cancel) {
            ViewUtilsKt.doWhenConnectionOk(LoginActivity.this, new Action()  {
                @Override
                public void run() throws Exception {
                    prepareAndSendLogin(email, password);
                }
            });
        }
    }

    /**
     * The email and password are saved before the request is sent, whatever its outcome. The
     * button text is cleared so only the spinner shows.
     */
    private void prepareAndSendLogin(String email, String password) {
        GlobalMethods.setEmailId(this, email);
        GlobalMethods.setPassword(this, password);
        mEmailSignInButton.setText("");
        mEmailSignInButton.setEnabled(false);
        buttonProgress.setVisibility(View.VISIBLE);
        isLoggingIn = true;

        NetworkManager.loginAPI(email, password, loginDetailsCallback);
    }

    private void displaySnackBarAlert(int msg) {
        Snackbar snackbar = Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    private Callback<LoginDetails> loginDetailsCallback = new Callback<LoginDetails>() {
        @Override
        public void success(LoginDetails loginDetails, Response response) {
            // Both callbacks restore the button and clear isLoggingIn before doing anything else.
            isLoggingIn = false;
            buttonProgress.setVisibility(View.GONE);
            mEmailSignInButton.setText(getString(R.string.title_activity_login));
            mEmailSignInButton.setEnabled(true);

            // Requires a non-null response whose result is true. Only then are the user details
            // stored.
            if (loginDetails != null && loginDetails.getResult()) {
                GlobalMethods.setUserDetail(LoginActivity.this, loginDetails.getUserDetails());
                // Sent without waiting: navigation below runs at once. A reply of "true" or
                // "success" fills both static language lists, and failures are ignored.
                NetworkManager.getHTAllLanguageAPI(loginDetails.getUserDetails().getApiKey(), new Callback<HTAllLanguagesEntity>() {
                    @Override
                    public void success(HTAllLanguagesEntity entity, Response response) {
                        if (entity.getResult().equals("true") || entity.getResult().equals("success")) {
                            AppConstants.mAllHTLanguagesObjects = entity.getLanguages();
                            AppConstants.mAllHTCombinationLanguages = HTLanguageModel.fromMap(entity.getLanguages());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
                // IS_FROM_HT_REQUEST is reset and RESULT_OK is returned to the caller.
                // IS_FROM_HT_PAYMENT is not reset here and opens PaymentDetailActivity. Any other
                // case opens MainActivity, and every branch finishes this screen.
                if (AppConstants.IS_FROM_HT_REQUEST) {
                    AppConstants.IS_FROM_HT_REQUEST = false;
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } else if (AppConstants.IS_FROM_HT_PAYMENT) {
                    startActivity(new Intent(LoginActivity.this, PaymentDetailActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }

            } else {
                // A non-empty server message is preferred. Otherwise, including when the response
                // is null, a generic error is shown.
                if (loginDetails != null && !loginDetails.getMessage().isEmpty()) {
                    usernameError.setText(loginDetails.getMessage());
                    usernameError.setVisibility(View.VISIBLE);
                } else {
                    usernameError.setText(getString(R.string.error_incorrect_signin));
                    usernameError.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            isLoggingIn = false;
            buttonProgress.setVisibility(View.GONE);
            mEmailSignInButton.setText(getString(R.string.title_activity_login));
            mEmailSignInButton.setEnabled(true);
            // Called with a null action after the button has been restored.
            ViewUtilsKt.doWhenConnectionOk(LoginActivity.this, null);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // A stored user, for example one who signed in through another screen, closes this screen
        // on return.
        UserDetails userDetails = GlobalMethods.getUserDetail(this);
        if (userDetails != null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While a request is pending, back is refused and a wait message is shown instead.
        if (!isLoggingIn) {
            super.onBackPressed();
        } else {
            displaySnackBarAlert(R.string.please_wait_login);
        }
    }

}
