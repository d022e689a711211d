/*
 * Builds and shows a dialog in code. The setters only record the message, button texts, listeners
 * and colors; nothing is built until show lays out the message above a row of buttons. Colors come
 * from the given color manager, or from the shared ColorManager instance when none was set, and a
 * button color set explicitly wins over the toolbar color. A button whose text was never set is
 * left out.
 */
package com.Renrivo.android.slitte.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Renrivo.android.colors.ColorManager;

/**
 * A message with a negative and a positive button in the colors of a color manager. A button
 * closes the dialog and then runs its listener.
 */
public class ChaynsAlertDialog {
    private final Context context;
    private ColorManager colorManager;
    /**
     * These are boxed so that null can mean no color was set, which lets show fall back to the
     * toolbar color.
     */
    private Integer negativeBackgroundColor;
    private Integer positiveBackgroundColor;
    private String message;
    private String negativeText;
    private String positiveText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public ChaynsAlertDialog(Context context) {
        this.context = context;
    }

    public void setColorManager(ColorManager colorManager) {
        this.colorManager = colorManager;
    }

    public void setNegativeBackgroundColor(int color) {
        negativeBackgroundColor = color;
    }

    public void setPositiveBackgroundColor(int color) {
        positiveBackgroundColor = color;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    /**
     * Each call builds a new dialog from the current settings, so calling show twice shows two
     * dialogs.
     */
    public void show() {
        ColorManager colors = colorManager != null ? colorManager : ColorManager.getINSTANCE();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(colors.getTappBackground());
        // This is 16 dp in pixels; at density 2.0 it is 32 px, used around the layout and above
        // the buttons.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, padding, 0, 0);
        // The negative button is added first, so it comes before the positive button in the row.
        addButton(dialog, buttons, negativeText, negativeListener, negativeBackgroundColor != null ? negativeBackgroundColor : colors.getToolbar());
        addButton(dialog, buttons, positiveText, positiveListener, positiveBackgroundColor != null ? positiveBackgroundColor : colors.getToolbar());
        layout.addView(buttons);
        dialog.setContentView(layout);
        dialog.show();
    }

    private void addButton(final Dialog dialog, LinearLayout buttons, String text, final View.OnClickListener listener, int color) {
        if (text == null) return;
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so it closes even if the
                // listener throws.
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        // A width of 0 with weight 1 makes the buttons share the row equally; a single button
        // fills the row.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
