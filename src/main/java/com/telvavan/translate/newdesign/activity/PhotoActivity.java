/*
 * onCreate reads the source and target languages from preferences and wires the camera and gallery
 * buttons, and the camera path first asks for the camera permission when it is missing. The chosen
 * picture returns in onActivityResult, which shows it, saves it and reads its text, then translate
 * sends that text to the server. A successful answer opens a TileBoxDialog, which calls back into
 * onDoneSelected, getCurrentImagePath and displaySnackBar. imagePath links these steps: it is set
 * before the translation starts and is read by the callback, the dialog and the history save.
 */
package com.telvavan.translate.newdesign.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.telvavan.translate.R;
import com.telvavan.translate.fragment.TileBoxDialog;
import com.telvavan.translate.listeners.DisplaySnackBarListner;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.webservice.NetworkManager;


import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The new design's photo screen: takes a picture (or picks one from the gallery), reads its text,
 * translates it between the selected languages and shows the result in a TileBoxDialog. Done saves
 * the result to the history and returns to the home screen; retake closes the result.
 */
public class PhotoActivity extends AppCompatActivity implements TileBoxDialog.OnDoneRetrySelected, DisplaySnackBarListner {

    private ImageView preview;
    /**
     * Path of the last saved picture; null until a picture has been chosen, and replaced by each
     * new one.
     */
    private String imagePath;
    /**
     * Kept so onDoneSelected can dismiss it; each successful translation creates a new dialog.
     */
    private TileBoxDialog resultDialog;
    /**
     * Read once in onCreate, so a language change made elsewhere while this screen stays open is
     * not picked up.
     */
    private Languages source, destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        source = GlobalMethods.getLanguageValues(this, "LANGUAGE_SOURCE_PREFERENCE");
        destination = GlobalMethods.getLanguageValues(this, "LANGUAGE_TRANSLATE_PREFERENCE");
        preview = findViewById(R.id.photo_preview);
        ((TextView) findViewById(R.id.photo_languages)).setText(source.getLanguageName() + " → " + destination.getLanguageName());
        findViewById(R.id.photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission already granted the camera opens at once; otherwise it opens
                // from onRequestPermissionsResult after the user allows it.
                if (ContextCompat.checkSelfPermission(PhotoActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    GlobalMethods.selectFromCamera(PhotoActivity.this);
                } else {
                    ActivityCompat.requestPermissions(PhotoActivity.this, new String[]{Manifest.permission.CAMERA}, GlobalMethods.REQUEST_CAMERA);
                }
            }
        });
        findViewById(R.id.photo_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethods.selectFromGallery(PhotoActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the camera request reopens the camera; a denial does nothing and shows
        // no message.
        if (requestCode == GlobalMethods.REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            GlobalMethods.selectFromCamera(this);
        }
    }

    /**
     * A picked picture comes as the Intent's data, a taken one in the file the camera was given.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result for another request code is ignored.
        if (resultCode != RESULT_OK || (requestCode != GlobalMethods.REQUEST_CAMERA && requestCode != GlobalMethods.REQUEST_GALLERY)) {
            return;
        }
        // A gallery pick is read from the Intent data; a camera shot is decoded from the path in
        // GlobalMethods.imageToUploadUri, the file selectFromCamera gave the camera.
        Bitmap bitmap = requestCode == GlobalMethods.REQUEST_GALLERY
                ? GlobalMethods.onGetGalleryImageBitmap(this, data)
                : BitmapFactory.decodeFile(GlobalMethods.imageToUploadUri.getPath());
        // An unreadable picture stops here silently, before anything is saved or sent.
        if (bitmap == null) {
            return;
        }
        preview.setImageBitmap(bitmap);
        // Saved before translating so the callback and the history row can point at this file.
        imagePath = GlobalMethods.savePicture(this, bitmap);
        String text = GlobalMethods.readTextFromPicture(this, bitmap);
        // No text found means no network call; the user only sees a message.
        if (text.isEmpty()) {
            displaySnackBar(R.string.photo_no_text);
        } else {
            translate(text, bitmap);
        }
    }

    private void translate(final String text, final Bitmap bitmap) {
        // The language codes come from the languages read in onCreate; the callback closes over
        // text and bitmap so the dialog can show both.
        NetworkManager.callTranslateAPI(text, source.getLanguageCode(), destination.getLanguageCode(), new Callback<TranslateResponse>() {
            @Override
            public void success(TranslateResponse response, Response raw) {
                // The result string is compared ignoring case, so "SUCCESS" also counts; a null
                // body or any other result shows the error message.
                if (response == null || !"success".equalsIgnoreCase(response.getResult())) {
                    displaySnackBar(R.string.translate_error);
                    return;
                }
                // The saved picture serves both as the image and as its thumbnail, so the same
                // path is set twice.
                response.setOriginalText(text);
                response.setImagePath(imagePath);
                response.setImageThumbPath(imagePath);
                resultDialog = new TileBoxDialog(PhotoActivity.this, response, bitmap, source, destination);
                // This activity fills the two listener slots for done or retake and for messages;
                // the first slot is left null.
                resultDialog.setListner(null, PhotoActivity.this, PhotoActivity.this);
                resultDialog.show();
            }

            @Override
            public void failure(RetrofitError error) {
                displaySnackBar(R.string.translate_error);
            }
        });
    }

    @Override
    public void onDoneSelected(TranslateResponse translateResponse, boolean isDone) {
        // The dialog always closes; on retake isDone is false and the screen stays open for
        // another picture.
        resultDialog.dismiss();
        if (isDone) {
            // Saved with the type "photo" and the saved picture as both image and thumbnail before
            // the screen closes.
            new CrudDB(this).addTranslateResults(translateResponse, "photo", source, destination, imagePath, imagePath, null);
            finish();
        }
    }

    @Override
    public String getCurrentImagePath() {
        // Lets the dialog reach the saved picture; null before any picture is saved.
        return imagePath;
    }

    @Override
    public void displaySnackBar(int resourceId) {
        // Also called from network callbacks; Retrofit 1 runs its callbacks on the main thread on
        // Android, so the Snackbar can be shown directly.
        Snackbar.make(findViewById(R.id.photo_root), resourceId, Snackbar.LENGTH_LONG).show();
    }
}
