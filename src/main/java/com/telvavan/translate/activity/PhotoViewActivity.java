/*
 * A full-screen viewer that shows a photo translation's picture, decoded directly from the file
 * path it is given.
 */
package com.telvavan.translate.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvavan.translate.R;

/**
 * Shows the picture of a photo translation full size; extra "photo" is the picture's path.
 */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ImageView imageView = findViewById(R.id.photo_view_image);
        // decodeFile returns null for a missing or unreadable file, which leaves the image view
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("photo")));
        // A tap anywhere on the picture closes the viewer.
        imageView.setOnClickListener(v -> finish());
    }
}
