// The legacy start screen's block: the start's progress and where it goes on to.
package com.sytenia.stock.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ralvilix.model.config.PhoneHolder;

import com.sytenia.stock.GalaxyMainActivity;
import com.sytenia.stock.RegisterActivity;

/**
 * The start screen's block (yh_page_start): the progress of the start with its text. Once the
 * screen is shown the start goes on: an unregistered phone is registered first (the legacy
 * register screen, which comes back here with "fromRegister"), then the main screen opens and the
 * start screen ends.
 */
public class yhStartBlock extends BlockView {
	private TextView messageView;
	private ProgressBar progressBar;
	private boolean leaving;

	public yhStartBlock(Context context) {
		super(context);
	}

	public yhStartBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the progress bar and its text. */
	public void init() {
		if (progressBar != null) {
			return;
		}
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		column.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageView = new TextView(getContext());
		messageView.setGravity(Gravity.CENTER);
		column.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** Shows the step of the start and how far it is (percent, 0 to 100). */
	public void showProgress(String message, int percent) {
		init();
		messageView.setText(message);
		progressBar.setProgress(Math.max(0, Math.min(100, percent)));
	}

	public int getProgress() {
		return progressBar != null ? progressBar.getProgress() : 0;
	}

	/** The screen is shown: the start goes on to the register screen or to the main screen. */
	public void onResume() {
		if (leaving) {
			return;
		}
		leaving = true;
		Intent intent;
		if (PhoneHolder.isPhoneNumValid() || getActivity().getIntent().getStringExtra("fromRegister") != null) {
			showProgress(messageView.getText().toString(), 100);
			intent = new Intent(getContext(), GalaxyMainActivity.class);
		} else {
			intent = new Intent(getContext(), RegisterActivity.class);
		}
		getContext().startActivity(intent);
		getActivity().finish();
	}

	@Override
	public void release() {
		leaving = true;
	}
}
