/*
 * Shows a non-cancelable fingerprint prompt over a target fragment, and reports the outcome to
 * that fragment if it implements FingerUnlockListener. show builds the arguments and adds the
 * dialog. onViewCreated fills the texts and gets the fingerprint manager. onResume starts a scan
 * with a fresh cancellation signal and onPause cancels it, so the sensor listens only while the
 * dialog is in the foreground. The authentication callback dismisses the dialog on success, on
 * lockout or on the third failed attempt; after the first two failures it updates the title
 * instead.
 */
package cn.com.ralvilix.interactive;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class FingerUnlockDialogFragment extends InteractiveDialog {
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;

    /**
     * A new signal is created in every onResume. onPause cancels the current one, which ends the
     * pending authenticate call.
     */
    private androidx.core.os.CancellationSignal cancellationSignal;
    private FingerprintManagerCompat fingerprintCompat;
    /**
     * Counts rejected fingerprints for this instance. It is not reset in onResume, so failures
     * before and after a pause add up.
     */
    private int failCount;

    public static void show(String text, Fragment targetFragment) {
        final Bundle arg = new Bundle();
        // A null title makes onViewCreated fall back to its built-in fingerprint title.
        arg.putString("TITLE", null);
        arg.putString("TEXT", text);
        final FingerUnlockDialogFragment instance = new FingerUnlockDialogFragment();
        instance.setCancelable(false);
        instance.setArguments(arg);
        // Success and cancellation are reported to this fragment, but only if it implements
        // FingerUnlockListener.
        instance.setTargetFragment(targetFragment, 0);
        // If the target has no fragment manager, nothing is shown and no callback arrives.
        if (targetFragment.getFragmentManager() != null) {
            targetFragment.getFragmentManager().beginTransaction().add(instance, null).commitAllowingStateLoss();
        }
    }

    public interface FingerUnlockListener {
        void onUnlockSucceeded();
        void onUnlockCancelled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.finger_unlock_dialog_fragment, container, false);
        titleView = view.findViewById(R.id.titleTv);
        cancelButton = view.findViewById(R.id.okBtn);
        contentView = view.findViewById(R.id.contentTv);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        String title = args.getString("TITLE");
        if (title == null) {
            title = "指纹解锁";
        }
        titleView.setText(title);

        String cancelText = getString(android.R.string.cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                cancelAndDismiss();
            }
        });

        String text = args.getString("TEXT");
        contentView.setText(text);

        // fingerprintCompat must exist before onResume calls authenticate. onViewCreated runs
        // earlier in the lifecycle, so that order holds.
        fingerprintCompat = FingerprintManagerCompat.from(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        cancellationSignal = new androidx.core.os.CancellationSignal();
        // 指纹识别仅在 API 23 及以上可用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No crypto object is passed, so success only means an enrolled fingerprint matched;
            // no key is unlocked.
            fingerprintCompat.authenticate(null, 0, cancellationSignal, authCallback, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cancellationSignal != null) {
            // Stops the scan when the dialog leaves the foreground. The next onResume starts a new
            // scan with a new signal.
            cancellationSignal.cancel();
        }
    }

    /**
     * Called by the cancel button and by the third failure. It dismisses first, then tells the
     * listener the unlock was cancelled.
     */
    private void cancelAndDismiss() {
        dismiss();
        if (getTargetFragment() instanceof FingerUnlockListener) {
            final FingerUnlockListener target =
                    (FingerUnlockListener) getTargetFragment();
            getTargetRequestCode();
            target.onUnlockCancelled();
        }
    }

    private FingerprintManagerCompat.AuthenticationCallback authCallback = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            //指纹被锁定时关闭弹框并提示
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                dismiss();
                new DefaultInteractiveView().toastMsg(getContext(), errString.toString());
            }
        }

        // 验证成功
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dismiss();
            if (getTargetFragment() instanceof FingerUnlockListener) {
                final FingerUnlockListener target =
                        (FingerUnlockListener) getTargetFragment();
                getTargetRequestCode();
                target.onUnlockSucceeded();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            failCount++;
            // Example: the first and second failures show the retry title followed by 1 and 2. The
            // third calls cancelAndDismiss and returns before touching the title.
            if (failCount == 3) {
                cancelAndDismiss();
                return;
            }
            titleView.setText("再试一次" + failCount);
        }
    };
}
