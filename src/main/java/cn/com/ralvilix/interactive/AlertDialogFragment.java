/*
 * Shows a non-cancelable message dialog with a title and a text. The most recently shown instance
 * is kept in a static field, so dismissCurrent can close it from anywhere.
 */
package cn.com.ralvilix.interactive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.uac.Secured;

@Secured(enabled = false)
public class AlertDialogFragment extends InteractiveDialog {
    private TextView titleTv;
    private TextView contentTv;

    /**
     * Each show call overwrites this, so only the latest dialog is reachable through
     * dismissCurrent.
     */
    private static AlertDialogFragment current;

    public static void show(String title, String text, FragmentActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("TEXT", text);
        AlertDialogFragment frag = current = new AlertDialogFragment();
        frag.setCancelable(false);
        frag.setArguments(bundle);
        if (activity.getSupportFragmentManager() != null) {
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            activity.getSupportFragmentManager().beginTransaction().add(frag, null).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.alert_dialogfra, viewGroup, false);

        titleTv = view.findViewById(R.id.titleTv);
        contentTv = view.findViewById(R.id.contentTv);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        String title = bundle.getString("TITLE");
        // A null title falls back to a fixed default; an empty one is shown as is.
        if (title == null) {
            title = "温馨提示";
        }
        titleTv.setText(title);

        String text = bundle.getString("TEXT");
        contentTv.setText(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when this is still the latest dialog, so destroying an older one leaves a
        // newer one tracked.
        if (current == this) {
            current = null;
        }
    }

    public static void dismissCurrent() {
        if (current != null) {
            current.dismissAllowingStateLoss();
        }
    }
}
