/*
 * Provides a paged target-security query page that reuses the paging base class. The base calls
 * getQueryParams to get the stock-code filter. The query button hides the keyboard and restarts
 * paging through resetPaging. Each load clears the code box and the current results.
 */
package cn.galvizo.trade.ggt;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.CPageQueryPagingBase;

import com.sytenia.stock.R;

/**
 * 沪港通标的证券查询
 */
public class CPageQueryTarget extends CPageQueryPagingBase implements View.OnClickListener {

	protected LinearLayout rootView	= null;
	protected Button queryButton		= null;
	protected EditText stockCodeInput	= null;
	
	public CPageQueryTarget(Context context) {
		super(context);
	}

	@Override
	public final void initLayout() {
		
		super.initFullLayout();
		
		// The inflated layout holds the code box, the query button and the result list.
		rootView = (LinearLayout) inflate(getContext(), R.layout.ctrade_ggt_query_target, null);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(lp);
		
		stockCodeInput = (EditText) rootView.findViewById(R.id.stockCode);
		queryButton = (Button) rootView.findViewById(R.id.querybtn);
		queryButton.setBackgroundResource(R.drawable.btn_red);
		queryButton.setOnClickListener(this);
		
		//必须把复用的区域找出来，重新赋值
		resultLayout = (LinearLayout) rootView.findViewById(R.id.llResultList);
		
		// The view is added only after resultLayout has been pointed at this layout's list.
		contentLayout.addView(rootView);
				
	}
	
	@Override
	public final void onDataLoaded() {
		stockCodeInput.clearFocus();
		stockCodeInput.setText("");
		
		//清空当前列表
		this.clearResults();
	}

	@Override
	protected final String getQueryParams() {
		//添加额外参数
		String code = this.stockCodeInput.getText().toString();
		// The filter takes the raw text. For example, "00700" gives "stkcode=00700", and an empty
		// box gives "stkcode=".
		return "stkcode=" + code;
	}

	@Override
	public void onClick(View v) {
		if(v.equals(this.queryButton)) {
			
			//关闭软键盘
			InputMethodManager inputManager = (InputMethodManager) this.stockCodeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			inputManager.hideSoftInputFromWindow(this.stockCodeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			// The new query comes from resetPaging in the base class, which reads the current
			// filter through getQueryParams.
			resetPaging();
		}
	}

}
