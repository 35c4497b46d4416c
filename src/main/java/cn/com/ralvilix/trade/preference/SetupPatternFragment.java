/*
 * Guides the user through drawing an unlock pattern twice and saves it only when both drawings
 * match. LockPatternView sends each finished drawing to onPatternDetected. That method rejects
 * drawings with fewer than four cells, stores the first drawing and shows it on the small preview,
 * and compares the second drawing with it; step then decides what updateView shows. A match passes
 * the pattern string to the host and calls onSetupFinished one second later from a Timer. A
 * mismatch resets to a new first drawing. The host context must implement SetupPatternListener.
 */
package cn.com.ralvilix.trade.preference;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.LockPatternSmallView;
import cn.com.ralvilix.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SetupPatternFragment extends Fragment implements LockPatternView.PatternListener {

    private LockPatternView lockPatternView;
    private LockPatternSmallView smallPatternView;
    private TextView infoText = null;

    /**
     * Set to 1 in onCreateView and changed only by onPatternDetected. Any value other than 1, 3 or
     * 4 makes updateView do nothing.
     */
    private int step;
    /**
     * Holds a copy of the first accepted drawing. While it is null, the next accepted drawing is
     * treated as the first.
     */
    private List<LockPatternView.PatternCell> firstPattern;
    private boolean patternsMatch = false;

    public interface SetupPatternListener {
        void onSetupStarted();
        void onSetupFinished();
        void onPatternSaved(final String pattern);
    }

    private SetupPatternListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SetupPatternListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSetupPatternListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pref_lock_pattern, container, false);
        lockPatternView = rootView.findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
        smallPatternView = rootView.findViewById(R.id.lock_patternSmall);
        infoText = rootView.findViewById(R.id.info_tv);
        // Each new view restarts the flow at the first drawing and discards any earlier state.
        step = 1;
        updateView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(listener != null){
            listener.onSetupStarted();
        }
    }

    // step 1: first drawing, step 3: confirm drawing, step 4: compare both drawings
    private void updateView() {
        // Each case clears the large view and re-enables input before the next drawing, except a
        // successful step 4, which disables input so nothing more can be drawn.
        switch (step){
            case 1:
                infoText.setText(getString(R.string.drawPatternImage));
                firstPattern = null;
                patternsMatch = false;
                lockPatternView.clearPattern();
                lockPatternView.inputEnabled = true;
                break;

            case 3:
                infoText.setText(getString(R.string.drawPatternImageAgain));
                lockPatternView.clearPattern();
                lockPatternView.inputEnabled = true;
                break;

            case 4:
                if (patternsMatch) {
                    String pattern = LockPatternView.patternToString(firstPattern);
                    // Both drawings are equal, so the saved string is built from the stored first
                    // drawing.
                    listener.onPatternSaved(pattern);

                    infoText.setText(getString(R.string.setSuccess));
                    lockPatternView.inputEnabled = false;

                    Timer timer = new Timer();
                    // The task runs on the Timer's own thread one second after success, which
                    // keeps the success text on screen before the host is told that setup is
                    // finished.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            listener.onSetupFinished();
                        }
                    },1000);
                }
                else {
                    // A mismatch restarts at the first drawing and also clears the small preview.
                    // step stays 4 until the next accepted drawing sets it to 3.
                    infoText.setText(getString(R.string.drawDifferTip));
                    firstPattern = null;
                    patternsMatch = false;
                    lockPatternView.clearPattern();
                    lockPatternView.inputEnabled = true;
                    smallPatternView.setChoosePattern(null);
                }
                break;
        }
    }


    @Override
    public final void onPatternDetected(final List<LockPatternView.PatternCell> pattern) {
        // A drawing with three or fewer cells changes neither step nor firstPattern, so the user
        // redraws for the same stage.
        if (pattern.size()<4) {
            infoText.setText("至少连接4个点，请重新绘制");
            lockPatternView.clearPattern();
            return;
        }

        if (firstPattern==null) {
            // Storing a new list keeps the saved drawing separate from the list object passed in
            // by the view.
            firstPattern = new ArrayList<LockPatternView.PatternCell>(pattern);
            smallPatternView.setChoosePattern(pattern);
            step = 3;
            updateView();
        }
        else {
            // List equality compares element by element in order, so the two drawings must have
            // the same length and the same cell sequence according to PatternCell.equals.
            patternsMatch = firstPattern.equals(pattern);
            step = 4;
            updateView();
        }
    }
}
