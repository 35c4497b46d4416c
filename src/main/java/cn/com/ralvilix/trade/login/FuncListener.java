/*
 * Reads the risk check's reply from the fragment arguments and takes its title and tips when the
 * reply is not an error. It lays them out in code above a single start button, whose tap goes to
 * the subclass's onStartTest. On each resume it asks the hosting activity, when that activity
 * implements Callback, to refresh its title bar.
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

import com.talvirex.data.DataPackage;

/**
 * The risk test reminder (argument "tipsData", the risk check's reply: fctipstitle, fctips): 开始测评
 * starts the test (onStartTest). The hosting screen is its Callback and sets its title bar.
 */
public abstract class FuncListener extends Fragment {

	/** The screen that hosts the reminder. */
	public interface Callback {
		void onTestCompleted();

		void updateTitleBar();
	}

	public abstract void onStartTest();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Missing arguments, a missing tipsData or an error reply leave title and tips null; each
		// then falls back below, to 风险测评提醒 and to an empty text.
		byte[] tipsData = getArguments() != null ? getArguments().getByteArray("tipsData") : null;
		String title = null;
		String tips = null;
		if (tipsData != null) {
			DataPackage reply = new DataPackage(tipsData);
			if (!reply.isError()) {
				title = reply.toString("fctipstitle");
				tips = reply.toString("fctips");
			}
		}
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		TextView titleView = new TextView(getContext());
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setTextSize(18);
		titleView.setText(title != null ? title : "风险测评提醒");
		layout.addView(titleView);
		TextView tipsView = new TextView(getContext());
		tipsView.setText(tips != null ? tips : "");
		layout.addView(tipsView);
		Button start = new Button(getContext());
		start.setText("开始测评");
		start.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				onStartTest();
			}
		});
		layout.addView(start);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A host that is not a Callback, or a null activity once the fragment is detached, fails
		// the instanceof test and is skipped rather than cast.
		if (getActivity() instanceof Callback) {
			((Callback) getActivity()).updateTitleBar();
		}
	}
}
