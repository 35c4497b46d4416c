/*
 * Hosts the list of the user's price-watch records. onCreate builds a custom title row inside the
 * title bar and looks up the StareRecordPage. onResume has that page re-read its session and fetch
 * the records, so the list reloads each time the screen returns to the front.
 */
package com.sytenia.stock.stare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.ctrl.CTitleBar;
import com.sytenia.stock.BaseActivity2;
import com.sytenia.stock.R;

public class StareRecordActivity extends BaseActivity2 {
	protected CTitleBar titleBar;
	private StareRecordPage recordPage = null;

	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yh_stare_record);
		if (titleBar == null) {
			titleBar = (CTitleBar) findViewById(R.id.titleBar);
		}
		if (titleBar != null) {
			titleBar.reset();
			LayoutInflater inflater = getLayoutInflater();
			View titleView = inflater.inflate(R.layout.ctrade_title, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleView.setLayoutParams(params);
			final TextView title_search = (TextView) titleView.findViewById(R.id.yh_title_search);

			// INVISIBLE hides the search slot but keeps its space in the shared title layout.
			title_search.setVisibility(View.INVISIBLE);

			final TextView title_text = (TextView) titleView.findViewById(R.id.title_text);
			title_text.setText("我的盯盘　");

			final TextView title_btn_back = (TextView) titleView.findViewById(R.id.title_btn_back);
			title_btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			titleBar.addView(titleView);
		}
		recordPage = (StareRecordPage) findViewById(R.id.msgListView);
	}
	@Override
	public void onResume() {
		super.onResume();
		// initialize must run first, because it copies the activity's session into the page, and
		// requestRecords passes that session to its request.
		recordPage.initialize();
		recordPage.requestRecords();
	}
}
