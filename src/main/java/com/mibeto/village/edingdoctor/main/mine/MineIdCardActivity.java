/*
 * Sets the activity_mine_id_card layout on creation and adds no behaviour beyond what BaseActivity
 * provides.
 */
package com.mibeto.village.edingdoctor.main.mine;

import android.os.Bundle;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;

public class MineIdCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_id_card);
    }
}
