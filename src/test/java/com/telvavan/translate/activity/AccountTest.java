/*
 * Drives the account screens end to end under Robolectric. Each test builds activities, fills
 * their fields through the inherited type helper, clicks buttons, and polls with await for work
 * that finishes off the main thread before asserting. Robolectric does not launch activities by
 * itself, so screens are linked by hand: the intent one activity starts is read from its shadow
 * and used to build the next, and results go back with receiveResult. The signed-in user lives in
 * GlobalMethods' stored user details, which tests clear with setUserDetail(null) when they need to
 * start signed out.
 */
package com.telvavan.translate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.UserInput;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandInServerTest {

    /**
     * Reads a view's current text as a String; the id must belong to a TextView or a subclass,
     * otherwise the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void createAccountVerifyPhoneAndSignIn() throws Exception {
        // A blank Intent is enough to open account creation; setup runs create, start and resume,
        // so the form's views exist before typing.
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class, new Intent()).setup().get();
        type(create, R.id.firstname, "Ann");
        type(create, R.id.lastname, "Lee");
        type(create, R.id.email, "ann@example.com");
        type(create, R.id.password, "secret1");
        // The ten digits are typed without a country code, yet the checks below expect the stored
        // number to be +12015550123.
        type(create, R.id.phone_number, "2015550123");
        ((CheckBox) create.findViewById(R.id.terms_check)).setChecked(true);
        create.findViewById(R.id.create_button).performClick();

        ShadowActivity shadow = shadowOf(create);
        // Creation answers asynchronously, so the test polls until the screen has asked to start
        // an activity for a result; peek leaves that intent queued for getNext on the following
        // line.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent verifyIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(VerifyPhoneActivity.class.getName(), verifyIntent.getComponent().getClassName());

        // The verification screen is built from the very intent the creation screen sent, so it
        // gets the same phone number and extras.
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, verifyIntent).setup().get();
        // The server holds a code only once the screen has requested it, and the button may be
        // clicked only once enabled, so the test waits for both.
        await(() -> server.getVerificationCode("1", "+12015550123") != null
                && verify.findViewById(R.id.verify_button).isEnabled());
        // Types a code that is sure to be wrong: if the real code is 0000 it types 1111, otherwise
        // 0000; with a real code of 4821 it types 0000.
        type(verify, R.id.verify_code, "0000".equals(server.getVerificationCode("1", "+12015550123")) ? "1111" : "0000");
        verify.findViewById(R.id.verify_button).performClick();
        // A wrong code must show verify_error and keep the screen open.
        await(() -> verify.findViewById(R.id.verify_error).getVisibility() == View.VISIBLE);
        type(verify, R.id.verify_code, server.getVerificationCode("1", "+12015550123"));
        verify.findViewById(R.id.verify_button).performClick();
        // Only the right code makes the screen finish, and it must finish with RESULT_OK.
        await(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // Hands RESULT_OK back to the creation screen as if verification had just returned, which
        // lets that screen complete the sign-in.
        shadow.receiveResult(verifyIntent, Activity.RESULT_OK, null);
        await(() -> signedIn(create));
        UserDetails user = GlobalMethods.getUserDetail(create);
        assertEquals("ann@example.com", user.getEmailAddress());
        assertEquals("+12015550123", user.getPhoneNumber());
        // After an account is created, the next screen started is the profile, not the main
        // screen.
        assertEquals(UserProfileActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Clears the stored user so the sign-ins below start signed out.
        GlobalMethods.setUserDetail(create, null);
        // A wrong password must leave the user signed out and show username_error.
        LoginActivity wrong = signIn("ann@example.com", "wrong1", false);
        assertFalse(signedIn(wrong));
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.username_error).getVisibility());

        // The list is emptied first, so the await below can pass only if this sign-in loads the
        // human-translation languages again.
        AppConstants.mAllHTCombinationLanguages = new java.util.ArrayList<>();
        LoginActivity login = signIn("ann@example.com", "secret1", false);
        assertTrue(signedIn(login));
        // A normal sign-in from the login screen leads to the new design's main screen.
        assertEquals(com.telvavan.translate.newdesign.activity.MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        await(() -> !AppConstants.mAllHTCombinationLanguages.isEmpty());
        // Neither the new account's nor the sign-in's password is written to the preferences.
        assertFalse(login.getSharedPreferences("translatePrefs", Activity.MODE_PRIVATE).getAll().containsValue("secret1"));
    }

    @Test
    public void createAccountRefusedKeepsBackUsable() throws Exception {
        // The same email is signed in first and the stored user is then cleared; creating an
        // account with that email afterwards must end on email_error.
        signIn("bob@example.com", "secret1", true);
        GlobalMethods.setUserDetail(org.robolectric.RuntimeEnvironment.getApplication(), null);
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class, new Intent()).setup().get();
        type(create, R.id.firstname, "Bob");
        type(create, R.id.lastname, "Lee");
        type(create, R.id.email, "bob@example.com");
        type(create, R.id.password, "secret1");
        type(create, R.id.phone_number, "2015550124");
        ((CheckBox) create.findViewById(R.id.terms_check)).setChecked(true);
        create.findViewById(R.id.create_button).performClick();
        await(() -> create.findViewById(R.id.email_error).getVisibility() == View.VISIBLE);
        // Back must still close the screen after the refused request.
        create.onBackPressed();
        assertTrue(create.isFinishing());
    }

    @Test
    public void drawerHeaderOpensProfileWithPlanAndChangedField() throws Exception {
        signIn("cy@example.com", "secret1", true);
        UserInput.recogniseHandwritingAs(org.robolectric.RuntimeEnvironment.getApplication(), "");
        // The main screen is built while signed in, so its drawer header carries the user and
        // opens the profile.
        Activity main = Robolectric.buildActivity(com.telvavan.translate.newdesign.activity.NewDesignMainActivity.class).setup().get();
        // performClick returns true only when a click listener ran, so this also checks that the
        // header is clickable.
        assertTrue(main.findViewById(R.id.header_user_name).performClick());
        Intent profileIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profileIntent.getComponent().getClassName());
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, profileIntent).setup().get();
        assertTrue(text(profile, R.id.profile_email).contains("cy@example.com"));
        // The plan line ends with the plan name on a line of its own; a new account is on Free.
        assertTrue(text(profile, R.id.profile_plan).endsWith("\nFree"));

        profile.findViewById(R.id.profile_plan).performClick();
        ProfileUpdateActivity plan = Robolectric.buildActivity(ProfileUpdateActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(plan.getString(R.string.free_plan), text(plan, R.id.plan_title));
        // The free plan's description string is formatted with 100 as its argument.
        assertEquals(plan.getString(R.string.free_plan_desp, 100), text(plan, R.id.plan_desp));

        profile.findViewById(R.id.profile_name).performClick();
        Intent updateIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Tapping the name opens the same update screen; the UPDATE_TYPE extra tells it to edit
        // the name.
        assertEquals(AppConstants.UPDATE_USERNAME, updateIntent.getStringExtra(AppConstants.UPDATE_TYPE));

        ProfileUpdateActivity update = Robolectric.buildActivity(ProfileUpdateActivity.class, updateIntent).setup().get();
        // Only the first name changes, and the last name Lee stays, which gives Cyd Lee on the
        // profile later.
        type(update, R.id.firstname, "Cyd");
        update.findViewById(R.id.update_button).performClick();
        await(update::isFinishing);
        // Saving finishes the update screen and writes the new first name into the stored user
        // details.
        assertEquals("Cyd", GlobalMethods.getUserDetail(update).getFirstName());

        // Feeding RESULT_OK back makes the profile redraw its name from the stored details.
        shadowOf(profile).receiveResult(updateIntent, Activity.RESULT_OK, null);
        assertTrue(text(profile, R.id.profile_name).contains("Cyd Lee"));
    }

    @Test
    public void saveCardAndRejectedCard() throws Exception {
        // The first number differs from the accepted one only in its last digit; saving it must
        // end on payment_error5 while the screen stays open.
        PaymentDetailActivity payment = cardTyped("di@example.com", "4111111111111112", "Di Lee", "12/39");
        payment.findViewById(R.id.save_button).performClick();
        // The save button being enabled again is taken as the end of the save attempt.
        await(() -> payment.findViewById(R.id.save_button).isEnabled());
        assertEquals(payment.getString(R.string.payment_error5), text(payment, R.id.card_error));

        EditText number = payment.findViewById(R.id.card_num);
        // Only the number is replaced; the name, expiry, CVV and postcode typed earlier stay as
        // they were.
        number.setText("4111111111111111");
        payment.findViewById(R.id.save_button).performClick();
        await(payment::isFinishing);
        // The stored description keeps the card brand and the last four digits.
        assertEquals("Visa ending in 1111", GlobalMethods.getUserDetail(payment).getPaymentMethodDescription());
    }

    @Test
    public void expiryWithoutTheSlashIsRefusedAsWrongFormat() throws Exception {
        // 1239 has the same month and year as 12/39, only without the slash.
        PaymentDetailActivity payment = cardTyped("ed@example.com", "4111111111111111", "Ed Lee", "1239");
        payment.findViewById(R.id.save_button).performClick();
        // The format error is checked straight after the click, with no await, and the screen must
        // not finish.
        assertEquals(View.VISIBLE, payment.findViewById(R.id.expire_error).getVisibility());
        assertEquals(payment.getString(R.string.incorrect_fomat), text(payment, R.id.expire_error));
        assertFalse(payment.isFinishing());
    }

    /** Signs in, opens the payment screen and types a card with that number, name and expiry. */
    private PaymentDetailActivity cardTyped(String email, String number, String name, String expiry) throws Exception {
        signIn(email, "secret1", true);
        PaymentDetailActivity payment = Robolectric.buildActivity(PaymentDetailActivity.class, new Intent()).setup().get();
        // Waits until the spinner has entries, so the screen has finished loading before the
        // fields are typed.
        await(() -> ((android.widget.Spinner) payment.findViewById(R.id.lang_spinner)).getCount() > 0);
        type(payment, R.id.card_num, number);
        type(payment, R.id.card_name, name);
        type(payment, R.id.expire_data, expiry);
        type(payment, R.id.cvv_data, "123");
        type(payment, R.id.zip_code, "SW1A 1AA");
        return payment;
    }

    @Test
    public void cropPhotoForNewAccount() throws Exception {
        // Writes a 300 by 200 PNG to a temporary file to serve as the source image.
        java.io.File file = java.io.File.createTempFile("photo", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.telvavan.translate.cropper.CropImageOptions options = new com.telvavan.translate.cropper.CropImageOptions();
        // With a fixed aspect ratio the crop must come out square, so the 300 by 200 image has to
        // yield equal width and height.
        options.fixAspectRatio = true;
        // The source and options travel as extras; PREVIOUS_ACTIVITY names the screen the crop
        // returns to, which the last line checks.
        Intent intent = new Intent().putExtra("CROP_IMAGE_EXTRA_SOURCE", android.net.Uri.fromFile(file))
                .putExtra("CROP_IMAGE_EXTRA_OPTIONS", options)
                .putExtra("PREVIOUS_ACTIVITY", CreateAccountActivity.class.getName());
        com.telvavan.translate.cropper.CropImageActivity crop =
                Robolectric.buildActivity(com.telvavan.translate.cropper.CropImageActivity.class, intent).setup().get();
        // The static field is cleared first, so the check below proves that this crop filled it.
        CreateAccountActivity.mImage = null;
        crop.findViewById(R.id.crop_done).performClick();
        assertEquals(CreateAccountActivity.mImage.getWidth(), CreateAccountActivity.mImage.getHeight());
        assertEquals(CreateAccountActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }
}
