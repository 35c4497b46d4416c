/*
 * Shows one JZL product's buy or reservation form, fills it from the page data map, and sends
 * either a balance query or an order through EnoRequest. onDataLoaded reads the map, fills the
 * views, switches the form between the type "0" and type "1" layouts, and then either moves the
 * holder spinner or sends the balance query (requestType 1). okButton runs checkInput, which
 * validates the input, shows a confirmation table and, on confirm, sends the order (requestType 0)
 * through load. Both requests come back to onResponse, which either fills the balance and maximum
 * amount or reports the order result. initLayout must run before onDataLoaded, because every later
 * method uses the views it looks up.
 */
package cn.galvizo.gui.bjhg.jzl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 金自来申购
 *
 */
public class CPageJZLBuy extends CBasePage implements View.OnClickListener
{
	/** 买入标志 */
	protected String bsFlag = null;

	/** 页面标题 */
	protected String pageTitle = null;

	/**
	 * 参数<br>
	 * market 市场<br>
	 * stkCode 代码<br>
	 * deadLine 期限<br>
	 * proCode 产品编码<br>
	 * proName 产品名称<br>
	 * executeDate 预约开始日期<br>
	 * yearRate 收益率(预期年化，历史年化)
	 */
	protected HashMap params = null;

	/** 窗口布局 */
	protected LinearLayout rootView = null;

	/** 股东代码标签 */
	protected TextView stockHolderLabel = null;

	/** 股东代码选择器 */
	protected Spinner stockHolderSpinner = null;

	/** 标题 */
	protected TextView titleView = null;

	/** 期限标签 */
	protected TextView deadLineLabel = null;

	/** 期限 */
	protected TextView deadLineView = null;

	/** 产品代码标签 */
	protected TextView proCodeLabel = null;

	/** 产品代码 */
	protected TextView proCodeView = null;

	/** 产品名称标签 */
	protected TextView proNameLabel = null;

	/** 产品名称 */
	protected TextView proNameView = null;

	/** 预约开始日期行 */
	protected TableRow executeDateRow = null;

	/** 预约开始日期标签 */
	protected TextView executeDateLabel = null;

	/** 预约开始日期 */
	protected TextView executeDateView = null;

	/** 收益率标签 */
	protected TextView yearRateLabel = null;

	/** 收益率标签的布局初始文字 */
	private CharSequence defaultYearRateLabel = null;

	/** 预约开始日期行的布局初始可见性 */
	private int defaultExecuteDateVisibility = View.VISIBLE;

	/** 收益率 */
	protected TextView yearRateView = null;

	/** 可用余额 */
	protected TextView balanceView = null;

	/** 最大可买数 */
	protected TextView maxAmountView = null;

	/** 申购数量标签 */
	protected TextView amountLabel = null;

	/** 申购数量 */
	protected EditText amountEdit = null;

	/** 自动续做选择框 */
	protected CheckBox continueCheck = null;

	/** 买入按钮 */
	protected Button okButton = null;

	/** 买入指南按钮 */
	protected Button resetButton = null;

	/**
	 * bsFlag is sent as the bsflag parameter of the order and balance queries. pageTitle becomes
	 * the page title, so it also appears in the confirmation row and in the result message.
	 */
	public CPageJZLBuy(Context context, String bsFlag, String pageTitle)
	{
		super(context);
		this.bsFlag = bsFlag;
		this.pageTitle = pageTitle;
	}

	/**
	 * 检查页面
	 * @return 是否有效
	 */
	private boolean validateInput()
	{
		// Returns true only when getAccounts has at least one account and the amount text parses
		// as an int. Each failure shows its own alert and returns false.
		boolean ok = false;

		List list = ((AbstractTradeActivity) getContext()).getAccounts();
		if (list == null || list.size() == 0)
		{
			showAlert("系统提示", "没有可用股东代码！", "确定");
		}
		else
		{
			String amount = amountEdit.getText().toString();
			// The label text with its colons removed names the field in the alerts, so a label
			// "数量:" yields "请输入数量!".
			String fieldName = ((String) amountLabel.getText()).replace(":",
					"");
			if (amount.length() == 0)
			{
				showAlert("系统提示", "请输入" + fieldName + "!", "确定");
			}
			else
			{
				try
				{
					// The parsed value is discarded, since only whether it parses matters. Text
					// such as "1.5", or a number past the int range, fails here.
					Integer.parseInt(amount);
					ok = true;
				}
				catch (Exception e)
				{
					showAlert("系统提示", "输入的" + fieldName + "有误！", "确定");
				}
			}
		}

		return ok;
	}

