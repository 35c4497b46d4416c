package com.sytenia.stock.account;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.widget.LockPatternView;

import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets a new unlock pattern: it is drawn (at least 4 dots), then drawn again the same; the dialog
 * then closes with the pattern as digits (LockPatternView.patternToString), which getPattern gives
 * (null when it closed without one).
 */
public class LockPatternDialog extends Dialog implements LockPatternView.PatternListener {
	private final TextView infoText;
	private final LockPatternView patternView;
	private List<LockPatternView.PatternCell> firstPattern;
	private String pattern;

	public LockPatternDialog(Context context) {
		super(context);
		setTitle("设置解锁图案");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		infoText = new TextView(context);
		infoText.setGravity(Gravity.CENTER);
		infoText.setText(R.string.drawPatternImage);
		layout.addView(infoText);
		int size = (int) (280 * context.getResources().getDisplayMetrics().density);
		patternView = new LockPatternView(context);
		patternView.setOnPatternListener(this);
		layout.addView(patternView, new LinearLayout.LayoutParams(size, size));
		setContentView(layout);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.PatternCell> cells) {
		patternView.clearPattern();
		if (cells.size() < 4) {
			infoText.setText("至少连接4个点，请重新绘制");
		} else if (firstPattern == null) {
			firstPattern = new ArrayList<LockPatternView.PatternCell>(cells);
			infoText.setText(R.string.drawPatternImageAgain);
		} else if (LockPatternView.patternToString(firstPattern).equals(LockPatternView.patternToString(cells))) {
			pattern = LockPatternView.patternToString(cells);
			infoText.setText(R.string.setSuccess);
			dismiss();
		} else {
			firstPattern = null;
			infoText.setText(R.string.drawDifferTip);
		}
	}

	/** The pattern set, or null when the dialog closed without one. */
	public String getPattern() {
		return pattern;
	}
}
