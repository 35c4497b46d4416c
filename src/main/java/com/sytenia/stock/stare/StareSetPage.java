/*
 * Screen for setting an upper and a lower price alert level for one stock. onShow sends a quote
 * request (packet type 1) and a query for the saved levels (type 3). Both replies arrive in
 * onResponse, which fills the quote views and starts RefreshThread, or loads the saved levels into
 * the edit fields. Focus and text changes on the two price fields show a popup with the distance
 * from the current price, worked out by calcChangePercent. The request field lets only one quote
 * request be outstanding at a time, and onHide stops the refresh loop and closes the popups.
 */
package com.sytenia.stock.stare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galvizo.gui.base.BasePage;
import cn.com.ralvilix.text.DecimalDigitsFilter;

import com.talvirex.net.ResponseListener;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.AppState;
import com.sytenia.stock.BaseActivity2;
import com.sytenia.stock.R;
import com.sytenia.stock.data.QuoteData;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StareSetPage extends BasePage implements ResponseListener {
	TextView stockNameView = null;
	TextView stockCodeView = null;
	TextView curPriceView = null;
	TextView zdView = null;
	TextView zdfView = null;
	
	EditText upPriceEdit = null;
	EditText downPriceEdit = null;
	CheckBox upPriceCheck = null;
	CheckBox downPriceCheck = null;

	/**
	 * Inflated at the end of initViews; the listeners that read them only run after initViews
	 * returns.
	 */
	View upPricePopupView = null;
	View downPricePopupView = null;
	PopupWindow upPopup;
	PopupWindow downPopup;
	TextView upPriceHint = null;
	TextView downPriceHint = null;

	/**
	 * Null means no refresh loop has been started; onHide clears it, and the next quote reply then
	 * creates a new one.
	 */
	private RefreshThread refreshThread = null;
	/**
	 * The no-argument Handler binds to the thread that constructs the page, so posted quote
	 * requests run there.
	 */
	private Handler handler = new Handler();
	
	/**
	 * market and stockCode come from setInitialObject and go into the request strings.
	 */
	private String market = null;
	String stockCode = null;

	/**
	 * Non-null while a quote request is in flight, so requestQuote does nothing until onResponse
	 * clears it; any reply, including a type 3 one, clears it.
	 */
	private EnoRequest request;
	/**
	 * Holds the latest current price, which calcChangePercent compares against, and the precision
	 * used by the input filters.
	 */
	QuoteData quoteData = new QuoteData();

	/**
	 * Raw price strings from the saved-level reply, null when that level is not set.
	 */
	String upPriceValue = null;
	String downPriceValue = null;
	
	public static interface OrderedListener {
		/**
		 * 设置已经成功
		 */
		void onOrdered();
	}
	
	private OrderedListener orderedListener;

	/**
	 * Sleeps, then posts requestQuote to the handler rather than calling it, so the request and
	 * its UI updates happen on the handler's thread. An interrupt is only logged and the loop goes
	 * on.
	 */
	final class RefreshThread extends Thread {
		protected boolean stopped = false;

		@Override
		public final void run() {
			while (!stopped) {
				try {
					// refreshInterval is in seconds, for example 5 gives a 5000 ms sleep.
					Thread.sleep(AppState.refreshInterval * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// When going offline the loop ends, but refreshThread still points at this
				// finished thread until onHide clears it, so quote replies start no new loop
				// before then.
				if (!AppState.online) {
					stopped = true;
					break;
				}
				// stopped is checked again after the sleep, so an onHide during the sleep posts
				// nothing; with autoRefresh off the loop keeps sleeping without posting.
				if (!stopped && AppState.autoRefresh) {
					StareSetPage.this.handler.post(new Runnable() {
						@Override
						public final void run() {
							requestQuote();
						}
					});
				}

			}
		}
	}

	public StareSetPage(Context context) {
		super(context);
	}

	public StareSetPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Expects a String[] of market then stock code; missing entries leave the fields null, and any
	 * other type throws ClassCastException.
	 */
	@Override
	public void setInitialObject(Object initialObject) {
		if (initialObject != null) {
			String[] param = (String[]) initialObject;
			if (param != null && param.length > 0)
				market = param[0];
			if (param != null && param.length > 1)
				stockCode = param[1];
		}
	}

	@Override
	public final void initViews() {
		// getContext() must be a BaseActivity2, whose hq connection is used by every request here.
		this.HQ = ((BaseActivity2) getContext()).hq;
		stockNameView = (TextView) findViewById(R.id.stockNameTV);
		stockCodeView = (TextView) findViewById(R.id.stockCodeTV);
		curPriceView = (TextView) findViewById(R.id.curPriceTV);
		zdView = (TextView) findViewById(R.id.zdTV);
		zdfView = (TextView) findViewById(R.id.zdfTV);
		upPriceEdit = (EditText) findViewById(R.id.upPriceET);
		downPriceEdit = (EditText) findViewById(R.id.downPriceET);
		upPriceCheck = (CheckBox) findViewById(R.id.upPriceCB);
		downPriceCheck = (CheckBox) findViewById(R.id.downPriceCB);
		// Two decimal digits only until the first quote reply replaces these filters with the
		// quote's precision.
		upPriceEdit.setFilters(new InputFilter[] { new DecimalDigitsFilter(2) });
		downPriceEdit.setFilters(new InputFilter[] { new DecimalDigitsFilter(2) });
		
		// Focusing the name view keeps both price fields unfocused at start, so their focus
		// listeners do not open popups.
		stockNameView.setFocusableInTouchMode(true);
		stockNameView.setFocusable(true);
		stockNameView.requestFocus(); // 获取焦点 光标出现

		upPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(View view, boolean hasFocus) {
				// Checking the box also shows the soft keyboard through its check listener. The
				// popup is not focusable, so typing keeps going to the edit field.
				if (hasFocus) {
					upPriceCheck.setChecked(true);
					if (upPopup == null) {
						upPopup = new PopupWindow((Activity) getContext());
					}
					upPopup.setFocusable(false);
					upPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(
							0, 0, 0, 0)));
					upPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					upPopup.setOutsideTouchable(false);
					upPopup.setContentView(upPricePopupView);

					// Type 1 marks the upper level, so a value below the current price returns
					// "-1".
					String changePercent = calcChangePercent(upPriceEdit
							.getText().toString(), 1);
					String hint = "";

					if (changePercent != null && changePercent.equals("-1")) {
						hint = "低于当前价!";
					} else if (changePercent != null
							&& changePercent.length() > 0) {
						hint = " 较当前价上涨" + changePercent + "% ";
					}

					upPriceHint.setText(hint);

					// Moves the popup from below the field to just above it; for example a 48 px
					// field and a 30 px popup give yOff -78.
					int yOff = -(upPriceEdit.getHeight() + upPricePopupView
							.getMeasuredHeight());
					// The hint is empty when there is no usable price or input, and the popup is
					// then closed.
					if (hint != null && hint.length() > 0)
						upPopup.showAsDropDown(upPriceEdit, 0, yOff);
					else
						upPopup.dismiss();

				} else {
					// The popup exists here because it was built when focus was gained. An empty
					// field unchecks the box, which hides the keyboard.
					upPopup.dismiss();

					String value = upPriceEdit.getText().toString();
					if (value == null || value.length() == 0) {
						upPriceCheck.setChecked(false);
					}
				}
			}
		});

		upPriceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The hint is only refreshed while the box is checked, so text set before checking
				// opens no popup.
				if (upPriceCheck.isChecked()) {
					if (upPopup == null) {
						upPopup = new PopupWindow((Activity) getContext());
					}
					upPopup.setFocusable(false);
					upPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(
							0, 0, 0, 0)));
					upPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					upPopup.setOutsideTouchable(false);
					upPopup.setContentView(upPricePopupView);

					String changePercent = calcChangePercent(upPriceEdit
							.getText().toString(), 1);
					String hint = "";

					if (changePercent != null && changePercent.equals("-1")) {
						hint = "低于当前价!";
					} else if (changePercent != null
							&& changePercent.length() > 0) {
						hint = " 较当前价上涨" + changePercent + "% ";
					}

					upPriceHint.setText(hint);

					int yOff = -(upPriceEdit.getHeight() + upPricePopupView
							.getMeasuredHeight());
					if (hint != null && hint.length() > 0)
						upPopup.showAsDropDown(upPriceEdit, 0, yOff);
					else
						upPopup.dismiss();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		downPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					// Same steps as the upper field, but with a half-transparent grey background
					// instead of a fully transparent one.
					if (downPopup == null) {
						downPopup = new PopupWindow((Activity) getContext());
					}
					downPopup.setFocusable(false);
					downPopup.setBackgroundDrawable(new ColorDrawable(Color
							.argb(50, 52, 53, 55)));
					downPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					downPopup.setOutsideTouchable(false);
					downPopup.setContentView(downPricePopupView);

					// Type 0 marks the lower level, so a value above the current price returns
					// "-1".
					String changePercent = calcChangePercent(downPriceEdit
							.getText().toString(), 0);
					String hint = "";

					if (changePercent != null && changePercent.equals("-1")) {
						hint = "高于当前价!";
					} else if (changePercent != null
							&& changePercent.length() > 0) {
						// The down percent is negative or zero here, so a leading minus sign is
						// dropped: "-10.00" becomes "10.00".
						hint = " 较当前价下跌" + (changePercent.startsWith("-") ? changePercent.substring(1) : changePercent) + "% ";
					}

					int yOff = -(downPriceEdit.getHeight() + downPricePopupView
							.getMeasuredHeight());

					downPriceHint.setText(hint);
					if (hint != null && hint.length() > 0)
						downPopup.showAsDropDown(downPriceEdit, 0, yOff);
					else
						downPopup.dismiss();

					// Unlike the upper field, the box is checked after the popup is handled.
					downPriceCheck.setChecked(true);
				} else {
					downPopup.dismiss();

					String value = downPriceEdit.getText().toString();
					if (value == null || value.length() == 0) {
						downPriceCheck.setChecked(false);
					}
				}
			}
		});

		downPriceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (downPriceCheck.isChecked()) {
					if (downPopup == null) {
						downPopup = new PopupWindow((Activity) getContext());
					}
					downPopup.setFocusable(false);
					downPopup.setBackgroundDrawable(new ColorDrawable(Color
							.argb(50, 52, 53, 55)));
					downPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					downPopup.setOutsideTouchable(false);
					downPopup.setContentView(downPricePopupView);

					String changePercent = calcChangePercent(downPriceEdit
							.getText().toString(), 0);
					String hint = "";

					if (changePercent != null && changePercent.equals("-1")) {
						hint = "高于当前价!";
					} else if (changePercent != null
							&& changePercent.length() > 0) {
						hint = " 较当前价下跌" + (changePercent.startsWith("-") ? changePercent.substring(1) : changePercent) + "% ";
					}

					int yOff = -(downPriceEdit.getHeight() + downPricePopupView
							.getMeasuredHeight());

					downPriceHint.setText(hint);
					if (hint != null && hint.length() > 0)
						downPopup.showAsDropDown(downPriceEdit, 0, yOff);
					else
						downPopup.dismiss();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		upPriceCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Shows the keyboard for the field when checked and hides it when
						// unchecked; any failure is only logged.
						try {
							InputMethodManager inputManager = (InputMethodManager) upPriceEdit
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (isChecked) {
								inputManager.showSoftInput(upPriceEdit, 0);
							} else {
								inputManager.hideSoftInputFromWindow(
										upPriceEdit.getWindowToken(), 0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		downPriceCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						try {
							InputMethodManager inputManager = (InputMethodManager) downPriceEdit
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (isChecked) {
								inputManager.showSoftInput(downPriceEdit, 0);
							} else {
								inputManager.hideSoftInputFromWindow(
										downPriceEdit.getWindowToken(), 0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// measure(0, 0) measures with no size limit, so getMeasuredHeight can be used for yOff
		// before the popup is ever shown.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		upPricePopupView = inflater
				.inflate(R.layout.yh_stare_upprice_popup, null);
		upPriceHint = (TextView) upPricePopupView.findViewById(R.id.textcache);
		upPricePopupView.measure(0, 0);

		downPricePopupView = inflater.inflate(
				R.layout.yh_stare_downprice_popup, null);
		downPriceHint = (TextView) downPricePopupView
				.findViewById(R.id.textcache);
		downPricePopupView.measure(0, 0);
	}

	/**
	 * Returns "" for a null or unparsable value or when there is no current price, "-1" for a
	 * value on the wrong side, and otherwise the percent with two decimals. With current 10 and
	 * type 1, 11 gives "10.00" and 9 gives "-1". With type 0, 9 gives "-10.00". A real result is
	 * always formatted with decimals, so it never equals "-1".
	 */
	final String calcChangePercent(String value, int type) {
		String changePercent = "";
		if (value == null)
			return changePercent;

		float valueFloat;
		try {
			valueFloat = Float.parseFloat(value);
		} catch (Exception e) {
			return changePercent;
		}

		float currentFloat = Float.parseFloat(quoteData.getCurrentPrice()
				.toString());

		// A current price at or below 0.000001 counts as no price, which also avoids dividing by
		// zero.
		if (currentFloat - 0 <= 0.000001) {
			return changePercent;
		}

		double percent = ((valueFloat - currentFloat) / currentFloat) * 100.0;
		// A zero percent matches neither check and formats as "0.00" for both types.
		if (percent < 0 && type == 1) {
			changePercent = "-1";
		} else if (percent > 0 && type == 0) {
			changePercent = "-1";
		} else {
			// At least one integer digit and exactly two decimals, rounded by DecimalFormat's
			// default HALF_EVEN mode.
			DecimalFormat format = new DecimalFormat("#####0.00");
			changePercent = format.format(percent);
		}

		return changePercent;
	}

	/**
	 * Synchronized together with onResponse, so the check of request and the reset in onResponse
	 * do not interleave.
	 */
	private synchronized void requestQuote() {
		if (request == null) {
			StringBuffer requestBuffer = new StringBuffer(
					"tc_mfuncno=31000&tc_sfuncno=4&code=");
			// The code is built as market.stockCode, followed by a fixed field list in which each
			// number ends with '|'.
			requestBuffer.append(market).append(".").append(stockCode);
			requestBuffer.append("&field=").append(4).append('|').append(6)
					.append('|').append(3).append('|').append(16).append('|')
					.append(11).append('|').append(20).append('|').append(21)
					.append('|');
			request = new EnoRequest((Activity) getContext(), HQ);
			request.showProgress = false;
			// Type 1 sends the reply to the quote branch of onResponse; refreshes run with
			// showProgress off.
			request.send(1, requestBuffer.toString(), this, (byte) 0, true);
		}
	}

	@Override
	public final void onHide() {
		// Only sets the flag; a sleeping thread sees it when it wakes, then exits without posting.
		if (refreshThread != null) {
			refreshThread.stopped = true;
			refreshThread = null;
		}
		if (upPopup != null)
			upPopup.dismiss();
		if (downPopup != null)
			downPopup.dismiss();
	}

	@Override
	public final void onShow() {
		// Sends the quote request first, then the saved-level query as type 3 with showProgress
		// on.
		requestQuote();
		EnoRequest stareRequest = new EnoRequest((Activity) getContext(), HQ);
		stareRequest.showProgress = true;
		StringBuffer requestBuffer = new StringBuffer();
		requestBuffer.append("tc_mfuncno=").append(505);
		requestBuffer.append("&tc_sfuncno=").append(20);
		requestBuffer.append("&ID=").append(AppState.pushId);
		requestBuffer.append("&stkcode=").append(market);
		stareRequest.send(3, requestBuffer.toString(), this, (byte) 36, true);
	}

	/**
	 * Both requests use this page as their listener, so packetType alone tells the replies apart.
	 */
	@Override
	public final synchronized void onResponse(int packetType, byte[] packet, boolean failed) {
		// Cleared before any early return, so an empty or failed reply still lets the
		// next quote be sent.
		request = null;
		if (failed) {
			return;
		}

		if (packet == null) {
			return;
		}

		try {
			EnoPacket[] records = EnoPacket.parse(packet);
			if (records.length == 0) {
				return;
			}
			
			// Error text is shown only for types 2 and 3; a failed quote (type 1) is dropped
			// without notice.
			if (records.length > 0 && records[0].isError()) {
				if (records[0].getErrorMessage() != null) {
					if (packetType == 2) {
						String error = records[0].getErrorMessage();
						if (error != null && error.length() > 0) {
							showAlert("提示", error, "确定");
						}
					} else if (packetType == 3) {
						showAlert("提示", records[0].getErrorMessage(), "确定");
					}
				}

				return;
			}

			switch (packetType) {
			case 1:
				// 行情请求
				EnoPacket record = records[0];
				record.moveFirst();
				stockCodeView.setText(record.toString("code"));
				stockNameView.setText(record.toString("name"));
				quoteData.setCurrentPrice(record.getPrice("zjcj"));
				quoteData.setPreClose(record.getPrice("zrsp"));
				quoteData.precision = record.getInt("precision");
				curPriceView.setText(quoteData.getCurrentPrice().toString());
				// Red, green or black colouring comes from comparing the current price with the
				// previous close, via AppState.riseColor and fallColor.
				curPriceView.setTextColor(quoteData.getCurrentPrice().value > quoteData
						.getPreClose().value ? AppState.riseColor : ((quoteData
						.getCurrentPrice().value < quoteData.getPreClose().value ? AppState.fallColor
						: Color.BLACK)));
				// From here on, input is limited to as many decimals as the quote's precision.
				upPriceEdit.setFilters(new InputFilter[] { new DecimalDigitsFilter(quoteData.precision) });
				downPriceEdit.setFilters(new InputFilter[] { new DecimalDigitsFilter(quoteData.precision) });
				quoteData.setChange(record.getPrice("zhd"));
				quoteData.setChangePercent(record.getPrice("zdf"));
				zdView.setText("" + quoteData.change);
				zdfView.setText(quoteData.changePercent + "%");

				// The loop is started only by a quote reply, so periodic refresh begins after the
				// first quote arrives.
				if (refreshThread == null) {
					refreshThread = new RefreshThread();
					refreshThread.start();
				}
				break;
			case 2:
				// Any successful type 2 reply calls the listener set through setOnOrderedListener.
				orderedListener.onOrdered();
				break;
			case 3:
				applyPriceRecords(records);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both fields and boxes are cleared first, so a level absent from the reply shows empty. Each
	 * text is set before its box is checked, so the text watchers open no popup while loading.
	 */
	private void applyPriceRecords(EnoPacket[] records) {
		upPriceEdit.setText("");
		downPriceEdit.setText("");
		upPriceCheck.setChecked(false);
		downPriceCheck.setChecked(false);
		upPriceValue = null;
		downPriceValue = null;
		// Scale 3 is used when no quote has arrived yet or the precision is not positive.
		int scale = 3;
		if(quoteData != null && quoteData.precision > 0) {
			scale = quoteData.precision;
		}
		EnoPacket record = records[0];
		record.moveFirst();
		while (!record.isEof()) {
			int direct = record.getInt("direct");
			String price = record.toString("price");
			// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so "12.3456" at scale 3 becomes
			// "12.346". A non-numeric price throws, which onResponse's catch absorbs and stops the
			// loop.
			BigDecimal value = new BigDecimal(price).setScale(scale, 4);
			// direct 1 is the upper level and 2 the lower; other values are skipped, and a later
			// row with the same direct overwrites an earlier one.
			if (direct == 1) {
				upPriceValue = price;
				upPriceEdit.setText(value.toString());
				upPriceCheck.setChecked(true);
			} else if (direct == 2) {
				downPriceValue = price;
				downPriceEdit.setText(value.toString());
				downPriceCheck.setChecked(true);
			}
			
			record.moveNext();
		}
	}

	/**
	 * Returns "" when the token is null or empty, otherwise the value getUrlParam gives for the
	 * key custid.
	 */
	String getCustid() {
		String crypt = AppState.getToken();
		if (crypt == null || crypt.length() == 0) {
			return "";
		}

		return getUrlParam(crypt, "custid");
	}
	
	/**
	 * Must be set before a type 2 reply arrives, since onResponse calls it without a null check.
	 */
	public void setOnOrderedListener(OrderedListener orderedListener) {
		this.orderedListener = orderedListener;
	}
}
