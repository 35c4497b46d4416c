/*
 * Builds and sends order forms for four entrust modes on top of the stock entrust page: modes 1
 * and 2 are two-way, with the direction in bsFlag (66 or 83), while modes 3 and 4 send a fixed
 * flag. load() picks a request by requestType (0 submit, 3 quote query, 4 max-quantity query), and
 * onResponse() handles each reply by the same number as viewId. A good quote reply starts the
 * trade session for the quoted code and market, and resultCode from a failed quote can block later
 * max-quantity queries. checkInput() shows a confirmation dialog whose confirm button sets
 * requestType to 0 and calls load(), so an order is sent only after confirmation.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustQuery;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

/**
 * Entrust page whose mode is fixed by entrustType at construction; the mode chooses the labels,
 * the flag sent to the server and whether the price is locked.
 */
public class CPageZqhgEntrust extends CPageStockEntrust implements View.OnClickListener {
	/**
	 * Set in initLayout for each handled mode and direction, and used in the success alert and the
	 * confirmation title; it stays unset for any other combination.
	 */
	private String entrustLabel;
	/**
	 * Bound in initLayout; checkInput copies their text into the dialog, so initLayout must run
	 * before checkInput.
	 */
	private TextView codeLabel = null;
	private TextView nameLabel = null;
	/**
	 * "0" after a good quote reply, otherwise the status code from the failed reply; load() checks
	 * it before a max-quantity request.
	 */
	private String resultCode = "0";
	
	/**
	 * Values 1 to 4 are handled; any other value leaves the base page's layout and the default
	 * flag.
	 */
	protected int entrustType;
	
	public CPageZqhgEntrust(Context context, char cTradeEntrust, String[] holderLabels, int entrustType) {
		super(context, cTradeEntrust, holderLabels);
		this.entrustType = entrustType;
	}
	
	/**
	 * bsFlag 66 gives "B" and 83 gives "S" by default. Type 2 swaps these for "0n"/"0p".
	 * Types 3 and 4 ignore direction. Any other type keeps the default, so a direction other than
	 * 66 yields "S".
	 */
	private String getBsFlag() {
		// The default is set first so that a mode outside the switch keeps it; for example, bsFlag
		// 66 with mode 3 yields "G", and with mode 7 yields "B".
		String bsFlag = this.bsFlag == 66 ? "B" : "S";

		switch (entrustType) {
		// Mode 1 gives the same result as the default for 66 and 83.
		case 1:
			if(this.bsFlag == 66)//买入  融资
				bsFlag = "B";
			else if(this.bsFlag == 83)//融券卖出
					bsFlag = "S";
			break;
		case 2:
			if(this.bsFlag == 66)//买入   现券还券
				bsFlag = "0n";
			else if(this.bsFlag == 83)//质押出库
				bsFlag = "0p";
			break;
		case 3:
			bsFlag = "G";
			break;
		case 4:
			bsFlag = "H";
			break;
			
		}
		
		return bsFlag;
	}

	@Override
	protected final String buildSubmitUrl(String bsFlag, String qty, String price, String code, String market, String secuid, String orderTime) {
		// Joins urlPrefixC, the common params and the key=value pairs with '&' in a fixed order,
		// with ordertime last and no trailing '&'; values go in exactly as passed.
		StringBuffer urlBuff = new StringBuffer().append(urlPrefixC).append("&").append(TradeConfig.commonParams + "&").append("bsflag=" + bsFlag + "&").append("qty=" + qty + "&").append("stkcode=" + code + "&").append("price=" + price + "&").append("market=" + market + "&").append("secuid=" + secuid + "&").append("ordertime=" + orderTime);
		return urlBuff.toString();
	}
	
