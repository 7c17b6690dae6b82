package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for an EditText.
 */
public class KeyboardUtil {

    /**
     * Focuses the field and asks for the keyboard once the view is attached (posted, because a
     * dialog's field is not attached yet when its view is built).
     */
    public static void showKeyboard(final EditText editText, final Activity activity) {
        if (editText == null || activity == null) {
            return;
        }
        // Focus is asked for right away, and again inside the posted task in case it moved before
        // the task ran.
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    editText.requestFocus();
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public static void hideKeyboard(EditText editText, Activity activity) {
        if (editText == null || activity == null) {
            return;
        }
        // An absent InputMethodManager means there is nothing to hide.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field's window token is used. A field that is not attached has no token, and
            // then no keyboard is hidden.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
