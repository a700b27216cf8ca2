/*
 * Keeps two rectangles in view coordinates: imageRect, the bitmap scaled to fit and centered, and
 * cropRect, the crop window. An empty cropRect marks that layout is due. setImageBitmap and size
 * changes clear it, and layoutRects, run from onDraw and getCroppedImage, rebuilds both rectangles
 * only then, so a window the user has moved survives redraws. Touches move or resize cropRect
 * within imageRect, and getCroppedImage maps it back to bitmap pixels by the inverse scale.
 */
package com.telvavan.translate.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop window over it. Dragging inside the window moves
 * it; dragging near its bottom-right corner resizes it (keeping the aspect ratio when fixed).
 */
public class CropImageView extends View {

    public enum CropShape { RECTANGLE, OVAL }

    public enum Guidelines { OFF, ON_TOUCH, ON }

    private Bitmap bitmap;
    /**
     * Replaced only by non-null options from setImageBitmap; otherwise the CropImageOptions
     * defaults apply.
     */
    private CropImageOptions options = new CropImageOptions();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * The previous touch position; every event updates it, so a move applies only the delta since
     * the last event.
     */
    private float lastX, lastY;
    private boolean resizing, touching;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap, CropImageOptions options) {
        this.bitmap = bitmap;
        if (options != null) {
            this.options = options;
        }
        cropRect.setEmpty();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cropRect.setEmpty();
    }

    /**
     * Fits the bitmap inside the view and starts the window at 80% of the image, centered.
     * Example: a 1000x800 view and a 2000x1000 bitmap give scale = min(0.5, 0.8) = 0.5 and
     * imageRect = (0,150,1000,650). The window starts at 800x400; with a fixed 1:1 ratio the wider
     * side shrinks to 400, giving (300,200,700,600).
     */
    private void layoutRects() {
        // Skips until the view has a width, and whenever a window already exists.
        if (bitmap == null || getWidth() == 0 || !cropRect.isEmpty()) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float cw = w * 0.8f, ch = h * 0.8f;
        // Shrinks whichever side is too long for the ratio, so the window stays inside the 80%
        // box.
        if (options.fixAspectRatio) {
            float ratio = (float) options.aspectRatioX / options.aspectRatioY;
            if (cw / ch > ratio) {
                cw = ch * ratio;
            } else {
                ch = cw / ratio;
            }
        }
        cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
                imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        layoutRects();
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Four shade strips cover the image outside the window. The strips above and below span
        // the full width, and the left and right strips span only between the window's top and
        // bottom, so no area is shaded twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        if (options.cropShape == CropShape.OVAL) {
            canvas.drawOval(cropRect, framePaint);
        } else {
            canvas.drawRect(cropRect, framePaint);
        }
        // ON_TOUCH shows the lines only while a gesture that began on the window or its handle is
        // in progress.
        if (options.guidelines == Guidelines.ON || (options.guidelines == Guidelines.ON_TOUCH && touching)) {
            // i = 1 and 2 place the lines at one third and two thirds of the window's width and
            // height.
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3, y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, framePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The resize zone reaches 48dp on each side of the bottom-right corner, converted
                // to pixels by the screen density.
                float handle = 48 * getResources().getDisplayMetrics().density;
                resizing = Math.abs(x - cropRect.right) < handle && Math.abs(y - cropRect.bottom) < handle;
                // A touch outside both the window and the handle starts no gesture, and its later
                // moves change nothing.
                touching = resizing || cropRect.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    // The new corner is clamped to the image's right and bottom edges, with a
                    // 60-pixel floor on each side. Example: with left at 300, the finger at x 1200
                    // and the image's right edge at 1000, width = 1000 - 300 = 700.
                    float w = Math.max(60, Math.min(x, imageRect.right) - cropRect.left);
                    float h = Math.max(60, Math.min(y, imageRect.bottom) - cropRect.top);
                    // With a fixed ratio, the width is cut to fit the height and the height is
                    // then derived from it, so the window only shrinks to match the ratio.
                    if (options.fixAspectRatio) {
                        float ratio = (float) options.aspectRatioX / options.aspectRatioY;
                        w = Math.min(w, h * ratio);
                        h = w / ratio;
                    }
                    cropRect.right = cropRect.left + w;
                    cropRect.bottom = cropRect.top + h;
                } else if (touching) {
                    // Clamps the offset so no edge leaves the image. Example: with the window's
                    // left at 300, the image's left at 0 and the finger moved -400, dx = max(-300,
                    // min(-400, room on the right)) = -300, stopping at the left edge.
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(x - lastX, imageRect.right - cropRect.right));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(y - lastY, imageRect.bottom - cropRect.bottom));
                    cropRect.offset(dx, dy);
                }
                invalidate();
                break;
            // Up, cancel and any other action end the gesture; the redraw hides ON_TOUCH
            // guidelines.
            default:
                touching = resizing = false;
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        // Returning true for every event, including downs outside the window, keeps this view
        // receiving the whole gesture.
        return true;
    }

    /**
     * The part of the bitmap under the crop window, in the bitmap's own pixels.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Ensures the rectangles exist even if the view was never drawn.
        layoutRects();
        // Bitmap pixels per view pixel, the inverse of the fit scale. Example: a 2000 px bitmap
        // shown 1000 wide gives 2. Window (300,200,700,600) over an imageRect with top 150 then
        // gives left 600, top 100 and size 800x800, which fits the 900 rows below that top.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        // Clamps so the region stays within the bitmap and is at least one pixel in each
        // dimension.
        int width = Math.min(bitmap.getWidth() - left, Math.max(1, Math.round(cropRect.width() * scale)));
        int height = Math.min(bitmap.getHeight() - top, Math.max(1, Math.round(cropRect.height() * scale)));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
