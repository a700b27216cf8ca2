/*
 * An EditText that tells its host activity when the back key is pressed and keeps the keyboard's
 * enter action. When the view sits in MainActivity, a back press seen before the input method
 * handles it calls removeEmptyTile on that activity. The input connection is built as usual, and
 * then the no-enter-action flag is cleared.
 */
package com.telvavan.translate.customview;

import android.content.Context;
import androidx.appcompat.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.telvavan.translate.activity.MainActivity;

public class ActionEditText extends AppCompatEditText {

    private Context mContext;

    public ActionEditText(Context context) {
        super(context);
        this.mContext = context;
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The check runs before the input method sees the key, so it fires even while the keyboard
        // is still open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mContext instanceof MainActivity) {
                MainActivity activity = (MainActivity) this.mContext;
                activity.removeEmptyTile();
                Log.i("***********", "Keyboard dismissed");
            }
        }
        // Returning false passes the key on, so the input method and the view still handle it and
        // the keyboard closes as usual.
        return false;
    }

    @Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Clearing this bit lets the keyboard show its action key instead of a plain enter.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }
}
