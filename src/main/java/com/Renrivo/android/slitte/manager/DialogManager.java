package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.widget.EditText;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;

/**
 * The app's plain dialogs.
 */
public class DialogManager {
    /** how long an input dialog that closes by itself waits for an answer */
    private static final int AUTOMATIC_CLOSE_DELAY = 30000;

    /**
     * Asks for a hidden input. The callback gets the text on OK, null on cancel or when the dialog
     * closed by itself (automaticClose) before an answer.
     */
    public static void showInputDialog(Activity activity, int titleResId, final IValueCallback<String> callback, boolean automaticClose) {
        final EditText input = new EditText(activity);
        // The text is hidden as it is typed, because of the password variation.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // This is an array so the anonymous listeners can set it. Because the dismiss listener
        // checks it, the callback runs once whether the answer was OK, cancel or the timer.
        final boolean[] answered = {false};
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the callback because the dialog is also dismissed after OK,
                        // and the dismiss listener must not then answer null as well.
                        answered[0] = true;
                        callback.callback(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            answered[0] = true;
                            callback.callback(null);
                        }
                    }
                })
                .show();
        // The timer is not cancelled on an answer. If it fires after one, the answered flag keeps
        // the callback from a second call.
        if (automaticClose) {
            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, AUTOMATIC_CLOSE_DELAY);
        }
    }

    /** one choice out of the items; choosing closes the dialog and hands the index on */
    public static void showRadioButtonDialog(Activity activity, CharSequence[] items, int checkedIndex, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the listener gets the chosen index.
                        dialog.dismiss();
                        listener.onClick(dialog, which);
                    }
                })
                .show();
    }

    /** a message with an OK button; html marks a message with HTML line breaks */
    public static void showOkDialog(Activity activity, String message, DialogInterface.OnClickListener onOk, boolean html) {
        new AlertDialog.Builder(activity)
                .setMessage(html ? Html.fromHtml(message) : message)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }
}
