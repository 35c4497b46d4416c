/*
 * Runs the fund regular-investment (定投) application form: it fetches a list of funds, fills the
 * fund name, NAV and charge way from a typed or tapped code, gathers the schedule, and submits it
 * after a confirmation dialog. Each server call goes through load(), which builds the URL from the
 * current requestType (0 fund list, 1 single fund info, 2 submit). onResponse switches on those
 * same codes. An agreement dialog gates the first data load, and accepting it runs the same
 * start-up as later loads. The three calendars and spinner selections are shared state between the
 * form views, the confirmation text and the submit request.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.trade.config.TradeConfig;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * 基金定投设置页面
 */
public class CPageFundAIP extends CPageWithMFCChooser {

	/**
	 * Used for every on-screen date, while compactDateFormat gives the same date without dashes
	 * for request parameters (begindate, enddate, sqrq).
	 */
	static final SimpleDateFormat dashDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat(
			"yyyyMMdd");

	/**
	 * Indexed by the end-condition spinner's item id, position for position with the labels built
	 * in initLayout, so the fourth label 周期结束 sends overkind=9.
	 */
	private static final String[] overKindCodes = new String[] { "0", "1", "2",
			"9" };
	/**
	 * Indexed by the charge-period spinner's item id: 每月 (id 0) sends actionmode=0 and 每周 (id 1)
	 * sends actionmode=3.
	 */
	private static final String[] actionModeCodes = new String[] { "0", "3" };
	/**
	 * Static and shared by all instances; the constructor rewrites all 26 entries as 每月1日 … 每月26日
	 * each time a page is built.
	 */
	static final String[] chargeDayOptions = new String[26];
	static final String[] weekdayNames = new String[] { "星期一", "星期二", "星期三",
			"星期四", "星期五" };

	private String applyUrlBase;
	private String fundInfoUrlBase;
	private String applyRequestBase;
	/**
	 * Optional fourth page parameter; its ofcode is copied into the code box after the fund list
	 * is requested, and it is set to null after a successful submit.
	 */
	String presetFundCode;

	EditText fundCodeEdit;
	TextView fundNameView;
	private TextView applyDateView;
	TextView fundWorthView;
	TextView chargeWayView;
	private Spinner endConditionSpinner;
	private Spinner chargePeriodSpinner;
	Spinner chargeDateSpinner;
	/**
	 * All three are set once in initLayout: apply and start to the current moment, end one year
	 * later.
	 */
	private Calendar applyCalendar;
	Calendar startCalendar;
	Calendar endCalendar;
	Button startDateButton;
	Button endDateButton;
	AlertDialog agreementDialog;

	private EditText investPerPeriodEdit = null;

	public CPageFundAIP(Context c) {
		super(c);
		for (int i = 0; i < chargeDayOptions.length; i++) {
			chargeDayOptions[i] = ("每月" + String.valueOf(i + 1) + "日");
		}
	}

