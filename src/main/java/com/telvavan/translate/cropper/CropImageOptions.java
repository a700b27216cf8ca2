/*
 * Carries crop settings between activities as a Parcelable. writeToParcel writes five ints and the
 * Parcel constructor reads them back in the same order, with enums as ordinals and the flag as 0
 * or 1. The defaults give a rectangle, guidelines while touching and an unfixed 1:1 ratio.
 */
package com.telvavan.translate.cropper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How CropImageActivity shows its crop window.
 */
public class CropImageOptions implements Parcelable {
    public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean fixAspectRatio = false;

    public CropImageOptions() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; adding a field means adding it at the same
     * position in both.
     */
    protected CropImageOptions(Parcel in) {
        // Ordinals index values(), so reordering or inserting enum constants changes which shape a
        // parcel restores.
        cropShape = CropImageView.CropShape.values()[in.readInt()];
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        fixAspectRatio = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cropShape.ordinal());
        dest.writeInt(guidelines.ordinal());
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeInt(fixAspectRatio ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