	@Override
	protected final void initLayout() {
		// The base layout must be built first so that rootLayout and the inherited views exist
		// before they are looked up.
		super.initLayout();
		
		TableRow rowBuyPrice = (TableRow) rootLayout.findViewById(R.id.tableRow4);
		rowBuyPrice.setVisibility(View.GONE);
		
		// This row is shown again only for mode 1 with bsFlag 83.
		TableRow rowWtType = (TableRow) rootLayout.findViewById(R.id.tableRow6);
		rowWtType.setVisibility(View.GONE);
		
		codeLabel = (TextView) rootLayout.findViewById(R.id.tvCodeLbl);
		nameLabel = (TextView) rootLayout.findViewById(R.id.tvNameLbl);

		// This branch sets texts only for modes 1 and 2, but the button colour is set for any mode
		// whose bsFlag is 66 or 83, modes 3 and 4 included.
		if (bsFlag == 66) {	
			switch (entrustType) {
			case 1:
				okButton.setText("融资下单");
				amountLabel.setText("融资数量:");
				priceLabel.setText("融资价格:");
				maxTradeLabel.setText("最大可融:");
				entrustLabel = "融资回购";
				break;
			case 2:
				okButton.setText("质押入库");
				amountLabel.setText("入库数量:");
				// Type 2 always uses a fixed price of 1.00 that the user cannot focus.
				// resetInputs and the account reply write it again after the form is cleared.
				priceLabel.setText("入库价格:");
				priceEdit.setText("1.00");
				priceEdit.setFocusable(false);
				maxTradeLabel.setText("最大可入:");
				entrustLabel = "质押入库";
				break;
			}
			okButton.setBackgroundResource(R.drawable.btn_red);
		}else if(bsFlag == 83) {
			switch (entrustType) {
			case 1:
				okButton.setText("融券下单");
				amountLabel.setText("融券数量:");
				priceLabel.setText("融券价格:");
				maxTradeLabel.setText("最大可融:");
				entrustLabel = "融券回购";
				rowWtType.setVisibility(View.VISIBLE);
				break;
			case 2:
				okButton.setText("质押出库");
				amountLabel.setText("出库数量:");
				priceLabel.setText("出库价格:");
				maxTradeLabel.setText("最大可出:");
				priceEdit.setText("1.00");
				priceEdit.setFocusable(false);
				entrustLabel = "质押出库";
				break;
			}
			okButton.setBackgroundResource(R.drawable.btn_green);
		} 		
		
		// Runs after the direction branch whatever bsFlag is, so for modes 3 and 4 its texts are
		// the ones that remain.
		switch (entrustType) {
		case 3:
			okButton.setText("转股委托");
			amountLabel.setText("转股数量:");
			maxTradeLabel.setText("最大可转:");
			codeLabel.setText("转股代码:");
			nameLabel.setText("转股名称:");
			priceLabel.setText("委托价格:");
			entrustLabel = "可转债转股";
			break;
		case 4:
			okButton.setText("回售委托");
			amountLabel.setText("回售数量:");
			maxTradeLabel.setText("最大可回:");
			codeLabel.setText("回售代码:");
			nameLabel.setText("回售名称:");
			priceLabel.setText("委托价格:");
			entrustLabel = "可转债回售";
			break;
		}
	}
	
	@Override
	public final void onResponse(int viewId, byte[] response, boolean isError) {
		// A failed or empty reply shows the session's error message and parses nothing.
		if (isError || response == null) {
			showAlert("请求异常", session.getErrorMessage(), "确定");
			return;
		}

		EnoPacket.parse(response);
		// viewId is the requestType that load() passed to send(), so each case pairs with one
		// request branch there.
		switch (viewId) {
		case 0:
			EntrustResult zqhgEntrust = new EntrustResult();
			// On failure the server message is shown and the form is kept; on success the entrust
			// number is shown and the inputs are reset with isClear false.
			boolean result = zqhgEntrust.parse(response);
			if (!result) {
				showAlert("提示", zqhgEntrust.message, "确定");
			}else {
				showAlert("提示", entrustLabel + "委托已提交。委托序号为" + zqhgEntrust.entrustNo, "确定");
				resetInputs(false);
			}
			break;
		case 3:
			EntrustQuery query = new EntrustQuery();
			result = query.parse(response);
			// A good quote clears the amount, selects the first type, applies the quote and then
			// asks for the max quantity.
			if (result) {
				resultCode = "0";
				amountEdit.setText("");
				typeSpinner.setSelection(0);
				
				//设置帐号
				setStockInfo(query.quote);
				
				//其他币种查询
				updateQuoteBook(query.quoteBook);
				
				// In mode 2 the price is written again after the quote has been applied, so 1.00
				// is what stays in the field.
				if (entrustType == 2) {
					priceEdit.setText("1.00");
				}
				
				// 获取最大可交易数量
				String account = query.quote.code;
				String stockAccount = query.quote.name;
				String exchange = query.quote.market;
				// The max-quantity lookup starts only when a trade session exists and quote.name
				// is non-empty; it passes quote.code and quote.market.
				if (tradeSession != null) {
					if (stockAccount != null && stockAccount.length() > 0) // 填充完帐号及股东列表后再查询
					{
						tradeSession.start(account,exchange);
					}
				}
			} else {
			    resetInputs(true);
				// The failure path stores the status code in resultCode. While it is "1", load() sends no
				// max-quantity request.
				resultCode = query.statusCode;
				// Only status "1" shows the server message; other failure codes reset the form
				// without an alert.
				if(resultCode.equals("1")){	
					showAlert("提示", query.message, "确定");
				}				
			}
			
			break;
		case 4:
			EnoPacket[] AllArray = EnoPacket.parse(response);
			// With no packet, or a null first packet, the max-quantity view keeps its previous
			// text.
			if (AllArray.length > 0 && AllArray[0] != null) {
				AllArray[0].moveFirst();
				
				boolean error = AllArray[0].hasError();
	
				// A packet that reports an error leaves the view unchanged.
				if (!error) {
					String availQty = AllArray[0].getString("maxstkqty");
					// If stockQuote is null, -1 falls through to the "股" unit. The ranges match the
					// confirm dialog: 104..107 inclusive use "张", 102 and 103 use "份".
					int iclassId = -1;
					if(stockQuote != null)
					  iclassId = stockQuote.stockType;
					System.out.println("cpagezqhgenturst iclassid=" + iclassId);
						// For example, maxstkqty "500" with stockType 105 shows "500 张", with 102
						// shows "500 份", and with 101 shows "500 股".
						if(iclassId >= 104 && iclassId <= 107){//可转债
							maxTradeView.setText(availQty + " 张");
						}else if(iclassId == 102 || iclassId ==103){
							maxTradeView.setText(availQty + " 份");
						}
						else{
							maxTradeView.setText(availQty + " 股");
						}
				}			
			}// if网络数据非空
			break;
		}
	}

