package com.alvovan.android.recotest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WritePad handwriting kit's InkView (not served). A real View: it draws the
 * strokes written on it and keeps them in mPathList. When a stroke ends, the strokes go to the
 * bound RecognizerService, which can't recognise handwriting: its text is the text the run supplies
 * with the strokes (see RecognizerService). The text is shown in the ready-text view and as a
 * candidate in the recognised-text container; the undo and done buttons then show.
 */
public class InkView extends View {

    public List<Path> mPathList = new ArrayList<>();

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mCurrentPath;
    private View mUndoButton, mDoneButton;
    private ImageButton mBaseUndoButton;
    private TextView mWriteHere, mReadyText;
    private EditText mReadyEdit;
    private LinearLayout mRecognizedTextContainer;

    public InkView(Context context) {
        this(context, null);
    }

    public InkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setUndoButton(View undoButton) {
        mUndoButton = undoButton;
    }

    public void setBaseUndoButton(ImageButton baseUndoButton) {
        mBaseUndoButton = baseUndoButton;
    }

    public void setWriteHere(TextView writeHere) {
        mWriteHere = writeHere;
    }

    public void setDoneButton(View doneButton) {
        mDoneButton = doneButton;
    }

    public void setRecognizedTextContainer(LinearLayout container) {
        mRecognizedTextContainer = container;
    }

    public void setReadyText(EditText editText, TextView readyText) {
        mReadyEdit = editText;
        mReadyText = readyText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path path : mPathList) {
            canvas.drawPath(path, mPaint);
        }
        if (mCurrentPath != null) {
            canvas.drawPath(mCurrentPath, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath = new Path();
                mCurrentPath.moveTo(x, y);
                setVisible(mWriteHere, false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPath != null) {
                    mCurrentPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentPath != null) {
                    mCurrentPath.lineTo(x, y);
                    mPathList.add(mCurrentPath);
                    mCurrentPath = null;
                    recognize();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** Removes the last stroke, or the last character of the text when no stroke is left. */
    public void undo() {
        if (!mPathList.isEmpty()) {
            mPathList.remove(mPathList.size() - 1);
            if (mPathList.isEmpty()) {
                clearText();
            } else {
                recognize();
            }
        } else if (mReadyEdit != null && mReadyEdit.length() > 0) {
            mReadyEdit.getText().delete(mReadyEdit.length() - 1, mReadyEdit.length());
        }
        if (mPathList.isEmpty() && (mReadyEdit == null || mReadyEdit.length() == 0)) {
            setVisible(mUndoButton, false);
            setVisible(mDoneButton, false);
            setVisible(mBaseUndoButton, true);
        }
        invalidate();
    }

    public void cleanView(boolean redraw) {
        mPathList.clear();
        mCurrentPath = null;
        if (mRecognizedTextContainer != null) {
            mRecognizedTextContainer.removeAllViews();
        }
        if (redraw) {
            invalidate();
        }
    }

    public void clearText() {
        if (mReadyText != null) {
            mReadyText.setText("");
        }
        if (mRecognizedTextContainer != null) {
            mRecognizedTextContainer.removeAllViews();
        }
    }

    private void recognize() {
        RecognizerService service = RecognizerService.sRunning;
        if (service != null) {
            service.recognize(this, new ArrayList<>(mPathList));
        }
    }

    void onRecognized(String text) {
        if (mPathList.isEmpty() || text.isEmpty()) {
            return;
        }
        if (mReadyText != null) {
            mReadyText.setText(text);
        }
        if (mRecognizedTextContainer != null) {
            mRecognizedTextContainer.removeAllViews();
            TextView candidate = new TextView(getContext());
            candidate.setText(text);
            mRecognizedTextContainer.addView(candidate);
        }
        setVisible(mUndoButton, true);
        setVisible(mDoneButton, true);
        setVisible(mBaseUndoButton, false);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
