/*
 * A popup window from the BasePopupWindow library whose content is inflated from the popu_get_card
 * layout.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.card;

import android.content.Context;
import android.view.View;

import com.mibeto.village.edingdoctor.R;

import razerdp.basepopup.BasePopupWindow;

public class GetCardPopupWindow extends BasePopupWindow {

    public GetCardPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {

        return createPopupById(R.layout.popu_get_card);
    }
}