	@Override
	protected final void resetInputs(boolean isClear) {
	    // Mode 2 gets its fixed price back after the base reset, for either value of isClear.
	    super.resetInputs(isClear);
		if (entrustType == 2) {
			priceEdit.setText("1.00");
		}
	}
	
	@Override
	public final void clearViews() {
		super.clearViews();
	}
	
	@Override
	public final void load() {
		// requestType is shared state set by the caller; checkInput's confirm button sets it to 0
		// before calling here.
		if (requestType == 0){
			String code = codeEdit.getText().toString();
			String type = "" + getBsFlag();
			String quantum = amountEdit.getText().toString();
			// The holder comes from the spinner position. This relies on spinner items being in
			// the same order as getAccounts().
			String dsExchange  =((AccountInfo)((AbstractTradeActivity) getContext()).getAccounts().get(holderSpinner.getSelectedItemPosition())).market;
			String holderId = ((AccountInfo)((AbstractTradeActivity) getContext()).getAccounts().get(holderSpinner.getSelectedItemPosition())).secuid;
			String priceStr = priceEdit.getText().toString();
			// Price is rescaled with priceScale only when stockQuote is known. Otherwise the typed
			// text is sent as it is.
			if(stockQuote != null)
				priceStr = EntrustQuery.formatPrice(priceStr,stockQuote.priceDigits);
			String url = buildSubmitUrl(type, quantum, priceStr, code, dsExchange, holderId, AppConfig.getOrderTime());
			EnoRequest hs = new EnoRequest((Activity) getContext(),session);
			hs.setShowProgress(true);
			// The request id given here comes back to onResponse as viewId.
			hs.send(requestType, url, this, (byte) 36, false);	
		}else if (requestType == 3) {
			// The quote query sends the typed price without formatting it.
			String code = codeEdit.getText().toString();
			String price = priceEdit.getText().toString();
			String type = getBsFlag();
			StringBuffer urlQL = new StringBuffer();
			urlQL.append(urlPrefixA).
			append("&").
			append(TradeConfig.commonParams + "&").
			append("stkcode=" + code + "&").
			append("bsflag=" + type).
			append("&price=" + price);
			// A holder id is added only for bsFlag 83 and a non-empty secuId; other directions
			// query without one.
			if (bsFlag == 83 && secuId != null
					&& !secuId.equals("")){
				urlQL.append("&secuid=" + secuId);
			}
			EnoRequest hs = new EnoRequest((Activity) getContext(),session);
			hs.setShowProgress(true);
			// This request cannot be cancelled, unlike the submit and max-quantity requests.
			hs.setCancelable(false);
			hs.send(requestType, urlQL.toString(), this, (byte) 36, false);
		}else if (requestType == 4) {
			StringBuffer buff = new StringBuffer();
			
			String code = codeEdit.getText().toString();
			//防止在输入股票后点击菜单进行查询,股票代码不正确，查询到错误的最大
			if (code.length() != 6)
			    return;
            if (resultCode.equals("1")) {
                return;
            }
			String price = priceEdit.getText().toString();
			String type = getBsFlag();
			// With no accounts the method returns before reading a spinner position.
			if (((AbstractTradeActivity) getContext()).getAccounts().size() <= 0) return;
			AccountInfo holder = (AccountInfo)((AbstractTradeActivity) getContext()).getAccounts().get(holderSpinner.getSelectedItemPosition());
			String dsExchange  = holder.market;
			String holderId = holder.secuid;
			// Same pattern as the quote query, with urlPrefixB and with the holder and market
			// added at the end.
			buff.append(urlPrefixB).
			append("&").			
			append(TradeConfig.commonParams + "&").
			append("stkcode=" + code + "&").
			append("bsflag=" + type).
			append("&price=" + price).
			append("&secuid=" + holderId).
			append("&market=" + dsExchange);
			String urlBuff = buff.toString();
			EnoRequest hs = new EnoRequest((Activity) getContext(),session);
			hs.setShowProgress(true);
			hs.send(requestType, urlBuff, this, (byte) 36, false);
		}
	}

