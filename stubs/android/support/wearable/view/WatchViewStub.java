/*
 * Stand-in for the wearable support library's WatchViewStub (com.google.android.support:wearable is
 * not served here): once attached to a window it replaces itself with its round or rectangular layout
 * (attributes rectLayout and roundLayout), chosen by the screen's shape, and then tells its listener.
 */
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvavan.translate.R;

public class WatchViewStub extends FrameLayout {
    private final int rectLayout;
    private final int roundLayout;
    private OnLayoutInflatedListener listener;
    private boolean inflated;

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WatchViewStub);
        rectLayout = a.getResourceId(R.styleable.WatchViewStub_rectLayout, 0);
        roundLayout = a.getResourceId(R.styleable.WatchViewStub_roundLayout, rectLayout);
        a.recycle();
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (inflated) return;
        inflated = true;
        // The shape is read from the configuration here; the library's WatchViewStub decides it
        // from the WindowInsets passed to onApplyWindowInsets.
        boolean round = getResources().getConfiguration().isScreenRound();
        View content = LayoutInflater.from(getContext()).inflate(round ? roundLayout : rectLayout, this, false);
        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onLayoutInflated(this);
    }
}
