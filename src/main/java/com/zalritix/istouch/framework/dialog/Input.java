package com.zalritix.istouch.framework.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * The one text input dialog of the application (a password field).
 */
public final class Input {
    private static AlertDialog mDialog = null;
    private static EditText mEdit = null;

    public static void show(Context context, int maxLength, String text, String ok, String cancel,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        close();
        mEdit = new EditText(context);
        mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        mEdit.setText(text);
        mDialog = new AlertDialog.Builder(context).setView(mEdit)
                .setPositiveButton(ok, okListener).setNegativeButton(cancel, cancelListener).create();
        mDialog.show();
    }

    public static String getInputText() {
        return null == mEdit ? "" : mEdit.getText().toString();
    }

    public static void close() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
