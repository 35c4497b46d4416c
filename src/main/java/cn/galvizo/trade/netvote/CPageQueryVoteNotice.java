/*
 * Shows a paged list of meeting notices filtered by a stock code and opens a notice dialog for a
 * tapped row. getQueryParams supplies the "stkcode=" condition, the query button hides the
 * keyboard and calls resetPaging, and resultLayout is pointed at the list container inside the
 * inflated form. onResponse re-registers this page as the result list's QueryListener, and
 * onItemSelected passes the row's meetingseq to VoteNoticeDialog.
 */
package cn.galvizo.trade.netvote;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.CPageQueryPagingBase;

import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

import java.util.HashMap;

//股东会议信息查询
public class CPageQueryVoteNotice extends CPageQueryPagingBase implements
		android.view.View.OnClickListener, QueryListener {
	/**
	 * The query condition comes from getQueryParams, and results are shown in resultLayout inside
	 * the inflated layout.
	 */
	protected LinearLayout layout = null;
	protected Button queryButton = null;
	protected EditText stockCodeEdit = null;
	/**
	 * Set to a one-element array holding the last tapped index; the row actually read comes from
	 * getScrollOffset().
	 */
	protected int[] selectedIndex = null;

	public CPageQueryVoteNotice(Context ctx) {
		super(ctx);
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();

		// 打开展示布局文件 R.layout.ctrade_ggt_query_target
		layout = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_ggt_query_target, null);
		LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lpFill);

		// 证券代码
		stockCodeEdit = (EditText) layout.findViewById(R.id.stockCode);
		// 查询按钮
		queryButton = (Button) layout.findViewById(R.id.querybtn);
		queryButton.setBackgroundResource(R.drawable.btn_red);
		queryButton.setOnClickListener(this);
		// resultLayout 是显示内容的地方
		resultLayout = (LinearLayout) layout.findViewById(R.id.llResultList);
		contentLayout.addView(layout);
	}

	@Override
	protected final String getQueryParams() {
		// 返回查询条件
		return "stkcode=" + stockCodeEdit.getText().toString();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(queryButton)) {
			// 隐藏软键盘
			((InputMethodManager) stockCodeEdit.getContext().getSystemService(
					"input_method")).hideSoftInputFromWindow(stockCodeEdit
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			resetPaging();
		}
	}

	@Override
	public final void onItemSelected(int index) {
		selectedIndex = new int[1];
		selectedIndex[0] = index;
		int nRow = getScrollOffset();
		HashMap<String, String> record = new HashMap<String, String>();
		// Only meetingseq is copied into the record the dialog receives, read from the row at
		// getScrollOffset() rather than from index.
		String[] macrourlfield = new String[] { "meetingseq" };
		for (String s : macrourlfield)
			record.put(s, getFieldValue(s, nRow));
		VoteNoticeDialog dlg = new VoteNoticeDialog(getContext(), (Activity) getContext(),
				record);
		dlg.show();
	}

	@Override
	public final void onResponse(int nResult, byte[] buff, boolean failed) {
		// After the base handling, this page is registered on the current resultScrollView on every
		// response.
		super.onResponse(nResult, buff, failed);
		if (resultScrollView != null)
			resultScrollView.setQueryListener((QueryListener) this);
	}

	@Override
	public final void onDataLoaded() {
		// 初始化重置搜索的条件/清除上次的显示结果
		stockCodeEdit.clearFocus();
		stockCodeEdit.setText("");
		clearResults();
	}

}
