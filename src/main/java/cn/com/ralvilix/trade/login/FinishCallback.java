/*
 * Builds the closing screen of the risk test in code, with no layout file: a vertical column of
 * title, tips and two buttons, whose texts and actions come from the subclass's abstract methods.
 * Title and tips are read each time the view is created, so later changes to them show only after
 * the view is made again. onResume lets the subclass set the title bar each time the fragment
 * comes back to the front.
 */
package cn.com.ralvilix.trade.login;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The end of the risk test: its title and tips (getFinishTitle, getFinishTips), with 完成
 * (onFinishAction) and 关闭 (onCloseAction). updateTitleTexts sets the screen's title bar when it
 * shows.
 */
public abstract class FinishCallback extends Fragment {

	public abstract void onFinishAction();

	public abstract void onCloseAction();

	public abstract void updateTitleTexts();

	public abstract String getFinishTitle();

	public abstract String getFinishTips();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16dp converted to pixels by the screen density, e.g. 16 * 2.0 = 32 px on a density-2
		// screen; the cast drops any fraction.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		TextView titleView = new TextView(getContext());
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setTextSize(18);
		String title = getFinishTitle();
		// A null title falls back to 风险测评 and null tips to an empty string, so neither view is
		// given null.
		titleView.setText(title != null ? title : "风险测评");
		layout.addView(titleView);
		TextView tipsView = new TextView(getContext());
		String tips = getFinishTips();
		tipsView.setText(tips != null ? tips : "");
		layout.addView(tipsView);
		Button finish = new Button(getContext());
		finish.setText("完成");
		finish.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				onFinishAction();
			}
		});
		layout.addView(finish);
		Button close = new Button(getContext());
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				onCloseAction();
			}
		});
		layout.addView(close);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTitleTexts();
	}
}
