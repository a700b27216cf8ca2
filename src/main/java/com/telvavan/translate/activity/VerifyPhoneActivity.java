/*
 * Runs the two-step phone verification for this screen. onCreate asks the service to send a code,
 * and the button sends back the code the user typed. Both requests go through call, which runs the
 * HTTP exchange on a worker thread, reads the boolean "success" field from the JSON reply and
 * passes it to onReply on the main thread. While a request is in flight, the button is disabled
 * and the progress bar is shown.
 */
package com.telvavan.translate.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvavan.translate.R;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a code to the phone number (extras PHONE_NUMBER_KEY and PHONE_CODE_KEY, else the number
 * saved by the create-account form) through the verification service, and returns RESULT_OK once
 * the code typed in is confirmed. The setting VERIFY_URL_PROPERTY points at another service.
 */
public class VerifyPhoneActivity extends AppCompatActivity {
    /**
     * The property is read on every request; when it is unset, the base address is
     * AppConstants.TWILIO_NAMESPACE.
     */
    public static final String VERIFY_URL_PROPERTY = "translate.verify.url";

    private String phoneNumber, countryCode;
    private EditText codeText;
    private TextView errorText;
    private Button verifyButton;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        // Extras win; only when the number extra is empty are both the saved number and the saved
        // country code used, and the saved code then replaces any country-code extra.
        phoneNumber = getIntent().getStringExtra(AppConstants.PHONE_NUMBER_KEY);
        countryCode = getIntent().getStringExtra(AppConstants.PHONE_CODE_KEY);
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = GlobalMethods.getPhoneNumber(this);
            countryCode = GlobalMethods.getPhoneCountryCode(this);
        }
        ((TextView) findViewById(R.id.verify_phone_text)).setText(getString(R.string.verify_phone_sent, phoneNumber));
        codeText = findViewById(R.id.verify_code);
        errorText = findViewById(R.id.verify_error);
        progress = findViewById(R.id.verify_progress);
        verifyButton = findViewById(R.id.verify_button);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorText.setVisibility(View.INVISIBLE);
                // The check goes out as a GET, with the trimmed code in the query string next to
                // the phone fields.
                call("GET", "/check", "verification_code=" + codeText.getText().toString().trim());
            }
        });
        // The send request is made from onCreate, so every new instance of this screen, a
        // recreated one included, asks for another code.
        call("POST", "/start", "via=sms");
    }

    private void call(final String method, final String path, final String params) {
        // These are reset only in onReply, which runs after every request, whether it succeeded or
        // failed.
        verifyButton.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // The phone fields are appended to the caller's parameters and URL-encoded;
                    // e.g. "555 0100" and "1" give "via=sms&phone_number=555+0100&country_code=1".
                    // A null number or code throws here, and the request counts as failed.
                    String form = params + "&phone_number=" + URLEncoder.encode(phoneNumber, "UTF-8")
                            + "&country_code=" + URLEncoder.encode(countryCode, "UTF-8");
                    String base = System.getProperty(VERIFY_URL_PROPERTY, AppConstants.TWILIO_NAMESPACE);
                    // For GET the form becomes the query string; for POST it is written as the
                    // request body below.
                    HttpURLConnection connection = (HttpURLConnection) new URL(base + path
                            + (method.equals("GET") ? "?" + form : "")).openConnection();
                    connection.setRequestMethod(method);
                    connection.setRequestProperty("X-Authy-API-Key", AppConstants.TWILIO_API_KEY);
                    if (method.equals("POST")) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(form.getBytes("UTF-8"));
                        }
                    }
                    // A status of 400 or more reads the error stream, so a JSON failure body is
                    // still parsed.
                    InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    // A null stream leaves the body empty, and JSONObject then rejects it, so the
                    // request counts as failed.
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    // A reply without a boolean "success" field gives false.
                    success = new JSONObject(body.toString("UTF-8")).optBoolean("success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean verified = success;
                // View changes must run on the main thread, so the outcome is handed back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onReply(path.equals("/check"), verified);
                    }
                });
            }
        }).start();
    }

    /**
     * A confirmed check returns RESULT_OK and closes the screen; a successful send only re-enables
     * the button; any failure shows the error text, which the next click hides again.
     */
    private void onReply(boolean isCheck, boolean success) {
        verifyButton.setEnabled(true);
        progress.setVisibility(View.GONE);
        if (isCheck && success) {
            setResult(RESULT_OK);
            finish();
        } else if (!success) {
            errorText.setVisibility(View.VISIBLE);
        }
    }

    public void onBackNavigate(View view) {
        onBackPressed();
    }
}
