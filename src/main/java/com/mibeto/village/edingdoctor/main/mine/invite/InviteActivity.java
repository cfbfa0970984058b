/*
 * Shows the invite-friends screen: it inflates the layout, sets the status bar style, looks up the
 * toolbar and hands it to the base class's back handling.
 */
package com.mibeto.village.edingdoctor.main.mine.invite;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;

/**
 * 邀请好友
 */
public class InviteActivity extends BaseActivity {

    private Toolbar mInviteToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        SystemBarUtils.setStatusBarColor(this,true,true);
        initView();
        // Runs after initView, because mInviteToolbar stays null until findViewById has assigned
        // it.
        toolbarBack(mInviteToolbar);
    }

    private void initView() {
        mInviteToolbar = findViewById(R.id.invite_toolbar);

    }
}
