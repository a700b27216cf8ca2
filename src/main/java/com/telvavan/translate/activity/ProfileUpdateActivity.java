/*
 * Lets the user change one part of the stored profile, chosen by the UPDATE_TYPE intent extra:
 * first and last name, email, phone number, native language or password, or view the current plan.
 * onCreate reads that type and the cached user details, and updateUIByType reveals only the
 * matching section. A text watcher or spinner listener enables the update button only when the
 * value differs from the cached one. A click validates the input; email and phone are first
 * checked through verifyEmailPhone, and phone also passes through VerifyPhoneActivity. The changed
 * fields are then posted as JSON, and on success are copied into the cached details before the
 * screen finishes with RESULT_OK. The isUpdating flag, shared by all request callbacks, blocks
 * back navigation while a request runs.
 */
package com.telvavan.translate.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.telvavan.translate.R;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.PlanStatusResponse;
import com.telvavan.translate.model.UpdateUserResponse;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.model.VerifyEmailPhoneResponse;
import com.telvavan.translate.phoneutils.PhoneInputFragment;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.KeyboardUtils;
import com.telvavan.translate.util.ViewUtilsKt;
import com.telvavan.translate.webservice.NetworkManager;

import io.reactivex.functions.Action;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileUpdateActivity extends AppCompatActivity {

    private PhoneInputFragment phoneInputFragment;

    private UserDetails userDetails;
    /**
     * Holds the UPDATE_TYPE extra once onCreate runs; every switch in the class branches on it to
     * decide which field is shown, validated, sent and saved.
     */
    private String type = "";
    private Button updateButton;

    private ProgressBar updateProgress;
    /**
     * These keys are the values the UPDATE_TYPE extra is compared against; USER_DETAIL_KEY selects
     * the read-only plan view rather than an editable field.
     */
    private static final String UPDATE_USERNAME = "UPDATE_USERNAME";
    private static final String UPDATE_EMAIL = "UPDATE_EMAIL";
    private static final String UPDATE_PHONE = "UPDATE_PHONE";
    private static final String UPDATE_LANGUAGE = "UPDATE_LANGUAGE";
    private static final String UPDATE_PASSWORD = "UPDATE_PASSWORD";
    private static final String USER_DETAIL_KEY = "USER_DETAIL_KEY";
    private TextView profileTitle;
    private LinearLayout usernameLayout, emailLayout, phoneLayout, languageLayout, passwordLayout, planLayout;
    private AutoCompleteTextView firstName, lastName, email;
    private ArrayList<Languages> languagesArrayList;
    /**
     * Language code of the spinner item last reported as selected; it stays empty until the
     * spinner reports a selection, and nothing is sent for language while it is empty.
     */
    private String selectedLanguage = "";
    private TextView usernameError, emailError, languageError, forgotText;
    private RelativeLayout forgotPassword, rootLayout;
    /**
     * True from the moment a verify or update request starts until its callback restores the
     * button; onBackPressed reads it to refuse leaving mid-request.
     */
    private boolean isUpdating = false;
    private TextView planTitle, planDesp, planWordsRemain, planVisit;
    private ImageView planImage;
    private ProgressBar remainWordsProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before the content view is set, so this comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        // Views must exist before updateUIByType fills them, and userDetails must be loaded before
        // it, because every branch reads the cached values.
        initUI();
        type = getIntent().getStringExtra("UPDATE_TYPE");
        userDetails = GlobalMethods.getUserDetail(ProfileUpdateActivity.this);
        updateUIByType(type);
    }

    /**
     * Initialize all the views
     */
    private void initUI() {
        profileTitle = findViewById(R.id.update_title_text);
        usernameLayout = findViewById(R.id.username_data_layout);
        // Every section starts hidden so that updateUIByType only has to reveal the one that
        // belongs to the current type.
        usernameLayout.setVisibility(View.GONE);
        emailLayout = findViewById(R.id.email_data_layout);
        emailLayout.setVisibility(View.GONE);
        phoneLayout = findViewById(R.id.phone_data_layout);
        phoneLayout.setVisibility(View.GONE);
        languageLayout = findViewById(R.id.language_data_layout);
        languageLayout.setVisibility(View.GONE);
        passwordLayout = findViewById(R.id.password_data_layout);
        passwordLayout.setVisibility(View.GONE);
        planLayout = findViewById(R.id.plan_data_layout);
        planLayout.setVisibility(View.GONE);

        forgotPassword = findViewById(R.id.forgot_pass);
        forgotText = findViewById(R.id.forgot_text);
        // Shows the reset-password page address, the same page the password section opens in a
        // browser.
        forgotText.setText("https://www.wordbridge.example/reset_password");

        firstName = findViewById(R.id.firstname);
        lastName = findViewById(R.id.lastname);
        email = findViewById(R.id.email);

        usernameError = findViewById(R.id.username_error);
        emailError = findViewById(R.id.email_error);
        languageError = findViewById(R.id.lang_error);
        updateProgress = findViewById(R.id.update_progress);
        updateButton = findViewById(R.id.update_button);
        remainWordsProgress = findViewById(R.id.words_remain_progress);
        remainWordsProgress.setVisibility(View.GONE);

        rootLayout = findViewById(R.id.update_root_layout);

        // The button starts dimmed and disabled; only the text watcher, the language spinner or
        // the phone branch enables it.
        enableDisableUpdateButton(false);
    }

    /**
     * Reveals and fills the section for the given type; a type matching no case leaves every
     * section hidden and the button disabled.
     */
    private void updateUIByType(String type) {
        switch (type) {
            case UPDATE_USERNAME:
                profileTitle.setText(getString(R.string.name));
                usernameLayout.setVisibility(View.VISIBLE);
                if (userDetails != null) {
                    firstName.setText(userDetails.getFirstName());
                    lastName.setText(userDetails.getLastName());
                    // Watchers are attached after the fields are prefilled, so filling them does
                    // not trigger afterTextChanged; the button only reacts to user edits.
                    firstName.addTextChangedListener(textWatcher);
                    lastName.addTextChangedListener(textWatcher);
                }
                break;
            case UPDATE_EMAIL:
                profileTitle.setText(getString(R.string.prompt_email));
                emailLayout.setVisibility(View.VISIBLE);
                if (userDetails != null) {
                    email.setText(userDetails.getEmailAddress());
                    email.addTextChangedListener(textWatcher);
                }
                break;
            case UPDATE_PHONE:
                profileTitle.setText(getString(R.string.phone));
                initPhoneFrag();
                phoneLayout.setVisibility(View.VISIBLE);
                // Phone edits are not tracked for changes, so the button is enabled right away and
                // the check happens on click.
                enableDisableUpdateButton(true);
                break;
            case UPDATE_LANGUAGE:
                profileTitle.setText(getString(R.string.native_language_small));
                initLanguageUI();
                languageLayout.setVisibility(View.VISIBLE);
                break;
            case UPDATE_PASSWORD:
                profileTitle.setText(getString(R.string.prompt_password));
                passwordLayout.setVisibility(View.VISIBLE);
                forgotPassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.wordbridge.example/reset_password"));
                        startActivity(browserIntent);
                    }
                });
                // The password section has no update path of its own, only the browser link, so
                // the button is hidden.
                updateButton.setVisibility(View.GONE);
                break;
            case USER_DETAIL_KEY:
                profileTitle.setText(getString(R.string.plan));
                // The plan view first shows the locally cached word count, and getRemainingWords
                // then replaces it with the server value when the request returns.
                displayPlanDetail();
                getRemainingWords();
                break;
        }
    }

    /**
     * Display Plan Details
     */
    private void displayPlanDetail() {
        planTitle = findViewById(R.id.plan_title);
        planDesp = findViewById(R.id.plan_desp);
        planImage = findViewById(R.id.plan_imageview);
        planWordsRemain = findViewById(R.id.plan_words_remain);
        planVisit = findViewById(R.id.visit_textview);
        String info = getString(R.string.plan_info2) + " https://www.wordbridge.example/pricing " + getString(R.string.plan_info3);
        planVisit.setText(info);

        // Default description built from the monthly included words; the free-plan case below
        // overwrites it with a text formatted from the initial free words.
        String desp = userDetails.getMonthlyIncludedWords() + " " + getString(R.string.other_plan_desp);
        planDesp.setText(desp);

        // Plan ids are grouped in pairs that share a title and image; an id outside these pairs
        // keeps the layout's own title and image and the default description.
        switch (userDetails.getSubscriptionPlanId()) {
            case "1":
            case "8":
                planTitle.setText(getString(R.string.free_plan));
                String desp1 = getString(R.string.free_plan_desp, Integer.parseInt(userDetails.getInitialFreeWords()));
                planDesp.setText(desp1);
                planImage.setImageResource(R.drawable.free);
                break;
            case "38":
            case "41":
                planTitle.setText(getString(R.string.starter_plan));
                planImage.setImageResource(R.drawable.starter);
                break;
            case "44":
            case "47":
                planTitle.setText(getString(R.string.professional_plan));
                planImage.setImageResource(R.drawable.professional);
                break;
            case "50":
            case "53":
                planTitle.setText(getString(R.string.enterprise_plan));
                planImage.setImageResource(R.drawable.enterprise);
                break;
        }

        updateButton.setVisibility(View.GONE);
        planLayout.setVisibility(View.VISIBLE);
        // Appending "" turns the cached int into text for setText.
        planWordsRemain.setText(GlobalMethods.getWordsRemaining(ProfileUpdateActivity.this) + "");
    }


    /**
     * Fetches the remaining word credits of the current plan and shows them.
     */
    private void getRemainingWords() {
        remainWordsProgress.setVisibility(View.VISIBLE);
        NetworkManager.getPlanStatus(userDetails.getApiKey(), new Callback<PlanStatusResponse>() {
            @Override
            public void success(PlanStatusResponse planStatusResponse, Response response) {
                // Starts at 0, so an exception while reading the response leaves the count at 0
                // instead of aborting the callback.
                Integer remainingWord = 0;

                try {
                    // The free-plan flag decides which counter is read: free words remaining for a
                    // free plan, total plan words remaining otherwise.
                    if (userDetails.isSubscriptionPlanFree()) {
                        remainingWord = planStatusResponse.getFreeWordsRemaining();
                    } else {
                        remainingWord = planStatusResponse.getTotalWordsInPlanRemaining();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (remainingWord == null) {
                    remainingWord = 0;
                }
                // Null and negative values are both shown as 0; for example a server value of -12
                // becomes 0 before it is cached and displayed.
                remainingWord = remainingWord < 0 ? 0 : remainingWord;
                // Caching the value lets displayPlanDetail show it immediately the next time the
                // plan view opens.
                GlobalMethods.setWordsRemaining(ProfileUpdateActivity.this, remainingWord);
                planWordsRemain.setText(Integer.toString(remainingWord));
                remainWordsProgress.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the spinner is hidden; the cached count written by
                // displayPlanDetail stays on screen.
                remainWordsProgress.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Inits the phone frag.
     */
    private void initPhoneFrag() {
        // The fragment is created with the stored phone number and placed inside the phone layout
        // through the platform fragment manager.
        phoneInputFragment = PhoneInputFragment.newInstance(userDetails.getPhoneNumber());
        getFragmentManager().beginTransaction().add(R.id.phone_data_layout, phoneInputFragment).commit();
    }

    /**
     * The listener is registered before the adapter is set, so it sees the selection made through
     * setSelection below; when that item matches the stored native language the button stays
     * disabled.
     */
    private void initLanguageUI() {
        Spinner spinner = findViewById(R.id.lang_spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The list is assigned after the listener is registered, so the guard covers a
                // callback arriving before it exists.
                if (languagesArrayList != null) {
                    selectedLanguage = languagesArrayList.get(i).getLanguageCode();
                }
                // Comparison ignores case, so a code differing from the stored one only in letter
                // case is not treated as a change.
                if (selectedLanguage.equalsIgnoreCase(userDetails.getNativeLanguage())) {
                    enableDisableUpdateButton(false);
                } else {
                    enableDisableUpdateButton(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        languagesArrayList = GlobalMethods.getAllLanguages(ProfileUpdateActivity.this);
        ArrayList<String> languageArr = new ArrayList<>();
        // Defaults to the first entry when no language code matches the stored one; if several
        // match, the last one wins.
        int selectedPos = 0;
        for (int i = 0; i < languagesArrayList.size(); i++) {
            Languages languages = languagesArrayList.get(i);
            // Each display name is resolved from a string resource whose name is the language's
            // name field.
            languageArr.add(GlobalMethods.getStringResourceByName(this, languages.getLanguageName()));
            if (languages.getLanguageCode().equalsIgnoreCase(userDetails.getNativeLanguage())) {
                selectedPos = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languageArr);
        adapter.setDropDownViewResource(R.layout.spinner_cutom_row);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedPos);
    }

    /**
     * Disabled is shown by a 0.3 alpha and enabled by full opacity, so the look always matches the
     * enabled state.
     */
    public void enableDisableUpdateButton(boolean enableDisable) {
        if (enableDisable) {
            updateButton.setAlpha(1);
        } else {
            updateButton.setAlpha(0.3f);
        }
        updateButton.setEnabled(enableDisable);
    }

    //This is the callback method of the Update button.
    //Whenever user click on update button it will validate the field and then it updates profile if all validation passes.
    public void onUpdateClicked(View updateView) {
        validateAndUpdateUserDetails();
    }

    /**
     * Validate and update user details.
     */
    private void validateAndUpdateUserDetails() {
        // Previous error labels are set back to INVISIBLE before validating, so an old message
        // does not remain after a corrected attempt.
        KeyboardUtils.hideKeyboard(profileTitle);
        JSONObject userDetailsObj = new JSONObject();
        usernameError.setVisibility(View.INVISIBLE);
        emailError.setVisibility(View.INVISIBLE);

        if (phoneInputFragment != null) {
            phoneInputFragment.removeErrorVisibility();
        }

        // Username and language fall through to updateUserDataInProfile directly; email and phone
        // return here and continue asynchronously after a server check. Any other type reaches the
        // update with an empty object, which is not sent.
        switch (type) {
            case UPDATE_USERNAME:
                String firstNameValue = firstName.getText().toString().trim();
                String lastNameValue = lastName.getText().toString().trim();
                if (TextUtils.isEmpty(firstNameValue) || TextUtils.isEmpty(lastNameValue)) {
                    usernameError.setText(getString(R.string.error_field_required));
                    usernameError.setVisibility(View.VISIBLE);
                    return;
                }

                // no change in first and last names
                if (firstNameValue.equals(userDetails.getFirstName()) &&
                        lastNameValue.equals(userDetails.getLastName())) {
                    usernameError.setText(getString(R.string.no_change_string));
                    usernameError.setVisibility(View.VISIBLE);
                    return;
                }

                try {
                    userDetailsObj.put("first_name", firstNameValue);
                    userDetailsObj.put("last_name", lastNameValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case UPDATE_EMAIL:
                String emailValue = email.getText().toString().trim();
                if (TextUtils.isEmpty(emailValue)) {
                    emailError.setText(getString(R.string.error_field_required));
                    emailError.setVisibility(View.VISIBLE);
                    return;
                }

                // no change in email
                if (emailValue.equals(userDetails.getEmailAddress())) {
                    emailError.setText(getString(R.string.no_change_string));
                    emailError.setVisibility(View.VISIBLE);
                    return;
                }

                if (!GlobalMethods.isEmailValid(emailValue)) {
                    emailError.setText(getString(R.string.error_invalid_email));
                    emailError.setVisibility(View.VISIBLE);
                    return;
                }

                // Email continues in verifyEmailIfExist, which sends the update only if the server
                // check allows it.
                verifyEmailIfExist(emailValue);
                return;

            case UPDATE_PHONE:
                // verify phone number then add in userDetail
                if (phoneInputFragment != null) {
                    String phoneNumberValue = phoneInputFragment.getPhoneNumber();
                    String countryCode = phoneInputFragment.getCountryCode();
                    // A null number stops here without a request or any error set by this class.
                    if (phoneNumberValue == null) {
                        return;
                    }
                    verifyPhoneIfExist(phoneNumberValue, countryCode);
                    return;
                }
                // With no phone fragment the object stays empty, so the call below sends nothing.
                break;

            case UPDATE_LANGUAGE:
                // An empty selection leaves the object empty, so no request is made.
                if (!TextUtils.isEmpty(selectedLanguage)) {
                    try {
                        userDetailsObj.put("native_language", selectedLanguage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        updateUserDataInProfile(userDetailsObj);
    }


    /**
     * Verify phone number if it already exist
     *
     * @param phoneNumberValue the phone number value
     */
    private void verifyPhoneIfExist(String phoneNumberValue, String selectedCode) {
        final JSONObject validateData = new JSONObject();
        if (!TextUtils.isEmpty(phoneNumberValue)) {
            try {
                validateData.put("phone_number", phoneNumberValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ViewUtilsKt.doWhenConnectionOk(ProfileUpdateActivity.this, new Action() {
            @Override
            public void run() throws Exception {
                goAheadWithEmailVerification(phoneNumberValue, selectedCode, validateData);
            }
        });
    }

    /**
     * Puts the screen in its busy state, then asks the server about the phone number. Result true
     * with a false phone flag opens VerifyPhoneActivity; a true flag shows an error on the
     * fragment; result false just restores the button.
     */
    private void goAheadWithEmailVerification(final String phoneNumberValue, final String selectedCode, JSONObject validateData) {
        updateButton.setText("");
        updateButton.setEnabled(false);
        updateProgress.setVisibility(View.VISIBLE);
        isUpdating = true;
        // now verify phone number
        NetworkManager.verifyEmailPhone(validateData.toString(), new Callback<VerifyEmailPhoneResponse>() {
            @Override
            public void success(VerifyEmailPhoneResponse verifyEmailPhoneResponse, Response response) {
                boolean verifyoned = false;
                // If getResult is false, the button, spinner and isUpdating are restored so the
                // user can try again.
                if (verifyEmailPhoneResponse.getResult()) {
                    // Named as it stands; this flag from the response decides between the
                    // verification screen and the error message.
                    verifyoned = verifyEmailPhoneResponse.getPhoneNumber();
                    if (!verifyoned) {
                        Intent ve = new Intent(ProfileUpdateActivity.this, VerifyPhoneActivity.class);
                        ve.putExtra("PHONE_NUMBER_KEY", phoneNumberValue);
                        ve.putExtra("PHONE_CODE_KEY", selectedCode);
                        // The busy state is left on here; onActivityResult either continues with
                        // the update or restores the button.
                        startActivityForResult(ve, 1003);
                    } else {
                        if (phoneInputFragment != null && phoneInputFragment.isVisible()) {
                            phoneInputFragment.setError(getString(R.string.create_error3));
                        }
                        updateButton.setText(getString(R.string.update));
                        updateButton.setEnabled(true);
                        updateProgress.setVisibility(View.GONE);
                        isUpdating = false;
                    }
                } else {
                    updateButton.setText(getString(R.string.update));
                    updateButton.setEnabled(true);
                    updateProgress.setVisibility(View.GONE);
                    isUpdating = false;
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                updateButton.setText(getString(R.string.update));
                updateButton.setEnabled(true);
                updateProgress.setVisibility(View.GONE);
                // Calls doWhenConnectionOk with a null action, so no request is retried from here.
                ViewUtilsKt.doWhenConnectionOk(ProfileUpdateActivity.this, null);
                isUpdating = false;
            }
        });
    }

    /**
     * Verify email id if it already exist
     *
     * @param emailValue the email value
     */
    private void verifyEmailIfExist(String emailValue) {
        final JSONObject validateData = new JSONObject();
        if (!TextUtils.isEmpty(emailValue)) {
            try {
                validateData.put("email_address", emailValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ViewUtilsKt.doWhenConnectionOk(ProfileUpdateActivity.this, new Action() {
            @Override
            public void run() throws Exception {
                goAheadWithVerifyEmailPhone(emailValue, validateData);
            }
        });
    }

    /**
     * Despite its name this handles the email check. Result true with a false email flag sends the
     * email update while keeping the busy state; a true flag shows an error under the field;
     * result false restores the button.
     */
    private void goAheadWithVerifyEmailPhone(final String emailValue, JSONObject validateData) {
        updateButton.setText("");
        updateButton.setEnabled(false);
        updateProgress.setVisibility(View.VISIBLE);
        isUpdating = true;
        NetworkManager.verifyEmailPhone(validateData.toString(), new Callback<VerifyEmailPhoneResponse>() {
            @Override
            public void success(VerifyEmailPhoneResponse verifyEmailPhoneResponse, Response response) {
                boolean verified;
                if (verifyEmailPhoneResponse.getResult()) {
                    verified = verifyEmailPhoneResponse.getEmailAddress();
                    if (!verified) {
                        // A new object is built from the checked value, so the update carries
                        // exactly the email that was checked.
                        JSONObject userDetailsObj = new JSONObject();
                        if (!TextUtils.isEmpty(emailValue)) {
                            try {
                                userDetailsObj.put("email_address", emailValue);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        updateUserDataInProfile(userDetailsObj);
                    } else {
                        emailError.setText(getString(R.string.create_error1));
                        emailError.setVisibility(View.VISIBLE);
                        updateButton.setText(getString(R.string.update));
                        updateButton.setEnabled(true);
                        updateProgress.setVisibility(View.GONE);
                        isUpdating = false;
                    }
                } else {
                    updateButton.setText(getString(R.string.update));
                    updateButton.setEnabled(true);
                    updateProgress.setVisibility(View.GONE);
                    isUpdating = false;
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                updateButton.setText(getString(R.string.update));
                updateButton.setEnabled(true);
                updateProgress.setVisibility(View.GONE);
                ViewUtilsKt.doWhenConnectionOk(ProfileUpdateActivity.this, null);
                isUpdating = false;
            }
        });
    }

    /**
     * Updating user data in profile.
     *
     * @param userDetailsObj the user details obj
     */
    private void updateUserDataInProfile(JSONObject userDetailsObj) {
        // An empty JSONObject serializes to "{}", whose length is 2, so only objects holding at
        // least one field trigger a request.
        if (userDetailsObj.toString().trim().length() > 2) {
            ViewUtilsKt.doWhenConnectionOk(ProfileUpdateActivity.this, new Action() {
                @Override
                public void run() throws Exception {
                    // Busy state is set inside the action, so it is only entered when
                    // doWhenConnectionOk actually runs the action.
                    updateButton.setText("");
                    updateButton.setEnabled(false);
                    updateProgress.setVisibility(View.VISIBLE);
                    isUpdating = true;
                    NetworkManager.updateUserProfile(userDetails.getApiKey(),
                            userDetailsObj.toString(), updateUserResponseCallback);
                }
            });
        }
    }

    /**
     * Update user response callback
     */
    private Callback<UpdateUserResponse> updateUserResponseCallback = new Callback<UpdateUserResponse>() {
        @Override
        public void success(UpdateUserResponse updateUserResponse, Response response) {
            // Cleared before the result check so back navigation works again on both the success
            // and rejected branches.
            isUpdating = false;
            if (updateUserResponse != null && updateUserResponse.getResult()) {
                switch (type) {
                    case UPDATE_USERNAME:
                        userDetails.setFirstName(firstName.getText().toString().trim());
                        userDetails.setLastName(lastName.getText().toString().trim());
                        break;
                    case UPDATE_EMAIL:
                        userDetails.setEmailAddress(email.getText().toString().trim());
                        break;
                    case UPDATE_PHONE:
                        if (phoneInputFragment != null) {
                            // The phone number is read again from the fragment rather than taken
                            // from the value sent earlier.
                            userDetails.setPhoneNumber(phoneInputFragment.getPhoneNumber());
                        }
                        break;
                    case UPDATE_LANGUAGE:
                        userDetails.setNativeLanguage(selectedLanguage);
                        break;
                }

                // Persisting the changed object keeps other screens that call getUserDetail in
                // step with the server.
                GlobalMethods.setUserDetail(ProfileUpdateActivity.this, userDetails);
                setResult(RESULT_OK);
                finish();
            } else {
                updateButton.setText(getString(R.string.update));
                updateButton.setEnabled(true);
                updateProgress.setVisibility(View.GONE);
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            updateButton.setText(getString(R.string.update));
            updateButton.setEnabled(true);
            updateProgress.setVisibility(View.GONE);
            ViewUtilsKt.doWhenConnectionOk(ProfileUpdateActivity.this, null);
            isUpdating = false;
        }
    };

    /**
     * Text edit watcher to watch while user type.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (type) {
                case UPDATE_USERNAME:
                    String firstNameStr = ProfileUpdateActivity.this.firstName.getText().toString().trim();
                    String lastNameStr = lastName.getText().toString().trim();
                    // Enabled when either name differs from the stored one, even if one is now
                    // empty; the empty case is caught by validation on click.
                    if (!firstNameStr.equals(userDetails.getFirstName()) ||
                            !lastNameStr.equals(userDetails.getLastName())) {
                        enableDisableUpdateButton(true);
                    } else {
                        enableDisableUpdateButton(false);
                    }
                    break;
                case UPDATE_EMAIL:
                    String emailStr = email.getText().toString().trim();
                    // An empty email keeps the button disabled, as does one equal to the stored
                    // address.
                    if (TextUtils.isEmpty(emailStr) || emailStr.equals(userDetails.getEmailAddress())) {
                        enableDisableUpdateButton(false);
                    } else {
                        enableDisableUpdateButton(true);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1003:
                // A successful verification sends the phone update; a cancel or any other result
                // restores the button and clears the busy flag.
                if (phoneInputFragment != null && resultCode == RESULT_OK) {
                    JSONObject userDetailsObj = new JSONObject();
                    try {
                        userDetailsObj.put("phone_number", phoneInputFragment.getPhoneNumber());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    updateUserDataInProfile(userDetailsObj);
                } else {
                    updateButton.setText(getString(R.string.update));
                    updateButton.setEnabled(true);
                    updateProgress.setVisibility(View.GONE);
                    isUpdating = false;
                }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide animation is applied on every finish, both after a successful update and on
        // back navigation.
        overridePendingTransition(R.anim.slide_left_fade_in_transition, R.anim.slide_right_fade_out_transition);
    }

    /**
     * Navigate to previous screen.
     *
     * @param view the view
     */
    public void onBackNavigationClicked(View view) {
        // Routed through onBackPressed so the toolbar back button also obeys the in-progress
        // check.
        onBackPressed();
    }

    private void displaySnackBarAlert(int messageId) {
        Snackbar.make(rootLayout, messageId, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // While a request is running, leaving is refused and a long snackbar asks the user to
        // wait.
        if (!isUpdating) {
            super.onBackPressed();
        } else {
            displaySnackBarAlert(R.string.please_wait_update);
        }
    }
}
