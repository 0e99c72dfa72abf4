/*
 * Small helpers for empty text and for ignoring repeated taps. The tap check keeps one timestamp
 * that every caller in the process shares.
 */
package com.tortalix.common;

import android.widget.EditText;

public class Util {
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private static long lastClickTime = 0;

    public static boolean isEmptyString(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEditTextEmpty(EditText editText) {
        // Whitespace-only text counts as not empty.
        return isEmptyString(editText.getText().toString());
    }

    /**
     * True when called a second time within half a second of the previous call; a double tap
     * then starts over.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Example: calls at 1000, 1300 and 1400 ms return false, true, false, because the true
        // result resets the stored time to zero.
        if (time - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            lastClickTime = 0;
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
