/*
 * Calls each NetworkManager web method against the server that StandInServerTest provides and
 * checks the parsed replies. The call helper turns Retrofit's callback style into a blocking call:
 * it passes a Callback, then runs the main looper until the answer arrives. Most tests first
 * create an account and reuse its api key in later calls, so account state builds up within a
 * test. Orders come from server.placeOrder, a field inherited from StandInServerTest.
 */
package com.telvavan.translate.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvavan.translate.activity.StandInServerTest;
import com.telvavan.translate.model.CreateUserResponse;
import com.telvavan.translate.model.CreditCardRequest;
import com.telvavan.translate.model.DetectLanguageResponse;
import com.telvavan.translate.model.GetUserDetails;
import com.telvavan.translate.model.HTAllLanguagesEntity;
import com.telvavan.translate.model.HTOrderDetailModel;
import com.telvavan.translate.model.HTOrdersModel;
import com.telvavan.translate.model.LoginDetails;
import com.telvavan.translate.model.MobilePlanResponse;
import com.telvavan.translate.model.PaymentResponse;
import com.telvavan.translate.model.PlanStatusResponse;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.model.UpdateUserResponse;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.model.VerifyEmailPhoneResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest extends StandInServerTest {

    /** Makes one call and waits, running the main looper, until its callback has been delivered there. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Callback<T>> call) throws InterruptedException {
        // Holds either the success value or the RetrofitError, written by the callback and read by
        // the polling loop, so it must be safe across threads.
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                // Asserts that success callbacks are delivered on the main looper, as app code
                // updating views would need.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                answer.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                answer.set(error);
            }
        });
        // Polls up to 500 times with a 10 ms sleep, about 5 seconds, idling the looper each time
        // so a posted callback can run. If nothing arrives, answer stays null and call returns
        // null.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (answer.get() instanceof RetrofitError) {
            // A failure is rethrown so the test fails with Retrofit's own error; RetrofitError is
            // unchecked, so call need not declare it.
            throw (RetrofitError) answer.get();
        }
        // The cast is unchecked, but only success ever stores a T here.
        return (T) answer.get();
    }

    private String createAccount(String email) throws InterruptedException {
        // Password "secret1" is one the server accepts; later logins in the same test rely on it.
        CreateUserResponse created = call(c -> NetworkManager.createAccountAPI("Ann", "Lee", email, "secret1", "android-free", c));
        assertTrue(created.getResult());
        return created.getNewApiKey();
    }

    private static UserDetails userDetails(String apiKey) throws InterruptedException {
        GetUserDetails details = call(c -> NetworkManager.getUserDetail(apiKey, c));
        assertTrue(details.getResult());
        return details.getUserDetails();
    }

    @Test
    public void translateAndDetect() throws Exception {
        TranslateResponse translated = call(c -> NetworkManager.callTranslateAPI("Good morning", "en", "es", c));
        assertEquals("success", translated.getResult());
        assertEquals("[es] Good morning", translated.getTranslatedText());
        // The reply also flags that a human translation could be ordered for this text.
        assertTrue(translated.getHumanTranslatonPossible());

        // Three sentences in different scripts and languages must each come back with their
        // two-letter code: fr, de, zh.
        DetectLanguageResponse french = call(c -> NetworkManager.callDetectLang("Bonjour, comment allez-vous aujourd'hui ?", c));
        assertEquals("fr", french.getLanguageCode());
        DetectLanguageResponse german = call(c -> NetworkManager.callDetectLang("Ich habe heute keine Zeit, weil ich arbeiten muss.", c));
        assertEquals("de", german.getLanguageCode());
        DetectLanguageResponse chinese = call(c -> NetworkManager.callDetectLang("我们明天一起去公园散步，好吗？", c));
        assertEquals("zh", chinese.getLanguageCode());
    }

    @Test
    public void createAccountAndLogin() throws Exception {
        String apiKey = createAccount("ann@example.com");

        // The same address with a capital A is refused with 3008, so emails are compared without
        // regard to case.
        CreateUserResponse again = call(c -> NetworkManager.createAccountAPI("Ann", "Lee", "Ann@example.com", "other22", "android-free", c));
        assertFalse(again.getResult());
        assertEquals(3008, again.getErrorCode());
        // "abc" is refused with code 3001 and a message asking for a stronger password.
        CreateUserResponse weak = call(c -> NetworkManager.createAccountAPI("Bob", "Lee", "bob@example.com", "abc", "android-free", c));
        assertEquals(3001, weak.getErrorCode());
        assertTrue(weak.getMessage().contains("Please choose a more secure password"));

        // A wrong password still yields a LoginDetails, with result false and a non-empty message,
        // rather than a RetrofitError.
        LoginDetails refused = call(c -> NetworkManager.loginAPI("ann@example.com", "wrong1", c));
        assertFalse(refused.getResult());
        assertFalse(refused.getMessage().isEmpty());
        LoginDetails login = call(c -> NetworkManager.loginAPI("ann@example.com", "secret1", c));
        assertTrue(login.getResult());
        assertEquals(apiKey, login.getUserDetails().getApiKey());
        // A new account's user details name its plan "Free".
        assertEquals("Free", login.getUserDetails().getName());
    }

    @Test
    public void updateProfile() throws Exception {
        String apiKey = createAccount("ann@example.com");
        // Profile changes go as a JSON string holding only the fields to change.
        UpdateUserResponse updated = call(c -> NetworkManager.updateUserProfile(apiKey, "{\"first_name\":\"Jo\",\"phone_number\":\"+15550100\"}", c));
        assertTrue(updated.getResult());
        createAccount("bob@example.com");
        // Taking another account's email is refused, and the check at 536 shows Ann's address
        // stayed the same.
        UpdateUserResponse emailTaken = call(c -> NetworkManager.updateUserProfile(apiKey, "{\"email_address\":\"bob@example.com\"}", c));
        assertFalse(emailTaken.getResult());

        UserDetails user = userDetails(apiKey);
        assertEquals("Jo", user.getFirstName());
        assertEquals("ann@example.com", user.getEmailAddress());
        // The flags are true for values already in use: the phone saved at 528 gives true, the
        // unused email false.
        VerifyEmailPhoneResponse used = call(c -> NetworkManager.verifyEmailPhone("{\"email_address\":\"new@example.com\",\"phone_number\":\"+15550100\"}", c));
        assertFalse(used.getEmailAddress());
        assertTrue(used.getPhoneNumber());
    }

    @Test
    public void mobilePlanChangesPlanStatus() throws Exception {
        String apiKey = createAccount("ann@example.com");
        PlanStatusResponse free = call(c -> NetworkManager.getPlanStatus(apiKey, c));
        // A new account starts with 100 free words and none bought.
        assertEquals(Integer.valueOf(100), free.getFreeWordsRemaining());
        assertEquals(0, free.getTotalWordsInPlan());

        // Buying the "0.99" plan must give 99 words in the plan, record the amount as "0.99", and
        // mark the user as no longer on a free plan.
        MobilePlanResponse bought = call(c -> NetworkManager.callMobilePlanApi("0.99", apiKey, c));
        assertTrue(bought.getResult());
        PlanStatusResponse paid = call(c -> NetworkManager.getPlanStatus(apiKey, c));
        assertEquals(99, paid.getTotalWordsInPlan());
        assertEquals("0.99", paid.getBillingAmount());
        assertFalse(userDetails(apiKey).isSubscriptionPlanFree());
    }

    /**
     * Builds a card for the account with a fixed name, month 12 and cvv 123; tests vary only the
     * number and the two-digit year.
     */
    private static CreditCardRequest card(String apiKey, long number, int year) {
        CreditCardRequest card = new CreditCardRequest();
        card.setApi_key(apiKey);
        card.setCard_name("Ann Lee");
        card.setCard_number(number);
        card.setCard_month(12);
        card.setCard_year(year);
        card.setCard_cvv(123);
        return card;
    }

    @Test
    public void paymentCardIsCheckedAndStored() throws Exception {
        String apiKey = createAccount("ann@example.com");
        // This number differs from the accepted one only in its last digit and is refused as
        // invalid (3007). Year 20 is refused as past, while 40 is accepted.
        PaymentResponse invalid = call(c -> NetworkManager.addUpdatePayment(card(apiKey, 4111111111111112L, 40), c));
        assertEquals(3007, invalid.getErrorCode());
        assertTrue(invalid.getMessage().contains("Credit card number is invalid"));
        PaymentResponse expired = call(c -> NetworkManager.addUpdatePayment(card(apiKey, 4111111111111111L, 20), c));
        assertTrue(expired.getMessage().contains("Your payment method was not"));

        PaymentResponse stored = call(c -> NetworkManager.addUpdatePayment(card(apiKey, 4111111111111111L, 40), c));
        assertTrue(stored.getResult());
        // The stored card is described by its brand and last four digits.
        assertEquals("Visa ending in 1111", userDetails(apiKey).getPaymentMethodDescription());
        String other = createAccount("bob@example.com");
        // A card already stored on one account cannot be added to another.
        PaymentResponse taken = call(c -> NetworkManager.addUpdatePayment(card(other, 4111111111111111L, 40), c));
        assertTrue(taken.getMessage().contains("This credit card is already registered"));
    }

    @Test
    public void humanTranslationLanguagesAndOrders() throws Exception {
        String apiKey = createAccount("ann@example.com");
        HTAllLanguagesEntity languages = call(c -> NetworkManager.getHTAllLanguageAPI(apiKey, c));
        assertEquals("Spanish", languages.getLanguages().get("es"));
        // An unknown api key gives a reply with result "failure", not a RetrofitError.
        HTAllLanguagesEntity refused = call(c -> NetworkManager.getHTAllLanguageAPI("unknown", c));
        assertEquals("failure", refused.getResult());

        String first = server.placeOrder(apiKey, "en", "es", "Where is the station?");
        String second = server.placeOrder(apiKey, "en", "fr", "Good night");
        // Only the first argument changes between the two calls. Page "1" holds the newer order
        // and page "2" the older one, so orders are listed newest first.
        HTOrdersModel page = call(c -> NetworkManager.getHTOrders(apiKey, "1", "1", "100", c));
        assertTrue(page.isResult());
        assertEquals(second, page.getOrders().get(0).getOrder_number());
        HTOrdersModel secondPage = call(c -> NetworkManager.getHTOrders(apiKey, "2", "1", "100", c));
        assertEquals(first, secondPage.getOrders().get(0).getOrder_number());

        HTOrderDetailModel detail = call(c -> NetworkManager.getHTOrderDetail(apiKey, first, c));
        assertEquals("Where is the station?", detail.getDetails().getSource_text());
        assertEquals("es", detail.getDetails().getTranslation_languages().get(0).getTranslation_language_code());
        // An order number that was never placed gives result false.
        HTOrderDetailModel unknown = call(c -> NetworkManager.getHTOrderDetail(apiKey, "999", c));
        assertFalse(unknown.isResult());
    }
}
