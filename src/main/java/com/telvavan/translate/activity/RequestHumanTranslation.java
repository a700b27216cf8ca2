/*
 * A thin host activity that copies its intent extras to the argument names
 * HumanTranslationFragment reads, then places the fragment in ht_request_container.
 */
package com.telvavan.translate.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.telvavan.translate.R;
import com.telvavan.translate.newdesign.fragment.HumanTranslationFragment;
import com.telvavan.translate.util.GlobalMethods;

/**
 * The classic screens' human-translation request: hosts HumanTranslationFragment with the text
 * and language pair of the tile (extras original_text, source_lang_name, destination_lang_name).
 */
public class RequestHumanTranslation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features must be requested before any content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_human_translation);
        // This runs only on first creation: after a recreation the fragment manager restores the
        // fragment with its arguments, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("src_text", getIntent().getStringExtra("original_text"));
            // Only the first word of each language name is passed on to the fragment.
            args.putString("src_lang", GlobalMethods.getFirstWord(getIntent().getStringExtra("source_lang_name")));
            args.putString("des_lang", GlobalMethods.getFirstWord(getIntent().getStringExtra("destination_lang_name")));
            HumanTranslationFragment fragment = new HumanTranslationFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.ht_request_container, fragment).commit();
        }
    }

    /**
     * The View parameter lets a layout name this method as a click handler, and the method acts
     * like the back key.
     */
    public void onBackNavigate(View view) {
        onBackPressed();
    }
}
