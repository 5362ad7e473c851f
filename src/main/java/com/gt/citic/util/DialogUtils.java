package com.gt.citic.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gt.citic.R;

/**
 * One-button message dialogs. The create methods return the dialog unshown; the show methods
 * show it at once and keep it until the next one or release().
 */
public class DialogUtils {

    /**
     * This holds the last shown dialog, and through it that dialog's context, until the next show
     * or release().
     */
    private static Dialog currentDialog;

    /**
     * Title, message and button from string resources; a title id of 0 means no title.
     */
    public static Dialog createDialog(Context context, int titleRes, int messageRes, int buttonRes,
                                      DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleRes != 0)
        {
            builder.setTitle(titleRes);
        }
        builder.setMessage(messageRes);
        // A null listener still closes the dialog when pressed, since AlertDialog buttons dismiss
        // it.
        builder.setNeutralButton(buttonRes, listener);
        // Dialogs from the create methods are not tracked, so release() never reaches them.
        return builder.create();
    }

    /**
     * A question with a confirm and a cancel button, from string resources; a title id of 0 means
     * no title.
     */
    public static Dialog createDialog(Context context, int titleRes, int messageRes,
                                      int okRes, DialogInterface.OnClickListener okListener,
                                      int cancelRes, DialogInterface.OnClickListener cancelListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleRes != 0)
        {
            builder.setTitle(titleRes);
        }
        builder.setMessage(messageRes);
        builder.setPositiveButton(okRes, okListener);
        builder.setNegativeButton(cancelRes, cancelListener);
        return builder.create();
    }

    /**
     * Title, message and button as text; a null title means no title.
     */
    public static Dialog createDialog(Context context, String title, String message, String button,
                                      DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null)
        {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setNeutralButton(button, listener);
        return builder.create();
    }

    public static void showAlert(Context context, int titleRes, int messageRes, int buttonRes,
                                 DialogInterface.OnClickListener listener)
    {
        // Only this path tracks the dialog, so it can be dismissed later by release().
        show(createDialog(context, titleRes, messageRes, buttonRes, listener));
    }

    /**
     * Tells the user the device has no network connection.
     */
    public static void showNoNetworkDialog(Context context)
    {
        showAlert(context, 0, R.string.common_network_failure, R.string.common_ok, null);
    }

    /**
     * Dismisses the dialog last shown here and drops the reference to its activity.
     */
    public static synchronized void release()
    {
        // Only a dialog that is still showing is dismissed. The reference is dropped either way.
        if (currentDialog != null && currentDialog.isShowing())
        {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    private static synchronized void show(Dialog dialog)
    {
        // An earlier dialog is not dismissed here. It only stops being tracked, so release() no
        // longer reaches it.
        currentDialog = dialog;
        dialog.show();
    }
}