	private void showDatePicker(DatePickerDialog.OnDateSetListener listener,
			Calendar calendar) {
		new DatePickerDialog(getContext(), listener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	// Takes the fund from the loaded list if present, else asks the server
	private void lookupFund() {
		// Each row's ofname holds the name and code joined by a newline, so part 0 is the name and
		// part 1 is compared with the typed code.
		for (Map fund : (ArrayList<Map>) rows) {
			String[] splits = ((String) fund.get("ofname")).split("\n");
			if (splits[1].equals(fundCodeEdit.getText().toString())) {
				fundNameView.setText(splits[0]);
				fundWorthView.setText(addLeadingZero((String) fund.get("nav")));
				chargeWayView.setText((CharSequence) fund.get("~shareclass"));
				return;
			}
		}
		// No match in the loaded list: request type 1 asks the server for this one code, and its
		// response fills only the name and NAV, leaving the charge way unchanged.
		requestType = 1;
		load();
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();

		LinearLayout aipLayout = (LinearLayout) inflate(getContext(),
				R.layout.mf_aip, null);
		contentLayout.addView(aipLayout);
		initChooser(aipLayout, "申请");
		initContentLayout();

		fundCodeEdit = (EditText) aipLayout.findViewById(R.id.fundCodeEdit);
		// Numeric input capped at six characters; the watcher below looks a fund up only when
		// exactly six are present.
		fundCodeEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		fundCodeEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		fundCodeEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// An empty box clears the three fund views; lengths 1 to 5 leave whatever was
				// shown before.
				if (s.toString().length() == 0) {
					fundNameView.setText(null);
					fundWorthView.setText(null);
					chargeWayView.setText(null);
				} else if (s.toString().length() == 6) {
					hideKeyboard();
					lookupFund();
				}
			}
		});
		fundNameView = (TextView) aipLayout.findViewById(R.id.fundNameValue);
		applyDateView = (TextView) aipLayout.findViewById(R.id.applyDateValue);
		fundWorthView = (TextView) aipLayout.findViewById(R.id.fundWorthValue);
		chargeWayView = (TextView) aipLayout.findViewById(R.id.chargeWayValue);
		endConditionSpinner = (Spinner) aipLayout
				.findViewById(R.id.endConditionSpinner);
		ArrayAdapter<String> endConditionAdapter = new ArrayAdapter<String>(getContext(),
				R.layout.spinner_item, new String[] { "日期区间", "成功次数", "成功金额",
						"周期结束" });
		endConditionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		endConditionSpinner.setAdapter(endConditionAdapter);
		chargePeriodSpinner = (Spinner) aipLayout
				.findViewById(R.id.chargePeriodSpinner);
		chargeDateSpinner = (Spinner) aipLayout
				.findViewById(R.id.chargeDateSpinner);
		ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(getContext(),
				R.layout.spinner_item, new String[] { "每月", "每周" });
		periodAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		chargePeriodSpinner.setAdapter(periodAdapter);
		chargePeriodSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onNothingSelected(AdapterView<?> parent) {

					}

					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						String[] options = null;
						// ArrayAdapter item ids equal positions, so id 0 (每月) offers the 26
						// day-of-month labels and id 1 (每周) the five weekdays.
						if (id == 0)
							options = chargeDayOptions;
						else
							options = weekdayNames;
						chargeDateSpinner
								.setAdapter(new ArrayAdapter<String>(
										getContext(),
										R.layout.spinner_item,
										options));
					}
				});
		startDateButton = (Button) aipLayout.findViewById(R.id.startDateButton);
		endDateButton = (Button) aipLayout.findViewById(R.id.endDateButton);
		investPerPeriodEdit = (EditText) aipLayout
				.findViewById(R.id.investPerPeriodEdit);
		applyCalendar = Calendar.getInstance();
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		// The default schedule runs one year, e.g. a start on the 5th of a month ends on the 5th
		// of the same month next year.
		endCalendar.add(Calendar.YEAR, 1);
		applyDateView.setText(dashDateFormat.format(applyCalendar.getTime()));
		startDateButton.setText(dashDateFormat.format(startCalendar.getTime()));
		endDateButton.setText(dashDateFormat.format(endCalendar.getTime()));

		startDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDatePicker(new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Only year, month and day change; the time of day from getInstance is
						// kept, and the compact and dashed formats ignore it.
						startCalendar.set(Calendar.YEAR, year);
						startCalendar.set(Calendar.MONTH, monthOfYear);
						startCalendar.set(Calendar.DAY_OF_MONTH,
								dayOfMonth);
						startDateButton.setText(dashDateFormat
								.format(startCalendar.getTime()));
					}
				}, startCalendar);
			}
		});
		endDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDatePicker(new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						endCalendar.set(Calendar.YEAR, year);
						endCalendar.set(Calendar.MONTH, monthOfYear);
						endCalendar.set(Calendar.DAY_OF_MONTH,
								dayOfMonth);
						endDateButton.setText(dashDateFormat
								.format(endCalendar.getTime()));
					}
				}, endCalendar);
			}
		});
		// Built here but shown only from onDataLoaded while agreementDialog is still non-null.
		String agreementText = getContext().getString(
				R.string.mf_aip_agreement);
		// Accepting nulls the dialog so that later onDataLoaded calls skip it, then runs the same
		// start-up as onDataLoaded's else branch. Declining goes back to the fund trade list.
		agreementDialog = new AlertDialog.Builder(getContext()).setTitle(
				"基金定投协议书").setMessage(agreementText).setCancelable(true)
				.setPositiveButton("接受", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						agreementDialog = null;
						onShow();
						requestType = 0;
						load();
						if (presetFundCode != null) {
							String value = getUrlParam(presetFundCode,
									"ofcode");
							if (value != null && fundCodeEdit != null)
								fundCodeEdit.setText(value);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getContentManager().openPage(PageConstants.PAGELIST_FUND_TRADE, null);
					}
				}).create();
	}

	@Override
	public final void onItemSelected(int row) {
		// A tapped row fills the same fields as lookupFund; when the code is six characters,
		// setting it also fires the watcher, which finds this same row again.
		Map fund = (Map) rows.get(row);
		String[] splits = ((String) fund.get("ofname")).split("\n");
		fundCodeEdit.setText(splits[1]);
		fundNameView.setText(splits[0]);
		fundWorthView.setText(addLeadingZero((String) fund.get("nav")));
		chargeWayView.setText((CharSequence) fund.get("~shareclass"));
	}

	@Override
	public final void onResponse(int requestno, byte[] result, boolean isTimeout) {
		// Timed-out or empty responses are dropped without a message; parsing failures are printed
		// and otherwise ignored.
		if (isTimeout || result == null)
			return;
		try {
			switch (requestno) {
			case 0:
				// Fund list: the column settings are set before refreshMfcList so the ofname
				// column can be drawn on two lines (name and code).
				unlistFields = getUrlParam(applyUrlBase, "unlist");
				positionFields = "poststr";
				dataSet = new EnoPacket(result);
				if (dataSet.isError()) {
					showAlert("提示", dataSet.getErrorMessage(), "确定");
					return;
				}
				multiLineIndexes = new int[] { dataSet.getColumnIndex("ofname") };
				refreshMfcList();
				break;
			case 1:
				EnoPacket fundSet = new EnoPacket(result);
				if (fundSet.isError()) {
					showAlert("提示", fundSet.getErrorMessage(), "确定");
					return;
				}
				// Only the first returned row is used for the looked-up fund.
				fundSet.moveTo(0);
				fundNameView.setText(fundSet.getString("ofname"));
				fundWorthView.setText(addLeadingZero(fundSet.getString("nav")));
				break;
			case 2:
				EnoPacket flagSet = new EnoPacket(result);
				if (flagSet.isError()) {
					showAlert("提示", flagSet.getErrorMessage(), "确定");
					return;
				}
				// The contract number is the first field of the reply, or empty when the reply has
				// no rows.
				String hintText = "定投申请已提交,合同号为"
						+ (flagSet.isEmpty() ? "" : flagSet.getString(0));
				new AlertDialog.Builder(getContext()).setTitle("提示")
						.setMessage(hintText).setCancelable(true).setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Clears the form and drops the preset so a later load
										// does not re-apply the same fund code.
										CPageFundAIP.this.onShow();
										presetFundCode = null;
									}
								}).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setPageData(Object data) {
		super.setPageData(data);
		// Expects at least three URLs (list, fund info, submit); a fourth element is the optional
		// preset.
		String[] params = (String[]) data;
		applyUrlBase = params[0];
		fundInfoUrlBase = params[1];
		applyRequestBase = params[2];
		if (params.length > 3)
			presetFundCode = params[3];
		else
			presetFundCode = null;
	}

	@Override
	public final void load() {
		String request = null;
		// requestType is also passed to send as the request number, matching the cases in
		// onResponse.
		switch (requestType) {
		case 0:
			request = applyUrlBase + "&" + TradeConfig.commonParams;
			break;
		case 1:
			request = fundInfoUrlBase + "&ofcode="
					+ fundCodeEdit.getText().toString() + "&" + TradeConfig.commonParams;
			break;
		case 2:
			// Example: 每月, third day label, end condition 周期结束 gives actionmode=0, sendday=3,
			// overkind=9; choosing 每周 and 星期一 gives actionmode=3, sendday=1.
			request = applyRequestBase + "&action=" + "A" + "&ofcode="
					+ fundCodeEdit.getText() + "&orderamt="
					+ investPerPeriodEdit.getText() + "&overkind="
					+ overKindCodes[(int) endConditionSpinner.getSelectedItemId()]
					+ "&actionmode="
					+ actionModeCodes[(int) chargePeriodSpinner.getSelectedItemId()]
					+ "&begindate=" + compactDateFormat.format(startCalendar.getTime()) + "&enddate="
					+ compactDateFormat.format(endCalendar.getTime()) + "&sendday="
					+ (chargeDateSpinner.getSelectedItemId() + 1) + "&sqrq="
					+ compactDateFormat.format(applyCalendar.getTime()) + "&" + TradeConfig.commonParams;
			break;
		}
		EnoRequest req = new EnoRequest((Activity) getContext(), session);
		req.setShowProgress(true);
		req.send(requestType, request, this, (byte) 0x24, false);
	}

	@Override
	protected final void onDataLoaded() {
		if (agreementDialog != null) {
			agreementDialog.show();
		} else {
			// Clears the form, asks for the fund list, then applies any preset code.
			onShow();
			requestType = 0;
			load();
			// The preset is written right after the list request is sent; a six-digit value
			// triggers lookupFund against whatever rows are present at that moment.
			if (presetFundCode != null) {
				String value = getUrlParam(presetFundCode,
						"ofcode");
				if (value != null && fundCodeEdit != null)
					fundCodeEdit.setText(value);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only emptiness is checked here; amount and dates go to the server as entered.
		if (fundCodeEdit.getText().length() == 0) {
			showAlert("提示", "请输入基金代码", "确定");
		} else if (investPerPeriodEdit.getText().length() == 0) {
			showAlert("提示", "请输入每期投资金额", "确定");
		} else {
			hideKeyboard();
			StringBuilder builder = new StringBuilder();
			builder.append("操作类别:").append("基金定投").append("\n");
			builder.append("基金代码: ").append(fundCodeEdit.getText()).append("\n");
			builder.append("基金名称: ").append(fundNameView.getText()).append("\n");
			builder.append("收费方式: ").append(chargeWayView.getText()).append("\n");
			builder.append("扣款周期: ").append(chargePeriodSpinner.getSelectedItem())
					.append("\n");
			builder.append("扣款日　: ").append(chargeDateSpinner.getSelectedItem())
					.append("\n");
			builder.append("每期投资金额: ").append(investPerPeriodEdit.getText())
					.append("\n");
			builder.append("期满条件: ").append(endConditionSpinner.getSelectedItem())
					.append("\n");
			builder.append("开始日期: ").append(dashDateFormat.format(startCalendar.getTime()))
					.append("\n");
			builder.append("结束日期: ").append(dashDateFormat.format(endCalendar.getTime()))
					.append("\n");
			builder.append("申请日期: ").append(dashDateFormat.format(applyCalendar.getTime()));

			// The summary shows the same values load() sends; only 确定 submits (request type 2),
			// while 取消 just dismisses.
			new AlertDialog.Builder(getContext())
					.setTitle("基金交易确认")
					.setMessage(builder)
					.setCancelable(true)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							requestType = 2;
							load();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).show();
		}
	}

	@Override
	public final void onShow() {
		// Clearing the code also fires the watcher's empty branch; dates, spinner choices and the
		// preset are not reset here.
		fundCodeEdit.setText(null);
		fundNameView.setText(null);
		fundWorthView.setText(null);
		chargeWayView.setText(null);
		investPerPeriodEdit.setText(null);
	}
}
