/*
 * Colors an activity's status bar and switches its icons between dark and light by editing one
 * system UI flag.
 */
package com.white.puresearch.utils;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {


    /**
     * 更改状态栏颜色，并设置状态栏图标、文字颜色是否为黑色
     */
    @SuppressWarnings("ResourceType")
    public void setDarkStatusWhite(Activity activity, boolean bFontColorDark, int statusColor) {
        View decor = activity.getWindow().getDecorView();
        activity.getWindow().setStatusBarColor(statusColor);
        // Reads the current flags first so only the light-status-bar bit changes and the other
        // visibility flags survive.
        int ui = decor.getSystemUiVisibility();
        if (bFontColorDark) {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//设置状态栏字体和图标为黑色
        } else {
            ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(ui);
    }

}
