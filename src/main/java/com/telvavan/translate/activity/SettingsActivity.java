/*
 * Holds a single switch: it shows the saved tab-translate preference, and every change saves the
 * new value and starts or stops CopyClipboardService to match. A back control simply finishes the
 * activity.
 */
package com.telvavan.translate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.telvavan.translate.R;
import com.telvavan.translate.services.CopyClipboardService;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;

/**
 * Settings the app reads elsewhere: whether copied text opens the floating translate bubble.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SwitchCompat tabTranslateSwitch = findViewById(R.id.enable_tab_translate_switch);
        // The switch is set before its listener is attached, so showing the saved value neither
        // saves it again nor starts the service.
        tabTranslateSwitch.setChecked((Boolean) GlobalMethods.getPreferenceValue(this,
                AppConstants.BOOLEAN_PREFERENCE, AppConstants.ENABLE_TAB_TRANSLATE));
        tabTranslateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved first, and then the service is started or stopped, so
                // turning the switch off also stops a running watcher.
                GlobalMethods.setPreferenceValues(SettingsActivity.this, AppConstants.BOOLEAN_PREFERENCE,
                        AppConstants.ENABLE_TAB_TRANSLATE, isChecked);
                // The clipboard watcher runs only while this setting is on.
                Intent clipboardWatcher = new Intent(SettingsActivity.this, CopyClipboardService.class);
                if (isChecked) startService(clipboardWatcher);
                else stopService(clipboardWatcher);
            }
        });
    }
}
