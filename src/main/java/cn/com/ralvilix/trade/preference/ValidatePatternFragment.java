/*
 * Checks a drawn lock pattern against the pattern string stored in the trade settings and reports
 * the outcome to the host activity. On attach, the activity must implement the result listener.
 * Once the view exists, the listener is told that validation has started. A match reports success
 * at once. Each miss counts up, shows the attempts left and clears the drawing; the fifth miss
 * shows a dialog whose OK button reports failure.
 */
package cn.com.ralvilix.trade.preference;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.LockPatternView;

import java.util.List;

/**
 * 验证手势密码
 */

public class ValidatePatternFragment extends Fragment implements MessageDialogFragment.MessageResultListener, LockPatternView.PatternListener {
    private View rootView = null;
    private LockPatternView patternView = null;
    private TextView infoText = null;
    /**
     * Counts wrong patterns for this fragment instance. It is only ever increased in this class,
     * so a success does not restart the count.
     */
    private int errorCount = 0;

    public interface OnValidatePatternListener {
        void onValidateStart();
        void onValidateResult(boolean valid);
    }

    private OnValidatePatternListener listener;

    private LegacyInteractiveView dialog = new DefaultInteractiveView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time with a clearer message if the host activity does not implement
            // the listener.
            listener = (OnValidatePatternListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnValidatePatternListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle savedState) {
        rootView = inflator.inflate(R.layout.pref_validate_pattern, parent, false);
        patternView = rootView.findViewById(R.id.lock_pattern);
        patternView.setOnPatternListener(this);
        infoText = rootView.findViewById(R.id.info_tv);
        infoText.setText("请输入原手势密码");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState){
        super.onViewCreated(view, savedState);
        if (null != listener){
            listener.onValidateStart();
        }
    }

    @Override
    public final void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        // The value stored in lastAccount is compared with the string encoding of the drawn cells.
        // A null stored value counts as a wrong attempt.
        final String saved = TradeCache.getSettings().lastAccount;
        final String input = LockPatternView.patternToString(pattern);
        infoText.setVisibility(View.GONE);
        if (saved != null && saved.equals(input)) {
            if (null != listener){
                listener.onValidateResult(true);
            }
        } else {
            errorCount++;
            // With a limit of 5, the first miss leaves remainCount at 4 and the hint says 4
            // attempts remain. On the fifth miss remainCount reaches 0, and the dialog is shown
            // instead of the hint.
            int remainCount = 5 - errorCount;
            if (remainCount > 0) {
                infoText.setText("密码错误，您还可以输入" + remainCount + "次");
                infoText.setTextColor(Color.RED);
                infoText.setVisibility(View.VISIBLE);
                patternView.clearPattern();
            } else {
                String msg = "\n您已连续" + errorCount + "次输错手势密码\n请重新登录交易。\n";
                // Dialog id 1 ties this dialog to the check in onOkClicked.
                dialog.showMessageDialog(null, msg, "重新登录", getActivity(), 1);
            }
        }
    }

    @Override
    public final void onOkClicked(int dialogId) {
        // Only the lockout dialog reports failure; OK on any other dialog id does nothing.
        if (dialogId == 1) {
            listener.onValidateResult(false);
        }
    }
}
