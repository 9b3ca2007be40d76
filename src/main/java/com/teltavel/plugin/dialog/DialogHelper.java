/*
 * Builds in code the one layout every PluginDialog uses: a vertical column with the message text
 * above a single button whose click runs the given listener.
 */
package com.teltavel.plugin.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Builds the dialogs' views in code. */
public class DialogHelper {
    private final Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public View build(String text, String button, View.OnClickListener onClick) {
        // Converts 16 dp to pixels; for example, density 2.0 gives 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(activity);
        // Framework ids let dialogs and tests find the text and the button with findViewById.
        message.setId(android.R.id.message);
        message.setText(text);
        layout.addView(message);
        Button confirm = new Button(activity);
        confirm.setId(android.R.id.button1);
        confirm.setText(button);
        confirm.setOnClickListener(onClick);
        layout.addView(confirm);
        return layout;
    }
}