	@Override
	public final boolean checkInput() {
		// If validation fails, no dialog is shown and false is returned.
		if (!validateInput()) {
			return false;
		}

		AlertDialog.Builder ad = new AlertDialog.Builder(getContext());

		LinearLayout root = (LinearLayout) inflate(getContext(), R.layout.ctrade_tipmessage, null);
		TextView text = (TextView) root.findViewById(R.id.ctrade_bsvalue);
		text.setText(entrustLabel + "委托");

		((LinearLayout)root.findViewById(R.id.ll_wttype)).setVisibility(View.GONE);
		
		// Modes 1 and 2 color the title opaque red for 66 and opaque green for 83; modes 3 and 4
		// keep the layout's color.
		switch (entrustType) {
		case 1:
			if (bsFlag == 66)
				text.setTextColor(0xffff0000);
			else if (bsFlag == 83)
				text.setTextColor(0xff00ff00);
			break;
		case 2:
			if (bsFlag == 66)
				text.setTextColor(0xffff0000);
			else if (bsFlag == 83)
				text.setTextColor(0xff00ff00);
			break;
		}
		
		((TextView) root.findViewById(R.id.ctrade_holderidvalue)).setText(holderId);
		((TextView) root.findViewById(R.id.ctrade_codevalue)).setText(stockCode);
		((TextView) root.findViewById(R.id.ctrade_wtcode)).setText(codeLabel.getText());
		((TextView) root.findViewById(R.id.ctrade_wtname)).setText(nameLabel.getText());
		((TextView) root.findViewById(R.id.ctrade_namevalue)).setText(stockName);
		((TextView) root.findViewById(R.id.ctrade_wtprice)).setText(priceLabel.getText());
		((TextView) root.findViewById(R.id.ctrade_pricevalue)).setText(entrustPrice +" 元");
		((TextView) root.findViewById(R.id.ctrade_wtvolumn)).setText(amountLabel.getText());
		text = (TextView) root.findViewById(R.id.ctrade_volumnvalue);
		// When stockQuote is null, the volume is shown with the "股" unit.
		if(stockQuote != null && stockQuote.stockType >= 104  && stockQuote.stockType <= 107){//可转债
			text.setText(entrustVolume + " 张");
		}else if(stockQuote != null && ( stockQuote.stockType == 102 || stockQuote.stockType == 103) ){
			text.setText(entrustVolume + " 份");
		}
		else{
			text.setText(entrustVolume + " 股");
		}

		ad.setTitle("委托确认");
		ad.setView(root);
		// Only the confirm button sends the order, by switching to the submit request and calling
		// load(); cancel just closes the dialog.
		ad.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				requestType = 0;
				load();
			}
		});
		ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		ad.show();

		// Returns true as soon as the dialog is shown, before the user chooses; the order itself
		// is sent later from the dialog.
		return true;
	}
	
	@Override
	protected final void setupHolderSpinner() {
        String[] holderLabels;
        // Each label is "account:holderId", in the same order as getAccounts(). With no
        // accounts, a single placeholder item is shown.
        if (((AbstractTradeActivity) getContext()).getAccounts().size() > 0) {
            holderLabels = new String[((AbstractTradeActivity) getContext()).getAccounts().size()];
            for (int i = 0; i < holderLabels.length; i++) {
                AccountInfo zhxx = (AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(i);
                holderLabels[i] = zhxx.marketName + ":" + zhxx.secuid;
            }
        } else {
            holderLabels = new String[1];
            holderLabels[0] = "没有股东账号";
        }
        // The adapter is built from the labels above, so each spinner position maps to the same
        // index in getAccounts().
        ArrayAdapter<String> aa = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, holderLabels);
        aa.setDropDownViewResource(R.layout.spinner_dropdown_item);
        holderSpinner.setAdapter(aa);
        aa.notifyDataSetChanged();
        // 选择股东事件监听器
        holderSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the holder clears the form through resetInputs(true). Quantities
                // computed for the previous holder are not reused.
                resetInputs(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
