/*
 * The host activity drives the flow. onAttach requires it to implement CameraClickProgress, and
 * the fragment casts it to MainActivity for the language pair and the feed refresh. A capture
 * starts at onCameraButtonClick, which shows the spinner and clears mImagePath. The host then
 * passes the camera or gallery result to onGalleryRequestFinish, which saves the picture, reads
 * its text and calls the translate API. A successful answer opens a TileBoxDialog with this
 * fragment as its listener, and onDoneSelected stores the result and closes the tab. Every path
 * that ends a capture calls setProgressVisibility(1).
 */
package com.telvavan.translate.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.telvavan.translate.R;
import com.telvavan.translate.activity.MainActivity;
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
 * The photo tab: takes a picture (or picks one from the gallery), reads its text and shows the
 * translation in a TileBoxDialog; the result is saved to the history with the picture.
 */
public class PhotoFragment extends Fragment implements TileBoxDialog.OnDoneRetrySelected, DisplaySnackBarListner {

    /**
     * Implemented by the host: the capture spinner (0 shows it) and closing the tab.
     */
    public interface CameraClickProgress {
        void setProgressVisibility(int visibilityType);

        void onCameraClosed();
    }

    private CameraClickProgress cameraClickProgress;
    private ImageView mPreview;
    private TextView mLanguages;
    private View mRootView;
    /**
     * Null from the start of a capture until the picture is saved. onResume reads it to tell a
     * cancelled capture from a taken one.
     */
    private String mImagePath;
    private TileBoxDialog mResultDialog;
    /**
     * The language pair in force when the translation was requested, kept so the saved history
     * entry matches the translation even if the user changes languages meanwhile.
     */
    private Languages mSource, mDestination;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement CameraClickProgress.
        cameraClickProgress = (CameraClickProgress) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_photo, container, false);
        mPreview = mRootView.findViewById(R.id.photo_preview);
        mLanguages = mRootView.findViewById(R.id.photo_languages);
        mRootView.findViewById(R.id.photo_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethods.selectFromGallery(getActivity());
            }
        });
        mRootView.findViewById(R.id.photo_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraClickProgress.onCameraClosed();
            }
        });
        // getActivity here is the same host, so it must be a MainActivity.
        updateLanguages(getActivity());
        return mRootView;
    }

    /**
     * Also callable by the host when languages change; it skips quietly until the view exists and
     * both languages are set.
     */
    public void updateLanguages(Context context) {
        MainActivity activity = (MainActivity) context;
        if (mLanguages != null && activity.mSourceLangObject != null && activity.mDesLangObject != null) {
            mLanguages.setText(activity.mSourceLangObject.getLanguageName() + " → " + activity.mDesLangObject.getLanguageName());
        }
    }

    public boolean checkPermissions() {
        // Only reports the permission state; the request and its result go through the activity
        // with GlobalMethods.REQUEST_CAMERA.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestCameraPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, GlobalMethods.REQUEST_CAMERA);
    }

    public void onCameraButtonClick() {
        cameraClickProgress.setProgressVisibility(0);
        // Cleared before launching so onResume can tell whether this capture produced a picture.
        mImagePath = null;
        GlobalMethods.selectFromCamera(getActivity());
    }

    /**
     * Back from the camera: a taken picture has been passed on by now (it sets mImagePath), but a
     * cancelled capture brings no result, so the shutter is restored here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mImagePath == null) {
            cameraClickProgress.setProgressVisibility(1);
        }
    }

    /**
     * The camera's or the gallery's result: a picked picture comes as the Intent's data, a taken
     * one in the file the camera was given.
     */
    public void onGalleryRequestFinish(Intent data) {
        // A non-null data Uri means a gallery pick; otherwise the picture is decoded from
        // GlobalMethods.imageToUploadUri, where the camera wrote it.
        Bitmap bitmap = data != null && data.getData() != null
                ? GlobalMethods.onGetGalleryImageBitmap(getActivity(), data)
                : BitmapFactory.decodeFile(GlobalMethods.imageToUploadUri.getPath());
        if (bitmap == null) {
            cameraClickProgress.setProgressVisibility(1);
            return;
        }
        mPreview.setImageBitmap(bitmap);
        // Sets mImagePath, so onResume then treats the capture as completed.
        mImagePath = GlobalMethods.savePicture(getActivity(), bitmap);
        String text = GlobalMethods.readTextFromPicture(getActivity(), bitmap);
        // When no text is found, the capture ends with a message instead of an API call.
        if (text.isEmpty()) {
            cameraClickProgress.setProgressVisibility(1);
            displaySnackBarAlert(R.string.photo_no_text);
            return;
        }
        translate(text, bitmap);
    }

    private void translate(final String text, final Bitmap bitmap) {
        final MainActivity activity = (MainActivity) getActivity();
        mSource = activity.mSourceLangObject;
        mDestination = activity.mDesLangObject;
        NetworkManager.callTranslateAPI(text, mSource.getLanguageCode(), mDestination.getLanguageCode(), new Callback<TranslateResponse>() {
            @Override
            public void success(TranslateResponse response, Response raw) {
                cameraClickProgress.setProgressVisibility(1);
                // A null body, or any result other than "success" in any letter case, counts as a
                // failure.
                if (response == null || !"success".equalsIgnoreCase(response.getResult())) {
                    displaySnackBarAlert(R.string.translate_error);
                    return;
                }
                response.setOriginalText(text);
                response.setImagePath(mImagePath);
                // The saved picture serves as both image and thumbnail.
                response.setImageThumbPath(mImagePath);
                mResultDialog = new TileBoxDialog(activity, response, bitmap, mSource, mDestination);
                // This fragment receives both the done-or-retry choice and the dialog's snackbar
                // requests; the first listener slot is left null.
                mResultDialog.setListner(null, PhotoFragment.this, PhotoFragment.this);
                mResultDialog.show();
            }

            @Override
            public void failure(RetrofitError error) {
                cameraClickProgress.setProgressVisibility(1);
                displaySnackBarAlert(R.string.translate_error);
            }
        });
    }

    /**
     * Done saves the result to the history and goes back to the feed; retake closes the result.
     */
    @Override
    public void onDoneSelected(TranslateResponse translateResponse, boolean isDone) {
        // The dialog closes either way. Only done stores the result under the "photo" type,
        // refreshes the feed and closes the tab; with isDone false only the dialog closes.
        mResultDialog.dismiss();
        if (isDone) {
            new CrudDB(getActivity()).addTranslateResults(translateResponse, "photo", mSource, mDestination, mImagePath, mImagePath, null);
            ((MainActivity) getActivity()).onUpdateListFromDB();
            cameraClickProgress.onCameraClosed();
        }
    }

    @Override
    public String getCurrentImagePath() {
        return mImagePath;
    }

    @Override
    public void displaySnackBar(int resourceId) {
        displaySnackBarAlert(resourceId);
    }

    public void displaySnackBarAlert(int resourceId) {
        // Ignored before onCreateView has run, when there is no view to anchor the snackbar.
        if (mRootView != null) {
            Snackbar.make(mRootView, resourceId, Snackbar.LENGTH_LONG).show();
        }
    }
}
