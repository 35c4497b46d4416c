/*
 * Provides a notice query page in which the user enters a stock code and the results appear in an
 * embedded query section. Each query joins the constructor's base parameters with the code as
 * zqdm, rebuilds the section, and hands it that string as page data before loading it. Loading
 * this page only clears the code box.
 */
package cn.galvizo.trade.ggt;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.stock.CPageQuerySectionBase;

import com.sytenia.stock.R;

/**
 * 公告查询
 */
public class CPageQueryNotice extends CBasePage implements View.OnClickListener {

	protected CPageQuerySectionBase resultList	= null;
	protected Button queryButton		= null;
	protected EditText stockCodeInput	= null;
	
	/**
	 * Fixed request parameters that start every query. The entered stock code is appended to them.
	 */
	protected String baseParams = null;
	
	public CPageQueryNotice(Context context, String baseParam) {
		super(context);
		this.baseParams = baseParam;
	}

	@Override
	public final void initLayout() {
		
		super.initFullLayout();
		
		LinearLayout tempLayout = (LinearLayout) inflate(getContext(), R.layout.ctrade_ggt_query_notice, null);
		tempLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		stockCodeInput = (EditText) tempLayout.findViewById(R.id.stockCode);
		queryButton = (Button) tempLayout.findViewById(R.id.querybtn);
		queryButton.setBackgroundResource(R.drawable.btn_red);
		queryButton.setOnClickListener(this);
		
		resultList = (CPageQuerySectionBase) tempLayout.findViewById(R.id.llResultList);
		
		contentLayout.addView(tempLayout);
		
		// The watcher is given this page rather than the field.
		stockCodeInput.addTextChangedListener(new NoticeStockCodeWatcher(this));
	}
	
	@Override
	public final void onDataLoaded() {
		stockCodeInput.clearFocus();
		stockCodeInput.setText("");
	}

	@Override
	public void onClick(View v) {
		if(v.equals(queryButton)) {
			// 发送查询请求
			String stockCode = this.stockCodeInput.getText().toString();
			// An empty code sends no query and leaves the previous results on screen.
			if(null == stockCode || stockCode.length() <= 0) return;
			
			StringBuffer sb = new StringBuffer();
			sb.append(this.baseParams);
			// For example, code 00700 appends "&zqdm=00700" to the base parameters.
			sb.append("&zqdm=").append(stockCode);
			
			resultList.removeAllViews();
			// The old result views are removed and the layout rebuilt before the new page data is
			// set, so that onDataLoaded loads from a fresh list.
			resultList.initLayout();
			resultList.setPageData((Object) sb.toString());
			resultList.onDataLoaded();
		}
	}

}
