/*
 * Stand-in for Play services' vision Frame (play-services-vision is not usable here): holds the
 * picture that TextRecognizer (also a stand-in) reads.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        /**
         * Builds even with no bitmap set, where Play services' builder throws.
         */
        public Frame build() {
            return frame;
        }
    }
}
