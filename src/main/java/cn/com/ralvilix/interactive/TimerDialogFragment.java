/*
 * Shows a non-cancelable dialog with a message and a countdown label. When the countdown ends, it
 * calls onTimerFinish on the target fragment, or else on the hosting activity, if either
 * implements TimerFinishListener, and then dismisses itself. showTimerDialog builds the argument
 * bundle that onViewCreated reads back. onViewCreated then starts the timer, and onDismiss stops
 * it.
 */
package cn.com.ralvilix.interactive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.widget.CountdownTimer;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class TimerDialogFragment extends InteractiveDialog {
    private TextView titleView;
    private TextView messageView;
    private TextView timerView;
    private Button okButton;
    /**
     * Created in onViewCreated and stopped in onDismiss; stays null if the view was never created.
     */
    private CountdownTimer countdownTimer = null;

    public static void showTimerDialog(String text, Fragment target) {
        Bundle args = new Bundle();
        args.putString("TITLE", null);
        args.putString("TEXT", text);
        args.putString("OK_TEXT", null);
        // Fixed at 30 seconds here; onViewCreated also falls back to 30 when it reads zero or
        // less.
        args.putInt("SECONDS", 30);

        TimerDialogFragment dialog = new TimerDialogFragment();
        // Back presses and outside taps cannot close the dialog, so it ends only through the
        // button or the timer.
        dialog.setCancelable(false);
        dialog.setArguments(args);
        // Request code 3 is the value onTimerFinish receives when the target fragment is the
        // listener.
        dialog.setTargetFragment(target, 3);
        // The target must be non-null. A null fragment manager skips the dialog without error, and
        // commitAllowingStateLoss lets it be added after the host has saved its state.
        if (target.getFragmentManager() != null) {
            target.getFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timer_dialog, container, false);
        this.titleView = (TextView) view.findViewById(R.id.titleTv);
        this.messageView = (TextView) view.findViewById(R.id.msg);
        this.timerView = (TextView) view.findViewById(R.id.timerMsg);
        this.okButton = (Button) view.findViewById(R.id.okBtn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String title = args.getString("TITLE");
        if (title == null) {
            // A null title, which showTimerDialog always passes, shows the fixed default title.
            title = "温馨提示";
        }
        this.titleView.setText(title);

        String text = args.getString("TEXT");
        this.messageView.setText(text);

        String okText = args.getString("OKTEXT");
        if (okText == null || okText.length() == 0) {
            // A null or empty text falls back to the platform Cancel label.
            okText = getString(android.R.string.cancel);
        }
        this.okButton.setText(okText);
        this.okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // pressing the button only dismisses; the listener is not notified
                if (getTargetFragment() instanceof TimerDialogFragment.TimerFinishListener) {
                    getTargetFragment();
                    getTargetRequestCode();
                } else if (getActivity() instanceof TimerDialogFragment.TimerFinishListener) {
                    getActivity();
                    args.getInt("CODE");
                }

                TimerDialogFragment.this.dismissAllowingStateLoss();
            }
        });

        int seconds = args.getInt("SECONDS", 0);
        // Zero or negative values become 30, so the timer gets 30000 ms; SECONDS of 45 would give
        // 45000.
        if (seconds <= 0) {
            seconds = 30;
        }

        this.countdownTimer = new CountdownTimer(seconds * 1000) {
            @Override
            public final void onFinish() {
                // The target fragment is checked first, so an activity that also implements the
                // listener is notified only when the target fragment does not implement it.
                if (getTargetFragment() instanceof TimerDialogFragment.TimerFinishListener) {
                    ((TimerDialogFragment.TimerFinishListener) getTargetFragment()).onTimerFinish(getTargetRequestCode());
                } else if (getActivity() instanceof TimerDialogFragment.TimerFinishListener) {
                    ((TimerDialogFragment.TimerFinishListener)getActivity()).onTimerFinish(args.getInt("CODE"));
                }

                // Dismissal errors are only printed, so a failed dismiss cannot escape the timer
                // callback.
                try {
                    TimerDialogFragment.this.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onTick(int seconds) {
                // Builds the label from the remaining seconds that CountdownTimer passes to
                // onTick.
                String timerText = "倒计时：" + seconds + " 秒";
                TimerDialogFragment.this.timerView.setText(timerText);
            }
        };
        this.countdownTimer.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null when onViewCreated never ran.
        if (this.countdownTimer != null) {
            this.countdownTimer.stop();
        }
    }

    public interface TimerFinishListener {
        /**
         * Receives the target request code (3 from showTimerDialog) or the CODE argument read when
         * the activity is the listener.
         */
        void onTimerFinish(int requestCode);
    }
}
