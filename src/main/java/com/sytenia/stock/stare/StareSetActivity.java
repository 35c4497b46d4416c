/*
 * Lets the user set rise-to and fall-to price alerts for one stock. onResume checks that a push ID
 * exists, initializes the StareSetPage and passes it the stock code and market from the latest
 * intent. The title bar's confirm button checks the page's inputs against the current price and
 * sends the setting as request 2, with the page as listener. The activity closes when the page
 * reports onOrdered, and both finish and the jump to the record list call page.release.
 */
package com.sytenia.stock.stare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirex.net.request.EnoRequest;
import com.sytenia.ctrl.CTitleBar;
import com.sytenia.stock.AppState;
import com.sytenia.stock.BaseActivity2;
import com.sytenia.stock.R;

public class StareSetActivity extends BaseActivity2  {
	protected CTitleBar titleBar;
	StareSetPage page = null;
	private String stockCode = null;
	private String stockMarket = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yh_stare_set);
		if (titleBar == null) {
			titleBar = (CTitleBar) findViewById(R.id.titleBar);
		}
		if (titleBar != null) {
			titleBar.reset();
			LayoutInflater inflater = getLayoutInflater();
			View titleView = inflater.inflate(R.layout.ctrade_title, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleView.setLayoutParams(params);
			final TextView confirm = (TextView) titleView.findViewById(R.id.yh_title_search);
			confirm.setText("确定");
			confirm.setCompoundDrawables(null, null, null, null);
			if (confirm != null) {
				confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 校验当前价与涨到价、跌到价的设置
						float curPrice = Float.parseFloat(page.quoteData.getCurrentPrice().toString());
						if (curPrice - 0.0 <= 1e-06) {
							page.showDialog("提示", "当前价为0，暂不能设置!", "确定");
							return;
						}
						boolean upChecked = page.upPriceCheck.isChecked();
						boolean downChecked = page.downPriceCheck.isChecked();
						// This rejects only when both switches are off and both stored values are
						// empty. If the switches are off but a stored value is present, the
						// request still goes out with -1 for both prices.
						if (!upChecked && !downChecked && (page.upPriceValue == null || page.upPriceValue.length() == 0)
								&& (page.downPriceValue == null || page.downPriceValue.length() == 0)) {
							page.showDialog("提示", "请至少打开股价涨到价开关或股价跌到价开关!", "确定");
							return;
						}
						if (upChecked) {
							String up = page.upPriceEdit.getText().toString();
							if (up == null || up.length() == 0) {
								page.showDialog("提示", "您的股价涨到价未设置!", "确定");
								return;
							}
							float upValue;
							// Text that is not a number gets the same not-set prompt as empty
							// text.
							try {
								upValue = Float.parseFloat(up);
							} catch (NumberFormatException e) {
								page.showDialog("提示", "您的股价涨到价未设置!", "确定");
								return;
							}
							// The rise-to price may equal the current price. For example, at a
							// current price of 10.00, 9.5 is rejected and 10.00 passes, and the
							// fall-to check below mirrors this.
							if (upValue < curPrice) {
								page.showDialog("提示", "您的股价涨到价低于当前价，请重新设置!", "确定");
								return;
							}
						}
						if (downChecked) {
							String down = page.downPriceEdit.getText().toString();
							if (down == null || down.length() == 0) {
								page.showDialog("提示", "您的股价跌到价未设置!", "确定");
								return;
							}
							float downValue;
							try {
								downValue = Float.parseFloat(down);
							} catch (NumberFormatException e) {
								page.showDialog("提示", "您的股价跌到价未设置!", "确定");
								return;
							}
							if (downValue > curPrice) {
								page.showDialog("提示", "您的股价跌到价高于当前价，请重新设置!", "确定");
								return;
							}
						}

						boolean upPrice = page.upPriceCheck.isChecked();
						boolean downPrice = page.downPriceCheck.isChecked();

						StringBuffer sb = new StringBuffer();
						sb.append("tc_mfuncno=505&tc_sfuncno=17");
						sb.append("&custid=").append(page.getCustid());
						sb.append("&soft_name=").append(AppState.softName);
						sb.append("&ID=").append(AppState.pushId);
						sb.append("&stkcode=").append(page.stockCodeView.getText().toString());
						sb.append("&stkname=").append(page.stockNameView.getText().toString());
						sb.append("&market=").append(page.stockCode);
						sb.append("&lastprice=").append(page.curPriceView.getText().toString());

						// Each alert is encoded as value,kind| with kind 1 for rise and 2 for
						// fall, and with -1 as the value when its switch is off. For example, rise
						// on at 11.5 and fall off gives 11.5,1|-1,2|.
						sb.append("&price=");
						String priceStr = "";
						if (upPrice) {
							priceStr += page.upPriceEdit.getText().toString();
							priceStr += ",1|";
						} else {
							priceStr += "-1,1|";
						}
						if (downPrice) {
							priceStr += page.downPriceEdit.getText().toString();
							priceStr += ",2|";
						} else {
							priceStr += "-1,2|";
						}
						sb.append(priceStr);

						EnoRequest req = new EnoRequest((Activity) page.getContext(), page.session);
						req.showProgress = true;
						req.send(2, sb.toString(), page, (byte) 36, false);
					}
				});
			}

			final TextView title_text = (TextView) titleView.findViewById(R.id.title_text);
			title_text.setText("盯盘助手");

			final TextView title_btn_back = (TextView) titleView.findViewById(R.id.title_btn_back);
			title_btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			titleBar.addView(titleView);
		}
		page = (StareSetPage) findViewById(R.id.starePage);
		StareSetPage.OrderedListener sol = new StareSetPage.OrderedListener() {
			@Override
			public void onOrdered() {
				finish();
			}
		};
		page.setOnOrderedListener(sol);
		RelativeLayout gotoMyStare = (RelativeLayout) findViewById(R.id.gotoMyStare);
		gotoMyStare.setClickable(true);
		gotoMyStare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				page.release();
				Intent intent = new Intent(StareSetActivity.this, StareRecordActivity.class);
				// With CLEAR_TOP, a record screen already in the task is brought forward and the
				// screens above it are closed, instead of a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Only stores the extras, which onResume then reads. Once stockCode has been set there,
		// the original launch intent is no longer consulted.
		stockCode = intent.getStringExtra("stockCode");
		stockMarket = intent.getStringExtra("stockMarket");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every request here sends the push ID as ID, so without one the screen shows a long toast
		// and closes without initializing the page.
		if (AppState.pushId == 0) {
			Toast.makeText(this, "订阅服务不可用，请先退出玖乐再重新登录。", Toast.LENGTH_LONG).show();
			finish();
		} else {
			page.initialize();

			if (stockCode == null) {
				stockCode = getIntent().getStringExtra("stockCode");
				stockMarket = getIntent().getStringExtra("stockMarket");
			}
			if (stockCode != null && stockCode.length() != 0) {
				// The page receives the stock as a two-element array, code first and market
				// second, and refresh loads it. An empty or missing code leaves the page without a
				// refresh.
				String[] selStock = new String[2];
				selStock[0] = stockCode;
				selStock[1] = stockMarket;
				page.setInitialObject(selStock);
				page.refresh();
			}
		}
	}

	@Override
	public void finish() {
		// release runs after super.finish on every close path, including the back button and the
		// onOrdered callback.
		super.finish();
		page.release();
	}

}
