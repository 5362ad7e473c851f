package com.gt.citic.util;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Key handling shared by the activities, run before their own key handling.
 */
public class KeyEventUtils {

    /**
     * On Back, closes the soft keyboard of the focused view. Returns true when it was open.
     */
    public static boolean handleKey(Activity activity, int keyCode, KeyEvent event)
    {
        // Only the first Back event counts. Repeats from a held key are left to the activity.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0)
        {
            return false;
        }
        View focused = activity.getCurrentFocus();
        if (focused == null)
        {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only when the keyboard was shown. If it was not,
        // Back goes on to the activity's own handling.
        return imm != null && imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}
