/*
 * Shows alert dialogs. showDialog checks that the context is a live Activity and runs
 * showAlertDialog on its UI thread. showAlertDialog builds a non-cancelable Material dialog with
 * an optional title, message and positive button, plus a neutral cancel button that is always
 * present. showMessage shows a simple dialog whose one button dismisses it. The singleton is
 * created lazily without locking.
 */
package com.common.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import com.common.common.AppContextHolder;
import com.common.common.R;

public class MessageUtils {
    private static MessageUtils instance;

    private MessageUtils() {

    }

    public static MessageUtils getInstance() {

        if (instance == null) {
            instance = new MessageUtils();
        }

        return instance;
    }


    public void showDialog(final Context context, final String title, final String message, final String positiveText, final DialogInterface.OnClickListener positiveButtonListener, final DialogInterface.OnClickListener neutralButtonListener) {
        // Returns without showing anything when the context is null, is not an Activity, or the
        // Activity is finishing, because a dialog needs a live Activity window.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            DebugLog.log("COM-MessageUtils", "");
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlertDialog(context, title, message, positiveText, positiveButtonListener, neutralButtonListener);
            }
        });


    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public void showAlertDialog(Context context, String title, String message, String positiveText, DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener neutralButtonListener) {
        // The Material alert theme needs API 21, which the TargetApi annotation covers.
        AlertDialog.Builder alert = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);

        if (!TextUtils.isEmpty(title)) {
            alert.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            alert.setMessage(message);
        }
        // Because the dialog cannot be canceled with back or an outside tap, the neutral button is
        // the only exit when no positive button is added.
        alert.setCancelable(false);

        // The positive button is added only when both its text and its listener are present.
        if (!TextUtils.isEmpty(positiveText) && positiveButtonListener != null) {
            alert.setPositiveButton(positiveText, positiveButtonListener);
        }
        alert.setNeutralButton(AppContextHolder.getContext().getString(R.string.cancel), neutralButtonListener);

        AlertDialog dialog = alert.create();
        dialog.show();

    }

    /**
     * 显示提示对话框
     *
     * @param content
     */
    public void showMessage(Context context, String title, String content) {
        // Unlike showDialog, this has no context check and no thread switch, so callers must pass
        // a usable Activity and call it on the UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }
}
