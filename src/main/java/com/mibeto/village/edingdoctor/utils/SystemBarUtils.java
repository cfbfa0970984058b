/*
 * Applies one status bar style from Lollipop on; older versions are left untouched.
 */
package com.mibeto.village.edingdoctor.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look: a white bar, or a transparent one the content is drawn under; dark or light
 * icons.
 */
public class SystemBarUtils {
    public static void setStatusBarColor(Activity activity, boolean whiteBar, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Clearing translucency and asking to draw bar backgrounds is needed for setStatusBarColor
        // to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (whiteBar) {
            window.setStatusBarColor(Color.WHITE);
        } else {
            window.setStatusBarColor(Color.TRANSPARENT);
            // These flags lay the content out under the transparent bar, with insets that stay
            // stable.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces the whole system UI flag set, so flags set elsewhere on the decor view are
        // cleared.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
