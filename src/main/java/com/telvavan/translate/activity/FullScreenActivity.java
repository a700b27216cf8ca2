/*
 * Shows a passed-in text full screen in landscape under a header line, and closes on demand.
 * onCreate sets up the window before super.onCreate and binds the views. It then reads the "text",
 * "language" and "isFromDes" extras. The body is parsed as HTML only when isFromDes is true and is
 * shown as plain text otherwise. onClose simply finishes the activity.
 */
package com.telvavan.translate.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.customview.AutoFitHelper;

public class FullScreenActivity extends AppCompatActivity{

    private TextView mFullScreenTextView,mHeaderText;
    private ImageView mClose;
    private String mFullScreenStr, mHeaderStr;
    private boolean isFromDes = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_layout);

        initComponents();
        
        Intent intent = getIntent();
        if(intent!=null){
            mFullScreenStr = intent.getStringExtra("text");
            mHeaderStr = intent.getStringExtra("language");
            isFromDes = intent.getBooleanExtra("isFromDes",false);

            // isFromDes defaults to false, so callers that omit the extra get the raw string
            // rather than HTML rendering.
            if(isFromDes){
                mFullScreenTextView.setText(Html.fromHtml(mFullScreenStr));
            }else{
                mFullScreenTextView.setText(mFullScreenStr);
            }
            mHeaderText.setText(mHeaderStr);
        }
    }

    /**
     * initializing the components
     */
    private void initComponents(){
        mFullScreenTextView = (TextView) findViewById(R.id.fullscreen_textview);
        mHeaderText = (TextView) findViewById(R.id.header_text);
        mClose = (ImageView) findViewById(R.id.exit_fullscreen);

        AutoFitHelper.create(mFullScreenTextView);
    }

    /**
     * Public, void and taking a View, so it matches the signature a layout android:onClick handler
     * needs.
     */
    public void onClose(View v){ finish(); }
}
