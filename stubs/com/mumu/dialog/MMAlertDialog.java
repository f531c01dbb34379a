// Stand-in for the mmDialog library, which no registry here serves.
package com.mumu.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MMAlertDialog {
    /** Shows an alert with the two buttons and their listeners. */
    public static AlertDialog showDialog(Context context, String title, String message, String negative,
                                         String positive, boolean cancelable,
                                         DialogInterface.OnClickListener negativeListener,
                                         DialogInterface.OnClickListener positiveListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, negativeListener)
                .setPositiveButton(positive, positiveListener)
                .setCancelable(cancelable)
                .create();
        dialog.show();
        return dialog;
    }
}
