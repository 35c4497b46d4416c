package cn.com.ralvilix.chinastockopenaccount.view.progressHUD;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress box over a dimmed screen: a spinner with an optional label below it.
 */
public class LoadingDialog {

    public enum DialogStyle {
        INDETERMINATE
    }

    public final HudDialog hudDialog;
    public int animateSpeed = 1;
    public float dimAmount;
    private DialogStyle style = DialogStyle.INDETERMINATE;

    public LoadingDialog(Context context) {
        hudDialog = new HudDialog(context);
    }

    public LoadingDialog setStyle(DialogStyle style) {
        this.style = style;
        return this;
    }

    public boolean isActive() {
        return hudDialog.isShowing();
    }

    public class HudDialog extends Dialog {
        public String labelText;
        public TextView labelView;

        HudDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                window.setDimAmount(dimAmount);
            }
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
            box.setPadding(padding, padding, padding, padding);
            ProgressBar spinner = new ProgressBar(getContext());
            spinner.setIndeterminate(style == DialogStyle.INDETERMINATE);
            box.addView(spinner);
            labelView = new TextView(getContext());
            labelView.setText(labelText);
            labelView.setVisibility(labelText == null ? View.GONE : View.VISIBLE);
            box.addView(labelView);
            setContentView(box);
        }
    }
}
