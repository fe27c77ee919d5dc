/*
 * Immutable pair of an Android Dialog and its content View, fixed in the constructor and read back
 * through two getters.
 */
package com.ralneria.gjcr1.protocol;

import android.app.Dialog;
import android.view.View;

public class DialogHolder {
    private Dialog dialog;
    private View view;

    public DialogHolder(Dialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getContentView() {
        return view;
    }
}
