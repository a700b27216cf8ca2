package com.telvavan.translate.newdesign.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvovan.android.recotest.RecognizerService;
import com.telvavan.translate.R;
import com.telvavan.translate.newdesign.activity.NewDesignMainActivity;
import com.telvavan.translate.webservice.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import apiserver.StandInApiServer;

/** Handwriting on NewHomeFragment: the strokes' text is shown and translated on OK. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentHandwritingTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInApiServer(0).start();
        System.setProperty(NetworkManager.BASE_URL_PROPERTY, server.getUrl());
        Intent recognizer = new Intent(context, RecognizerService.class);
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(recognizer,
                new ComponentName(context, RecognizerService.class),
                Robolectric.buildService(RecognizerService.class).create().get().onBind(recognizer));
        System.setProperty(RecognizerService.SUPPLIED_TEXT_PROPERTY, "good morning");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(RecognizerService.SUPPLIED_TEXT_PROPERTY);
    }

    @Test
    public void strokesGiveTextAndTranslation() throws Exception {
        NewDesignMainActivity activity = Robolectric.buildActivity(NewDesignMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.feature_handwriting).performClick());
        View ink = activity.findViewById(R.id.ink_view);
        long time = SystemClock.uptimeMillis();
        ink.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 40, 60, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 80, 20, 0));
        waitUntil(() -> "good morning".equals(text(activity, R.id.space_icon)));

        assertTrue(activity.findViewById(R.id.ok_handwrite).performClick());
        waitUntil(() -> text(activity, R.id.new_translation_result_text).endsWith("] good morning"));
    }

    private static String text(NewDesignMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
