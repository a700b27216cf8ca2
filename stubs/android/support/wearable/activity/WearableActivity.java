/*
 * Stand-in for the wearable support library's WearableActivity (com.google.android.support:wearable
 * is not served here): the base activity of watch screens. The app calls none of its ambient-mode
 * members, so it is a plain Activity.
 */
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {
}
