/*
 * A plain Dialog that sets its layout in the constructor, so callers can find and wire its buttons
 * before calling show.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;

import app.theme.R;

/** The exit prompt: a confirm and a cancel button that the activity wires. */
public class PromptDialog extends Dialog {
    public PromptDialog(Context context) {
        super(context);
        setContentView(R.layout.prompt_dialog);
    }
}
