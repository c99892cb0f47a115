/*
 * Toggles the soft keyboard through the InputMethodManager taken from the given view's context,
 * passing the implicit-only and not-always hide flags.
 */
package com.obvolio.obvolioTV.editor.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputHelper {
    public static void toggleSoftInput(View view) {
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
