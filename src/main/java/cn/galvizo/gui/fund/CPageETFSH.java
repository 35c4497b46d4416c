/*
 * Redemption entrust page for ETFs, handling bsFlag "2" and the cross-market flag "91". It
 * relabels the entry form for redemption and builds the max-redeemable query from the six-digit
 * code and the selected holder account. It also fills the confirmation box's action and volume
 * rows and turns the entrust reply into an alert with the contract number. The actionName chosen
 * in initActionName is reused by the confirmation row and the success message.
 */
package cn.galvizo.gui.fund;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.data.EnoPacket;
import com.sytenia.stock.R;

public class CPageETFSH extends CPageCFEntrust {

	public CPageETFSH(Context context, String id) {
		super(context, id);
	}

	@Override
	protected final void initActionName() {
		// Flag "2" picks the plain redemption name and "91" the cross-market redemption name.
		int id = 0;
		if (bsFlag != null && bsFlag.equals("2")) {
			id = R.string.ctrade_etf_shuhui;
		} else if (bsFlag != null
				&& bsFlag.equals("91")) {
			id = R.string.ctrade_etf_crossShuhui;
		}
		actionName = getContext().getString(id);
	}

	@Override
	public final void initLayout() {
		// The full layout and the parent's layout are set up first, so the redemption labels set
		// below are the last ones written and replace the parent's.
		super.initFullLayout();
		super.initLayout();
		if (bsFlag != null
				&& (bsFlag.equals("2") || bsFlag
						.equals("91"))) {
			maxAmountLabel.setText(getContext().getString(
					R.string.ctrade_cf_redeemMax));
			amountLabel.setText(getContext().getString(
					R.string.ctrade_cf_redeemAmount));
			maxUnitView.setText(getContext().getString(
					R.string.ctrade_cf_unit_piece));
			buyUnitView.setText(getContext().getString(
					R.string.ctrade_cf_unit_piece));
			TextView codeLbl = (TextView) entrustLayout
					.findViewById(R.id.cfCodeLbl);
			codeLbl.setText(getContext()
					.getString(R.string.ctrade_etf_etfCode));
			TextView nameLbl = (TextView) entrustLayout
					.findViewById(R.id.cfNameLbl);
			nameLbl.setText(getContext()
					.getString(R.string.ctrade_etf_etfName));
			okButton.setText("赎　回");
		}
	}
	
	@Override
	protected final boolean addNaviBar() {
			return true;
	}
	
	/**
	 * 最大可赎回数量的查询参数，代码不足6位时返回null
	 */
	@Override
	protected final String buildMaxQueryParams() {
		String stock = codeEdit.getText().toString();
		// Example: a partly typed code such as "51005" (five characters) gives null, so no max
		// query is built until all six digits are entered.
		if (stock.length() != 6) {
			return null;
		}
		AbstractTradeActivity ac = (AbstractTradeActivity) getContext();
		// The account is read by the main holder spinner's position, so the spinner order must
		// match the list from getAccounts().
		AccountInfo info = (AccountInfo) ac.getAccounts().get(holderSpinner
				.getSelectedItemPosition());
		String market = info.market;//市场代号
		String code = info.secuid;//客户代号
		StringBuffer paramStr = new StringBuffer(256);
		paramStr.append("TC_MFUNCNO=500&TC_SFUNCNO=181")
				.append("&").append(TradeConfig.commonParams + "&")
				.append("stkcode=" + stock + "&").append("bsflag=" + bsFlag)
				.append("&secuid=" + code).append("&market=" + market);
		return paramStr.toString();
	}
	/**
	 * 确认框中显示委托类别及ETF代码、名称标签
	 */
	@Override
	protected final void fillActionRow(LinearLayout layout) {
		TextView bsLabelView = (TextView) layout.findViewById(R.id.ctrade_bsvalue);
		bsLabelView.setText(actionName);
		bsLabelView.setTextColor(Color.RED);
		TextView codeLbl = (TextView) layout.findViewById(R.id.ctrade_wtcode);
		codeLbl.setText(getContext().getString(R.string.ctrade_etf_etfCode));
		TextView nameLbl = (TextView) layout.findViewById(R.id.ctrade_wtname);
		nameLbl.setText(getContext().getString(R.string.ctrade_etf_etfName));
	}		
	
	/**处理委托应答
	 * 
	 */
	@Override
	protected final void handleEntrustResult(byte[] data) {
		String msg = null;
		boolean success = false;
		String sno = null;
		// Only the first packet is read; an empty reply leaves success false and msg null, so the
		// alert shows no message text.
		EnoPacket response[] = EnoPacket.parse(data);
		if (response.length > 0) {
			EnoPacket packet = response[0];
			if (packet == null || packet.isError()) {
				msg = packet != null ? packet.getErrorMessage() : null;
			}
			else {
				success = true;
				packet.moveFirst();
				// The contract number is read from the "ordersno" field of the first row.
				sno = packet.getValue("ordersno");
			}
		}
		if (!success) {
			showAlert("提示", msg, "确定");
		}
		else {
			msg = actionName + "委托已提交。合同号为" + sno;
			showAlert("提示", msg, "确定");
			// Inputs are cleared only after a successful order, so after a failed one the entries
			// stay for correction and resending.
			this.clearInputs(false);
		}
	}
		
	/**
	 * 确认框中显示赎回数量
	 */
	@Override
	protected final void fillVolumeRow(LinearLayout layout) {
		String wtv = amountText;
		String lbl = null;
		// For any other flag the label stays null and the amount is shown without the piece unit.
		if (bsFlag != null && (bsFlag.equals("2")|| bsFlag.equals("91"))) {
			lbl = getContext().getString(R.string.ctrade_cf_redeemAmount);
			wtv += getContext().getString(R.string.ctrade_cf_unit_piece);
		}
		TextView wtView = (TextView) layout.findViewById(R.id.ctrade_volumnvalue);
		wtView.setText(wtv);
		TextView wtvLbl = (TextView) layout.findViewById(R.id.ctrade_wtvolumn);
		wtvLbl.setText(lbl);				
	}
}
