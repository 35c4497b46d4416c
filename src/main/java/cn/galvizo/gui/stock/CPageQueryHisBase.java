/*
 * Provides a history query page with begin and end date buttons and a query button above a result
 * list, and sends the two button texts as date-range parameters. initLayout builds the form into
 * contentLayout. load rejects a start that sorts after the end and otherwise defers to the paging
 * base, whose request uses the range from getQueryParams. A query-button click resets paging, and
 * onDataLoaded rebinds both pickers and clears the results.
 */
package cn.galvizo.gui.stock;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.CPageQueryPagingBase;
import com.sytenia.stock.R;

/**
 * 历史查询基类
 * 
 */
public class CPageQueryHisBase extends CPageQueryPagingBase implements
		View.OnClickListener {

	protected LinearLayout queryView = null;

	protected LinearLayout pageLayout = null;
	protected TextView titleView = null;

	/** 开始日期按钮 */
	protected Button beginDateButton = null;
	protected LinearLayout footerLayout = null;
	protected TextView statusView = null;
	/** 结束日期按钮 */
	protected Button endDateButton = null;
	private LinearLayout headerLayout = null;
	private TextView hintView = null;
	public Button queryButton = null;
	protected PopupWindow popupWindow = null;
	private RelativeLayout rootLayout = null;
	/**
	 * Offset used when binding the begin-date picker, while the end picker always gets 0. Only
	 * initLayout and onDataLoaded read it, so setDayCount must run before them to take effect.
	 */
	protected int dayCount = 7;

	public CPageQueryHisBase(Context context) {
		super(context);
		requestType = 0;
	}

	@Override
	public void initLayout() {
		super.initFullLayout();
		queryView = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_queryhis, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		queryView.setLayoutParams(lp);
		beginDateButton = (Button) queryView
				.findViewById(R.id.ctrade_begindate);
		bindDatePicker(beginDateButton, dayCount);
		endDateButton = (Button) queryView.findViewById(R.id.ctrade_enddate);
		bindDatePicker(endDateButton, 0);
		queryButton = (Button) queryView.findViewById(R.id.querybtn);
		queryButton.setBackgroundResource(R.drawable.btn_red);
		queryButton.setOnClickListener(this);
		resultLayout = (LinearLayout) queryView.findViewById(R.id.llHisList);
		contentLayout.addView(queryView);
	}

	public final void setDayCount(int days) {
		dayCount = days;
	}

	/**
	 * Builds the range suffix: start "A" and end "B" give "&strdate=A&enddate=B". Subclasses call
	 * it to put the range into their own URLs.
	 */
	protected String dateRangeParams(final String startDate, final String endDate) {
		return "&strdate=" + startDate + "&enddate=" + endDate;
	}

	@Override
	public void load() {
		String startDate = beginDateButton.getText().toString();
		String endDate = endDateButton.getText().toString();
		// The button texts are compared as plain strings, so this ordering matches date order only
		// when both texts use the same fixed-width format.
		if (startDate.compareTo(endDate) > 0) {
			showAlert("温馨提示", "开始日期不能晚于结束日期，请重新输入日期！", "确定");
		} else {
			super.load();
		}
	}

	@Override
	public final boolean checkInput() {
		return super.checkInput();
	}

	@Override
	public void onDataLoaded() {
		// Rebinds both pickers with the same offsets that initLayout used, then clears the shown
		// results.
		bindDatePicker(beginDateButton, dayCount);
		bindDatePicker(endDateButton, 0);
		clearResults();
	}

	@Override
	protected final String getQueryParams() {
		String beginDate = beginDateButton.getText()
				.toString();
		String endDate = endDateButton.getText().toString();
		return dateRangeParams(beginDate, endDate);
	}

	@Override
	public void onClick(View v) {
		// Only queryButton registers this listener here, so a click restarts paging rather than
		// calling load directly.
		resetPaging();
	}
}
