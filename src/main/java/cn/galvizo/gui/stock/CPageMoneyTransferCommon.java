/*
 * Extends the transfer page with an available-amount query for stock-to-bank transfers. In that
 * direction, every password-row refresh sets requestType to 3 and calls load; the super call sends
 * nothing for 3, so only the query built here goes out. The reply reaches onResponse, which writes
 * the maxdraw value into the available-amount text. onDataLoaded shows that section only for
 * stock-to-bank.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.trade.logic.account.AccountManager;
import cn.galvizo.trade.logic.account.BankAccount;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.R;

/**
 * 在转账大页面基础上加一个查可用金额接口，查取到显示，证券转银行时才显示可用金额部分
 */
public class CPageMoneyTransferCommon extends CPageMoneyTransfer {
	private LinearLayout availableTable = null;
	TextView availableText = null;

	public CPageMoneyTransferCommon(Context context) {
		super(context);
	}

	public CPageMoneyTransferCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void initLayout() {
		super.initLayout();
		// 初始化可用取款行
		availableTable = (LinearLayout) contentView
				.findViewById(R.id.tableAvailable);

		availableText = (TextView) contentView
				.findViewById(R.id.availableTV);

	}

	/**
	 * 根据当前选项刷新密码行的显示隐藏
	 * 
	 * @param position
	 */
	@Override
	protected final void refreshPassRows(int position) {
		super.refreshPassRows(position);

		if (transferType == TYPE_STOCK_TO_BANK) {
			// requestType stays 3 after this, so a later transfer depends on checkInput's confirm
			// handler setting it back to 2.
			requestType = 3;
			load();// 证券转银行时查询可取金额
		}

	}

	/**
	 * 成功返回的时候成功弹出提示给用户，并清理界面，或者如果是股转银要更新可用金额
	 */
	@Override
	public final void onResponse(int responseType, byte[] data, boolean error) {

		if (error || data == null) {
			String message = "未知错误!";
			if (session != null) {
				if (session.getLastError() != null && session.getLastError().length() > 0)
					message = session.getLastError();
			}
			showAlert("请求异常", message, "确定");
		} else {
			// Errors are handled above instead of in super, which is reached only with valid data;
			// super acts on type 2 and ignores type 3.
			super.onResponse(responseType, data, error);
			if (responseType == 3) {
				// The type 3 reply is read as a single packet built from the raw bytes. On a
				// server error the previous amount text is left unchanged.
				EnoPacket pack = new EnoPacket(data);
				if (pack.isError() == false) {
					TextView availableTV = (TextView) contentView
							.findViewById(R.id.availableTV);
					availableTV.setText(pack.getValue("maxdraw") + " 元");
				}
			}
		}
	}

	/**
	 * 先执行转账发包，如果只是查可用金额则发送查询请求
	 */
	@Override
	public final void load() {
		super.load();// 主要进行业务发包等核心逻辑
		// 判断是否只是查可用金额
		if (requestType == 3) {
			String accountKey = getAccountKey();
			if (accountKey != null) {
				BankAccount bankAccount = AccountManager
						.getBankAccount(accountKey, bankSpinner
								.getSelectedItemPosition());
				if (bankAccount != null) {
					String fundid = bankAccount.getFundId();
					String[] arrReqs = { TradeConfig.commonParams };
					String[] arrRps = { "fundid_tmp" };
					// Every occurrence of fundid in the shared parameters is renamed to
					// fundid_tmp, so the fundid appended below is the only parameter with that
					// exact name.
					arrReqs[0] = arrReqs[0].replaceAll("fundid",
							arrRps[0]);

					StringBuffer sb = new StringBuffer();
					// moneytype is the currency spinner's position, not a code taken from the bank
					// account.
					sb.append("TC_MFUNCNO=500&TC_SFUNCNO=290&")
							.append(arrReqs[0] + "&").append(
									"moneytype="
											+ currencySpinner
													.getSelectedItemPosition())
							.append("&fundid=" + fundid);
					EnoRequest request = new EnoRequest((Activity) getContext(),
							session);
					// No progress indicator is shown, since this query is sent automatically on
					// every selection refresh.
					request.setShowProgress(false);
					request.send(requestType, sb.toString(), this,
							(byte) 36, false);
				}
			}

		}
	}

	@Override
	protected final void onDataLoaded() {
		super.onDataLoaded();

		if (transferType == TYPE_STOCK_TO_BANK) {
			availableTable.setVisibility(View.VISIBLE);
		} else {
			availableTable.setVisibility(View.GONE);
		}
	}

}
