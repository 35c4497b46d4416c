/*
 * Runs a vote declaration form: the user picks a shareholder account, types a five-character
 * security code, notice and bill numbers and three vote amounts, then confirms in a dialog.
 * initLayout wires the widgets and the holder selector, onClick checks the inputs in order and
 * shows a confirmation table, and submitVote builds the request string. queryStock and submitVote
 * send through EnoRequest with this page as listener, so both replies reach onResponse, which
 * fills the security name or reports the contract number and clears the form. clearInputs empties
 * every text field and reloads the holder list with "5".
 */
package cn.galvizo.trade.ggt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.ggt.widget.StockHolderSelectorBase;
import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page for a vote declaration: shareholder account, a five-character security code, notice number,
 * bill number and the yes, no and abstain amounts. Request id 0x01 looks up the security and 0x02
 * submits the vote; onResponse handles both by that id.
 */
public class CPageVote extends CBasePage implements
		android.view.View.OnClickListener {

	protected LinearLayout voteLayout = null;
	protected Spinner holderSpinner = null;
	protected EditText stockCodeInput = null;
	protected TextView stockNameView = null;

	protected EditText noticeNoEdit = null;
	protected EditText billNoEdit = null;

	protected EditText yesAmountEdit = null;
	protected EditText noAmountEdit = null;
	protected EditText freeAmountEdit = null;

	protected Button okButton = null;
	protected Button resetButton = null;

	/**
	 * Holds the account list behind holderSpinner; onClick and submitVote read the chosen
	 * account's secuid through getSelected().
	 */
	protected StockHolderSelectorBase voteHelper = null;

	public CPageVote(Context ctx) {
		super(ctx);
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();

		voteLayout = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_ggt_vote, null);
		voteLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		contentLayout.addView(voteLayout);

		// 创建界面控件
		holderSpinner = (Spinner) voteLayout
				.findViewById(R.id.stockHolderSpinner);
		stockCodeInput = (EditText) voteLayout.findViewById(R.id.etStockCode);
		stockNameView = (TextView) voteLayout.findViewById(R.id.etStockName);

		noticeNoEdit = (EditText) voteLayout.findViewById(R.id.etNoticeNo);
		billNoEdit = (EditText) voteLayout.findViewById(R.id.etBillNo);

		yesAmountEdit = (EditText) voteLayout.findViewById(R.id.etYesAmount);
		noAmountEdit = (EditText) voteLayout.findViewById(R.id.etNoAmount);
		freeAmountEdit = (EditText) voteLayout.findViewById(R.id.etFreeAmount);

		okButton = (Button) voteLayout.findViewById(R.id.okButton);
		resetButton = (Button) voteLayout.findViewById(R.id.resetButton);
		okButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		// The selector is bound to the spinner; the code watcher is built with this page and the
		// code field but is not kept in any field.
		voteHelper = new StockHolderSelector(this, holderSpinner);
		new StockCodeWatcher2(this, stockCodeInput);
	}

	@Override
	public final void onResponse(int retId, byte[] data, boolean failed) {
		// A failed or null reply is dropped without any alert, for both request ids.
		if (failed || data == null)
			return;

		try {
			// In both cases only the first parsed packet is read.
			EnoPacket[] results = EnoPacket.parse(data);
			if (results.length == 0)
				return;
			switch (retId) {
			// 查询证券信息
			case 1:
				if (results.length == 0 || results[0] == null)
					break;
				if (results[0].isError()) {
					CPageVote.showAlertDialog("提示", results[0].getErrorMessage(), "确定",
							getContext());
					return;
				}
				EnoPacket ret = results[0];
				// A successful lookup fills the name label from the "name" field, then reloads the
				// holder accounts with "5", the same argument clearInputs uses.
				stockNameView.setText(ret.getString("name"));
				voteHelper.loadHolders("5");
				break;
			// 投票申报
			case 2:
				if (results.length == 0 || results[0] == null)
					break;
				if (results[0].isError()) {
					showAlert("提示", results[0].getErrorMessage(), "确定");
					return;
				}
				EnoPacket result = results[0];
				// moveFirst positions the packet on its first row before serial_no is read for the
				// message.
				result.moveFirst();
				showAlert("提示", "投票申报已提交。合同号为" + result.getValue("serial_no"),
						"确定");
				// clearInputs also reloads the holder list, so the spinner is refreshed after
				// every accepted vote.
				clearInputs();
				break;
			}
		} catch (Exception ex) {
			// Parse or field errors are only printed; the user sees nothing.
			ex.printStackTrace();
		}
	}

	@Override
	protected final void onDataLoaded() {
		// voteLayout is null before initLayout, so the focus call is skipped then, but clearInputs
		// below dereferences the input fields, so onDataLoaded must come after initLayout.
		if (this.voteLayout != null)
			voteLayout.requestFocus();
		clearInputs();
	}

	protected final void queryStock() {
		String sCode = stockCodeInput.getText().toString();
		// Only a code of exactly five characters is looked up: "00700" is sent as code=00700.6,
		// while "0070" returns with no request.
		if (sCode.length() != 5)
			return;
		// 获取证券信息
		StringBuffer buf = new StringBuffer();
		buf.append("tc_mfuncno=31000&tc_sfuncno=1003");
		buf.append("&code=" + sCode).append(".6");
		EnoRequest req = new EnoRequest((Activity) getContext(), session);
		// The lookup runs without a progress indicator; the submit below shows one.
		req.setShowProgress(false);
		req.send(0x01, buf.toString(), this, (byte) 0, false);
	}

	/**
	 * Builds and sends the vote (id 0x02). A code that is not exactly five characters returns
	 * without sending. getSelected() must be non-null here because it is dereferenced
	 * directly.
	 */
	protected final void submitVote() {
		// 投票申报
		String sCode = stockCodeInput.getText().toString();
		if (sCode.length() != 5)
			return;
		String sGddm = voteHelper.getSelected().secuid;
		String sFront = yesAmountEdit.getText().toString();
		String sBack = noAmountEdit.getText().toString();
		String sGiveup = freeAmountEdit.getText().toString();

		// Blank amounts are sent as "0": yes "100" with no and abstain left empty gives
		// up_no=100&down_no=0&free_no=0.
		if (sFront == null || sFront.length() == 0)
			sFront = "0";
		if (sBack == null || sBack.length() == 0)
			sBack = "0";
		if (sGiveup == null || sGiveup.length() == 0)
			sGiveup = "0";

		StringBuffer buf = new StringBuffer();
		buf.append("tc_mfuncno=500&tc_sfuncno=3002");
		// commonParams is appended whole here and also searched for its orgid value below, which
		// is sent a second time as int_org.
		buf.append("&").append(TradeConfig.commonParams);
		// settno and isin_no go out with empty values.
		buf.append("&").append("settno=");
		buf.append("&").append("stk_code=").append(sCode);
		buf.append("&").append("isin_no=");
		buf.append("&").append("pub_no=").append(
				noticeNoEdit.getText().toString());
		buf.append("&").append("bill_no=").append(
				billNoEdit.getText().toString());
		buf.append("&").append("trdacct=").append(sGddm);
		String orgId = CBasePage.getUrlParam(TradeConfig.commonParams, "orgid");
		buf.append("&").append("int_org=").append(orgId);
		buf.append("&").append("up_no=").append(sFront);
		buf.append("&").append("down_no=").append(sBack);
		buf.append("&").append("free_no=").append(sGiveup);

		EnoRequest req = new EnoRequest((Activity) getContext(), session);
		req.setShowProgress(true);
		// The reply arrives under id 0x02; this call passes (byte) 36 where the lookup passes 0.
		req.send(0x02, buf.toString(), this, (byte) 36, false);
	}

	@Override
	public void onClick(View v) {
		// Each check runs only while bOK is still true, so only the first failing one shows an
		// alert, in the order account, code, notice number, bill number, amounts.
		if (v.equals(okButton)) {
			// 进行一系列数据合法性检查
			boolean bOK = true;

			AccountInfo selectedAcc = voteHelper.getSelected();
			// A missing selection or an account without secuid stops the flow here, which keeps
			// the later getSelected().secuid reads from hitting null.
			if (selectedAcc == null || selectedAcc.secuid == null) {
				showAlert("系统提示", "没有可用股东代码!", "确定");
				bOK = false;
			}

			if (bOK) {
				// 证券代码
				String sCode = stockCodeInput.getText().toString();
				String sName = stockNameView.getText().toString();
				if (sCode.length() == 0) {
					showAlert("提示", "请输入证券代码!", "确定");
					bOK = false;
				} else if (sCode.length() != 5) {
					showAlert("提示", "输入的证券代码有误!", "确定");
					bOK = false;
				}
			}
			if (bOK) {
				// 公告编号
				String sNoticeNo = this.noticeNoEdit.getText().toString();
				// Whitespace-only numbers are rejected through trim, but submitVote sends the
				// untrimmed text.
				if (sNoticeNo == null || sNoticeNo.trim().length() == 0) {
					showAlert("提示", "请输入公告编号!", "确定");
					bOK = false;
				}
			}

			if (bOK) {
				// 议案编号
				String sBillNo = this.billNoEdit.getText().toString();
				if (sBillNo == null || sBillNo.trim().length() == 0) {
					showAlert("提示", "请输入议案编号!", "确定");
					bOK = false;
				}
			}
			if (bOK) {
				String sAmount1 = this.yesAmountEdit.getText().toString();
				String sAmount2 = this.noAmountEdit.getText().toString();
				String sAmount3 = this.freeAmountEdit.getText().toString();
				// An amount counts as empty only when it is "" or exactly "0"; all three empty
				// blocks the vote, while "00" or " 0" passes because only these two literal
				// strings are compared.
				if ((sAmount1.equals("") || sAmount1.equals("0"))
						&& (sAmount2.equals("") || sAmount2.equals("0"))
						&& (sAmount3.equals("") || sAmount3.equals("0"))) {
					showAlert("提示", "请输入投票数量!", "确定");
					bOK = false;
				}
			}

			if (bOK) {
				// 确认即委托
				List conditions = new ArrayList();

				conditions.add(createLabelPair("　委托类别:", "投票申报",
						(Activity) getContext()));
				conditions.add(createLabelPair("　股东代码:", voteHelper.getSelected().secuid,
						(Activity) getContext()));
				conditions.add(createLabelPair("　证券名称:",
						stockNameView.getText().toString() + " "
								+ stockCodeInput.getText().toString(),
						(Activity) getContext()));
				conditions.add(createLabelPair("　公告编号:", noticeNoEdit.getText()
						.toString(), (Activity) getContext()));
				conditions.add(createLabelPair("　议案编号:", billNoEdit.getText()
						.toString(), (Activity) getContext()));
				conditions.add(createLabelPair("　赞成数量:", yesAmountEdit.getText()
						.toString(), (Activity) getContext()));
				conditions.add(createLabelPair("　反对数量:", noAmountEdit.getText()
						.toString(), (Activity) getContext()));
				conditions.add(createLabelPair("　弃权数量:",
						freeAmountEdit.getText().toString(),
						(Activity) getContext()));
				conditions.add(createLabelPair("　　", "是否确认以上投票申报?",
						(Activity) getContext()));

				AlertDialog.Builder builder = new AlertDialog.Builder(
						(Activity) getContext());
				LinearLayout dataTable = createTableLayout(conditions,
						(Activity) getContext());

				builder.setTitle("委托确认提示");
				builder.setView(dataTable);
				// onClick itself sends nothing; the positive button gets a ConfirmClickListener
				// holding this page.
				builder.setPositiveButton("确定", new ConfirmClickListener(this));
				builder.setNegativeButton("取消", new CancelClickListener(this));
				builder.show();
			}
		} else if (v.equals(resetButton))
			clearInputs();
	}

	/**
	 * Empties all seven text views, including the looked-up name, and reloads the holder list with
	 * "5"; it runs on reset, on data load and after a successful submit.
	 */
	private void clearInputs() {
		this.stockCodeInput.setText("");
		stockNameView.setText("");

		noticeNoEdit.setText("");
		billNoEdit.setText("");

		yesAmountEdit.setText("");
		noAmountEdit.setText("");
		freeAmountEdit.setText("");
		voteHelper.loadHolders("5");
	}
}
