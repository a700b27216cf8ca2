/*
 * onCreate reads three extras: the caller's class name, optional CropImageOptions and the source
 * Uri. The Uri is opened through the content resolver and decoded whole. The crop button hands the
 * bitmap back by reflection, so the named class must have a public static field mImage that
 * accepts a Bitmap; cancelling just finishes with no result.
 */
package com.telvavan.translate.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvavan.translate.R;

import java.io.InputStream;

/**
 * Crops the picture at CROP_IMAGE_EXTRA_SOURCE, puts the result in the static mImage of the
 * activity named by PREVIOUS_ACTIVITY and brings that activity back.
 */
public class CropImageActivity extends AppCompatActivity {
    private CropImageView cropImageView;
    private String previousActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        cropImageView = findViewById(R.id.crop_image_view);
        Intent intent = getIntent();
        previousActivity = intent.getStringExtra("PREVIOUS_ACTIVITY");
        CropImageOptions options = intent.getParcelableExtra("CROP_IMAGE_EXTRA_OPTIONS");
        Uri source = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        Bitmap bitmap = null;
        if (source != null) {
            // try-with-resources closes the stream; a failure to open or decode leaves bitmap
            // null, which is handled below.
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers a missing source extra as well as an unreadable picture: a toast is shown, then
        // the screen closes before any view setup.
        if (bitmap == null) {
            Toast.makeText(this, R.string.crop_image_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Null options, when the extra is absent, keep the view's defaults.
        cropImageView.setImageBitmap(bitmap, options);
    }

    public void onCropClick(View view) {
        try {
            Class<?> previous = Class.forName(previousActivity);
            previous.getField("mImage").set(null, cropImageView.getCroppedImage());
            Intent intent = new Intent(this, previous);
            // With CLEAR_TOP, activities above an existing instance of the previous activity are
            // removed, so that instance returns to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every path, so a failed hand-back only logs the error and still closes the
        // cropper.
        finish();
    }

    public void onCancelClick(View view) {
        finish();
    }
}
