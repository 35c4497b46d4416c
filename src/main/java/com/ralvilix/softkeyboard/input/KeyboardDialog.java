/*
 * Dialog with the input-method theme, pinned to the bottom of the screen at full width, that never
 * takes input focus and is marked secure.
 */
package com.ralvilix.softkeyboard.input;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public final class KeyboardDialog extends Dialog {

    public KeyboardDialog(Context context) {
        super(context, android.R.style.Theme_Holo_InputMethod);
        final LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;

        // Gravity was set to BOTTOM just above, so the horizontal branch applies: full width and
        // height wrapped to the content.
        if (params.gravity == Gravity.TOP || params.gravity == Gravity.BOTTOM) {
            // Horizontal
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
        } else {
            // Vertical
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.MATCH_PARENT;
        }

        this.getWindow().setAttributes(params);
        // The mask also holds FLAG_DIM_BEHIND, which is absent from the value, so dimming is
        // cleared while the other two flags are set; FLAG_NOT_FOCUSABLE leaves focus and hardware
        // keys with the window below.
        this.getWindow().setFlags(LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_FOCUSABLE,
                LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_DIM_BEHIND);

        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
