/*
 * Tests the human-translation flow: writing a request, picking target languages, ordering, and
 * reading orders back in the list and detail screens. Each screen is built from the intent its
 * predecessor started, read from that activity's shadow, and results are handed back with
 * receiveResult. Language data sits in AppConstants statics, which openRequest resets and then
 * refills by signing in. Orders can also be placed straight through the server field to test the
 * list screens alone. RecyclerViews get no layout pass by themselves here, so layout and scrollTo
 * measure and lay them out before any rows are read.
 */
package com.telvavan.translate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavan.translate.R;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class HumanTranslationTest extends StandInServerTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Empties the language combinations, signs in, and waits for the list to fill, so the request
     * screen opens with languages available; the text arrives as original_text, going from English
     * (US) into Spanish.
     */
    private RequestHumanTranslation openRequest(String text) throws Exception {
        AppConstants.mAllHTCombinationLanguages = new ArrayList<>();
        signIn("ht@example.com", "secret1", true);
        await(() -> !AppConstants.mAllHTCombinationLanguages.isEmpty());
        Intent intent = new Intent().putExtra("original_text", text)
                .putExtra("source_lang_name", "English (US)").putExtra("destination_lang_name", "Spanish");
        return Robolectric.buildActivity(RequestHumanTranslation.class, intent).setup().get();
    }

    /** Lays out a RecyclerView so its rows exist. */
    private static RecyclerView layout(RecyclerView list) {
        // Measures at exactly 1080 by 1920 and lays out at that size, which creates child views
        // for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void requestIntoTwoLanguagesThenListAndDetails() throws Exception {
        RequestHumanTranslation request = openRequest("Good morning to you");
        // The target named in the intent is shown as the only selected language.
        assertEquals("Spanish", text(request, R.id.ht_request_target_langs));

        request.findViewById(R.id.ht_request_target_langs).performClick();
        ShadowActivity shadow = shadowOf(request);
        Intent selectorIntent = shadow.peekNextStartedActivityForResult().intent;
        HTLanguageSelectorActivity selector = Robolectric.buildActivity(HTLanguageSelectorActivity.class, selectorIntent).setup().get();
        RecyclerView all = layout(selector.findViewById(R.id.ht_all_langselector_rv));
        for (int i = 0; i < all.getChildCount(); i++) {
            // Clicks every laid-out row whose language_name reads French.
            if ("French".equals(((TextView) all.getChildAt(i).findViewById(R.id.language_name)).getText().toString())) {
                all.getChildAt(i).performClick();
            }
        }
        // Back closes the selector and sets its result intent, which is then fed to the request
        // screen.
        selector.onBackPressed();
        shadow.receiveResult(selectorIntent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals("French, Spanish", text(request, R.id.ht_request_target_langs));
        // The cost line fills in asynchronously.
        await(() -> !text(request, R.id.ht_request_cost).isEmpty());
        // The text has four words and goes into two languages, and the cost line begins with 8
        // words.
        assertTrue(text(request, R.id.ht_request_cost).startsWith("8 words"));

        request.findViewById(R.id.ht_request_order).performClick();
        // Ordering finishes the request screen and starts the orders list.
        await(request::isFinishing);
        Intent ordersIntent = shadow.getNextStartedActivity();
        assertEquals(HTOrdersActivity.class.getName(), ordersIntent.getComponent().getClassName());

        HTOrdersActivity orders = Robolectric.buildActivity(HTOrdersActivity.class, ordersIntent).setup().get();
        RecyclerView list = orders.findViewById(R.id.ht_orders_rv);
        // layout is called on every poll so rows appear as soon as the adapter fills; the order
        // into two languages must show as two rows, the first with its content visible.
        await(() -> layout(list).getChildCount() == 2
                && list.getChildAt(0).findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertEquals("Good morning to you", text(orders, R.id.ht_source_text));
        list.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(orders).getNextStartedActivity();

        HTOrderDetailsActivity details = Robolectric.buildActivity(HTOrderDetailsActivity.class, detailIntent).setup().get();
        await(() -> details.findViewById(R.id.ht_order_detail_content_layout).getVisibility() == View.VISIBLE);
        assertEquals("Good morning to you", text(details, R.id.ht_order_detail_srctext));
        // The order number line starts with the localized word for order, a space and #.
        assertTrue(text(details, R.id.ht_order_detail_order_number).startsWith(details.getString(R.string.order) + " #"));
    }

    @Test
    public void orderDetailsSpeakTheSourceAfterTheScreenComesBack() throws Exception {
        // The language list, which the main screen loads before the orders can be opened.
        AppConstants.mAllLanguages = GlobalMethods.getAllLanguages(RuntimeEnvironment.getApplication());
        signIn("tts@example.com", "secret1", true);
        // Places an order straight through the server with the signed-in user's API key, skipping
        // the request screen.
        server.placeOrder(GlobalMethods.getUserDetail(RuntimeEnvironment.getApplication()).getApiKey(), "en", "es", "Good night");
        HTOrdersActivity orders = Robolectric.buildActivity(HTOrdersActivity.class, new Intent()).setup().get();
        RecyclerView list = orders.findViewById(R.id.ht_orders_rv);
        await(() -> layout(list).getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        list.getChildAt(0).performClick();
        ActivityController<HTOrderDetailsActivity> controller =
                Robolectric.buildActivity(HTOrderDetailsActivity.class, shadowOf(orders).getNextStartedActivity()).setup();
        HTOrderDetailsActivity details = controller.get();
        await(() -> details.findViewById(R.id.ht_order_detail_content_layout).getVisibility() == View.VISIBLE);
        // Another app covers the screen, then the user comes back to it.
        controller.pause().stop().restart().start().resume();
        details.findViewById(R.id.source_speak).performClick();
        // Speaking must still work after the restart: the latest TextToSpeech instance must have
        // received the source text.
        assertEquals("Good night", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void ordersScrolledToTheEndOfflineLoadTheNextPageOnceOnline() throws Exception {
        signIn("pages@example.com", "secret1", true);
        String apiKey = GlobalMethods.getUserDetail(RuntimeEnvironment.getApplication()).getApiKey();
        // Twelve orders are placed, two more than the first page of ten checked below.
        for (int i = 1; i <= 12; i++) server.placeOrder(apiKey, "en", "es", "Order " + i);
        HTOrdersActivity orders = Robolectric.buildActivity(HTOrdersActivity.class, new Intent()).setup().get();
        // The current network is saved so that it can be restored later.
        ConnectivityManager connectivity = orders.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The first page is on its way when the connection drops.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView list = orders.findViewById(R.id.ht_orders_rv);
        // The first page of ten still arrives, because it was requested before the connection
        // dropped.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Reaching the last row while offline must not fetch more, so the count stays at 10.
        scrollTo(list, 9);
        assertEquals(10, list.getAdapter().getItemCount());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Scrolling back to the top and then down again repeats the end-of-list check now that the
        // network is back, and the two remaining orders load.
        scrollTo(list, 0);
        scrollTo(list, 9);
        await(() -> list.getAdapter().getItemCount() == 12);
    }

    /** Scrolls a short list so the given row is shown. */
    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A 300-pixel height is short enough that scrolling changes which rows are laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
    }

    @Test
    public void emptyTextOrNoLanguageIsRefused() throws Exception {
        // Text made only of spaces is treated as empty and gets ht_error_no_text.
        RequestHumanTranslation request = openRequest("   ");
        request.findViewById(R.id.ht_request_order).performClick();
        assertEquals(request.getString(R.string.ht_error_no_text), text(request, R.id.ht_request_error));

        Intent selectorIntent;
        ((TextView) request.findViewById(R.id.ht_request_text)).setText("Hello");
        request.findViewById(R.id.ht_request_target_langs).performClick();
        selectorIntent = shadowOf(request).getNextStartedActivityForResult().intent;
        // An empty languages list returned from the selector leaves no target, so ordering gets
        // ht_error_no_language.
        shadowOf(request).receiveResult(selectorIntent, Activity.RESULT_OK, new Intent().putExtra("languages", new ArrayList<android.os.Parcelable>()));
        request.findViewById(R.id.ht_request_order).performClick();
        assertEquals(request.getString(R.string.ht_error_no_language), text(request, R.id.ht_request_error));
    }
}
