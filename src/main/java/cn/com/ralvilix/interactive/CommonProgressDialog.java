/*
 * Shows a progress message as a dialog fragment, started either from an activity or from a target
 * fragment with a request code. Pressing back dismisses it and reports through SelectionListener.
 * The target fragment is preferred, with its request code; otherwise the activity gets the code
 * stored in the arguments.
 */
package cn.com.ralvilix.interactive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.uac.Secured;

@Secured(enabled = false)
public class CommonProgressDialog extends InteractiveDialog {
    private TextView messageTv;

    /**
     * Stores code -1 for the activity callback and makes the dialog non-cancelable, so back
     * presses are handled by the key listener below rather than closing it directly.
     */
    public static CommonProgressDialog showFromActivity(String message, FragmentActivity activity) {
        CommonProgressDialog dialog = new CommonProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putInt("code", -1);
        dialog.setArguments(bundle);
        dialog.setCancelable(false);
        if (activity.getSupportFragmentManager() != null) {
            activity.getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
        }
        return dialog;
    }

    /**
     * No code is stored and setCancelable is not called here; the target fragment and request code
     * carry the routing instead.
     */
    public static CommonProgressDialog showFromFragment(String message, Fragment fragment, int requestCode) {
        CommonProgressDialog dialog = new CommonProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        dialog.setTargetFragment(fragment, requestCode);
        if (fragment.getFragmentManager() != null) {
            fragment.getFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_progress_dialog, container,false);

        messageTv = view.findViewById(R.id.message_tv);
        final Bundle bundle = getArguments();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            final public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back reports the request code to a listening target fragment. Failing that, the
                // activity receives the stored code: -1 from showFromActivity, or 0, Bundle's
                // default, when none was stored. The dialog is dismissed either way and the key is
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // To dismiss the fragment when the back-button is pressed.
                    if (getTargetFragment() instanceof SelectionListener) {
                        ((SelectionListener) getTargetFragment()).onSelected(getTargetRequestCode());
                    } else if (getActivity() instanceof SelectionListener) {
                        ((SelectionListener) getActivity()).onSelected(bundle.getInt("code"));
                    }
                    dismissAllowingStateLoss();
                    return true;
                }
                // Otherwise, do nothing and use the core event handling
                return false;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String message = bundle.getString("message");
            if (messageTv != null) {
                // An empty or missing message leaves the layout's own text in place.
                if (message != null && message.length() > 0) {
                    messageTv.setText(message);
                }
            }
        }
    }
}
