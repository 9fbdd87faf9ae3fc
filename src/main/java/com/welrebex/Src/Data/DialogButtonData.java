/*
 * Pairs a dialog button's label with its click listener; both public fields may be null.
 */
package com.welrebex.Src.Data;

import android.content.DialogInterface;

public class DialogButtonData {
    public String text = null;
    public DialogInterface.OnClickListener listener = null;

    public DialogButtonData(String text, DialogInterface.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
