/*
 * Constituent-stock subscription page for ETFs, where the user enters an ETF code and a
 * constituent stock code; bsFlag "0C" is the offline form and "0y" the cross-market form, which
 * has a second holder account. initLayout reveals the constituent rows and attaches watchers, and
 * the constituent query that load sends as requestType 7 fills the constituent name and available
 * quantity. For "0y" that reply also moves the constituent holder spinner to the matching account.
 * validateOrder checks the fields in order and keeps the constituent code, name and holder secuid
 * that the confirmation rows show, and buildOrderParams then assembles the request from both codes
 * and both accounts.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustQuery;
import cn.galvizo.trade.data.model.StockQuote;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

public class CPageETFStockBuy extends CPageCFEntrust {
	
	/**
	 * Filled from the constituent query reply, and copied into stockName2 during validation.
	 */
	TextView stockNameView = null;													//联合提交的基金成分股名称
 	EditText codeInput = null;      												//联合提交的代码EditText
 	/**
 	 * stockCode2 and stockName2 are taken in validateOrder and read by fillExtraRows for the
 	 * confirmation box; they stay null until validation reaches that step.
 	 */
 	private String stockCode2 = null;
 	private String stockName2 = null;
	/**
	 * Set only for "0y" in initLayout and null for every other flag; several methods test it for
	 * null to tell the modes apart.
	 */
	private Spinner constituentHolderSpinner = null;
	/**
	 * Set in validateOrder, and only when constituentHolderSpinner exists.
	 */
	private String holderSecuid = null;
	/**
	 * Set to true just before onResponse changes constituentHolderSpinner's selection itself.
	 */
	boolean pendingSelection = false;
	
	/**显示为成分股的 “股票代码，股票名称。。。”
	 * 
	 */
	private void showConstituentFields(){
		// Both flags share this relabelling, so a change here affects "0C" and "0y" alike.
		TableRow codeRow = (TableRow)entrustLayout.findViewById(R.id.cfInCodeRow);
		codeRow.setVisibility(View.VISIBLE);
		TableRow nameRow = (TableRow)entrustLayout.findViewById(R.id.cfInNameRow);
		nameRow.setVisibility(View.VISIBLE);
		TextView codeLbl = (TextView)entrustLayout.findViewById(R.id.cfInCodeLbl);
		codeLbl.setText(getContext().getString(R.string.ctrade_etf_contituentCode));
		TextView nameLbl = (TextView)entrustLayout.findViewById(R.id.cfInNameLbl);
		nameLbl.setText(getContext().getString(R.string.ctrade_etf_contituentName));
		TextView baseCodeLbl = (TextView)entrustLayout.findViewById(R.id.cfCodeLbl);
		baseCodeLbl.setText(getContext().getString(R.string.ctrade_etf_etfCode));
		TextView baseNameLbl = (TextView)entrustLayout.findViewById(R.id.cfNameLbl);
		baseNameLbl.setText(getContext().getString(R.string.ctrade_etf_etfName));
		maxAmountLabel.setText(getContext().getString(R.string.ctrade_etf_constituentAvail));
		amountLabel.setText(getContext().getString(R.string.ctrade_etf_rengouShu));
		maxUnitView.setText(getContext().getString(R.string.ctrade_etf_unit_gu));
		buyUnitView.setText(getContext().getString(R.string.ctrade_cf_unit_piece));
		okButton.setText(R.string.ctrade_etf_stockRengou);
	}
	
	public CPageETFStockBuy(Context context,String id) {
		super(context, id);
	}
	
	@Override
	protected final void initActionName() {
		// Any flag other than "0C" or "0y" leaves id at 0; the resulting lookup failure is caught
		// and printed, and actionName keeps its previous value.
		int id = 0;
		if (bsFlag != null && bsFlag.equals("0C")) {
			id = R.string.ctrade_etf_offlineStockRengou;
		} else if (bsFlag != null && bsFlag.equals("0y")) {
			id = R.string.ctrade_etf_crossStockRengou;
		}
		try {
			actionName = getContext().getString(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final boolean addNaviBar() {
		return true;
	}

	@Override
	public final void initLayout() {
		// The parent setup runs before the lookups below, which use entrustLayout and the
		// inherited label views.
		super.initFullLayout();
		super.initLayout();
		stockNameView = (TextView)entrustLayout.findViewById(R.id.cfInName);
		codeInput = (EditText)entrustLayout.findViewById(R.id.cfInCode);
		// For "0C" the available-money row is hidden. For "0y" the constituent holder row is shown
		// and its spinner gets a listener, so only "0y" ever has a constituentHolderSpinner.
		if(bsFlag != null && bsFlag.equals("0C")){
			TableRow row = (TableRow) entrustLayout.findViewById(R.id.availMoneyRow);
			row.setVisibility(View.GONE);
			showConstituentFields();
		}else if (bsFlag != null && bsFlag.equals("0y")) {
			showConstituentFields();
			TextView holderLbl = (TextView) entrustLayout.findViewById(R.id.stockHolderLbl);
			holderLbl.setText(getContext().getString(R.string.ctrade_etf_rengouHolder));
			TableRow holderRow = (TableRow) entrustLayout.findViewById(R.id.constituentHolderRow);
			holderRow.setVisibility(View.VISIBLE);
			constituentHolderSpinner = (Spinner) entrustLayout.findViewById(R.id.constituentHolderSpin);
			new ConstituentHolderSelectListener(this, constituentHolderSpinner);
		}
		// The constituent code watcher is attached for every flag, including flags that match
		// neither branch.
		new ConstituentCodeWatcher(this, codeInput);
	}
	
	/**查询成分股的应答，其余交给父类处理
	 * 
	 */
	@Override
	public final void onResponse(int requestId, byte[] data, boolean isTimeout) {
		// Timed-out replies and replies with null data are dropped here and never reach the parent
		// handler.
		if (!isTimeout && data != null) {
			// requestType 7 is the constituent query sent by load. Its reply fills the constituent
			// name and available quantity, and every other request type goes to the parent.
			if (requestType == 7) {
				try {
					EntrustQuery someQuery = new EntrustQuery();
					if (someQuery.parse(data)) {
						StockQuote quote = someQuery.quote;
						stockNameView.setText(quote.name);
						maxAmountView.setText(quote.maxQty);
						// Only a non-negative index from findHolderIndex can move the constituent
						// holder spinner.
						int accIndex = findHolderIndex(quote);
						if (bsFlag != null && bsFlag.equals("0y")) {
							// The spinner is moved only when its current item id differs, and
							// pendingSelection is raised before setSelection so that the selection
							// event this causes comes after the flag is set.
							if (accIndex >= 0 && constituentHolderSpinner.getSelectedItemId() != accIndex) {
								pendingSelection = true;
								constituentHolderSpinner.setSelection(accIndex);
							}
						} else if (bsFlag != null && bsFlag.equals("0C")) {
						}
					}
				} catch (Exception e) {
					// Parse or view errors are printed, and the reply is otherwise ignored.
					e.printStackTrace();
				}
			} else {
				super.onResponse(requestId, data, isTimeout);
			}
		}
	}
	
	@Override
	protected final void fillActionRow(LinearLayout layout) {
		TextView bsLabelView = (TextView) layout.findViewById(R.id.ctrade_bsvalue);
		// The action name is shown in red with ETF code and name labels, the same as on the
		// redemption page.
		bsLabelView.setText(actionName);
		bsLabelView.setTextColor(Color.RED);
		TextView codeLbl = (TextView) layout.findViewById(R.id.ctrade_wtcode);
		codeLbl.setText(getContext().getString(R.string.ctrade_etf_etfCode));
		TextView nameLbl = (TextView) layout.findViewById(R.id.ctrade_wtname);
		nameLbl.setText(getContext().getString(R.string.ctrade_etf_etfName));
	}
	
	/**显示所选记录的名称、股东账户及余额
	 */
	@Override
	protected final void showRecord(StockQuote quote) {
		// The record is stored before the views read it, and the main holder spinner changes only
		// when findHolderIndex gives a non-negative index.
		currentRecord = quote;
		nameView.setText(((StockQuote) currentRecord).name);
		int accIdx = findHolderIndex((StockQuote) currentRecord);
		if (accIdx >= 0)
			holderSpinner.setSelection(accIdx);
		balanceView.setText(quote.availMoney); //余额
	}
	
	@Override
	protected final void clearInputs(boolean keepCode) {
		super.clearInputs(keepCode);
		// Constituent inputs are cleared along with the parent's inputs. constituentHolderSpinner exists
		// only for "0y".
		codeInput.setText("");
		stockNameView.setText("");
		if(constituentHolderSpinner != null){
			constituentHolderSpinner.setSelection(0);//清空第二个账户内的选项
		}
	}
	
	
	/**处理委托应答
	 * 
	 */
	@Override
	protected final void handleEntrustResult(byte[] data) {
		String msg = null;
		boolean success = false;
		String sno = null;
		// The reply is handled as on the redemption page, except that the contract number comes
		// from the "sno" field.
		EnoPacket response[] = EnoPacket.parse(data);
		if (response.length > 0) {
			EnoPacket packet = response[0];
			if (packet == null || packet.isError()) {
				msg = (packet == null) ? null : packet.getErrorMessage();
			}
			else {
				success = true;
				packet.moveFirst();
				sno = packet.getValue("sno");
			}
		}
		if (!success) {
			showAlert("提示", msg, "确定");
		}
		else {
			// On success the alert quotes actionName and the contract number, and
			// clearInputs(false) then also empties the constituent code, name and holder
			// selection.
			msg = actionName + "委托已提交。合同号为" + sno;
			showAlert("提示", msg, "确定");
			this.clearInputs(false);
		}
	}
	
	
	/**
	 * 确认框中显示认购数量
	 */
	@Override
	protected final void fillVolumeRow(LinearLayout layout) {
			// Unlike the redemption page, the label and the piece unit are set for every flag.
			String wtv = amountText + getContext().getString(R.string.ctrade_cf_unit_piece);
			String lbl = getContext().getString(R.string.ctrade_etf_rengouShu);
			TextView wtView = (TextView) layout.findViewById(R.id.ctrade_volumnvalue);
			wtView.setText(wtv);
			TextView wtvLbl = (TextView) layout.findViewById(R.id.ctrade_wtvolumn);
			wtvLbl.setText(lbl);
	}
	
	/**
	 *	确认框中加入成分股代码、名称，跨市场时还显示第二个账户号
	 */
	@Override
	protected final void fillExtraRows(LinearLayout layout) {
		// Only "0y" shows the second holder row, using holderSecuid saved by validateOrder; the
		// constituent code and name rows are shown for both flags from the validation snapshots.
		if (bsFlag != null && bsFlag.equals("0y")) {
				LinearLayout holderRow = (LinearLayout) layout.findViewById(R.id.ctrade_consholderrow);
				holderRow.setVisibility(View.VISIBLE);
				TextView holderView = (TextView) layout.findViewById(R.id.etf_conHolderVal);
				holderView.setText(holderSecuid);
				TextView hlbl = (TextView) layout.findViewById(R.id.ctrade_wtholderid);
				hlbl.setText(getContext().getString(R.string.ctrade_etf_rengouHolder));
		}
		LinearLayout contituentCodeRow = (LinearLayout) layout.findViewById(R.id.ctrade_incoderow);
		contituentCodeRow.setVisibility(View.VISIBLE);
		LinearLayout contituentNameRow = (LinearLayout) layout.findViewById(R.id.ctrade_innamerow);
		contituentNameRow.setVisibility(View.VISIBLE);
		TextView codeLbl = (TextView) layout.findViewById(R.id.ctrade_incodelbl);
		codeLbl.setText(getContext().getString(R.string.ctrade_etf_contituentCode));
		TextView nameLbl = (TextView) layout.findViewById(R.id.ctrade_innamelbl);
		nameLbl.setText(getContext().getString(R.string.ctrade_etf_contituentName));
		TextView codeView = (TextView) layout.findViewById(R.id.ctrade_incodevalue);
		codeView.setText(stockCode2);
		TextView nameView = (TextView) layout.findViewById(R.id.ctrade_innamevalue);
		nameView.setText(stockName2);
	}
	
	/**为股东账户、基金代码及按钮设置监听
	 * 
	 */
	@Override
	protected final void bindListeners() {
		// The listener objects are not kept. The holder spinner and the ETF code field get theirs
		// here, while the constituent watchers are added in initLayout.
		new HolderSelectListener(this, this.holderSpinner);
		new FundCodeWatcher(this, this.codeEdit);
		okButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}
	
	@Override
	public final void load() {
		// The parent's load runs first. Only requestType 7 adds the constituent query, built from
		// the constituent code field and bsFlag with no account fields.
		super.load();
		switch (requestType) {
		case 7:
			String stock = codeInput.getText().toString();
			StringBuffer paramStr = new StringBuffer(256);
			paramStr.append("TC_MFUNCNO=500&TC_SFUNCNO=5")
					.append("&").append(TradeConfig.commonParams + "&")
					.append("stkcode=" + stock + "&").append("bsflag=" + bsFlag);
			EnoRequest request = new EnoRequest((Activity) getContext(),session);
			request.setShowProgress(true);
			request.setCancelable(false);
			// This page is the callback, and onResponse takes the constituent branch while
			// requestType is still 7.
			request.send(requestType, paramStr.toString(), this, (byte) 36, false);
			break;
		default:
			break;
		}
	}
	
	/**成分股可用数量的查询参数，代码不足6位时返回null
	 * 
	 */
	@Override
	protected final String buildMaxQueryParams() {
		String stock = codeInput.getText().toString();
		AbstractTradeActivity ac = (AbstractTradeActivity) getContext();
		AccountInfo info;
		// For "0y" the available quantity is queried for the constituent holder account, and
		// otherwise for the main holder. The account lookup runs before the six-digit check, so it
		// happens even when null is returned.
		if (bsFlag != null && bsFlag.equals("0y")) {
			info = (AccountInfo) ac.getAccounts().get(constituentHolderSpinner
					.getSelectedItemPosition());
		} else {
			info = (AccountInfo) ac.getAccounts().get(holderSpinner
					.getSelectedItemPosition());
		}
		if (stock.length() != 6) {
			return null;
		}
		String market = info.market;//市场代号
		String code = info.secuid;//客户代号
		StringBuffer paramStr = new StringBuffer(256);
		paramStr.append("TC_MFUNCNO=500&TC_SFUNCNO=182")
				.append("&").append(TradeConfig.commonParams + "&")
				.append("stkcode=" + stock + "&").append("bsflag=" + bsFlag)
				.append("&secuid=" + code).append("&market=" + market);
		return paramStr.toString();
	}

	/**依次校验股东、代码、成分股账户、成分股代码及数量
	 */
	@Override
	protected final boolean validateOrder() {
		// Each check runs only if the previous one passed, and because of the short-circuit &&
		// checkAmount is reached only when all the others succeed.
		boolean result = checkHolder();
		if (result) {
			result = checkCode();
		}
		if (result) {
			// constituentHolderSpinner is non-null only for "0y". With no accounts the order is refused.
			// Otherwise the chosen secuid is kept for the confirmation box.
			if(constituentHolderSpinner != null){
				AbstractTradeActivity ac = (AbstractTradeActivity)getContext();
				if(ac.getAccounts().size() <= 0){
					result = false;
					String caption = getContext().getString(R.string.ctrade_etf_contituentCode).replaceAll(":", "");
					String msg = "没有可用" + caption +"！";
					showAlert("系统提示", msg, "确定");
				}else{
					int accIdx = constituentHolderSpinner.getSelectedItemPosition();
					holderSecuid = ((AccountInfo)ac.getAccounts().get(accIdx)).secuid;
					result = true;
				}
			} else {
				result = true;
			}
		}
		if(result){
			// The constituent code and name are taken here for fillExtraRows, even if the length
			// checks below then fail.
			stockCode2 = codeInput.getText().toString();
			stockName2 = stockNameView.getText().toString();
			TextView codeLbl = (TextView) entrustLayout.findViewById(R.id.cfInCodeLbl);
			String caption = codeLbl.getText().toString();
			caption = caption.replaceAll(":", "");
			// Example: an empty field asks the user to enter the code, and "60000" (five
			// characters) is reported as wrong; six or more characters pass this check.
			if(stockCode2.length() == 0){
				result = false;
				String msg = "请输入" + caption +"！";
				showAlert("系统提示",msg,"确定");
			}else if(stockCode2.length() < 6){
				result = false;
				String msg = "输入的" + caption +"有误！";
				showAlert("系统提示",msg,"确定");
			}
		}
		return result && checkAmount();
	}
	
	/**认购委托的请求参数
	 * 
	 */
	@Override
	protected final String buildOrderParams() {
		// The ETF code is sent as ofcode, and the constituent code from codeInput is sent as
		// stkcode.
		String stkcode = codeEdit.getText().toString();// 基金代码
		String orderqty = amountEdit.getText().toString();	// 申购数量
		AbstractTradeActivity ac = (AbstractTradeActivity) getContext();
		AccountInfo info = (AccountInfo) ac.getAccounts().get(holderSpinner
				.getSelectedItemPosition());
		String market = info.market;//市场代号
		String code = info.secuid;//客户代号
		StringBuffer paramStr = new StringBuffer(256);
		paramStr.append("TC_MFUNCNO=500&TC_SFUNCNO=220&");
		paramStr.append(TradeConfig.commonParams);
		paramStr.append("&bsflag=" + bsFlag);
		paramStr.append("&orderqty=" + orderqty);
		paramStr.append("&stkcode=").append(codeInput.getText().toString());//股票代码
		paramStr.append("&ordertime=" + AppConfig.getOrderTime());
		paramStr.append("&ofcode=" + stkcode);// 基金代码
		// For "0y" the constituent holder supplies secumarket and secuid, while the main holder's
		// market and secuid are sent as market, linkmarket and linksecuid. Other flags send only
		// the main holder's market and secuid.
		if (bsFlag != null && bsFlag.equals("0y")) {
			info = (AccountInfo) ac.getAccounts().get(constituentHolderSpinner
					.getSelectedItemPosition());
			paramStr.append("&secumarket=" + info.market);
			paramStr.append("&market=" + market);
			paramStr.append("&secuid=" + info.secuid);
			paramStr.append("&linkmarket=" + market);
			paramStr.append("&linksecuid=" + code);
		} else {
			paramStr.append("&market=" + market);
			paramStr.append("&secuid=" + code);
		}
		Log.d("股票认购", paramStr.toString());
		return paramStr.toString();
	}
	
}
