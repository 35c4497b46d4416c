/*
 * Shows a stock-code query form with a paged result list, and opens the buy or sell page for a
 * result row that is tapped. initLayout builds the form, and onClick starts a query through the
 * base class's resetPaging only when the entered code has at least six characters. getQueryParams
 * turns the current input into the query string. After each response the page registers itself as
 * the query listener of the result view, and once data has loaded the input and the results are
 * cleared.
 */
package com.sytenia.trade.stock.new3board;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.CPageQueryPagingBase;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

import java.util.HashMap;

/**
 * 查询行情
 */
public class CPageNew3BoardQueryQuote extends CPageQueryPagingBase implements
		View.OnClickListener, QueryListener {
	// 用于保存当前点击的位置
	protected static int[] positionHolder = null;

	protected LinearLayout queryLayout = null;
	protected Button queryButton = null;
	protected EditText stockCodeInput = null;

	public CPageNew3BoardQueryQuote(Context context) {
		super(context);
		this.requestType = 0;
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		this.queryLayout = (LinearLayout) inflate(this.getContext(),
				R.layout.ctrade_new3b_query, null);
		// The panel fills the page width but only takes the height of its own content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.queryLayout.setLayoutParams(lp);

		this.stockCodeInput = (EditText) this.queryLayout.findViewById(R.id.stockCode);
		this.queryButton = (Button) this.queryLayout.findViewById(R.id.querybtn);
		this.queryButton.setBackgroundResource(R.drawable.btn_red);
		this.queryButton.setOnClickListener(this);

		// The result list sits inside the inflated query panel, so the results appear under the
		// input field and button.
		this.resultLayout = (LinearLayout) this.queryLayout
				.findViewById(R.id.llResultList);
		this.contentLayout.addView(this.queryLayout);

		this.stockCodeInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public final void onItemSelected(int position) {
		// Each tap replaces the shared array with a new one-element array, and every field lookup
		// below reads that stored row index.
		positionHolder = new int[1];
		positionHolder[0] = position;

		HashMap<String,String> data = new HashMap<String,String>();
		data.put("stkcode", getFieldValue("stkcode", positionHolder[0]));
		data.put("confernum", getFieldValue("confernum", positionHolder[0]));

		String seat = getFieldValue("seat", positionHolder[0]);

		data.put("seat", seat);
		String gotobsflag = getFieldValue("gotobsflag", positionHolder[0]);
		data.put("gotobsflag", gotobsflag);

		String gotoflag = getFieldValue("gotoflag", positionHolder[0]);
		
		PageConstants query = null;
		
		// A gotoflag of "B" opens the buy page and "S" opens the sell page; null or any other
		// value leaves the target as null.
		if(gotoflag != null && gotoflag.equals("B")){
			query = PageConstants.PAGE_NEW3BOARD_BUY;
		}else if(gotoflag != null && gotoflag.equals("S")){
			query = PageConstants.PAGE_NEW3BOARD_SELL;
		}

		// The chosen row's fields travel to the next page in the map, together with the
		// new-three-board list page.
		PageConstants listQuery = PageConstants.PAGELIST_NEW3BOARD;
		// 跳转到交易界面
		((AbstractTradeActivity) this.getContext()).getPageManager().switchPage(
				query, data, listQuery);
	}

	@Override
	public final void onResponse(int id, byte[] data, boolean failed) {
		super.onResponse(id, data, failed);
		if (this.resultScrollView != null) {
			// The listener is attached again after every response, but only once resultScrollView
			// exists.
			this.resultScrollView.setQueryListener((QueryListener) this);
		}
	}

	@Override
	public final void onDataLoaded() {
		// 清空输入框代码并清除结果
		this.stockCodeInput.clearFocus();
		// Emptying the input after a load means the next query must start from a newly entered
		// code.
		this.stockCodeInput.setText("");
		this.clearResults();
	}

	@Override
	protected final String getQueryParams() {
		StringBuilder sb = new StringBuilder();
		// For example, input 830001 gives "stkcode=830001", and empty input gives "stkcode=".
		sb.append("stkcode=").append(this.stockCodeInput.getText().toString());
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(this.queryButton)) {
			// 查询
			String stockcode = this.stockCodeInput.getText().toString();
			boolean qflag = false;
			// "83000" raises the alert and starts no query, while "830001" passes; longer codes
			// also pass because only the minimum length is checked.
			if (stockcode == null || stockcode.length() < 6) {
				this.showAlert("提示", "请输入正确的证券代码!", "确定");
			} else {
				qflag = true;
			}
			if (qflag) {
				// Paging is reset only for a code that passed the length check.
				this.resetPaging();
			}

		}
	}

}
