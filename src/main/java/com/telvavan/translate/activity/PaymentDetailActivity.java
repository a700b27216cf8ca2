/*
 * Collects credit card details in a form, checks them on the device and sends them to the payment
 * service, then reloads the stored user details before closing. initUI sets up text watchers that
 * format the card number and expiry date as the user types. It also starts a background task that
 * loads the country list from an asset and preselects the country that matches the phone's region.
 * onPostCreate reads the stored payment description to show a card already on file. Saving runs
 * validateAndUploadCardInfo, then goAheadWithUpdatingOfPayment, whose success leads into
 * getUserDetailsCallback; isPaymentProcessing stays set across that chain, so back presses are
 * refused until a callback clears it.
 */
package com.telvavan.translate.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.telvavan.translate.R;
import com.telvavan.translate.model.CreditCardRequest;
import com.telvavan.translate.model.GetUserDetails;
import com.telvavan.translate.model.PaymentResponse;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.phoneutils.Country;
import com.telvavan.translate.phoneutils.PhoneUtils;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.CreditCardType;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.KeyboardUtils;
import com.telvavan.translate.util.ViewUtilsKt;
import com.telvavan.translate.webservice.NetworkManager;

import io.reactivex.functions.Action;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PaymentDetailActivity extends AppCompatActivity {

    private EditText cardNumberText, cardNameText, expirationDateText, cvvText, zipcodeText;
    private TextView cardNumError, cardNameError, cardDateCvvError, cardZipError, cardLastDigitsText;
    private ImageView cardImageView, addedCardImageView, countryFlagImage;
    private TextInputLayout dataInputLayout, zipInputLayout;
    private Button saveButton;
    private RelativeLayout paymentRoot;
    private Spinner countrySpinner;
    private ProgressBar saveProgress;
    private LinearLayout cardExistField, zipCodeField;

    /**
     * Groups countries by their calling code as read in the background task; several countries can
     * share one code, so each key holds a list.
     */
    private SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<>();
    /**
     * countryArray holds display names and countryData holds the Country objects, both filled in
     * the same order in onPostExecute, so one spinner position indexes both.
     */
    private ArrayList<String> countryArray = new ArrayList<>();
    private ArrayList<Country> countryData = new ArrayList<>();
    private PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
    /**
     * Set once a saved card is shown; it decides whether the button reads Update or Save when it
     * is restored after a failed attempt.
     */
    private boolean isCardAvailable = false;
    /**
     * True from the moment a request is sent until a callback clears it; onBackPressed checks it
     * to keep the screen open in the meantime.
     */
    private boolean isPaymentProcessing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * Hide the title bar.
         */
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature is requested before super.onCreate and setContentView, since Android
        // accepts feature requests only before content is added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);
        initUI();
    }

    private void initUI() {
        paymentRoot = (RelativeLayout) findViewById(R.id.payment_root);
        cardNumberText = (EditText) findViewById(R.id.card_num);
        cardNameText = (EditText) findViewById(R.id.card_name);
        cardImageView = (ImageView) findViewById(R.id.card_image_view);
        addedCardImageView = (ImageView) findViewById(R.id.payment_ic);
        cardNumberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes a trailing space when the length lands on a group boundary, which
                // happens when backspacing over a digit: "1234 5" becomes "1234 " and then "1234",
                // so the user never has to delete the separator on its own.
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    final char c = s.charAt(s.length() - 1);
                    if (' ' == c) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
                // Insert char where needed.
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    char c = s.charAt(s.length() - 1);
                    // Only if its a digit where there should be a space we insert a space
                    if (Character.isDigit(c) && TextUtils.split(s.toString(), String.valueOf(' ')).length <= 3) {
                        s.insert(s.length() - 1, String.valueOf(' '));
                    }
                }
            }
        });
        cardNumberText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The card type is detected only when focus leaves a non-empty field, using the
                // text as shown with its spaces. An unmatched type leaves resId at -1, so the
                // previous brand image stays.
                String cardNumString = cardNumberText.getText().toString().trim();
                if (!hasFocus && cardNumString != null && cardNumString.length() > 0) {
                    int resId = -1;
                    switch (CreditCardType.detect(cardNumString)) {
                        case VISA:
                            resId = R.drawable.visa;
                            break;

                        case MASTERCARD:
                            resId = R.drawable.master;
                            break;

                        case AMERICAN_EXPRESS:
                            resId = R.drawable.amex;
                            break;

                        case DINERS_CLUB:
                            resId = R.drawable.diners;
                            break;

                        case DISCOVER:
                            resId = R.drawable.discover;
                            break;

                        case JCB:
                            resId = R.drawable.jcb;
                            break;

                        default:
                            break;
                    }
                    if (resId > 0) {
                        cardImageView.setBackgroundResource(resId);
                    }
                }
            }
        });
        dataInputLayout = (TextInputLayout) findViewById(R.id.expire_field);
        zipInputLayout = (TextInputLayout) findViewById(R.id.zip_field);
        expirationDateText = (EditText) findViewById(R.id.expire_data);
        expirationDateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before == 0 means characters were inserted, so typing "0" then "1" gives "01/".
                // Backspacing from "01/" to "01" removes one character and adds no slash back. The
                // append fires this listener again at length 3, which the check ignores.
                if (s.length() == 2 && before == 0) {
                    expirationDateText.append("/");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        expirationDateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String dateString = expirationDateText.getText().toString().trim();
                // On leaving the field, non-empty text without a slash is flagged, for example
                // "0125" after the slash was deleted. This error label is shared with the CVV
                // checks, so gaining focus hides it as well.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(dateString)) {
                        cardDateCvvError.setVisibility(View.INVISIBLE);
                    } else {
                        if (dateString.contains("/")) {
                            cardDateCvvError.setVisibility(View.INVISIBLE);
                        } else {
                            cardDateCvvError.setText(getString(R.string.incorrect_fomat));
                            cardDateCvvError.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    cardDateCvvError.setVisibility(View.INVISIBLE);
                }

                // The date format is shown as the hint only while the field is empty and
                // unfocused; while focused the hint shows the field label.
                if (hasFocus) {
                    dataInputLayout.setHint(getString(R.string.expire_date));
                } else {
                    if (TextUtils.isEmpty(dateString)) {
                        dataInputLayout.setHint(getString(R.string.card_date_format));
                    }
                }
            }
        });
        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndUploadCardInfo();
            }
        });
        saveProgress = (ProgressBar) findViewById(R.id.save_progress);
        cvvText = (EditText) findViewById(R.id.cvv_data);
        zipcodeText = (EditText) findViewById(R.id.zip_code);
        zipcodeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Pressing Done on the keyboard in the zip field saves just like the button;
                // returning true consumes the action.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    validateAndUploadCardInfo();
                    return true;
                }
                return false;
            }
        });
        zipCodeField = (LinearLayout) findViewById(R.id.zip_data_layout);
        countryFlagImage = (ImageView) findViewById(R.id.ic_country_flag);
        countrySpinner = (Spinner) findViewById(R.id.lang_spinner);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Position 0 is skipped, so the first country in the list never changes the zip
                // field or the flag. Names are compared without case against the names loaded from
                // the asset. Only Canada and the United States show a zip code field, and the
                // United Kingdom shows it as a postal code. Every other country hides it, which
                // also drops the zip requirement in validateAndUploadCardInfo.
                if (pos > 0) {
                    String countryName = countryArray.get(pos);
                    if (countryName.equalsIgnoreCase("Canada") || countryName.equalsIgnoreCase("United States")) {
                        zipInputLayout.setHint(getString(R.string.zip_code));
                        zipCodeField.setVisibility(View.VISIBLE);
                    } else if (countryName.equalsIgnoreCase("United Kingdom")) {
                        zipInputLayout.setHint(getString(R.string.postal_code));
                        zipCodeField.setVisibility(View.VISIBLE);
                    } else {
                        zipCodeField.setVisibility(View.GONE);
                    }
                    countryFlagImage.setBackgroundResource(countryData.get(pos).getResId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        cardNumError = (TextView) findViewById(R.id.card_error);
        cardNameError = (TextView) findViewById(R.id.name_error);
        cardDateCvvError = (TextView) findViewById(R.id.expire_error);
        cardZipError = (TextView) findViewById(R.id.zip_error);

        cardExistField = (LinearLayout) findViewById(R.id.card_exist_view);
        // Hidden until onPostCreate finds a saved card description.
        cardExistField.setVisibility(View.GONE);
        cardLastDigitsText = (TextView) findViewById(R.id.card_last_digits);


        // The country list is loaded off the main thread; the spinner stays empty until
        // onPostExecute sets its adapter.
        new AsyncPhoneInitTask(this).execute();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        UserDetails details = GlobalMethods.getUserDetail(this);
        if (!TextUtils.isEmpty(details.getPaymentMethodDescription())) {
            // A stored description such as "Visa ending in 1111" splits into "Visa " and " 1111",
            // which shows as "**** 1111". Text without "ending in" gives one part, so the saved
            // card view stays hidden and isCardAvailable stays false.
            String[] cardDetails = details.getPaymentMethodDescription().split("ending in");
            if (cardDetails.length > 1) {
                cardLastDigitsText.setText("****" + cardDetails[1]);
                int cardImage = -1;
                // The brand is found by substring in the lowercased part before "ending in"; an
                // unknown brand keeps the layout's default image.
                String cardName = cardDetails[0].toLowerCase();
                if (cardName.contains("visa")) {
                    cardImage = R.drawable.visa;
                } else if (cardName.contains("master")) {
                    cardImage = R.drawable.master;
                } else if (cardName.contains("american")) {
                    cardImage = R.drawable.amex;
                } else if (cardName.contains("diners")) {
                    cardImage = R.drawable.diners;
                } else if (cardName.contains("discover")) {
                    cardImage = R.drawable.discover;
                } else if (cardName.contains("jcb")) {
                    cardImage = R.drawable.jcb;
                }
                if (cardImage > 0) {
                    addedCardImageView.setImageResource(cardImage);
                }
                cardExistField.setVisibility(View.VISIBLE);
                saveButton.setText(getString(R.string.update));
                isCardAvailable = true;
            }
        }
    }

    private void validateAndUploadCardInfo() {
        KeyboardUtils.hideKeyboard(zipcodeText);
        // All four error labels are reset first and every check then runs, so several errors can
        // show at once; the request is built only when none failed.
        cardNumError.setVisibility(View.INVISIBLE);
        cardNameError.setVisibility(View.INVISIBLE);
        cardDateCvvError.setVisibility(View.INVISIBLE);
        cardZipError.setVisibility(View.INVISIBLE);
        boolean hasError = false;

        final String cardName = cardNameText.getText().toString().trim();
        String cardNum = cardNumberText.getText().toString().trim();
        String dateString = expirationDateText.getText().toString().trim();
        String cvvString = cvvText.getText().toString().trim();
        String zipString = zipcodeText.getText().toString().trim();

        if (TextUtils.isEmpty(cardName)) {
            cardNameError.setText(getString(R.string.error_field_required));
            cardNameError.setVisibility(View.VISIBLE);
            hasError = true;
        }
        if (TextUtils.isEmpty(cardNum)) {
            cardNumError.setText(getString(R.string.error_field_required));
            cardNumError.setVisibility(View.VISIBLE);
            hasError = true;
        } else {
            // Spaces added by the card number watcher are removed before the number is parsed as a
            // long.
            cardNum = cardNum.replaceAll(" ", "");
        }
        if (TextUtils.isEmpty(dateString) || TextUtils.isEmpty(cvvString)) {
            cardDateCvvError.setText(getString(R.string.error_field_required));
            cardDateCvvError.setVisibility(View.VISIBLE);
            hasError = true;
        } else if (!dateString.matches("\\d+/\\d+")) {
            cardDateCvvError.setText(getString(R.string.incorrect_fomat));
            cardDateCvvError.setVisibility(View.VISIBLE);
            hasError = true;
        }

        // The zip is required, and sent, only while its field is visible, which follows the
        // selected country.
        if (zipCodeField.getVisibility() == View.VISIBLE && TextUtils.isEmpty(zipString)) {
            cardZipError.setText(getString(R.string.error_field_required));
            cardZipError.setVisibility(View.VISIBLE);
            hasError = true;
        }

        if (!hasError) {
            final CreditCardRequest creditCardRequest = new CreditCardRequest();
            creditCardRequest.setApi_key(GlobalMethods.getUserDetail(this).getApiKey());
            creditCardRequest.setCard_name(cardName);
            creditCardRequest.setCard_number(Long.parseLong(cardNum));
            // Parsing assumes the "MM/YY" shape, which the validation above requires before
            // saving.
            String[] date = dateString.split("/");
            creditCardRequest.setCard_month(Integer.parseInt(date[0]));
            creditCardRequest.setCard_year(Integer.parseInt(date[1]));
            creditCardRequest.setCard_cvv(Integer.parseInt(cvvString));
            if (zipCodeField.getVisibility() == View.VISIBLE) {
                creditCardRequest.setCard_zip(zipString);
            }

            // The upload is passed as an Action to ViewUtilsKt.doWhenConnectionOk and runs only if
            // that helper invokes it; the request is final so the anonymous class can capture it.
            ViewUtilsKt.doWhenConnectionOk(PaymentDetailActivity.this, new Action() {
                @Override
                public void run() throws Exception {
                    goAheadWithUpdatingOfPayment(creditCardRequest);
                }
            });
        }
    }

    private void goAheadWithUpdatingOfPayment(CreditCardRequest creditCardRequest) {
        // The button is emptied and disabled while the progress bar shows, so it can't be tapped
        // again during the request.
        saveProgress.setVisibility(View.VISIBLE);
        saveButton.setText("");
        saveButton.setEnabled(false);
        isPaymentProcessing = true;
        NetworkManager.addUpdatePayment(creditCardRequest, new Callback<PaymentResponse>() {
            @Override
            public void success(PaymentResponse res, Response response) {
                // A true result does not end the flow: the user details are fetched again with the
                // stored API key, and getUserDetailsCallback restores the button and closes the
                // screen.
                if (res != null && res.getResult()) {
                    NetworkManager.getUserDetail(GlobalMethods.getUserDetail(PaymentDetailActivity.this).getApiKey(), getUserDetailsCallback);
                } else if (res != null && !res.getResult()) {
                    isPaymentProcessing = false;
                    if (res.getErrorCode() == 3007) {
                        // The server message is matched by substring to pick a localized error and
                        // the field it belongs to; a message that matches none falls back to the
                        // generic card error.
                        String message = res.getMessage();
                        if (message.contains("Your payment method was not")) {
                            cardNumError.setText(getString(R.string.payment_error1));
                            cardNumError.setVisibility(View.VISIBLE);
                        } else if (message.contains("This credit card is already registered")) {
                            cardNumError.setText(getString(R.string.payment_error2));
                            cardNumError.setVisibility(View.VISIBLE);
                        } else if (message.contains("Security Code is required")) {
                            cardDateCvvError.setText(getString(R.string.payment_error3));
                            cardDateCvvError.setVisibility(View.VISIBLE);
                        } else if (message.contains("Billing Zip Code is required")) {
                            cardZipError.setText(getString(R.string.payment_error4));
                            cardZipError.setVisibility(View.VISIBLE);
                        } else if (message.contains("Credit card number is invalid")) {
                            cardNumError.setText(getString(R.string.payment_error5));
                            cardNumError.setVisibility(View.VISIBLE);
                        } else {
                            cardNumError.setText(getString(R.string.payment_error6));
                            cardNumError.setVisibility(View.VISIBLE);
                        }
                        saveProgress.setVisibility(View.GONE);
                        saveButton.setText(getString(R.string.save));
                        if (isCardAvailable) {
                            saveButton.setText(getString(R.string.update));
                        }
                        saveButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("paymentApi", "" + error.toString());
                // After a failed call the button reads Save, or Update if a card is already on
                // file. The generic card error is shown through doWhenConnectionOk.
                saveProgress.setVisibility(View.GONE);
                saveButton.setText(getString(R.string.save));
                if (isCardAvailable) {
                    saveButton.setText(getString(R.string.update));
                }
                saveButton.setEnabled(true);
                ViewUtilsKt.doWhenConnectionOk(PaymentDetailActivity.this, new Action() {
                    @Override
                    public void run() throws Exception {
                        cardNumError.setText(getString(R.string.payment_error6));
                        cardNumError.setVisibility(View.VISIBLE);
                    }
                });
                isPaymentProcessing = false;
            }
        });
    }

    private void displaySnackBarAlert(final int errorCode) {
        // Despite the parameter name, the value is a string resource id, which Snackbar.make
        // resolves to text.
        Snackbar snackbar = Snackbar.make(paymentRoot, errorCode, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /*** back navigation */
    public void onBackNavigate(View view) {
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide transition replaces the default exit animation.
        overridePendingTransition(R.anim.slide_left_fade_in_transition, R.anim.slide_right_fade_out_transition);
    }

    @Override
    public void onBackPressed() {
        // While a request is pending, the back press only shows a wait message and does not leave
        // the screen.
        if (!isPaymentProcessing) {
            super.onBackPressed();
        } else {
            displaySnackBarAlert(R.string.please_wait_update);
        }
    }

    /**
     * On an AsyncTask, parsing the asset and looking up the region happen in doInBackground.
     * onPostExecute, on the main thread, then fills the lists, sets the adapter and makes the
     * selection.
     */
    protected class AsyncPhoneInitTask extends AsyncTask<Void, Void, ArrayList<Country>> {
        private Context mContext;
        private int flagSpinnerPosition = -1;

        public AsyncPhoneInitTask(Context context) {
            mContext = context;
        }

        @Override
        protected ArrayList<Country> doInBackground(Void... params) {
            // 233 is only an initial capacity; the list grows if the asset has more lines.
            ArrayList<Country> data = new ArrayList<Country>(233);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(mContext.getApplicationContext()
                        .getAssets().open("countries.dat"), "UTF-8"));

                // one country per line
                String mLine;
                // index counts lines from zero and is passed to each Country, so a country's
                // position in data matches its line.
                int index = 0;
                while ((mLine = reader.readLine()) != null) {
                    Country c = new Country(mContext, mLine, index);
                    data.add(c);

                    // mCountriesMap is written here on the background thread and read again only
                    // later in this method.
                    ArrayList<Country> list = mCountriesMap.get(c.getCountryCode());
                    if (list == null) {
                        list = new ArrayList<Country>();
                        mCountriesMap.put(c.getCountryCode(), list);
                    }
                    list.add(c);
                    index++;
                }
            } catch (IOException e) {
                // ignored
            } finally {
                // If reading fails, the loop stops and the IOException is ignored, so the
                // countries read so far are still returned.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }


            String mRegion = PhoneUtils.getCountryRegionFromPhone(mContext);
            // libphonenumber returns 0 for a region it does not know, which finds no list, so
            // flagSpinnerPosition stays -1 and no country is preselected.
            int code = mPhoneNumberUtil.getCountryCodeForRegion(mRegion);
            ArrayList<Country> countries = mCountriesMap.get(code);
            if (countries != null) {
                for (Country country : countries) {
                    // Among countries that share the calling code, the one with priority 0 is
                    // chosen, and its getNum value is used directly as the spinner position.
                    if (country.getPriority() == 0) {
                        flagSpinnerPosition = country.getNum();
                        break;
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Country> data) {
            // Both lists are appended in data order, so positions match across countryData,
            // countryArray and the spinner.
            countryData.addAll(data);
            for (Country country : data) {
                countryArray.add(country.getName());
            }
            ArrayAdapter adapter = new ArrayAdapter(PaymentDetailActivity.this,
                    android.R.layout.simple_spinner_item, countryArray);
            adapter.setDropDownViewResource(R.layout.spinner_cutom_row);
            countrySpinner.setAdapter(adapter);
            // A position of 0 is not applied, which matches the spinner listener skipping the
            // first entry.
            if (flagSpinnerPosition > 0) {
                countrySpinner.setSelection(flagSpinnerPosition);
                countryFlagImage.setBackgroundResource(countryData.get(flagSpinnerPosition).getResId());
            }
        }
    }

    /**
     * Created as a field initializer, so it exists before any save request uses it; it ends the
     * save chain started by goAheadWithUpdatingOfPayment.
     */
    private Callback<GetUserDetails> getUserDetailsCallback = new Callback<GetUserDetails>() {
        @Override
        public void success(GetUserDetails details, Response response) {
            isPaymentProcessing = false;
            saveProgress.setVisibility(View.GONE);
            // The label becomes Update here, since a card has just been stored.
            saveButton.setText(getString(R.string.update));
            saveButton.setEnabled(true);
            // Only a true result stores the new details and finishes; otherwise the screen stays
            // open with the button enabled.
            if (details != null && details.getResult()) {
                GlobalMethods.setUserDetail(PaymentDetailActivity.this, details.getUserDetails());
                // RESULT_OK is set unless AppConstants.IS_FROM_HT_PAYMENT is true, in which case
                // the flag is cleared instead.
                if (!AppConstants.IS_FROM_HT_PAYMENT) {
                    setResult(Activity.RESULT_OK);
                } else {
                    AppConstants.IS_FROM_HT_PAYMENT = false;
                }

                finish();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            saveProgress.setVisibility(View.GONE);
            saveButton.setText(getString(R.string.save));
            if (isCardAvailable) {
                saveButton.setText(getString(R.string.update));
            }
            saveButton.setEnabled(true);
            // The helper is given a null action here, so it runs no action of this screen.
            ViewUtilsKt.doWhenConnectionOk(PaymentDetailActivity.this, null);
            isPaymentProcessing = false;
        }
    };
}
