/*
 * Shows the guide layout until the user taps the enter button or presses back; either way enter()
 * stores firstOpen as false in the config preferences and finishes.
 */
package com.mibeto.village.edingdoctor.main;

import android.os.Bundle;
import android.view.View;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;

/**
 * First-run guide shown over the main screen; leaving it marks the guide as seen.
 */
public class WelcomeGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        findViewById(R.id.tv_welcome_guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enter();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back skips the default handling and goes through enter(), so the guide is marked seen
        // however it is left.
        enter();
    }

    private void enter() {
        SPUtils.putBoolean(this, "firstOpen", false);
        finish();
    }
}