	/**
	 * 打开申购指南
	 */
	final void openBuyGuide()
	{
		// A failure while opening the guide page is only printed, so the click then has no visible
		// effect.
		try
		{
			((AbstractTradeActivity) getContext()).getPageManager().showPage(
					PageConstants.PAGE_JZL_BUYGUIDE, null,
					PageConstants.PAGELIST_JZL);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void initLayout()
	{
		super.initFullLayout();

		rootView = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_jzl_buy, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		contentLayout.addView(rootView);

		titleView = (TextView) rootView.findViewById(R.id.functitle);
		stockHolderLabel = (TextView) rootView.findViewById(R.id.stockHolderLbl);
		stockHolderSpinner = (Spinner) rootView.findViewById(R.id.stockHolderSpin);

		deadLineLabel = (TextView) rootView.findViewById(R.id.deadLineLab);
		deadLineView = (TextView) rootView.findViewById(R.id.deadLine);
		proCodeLabel = (TextView) rootView.findViewById(R.id.proCodeLab);
		proCodeView = (TextView) rootView.findViewById(R.id.proCode);
		proNameLabel = (TextView) rootView.findViewById(R.id.proNameLab);
		proNameView = (TextView) rootView.findViewById(R.id.proName);

		executeDateRow = (TableRow) rootView.findViewById(R.id.executeDateRow);
		executeDateLabel = (TextView) rootView.findViewById(R.id.executeDateLab);
		executeDateView = (TextView) rootView.findViewById(R.id.executeDate);
		// The layout's own visibility of the reservation-date row is saved so that onDataLoaded
		// can restore it for a product that is not type "1". Without it, the row would stay
		// visible after a type "1" product had been shown.
		defaultExecuteDateVisibility = executeDateRow.getVisibility();

		yearRateLabel = (TextView) rootView.findViewById(R.id.yearRateLab);
		// The layout's label text is saved for the same reason: type "1" overwrites it and other
		// types put it back.
		defaultYearRateLabel = yearRateLabel.getText();
		yearRateView = (TextView) rootView.findViewById(R.id.yearRate);

		balanceView = (TextView) rootView.findViewById(R.id.balance);
		maxAmountView = (TextView) rootView.findViewById(R.id.maxAmount);

		amountLabel = (TextView) rootView.findViewById(R.id.amountLab);
		amountEdit = (EditText) rootView.findViewById(R.id.amount);

		continueCheck = (CheckBox) rootView.findViewById(R.id.continueCheck);
		okButton = (Button) rootView.findViewById(R.id.okButton);
		resetButton = (Button) rootView.findViewById(R.id.resetButton);

		titleView.setText(pageTitle);

		// The selector is given the page and the spinner. No reference to it is kept here.
		new StockHolderSelector(this, stockHolderSpinner);

		okButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	@Override
	public final void onResponse(int requestType, byte[] data, boolean failed)
	{
		// A failed or empty response shows the session's last error when it has text, and a
		// generic message otherwise. No request-specific handling runs in that case.
		if (failed || data == null)
		{
			showAlert("请求异常", session != null && session.getLastError() != null
					&& session.getLastError().length() > 0 ? session.getLastError() : "请求数据异常",
					"确定");
		}
		else
		{
			switch (requestType)
			{
				case 0: // 申购
				{
					EntrustResult result = new EntrustResult();
					// When the result parses as accepted, the message names the page title and
					// adds the order number only if one came back. When it does not, the parser's
					// message is shown instead.
					if (result.parse(data))
					{

						StringBuffer buffer = new StringBuffer();
						buffer.append("金自来").append(titleView.getText().toString()).append("委托已提交。");
						if (result.entrustNo != null && result.entrustNo.length() > 0)
						{
							buffer.append("委托序号为").append(result.entrustNo);
						}

						String msg = buffer.toString();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getContext());
						// The dialog cannot be cancelled, so its OK button is the way okButton
						// becomes clickable again after an accepted order.
						builder.setMessage(msg)
								.setTitle("提示")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener()
										{
											public void onClick(
													DialogInterface dialog,
													int id)
											{
												if (null != okButton)
												{
													okButton.setClickable(true);
												}
											}
										});

						dialog = builder.create();
						dialog.show();
						AbstractTradeActivity.registerDialog(dialog, null);
					}
					else
					{
						// On a rejected order only the parser's message is shown, and okButton is
						// not touched here.
						showAlert("提示", result.message, "确定");
					}
				}
					break;

				case 1: // 查询可用余额和最大可申购数
				{
					EnoPacket[] packets = EnoPacket.parse(data);

					if (packets.length > 0)
					{
						if (packets.length > 0 && packets[0] != null
								&& !packets[0].hasError())
						{
							// Only the first row of the first packet is read: "num" fills the
							// maximum amount and "fundavl" fills the balance.
							packets[0].moveFirst();
							String maxAmount = packets[0].getString("num");
							String balance = packets[0].getString("fundavl");
							if (params != null)
							{
								params.get("bondavlamt");
							}
							if (maxAmount != null && maxAmount.indexOf("o") >= 0)
							{
								maxAmount = "0";
							}
							balanceView.setText(balance);
							maxAmountView.setText(maxAmount);

						}

					}
				}
					break;
			}
		}
	}

	@Override
	public final void load()
	{
		// The caller sets requestType before calling load: the confirm dialog sets 0 and
		// onDataLoaded sets 1.
		switch (requestType)
		{
			case 0: // 申购
			{
				String queryUrl = null;

				// Type "0" sends a direct order carrying bsFlag and the amount as qty. Any other
				// type sends a reservation request that carries the shown reservation date as
				// execdate and the amount as matchqty.
				if (params != null && ((String) params.get("type"))
						.equals("0"))
				{
					// The spinner position indexes the getAccounts list, so the spinner order
					// must match that list.
					String stockHolder = ((AccountInfo) ((AbstractTradeActivity) getContext())
							.getAccounts()
							.get(stockHolderSpinner.getSelectedItemPosition())).secuid;

					StringBuffer buffer = new StringBuffer();
					buffer.append("TC_MFUNCNO=500&TC_SFUNCNO=111&");
					buffer.append(TradeConfig.commonParams);
					buffer.append("&market=").append((String) params.get("market"));
					buffer.append("&secuid=").append(stockHolder);
					buffer.append("&stkcode=").append((String) params.get("stkCode"));
					buffer.append("&prodcode=").append(proCodeView.getText().toString());
					buffer.append("&bsflag=").append(bsFlag);
					buffer.append("&price=");
					buffer.append("&qty=").append(amountEdit.getText().toString());
					buffer.append("&enddate=20361231");
					buffer.append("&autoflag=").append(continueCheck.isChecked() ? 1 : 0);
					queryUrl = buffer.toString();
				}
				else
				{
					String stockHolder = ((AccountInfo) ((AbstractTradeActivity) getContext())
							.getAccounts()
							.get(stockHolderSpinner.getSelectedItemPosition()))
							.secuid;

					StringBuffer buffer = new StringBuffer();
					buffer.append("TC_MFUNCNO=500&TC_SFUNCNO=1520&");
					buffer.append(TradeConfig.commonParams);
					buffer.append("&market=").append((String) params.get("market"));
					buffer.append("&matchdate=");
					buffer.append("&matchcode=");
					buffer.append("&execdate=").append(executeDateView.getText().toString());
					buffer.append("&prebooktype=1");
					buffer.append("&action=A");
					buffer.append("&secuid=").append(stockHolder);
					buffer.append("&stkcode=").append((String) params.get("stkCode"));
					buffer.append("&prodcode=").append(proCodeView.getText().toString());
					buffer.append("&matchqty=").append(amountEdit.getText().toString());
					buffer.append("&enddate=20361231");
					buffer.append("&autoflag=").append(continueCheck.isChecked() ? 1 : 0);
					queryUrl = buffer.toString();
				}

				// The request shows progress, cannot be cancelled, and reports back to this page's
				// onResponse.
				EnoRequest request = new EnoRequest((Activity) getContext(),
						session);
				request.setShowProgress(true);
				request.setCancelable(false);
				request.send(requestType, queryUrl.toString(), this, (byte) 36,
						false);
			}
				break;

			case 1: // 查询可用余额和最大可申购数
			{
				List list = ((AbstractTradeActivity) getContext())
						.getAccounts();
				// With no accounts, no balance query is sent, so the balance and maximum-amount
				// views keep their previous text.
				if (list != null && list.size() != 0)
				{
					String stockHolder = ((AccountInfo) list
							.get(stockHolderSpinner.getSelectedItemPosition())).secuid;

					StringBuffer queryUrl = new StringBuffer();
					queryUrl.append("TC_MFUNCNO=500&TC_SFUNCNO=159&");
					queryUrl.append(TradeConfig.commonParams + "&");
					queryUrl.append("stkcode=").append((String) params.get("stkCode"));
					// The product code comes from params here, while the order in case 0 reads it
					// from proCodeView, which onDataLoaded filled from the same entry.
					queryUrl.append("&prodcode=").append((String) params.get("proCode"));
					queryUrl.append("&bsflag=").append(bsFlag);
					queryUrl.append("&price=");
					queryUrl.append("&secuid=" + stockHolder);
					queryUrl.append("&market=").append((String) params.get("market"));
					queryUrl.append("&moneytype=0");
					EnoRequest request = new EnoRequest((Activity) getContext(), session);
					request.setShowProgress(true);
					request.setCancelable(false);
					request.send(requestType, queryUrl.toString(), this, (byte) 36, false);
				}
			}
				break;
		}

	}

	@Override
	public final boolean checkInput()
	{
		boolean ok = validateInput();
		if (!ok)
		{
			return false;
		}

		// The first row is built by hand from two TextViews, with the action text in red. The
		// other rows come from createLabelPairView, and createTable lays out the whole list as the
		// dialog body.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		List tr = new ArrayList();
		List td = new ArrayList();
		TextView tv = new TextView(getContext());
		tv.setText("操作类别:");
		td.add(tv);

		tv = new TextView(getContext());
		tv.setText("金自来" + pageTitle + "委托");
		tv.setTextColor(Color.RED);
		td.add(tv);

		tr.add(td);

		// validateInput has already confirmed that the account list is non-empty, so the spinner
		// position can index into it.
		List list = ((AbstractTradeActivity) getContext()).getAccounts();
		AccountInfo accountInfo = (AccountInfo) list.get(stockHolderSpinner
				.getSelectedItemPosition());
		tr.add(createLabelPairView(stockHolderLabel.getText().toString(),
				accountInfo.secuid)); // 股东代码
		tr.add(createLabelPairView(deadLineLabel.getText().toString(),
				deadLineView.getText().toString())); // 期限
		tr.add(createLabelPairView(proCodeLabel.getText().toString(),
				proCodeView.getText().toString())); // 产品代码
		tr.add(createLabelPairView(proNameLabel.getText().toString(),
				proNameView.getText().toString())); // 名称
		// The reservation date is listed only for type "1", which matches the row that
		// onDataLoaded makes visible.
		if (params != null && ((String) params.get("type")).equals("1"))
		{
			tr.add(createLabelPairView(executeDateLabel.getText().toString(),
					executeDateView.getText().toString())); // 预约日期
		}
		tr.add(createLabelPairView(yearRateLabel.getText().toString(),
				yearRateView.getText().toString())); // 收益率
		tr.add(createLabelPairView(amountLabel.getText().toString(),
				amountEdit.getText().toString())); // 申购数量
		tr.add(createLabelPairView("自动续做:",
				(continueCheck.isChecked() ? "是" : "否"))); // 是否续做

		LinearLayout table = createTable(tr);
		builder.setTitle("委托确认提示");
		builder.setView(table);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Setting requestType to 0 makes load build the order request instead of the
				// balance query.
				requestType = 0;
				load();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancelling makes okButton clickable again. After confirming, only the
				// accepted-order dialog in onResponse does that.
				if (null != okButton)
				{
					okButton.setClickable(true);
				}
			}
		});
		builder.show();
		// Returning true means only that the confirmation dialog is showing; the order itself is
		// sent later from its confirm button.
		return true;
	}

	@Override
	public final void onDataLoaded()
	{
		// The keys read below are the ones CPageJZLBuyList puts into its params map when a row is
		// chosen.
		params = (HashMap) getPageData();
		if (params != null)
		{
			deadLineView.setText((CharSequence) params.get("deadLine"));
			proCodeView.setText((CharSequence) params.get("proCode"));
			proNameView.setText((CharSequence) params.get("proName"));
			executeDateView.setText((CharSequence) params.get("executeDate"));

			String yearRate = (String) params.get("yearRate");
			// The text "null" is treated like a missing rate, so the view is cleared. Otherwise
			// "%" is appended, so "3.85" shows as "3.85%".
			if (yearRate != null && !yearRate.equals("null")
					&& yearRate.length() > 0)
			{
				yearRate = yearRate + "%";
				yearRateView.setText(yearRate);
			}
			else
			{
				yearRateView.setText("");
			}

			// The type entry is cast and compared directly, so a map without it cannot be handled.
			// Type "1" switches to the reservation form, and any other type restores the label and
			// row visibility saved in initLayout.
			if (((String) params.get("type")).equals("1"))
			{
				yearRateLabel.setText("预期年收益率:");

				executeDateRow.setVisibility(View.VISIBLE);
				okButton.setText("预约买入");
			}
			else
			{
				yearRateLabel.setText(defaultYearRateLabel);
				executeDateRow.setVisibility(defaultExecuteDateVisibility);
				okButton.setText("买入");
			}

			String autobuyflag = (String) params.get("autobuyflag");
			// Auto-renew is preset and editable only when autobuyflag is "1". Otherwise it is
			// forced off and locked, so the request sends autoflag 0.
			if (autobuyflag != null && autobuyflag.equals("1"))
			{
				continueCheck.setChecked(true);
				continueCheck.setClickable(true);
			}
			else
			{
				continueCheck.setChecked(false);
				continueCheck.setClickable(false);
			}

			// A non-empty info text from the list row is shown as an alert each time the page data
			// loads.
			String info = (String) params.get("info");
			if (info != null && info.length() > 0)
			{
				showAlert("温馨提示", info, "确定");
			}
		}

		// The amount is cleared even when there is no page data. Without params, no spinner change
		// and no balance query happen.
		amountEdit.setText("");
		if (params == null)
		{
			return;
		}
		// Example: if this returns 2 while the spinner sits at 0, only the spinner moves. A result
		// of -1, or the current position, sends the balance query at once.
		int newItemId = ((AbstractTradeActivity) getContext())
				.indexOfAccountType((String) params.get("market"));

		// When the market's position is found and differs, the spinner selection is changed.
		// Otherwise the balance query is sent directly as requestType 1.
		if (newItemId >= 0 && newItemId != stockHolderSpinner.getSelectedItemId())
		{
			stockHolderSpinner.setSelection(newItemId);
		}
		else
		{
			requestType = 1;
			load();
		}

	}

	@Override
	public void onClick(View v)
	{
		// okButton goes through validation and confirmation. resetButton opens the buy guide
		// rather than resetting the form.
		if (v.equals(okButton))
		{
			checkInput();
		}
		else if (v.equals(resetButton))
		{
			openBuyGuide();
		}
	}
}
