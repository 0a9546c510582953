/*
 * Helpers for an activity's window and its views: full screen, sp to pixel conversion and hiding
 * the soft keyboard.
 */
package com.solterix.rds.library.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Window and size helpers of the screens.
 */
public class LayoutUtil {

    /**
     * Hides the status bar and lets the content use the whole screen.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static int spToPx(float sp, Context context) {
        // The sp value is scaled by screen density and the user's font scale, and the cast
        // truncates, so 14.7 px becomes 14.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If either the service or the field is missing, nothing happens; otherwise the field's
        // window token tells the input method which keyboard to hide.
        if (imm != null && editText != null)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
