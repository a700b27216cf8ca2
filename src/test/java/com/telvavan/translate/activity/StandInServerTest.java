/*
 * Base class for screen tests that talk to a local StandInApiServer. Before each test it starts
 * the server on a free port and points NetworkManager and VerifyPhoneActivity at it through system
 * properties; after each test it stops the server. Replies arrive asynchronously, so subclasses
 * call await, which alternates short sleeps with draining the main looper until a condition holds.
 * signIn can first create the account through NetworkManager, then fills LoginActivity's form and
 * waits for its button to be enabled again.
 */
package com.telvavan.translate.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telvavan.translate.R;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.webservice.NetworkManager;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import apiserver.StandInApiServer;

import org.robolectric.Robolectric;

/** Runs a screen's tests against the stand-in web service. */
public abstract class StandInServerTest {

    protected StandInApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, and the real URL is read back from the started server, so
        // the properties can only be set after start.
        server = new StandInApiServer(0).start();
        System.setProperty(NetworkManager.BASE_URL_PROPERTY, server.getUrl());
        // The verification URL is the same server with StandInApiServer.VERIFICATION_PATH
        // appended.
        System.setProperty(VerifyPhoneActivity.VERIFY_URL_PROPERTY, server.getUrl() + StandInApiServer.VERIFICATION_PATH);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (server replies arrive there). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop is bounded at 500 rounds of 10 ms sleep, about five seconds plus looper time.
        // The condition is tested before each sleep, so a condition that already holds returns at
        // once.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checking once more after the loop turns a timeout into an assertion failure instead of a
        // silent return.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in on the login screen; the account is created first through the service. */
    protected LoginActivity signIn(String email, String password, boolean create) throws InterruptedException {
        if (create) {
            // A one-element array lets the anonymous callback set a flag that the lambda below can
            // read, because captured locals must be effectively final.
            final boolean[] done = {false};
            NetworkManager.createAccountAPI("Ann", "Lee", email, password, "android-free",
                    new retrofit.Callback<com.telvavan.translate.model.CreateUserResponse>() {
                        public void success(com.telvavan.translate.model.CreateUserResponse r, retrofit.client.Response s) {
                            done[0] = true;
                        }

                        // Failure also counts as done, so a failed creation does not stall the
                        // wait; the sign-in below runs either way.
                        public void failure(retrofit.RetrofitError e) {
                            done[0] = true;
                        }
                    });
            await(() -> done[0]);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Completion is judged by the sign-in button being enabled again. If the button never goes
        // disabled, this returns at once.
        await(() -> login.findViewById(R.id.email_sign_in_button).isEnabled());
        return login;
    }

    protected static boolean signedIn(Activity activity) {
        // Any stored user detail counts as signed in.
        return GlobalMethods.getUserDetail(activity) != null;
    }
}
