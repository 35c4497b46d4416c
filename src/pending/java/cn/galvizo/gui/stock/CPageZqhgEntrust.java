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
import cn.galvizo.trade.data.reply.AccountReply;
import cn.galvizo.trade.data.reply.EntrustReply;
import cn.galvizo.trade.data.reply.HolderAccount;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.net.http.RequestTask;
import com.talvirex.protocol.ResponseTable;
import com.sytenia.stock.R;
import com.sytenia.stock.TradeUtil;

/**
 * Order, query and max-quantity screen for entrustType 1 to 4. Replies come back through
 * onResponse with viewId equal to the requestType that load() sent: 0 order, 3 account query, 4
 * max quantity.
 */
public class CPageZqhgEntrust extends CPageStockEntrust implements View.OnClickListener {
	private String entrustLabel;
	private TextView codeLabel = null;
	private TextView nameLabel = null;
	private String resultCode = "0";
	
	protected int entrustType;
	
	public CPageZqhgEntrust(Context context, char cTradeEntrust, String[] holderLabels, int entrustType) {
		super(context, cTradeEntrust, holderLabels);
		this.entrustType = entrustType;
	}
	
	/**
	 * tradeDirection 66 gives "B" and 83 gives "S" by default. Type 2 swaps these for "0n"/"0p".
	 * Types 3 and 4 ignore direction. Any other type keeps the default, so a direction other than
	 * 66 yields "S".
	 */
	private String getBsFlag() {
		String bsFlag = tradeDirection == 66 ? "B" : "S";

		switch (entrustType) {
		case 1:
			if(tradeDirection == 66)//买入  融资
				bsFlag = "B";
			else if(tradeDirection == 83)//融券卖出
					bsFlag = "S";
			break;
		case 2:
			if(tradeDirection == 66)//买入   现券还券
				bsFlag = "0n";
			else if(tradeDirection == 83)//质押出库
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
	protected final String buildOrderUrl(String bsFlag, String qty, String price, String code, String market, String secuid, String orderTime) {
		StringBuffer urlBuff = new StringBuffer().append(entrustUrl).append("&").append(TradeConfig.commonParams + "&").append("bsflag=" + bsFlag + "&").append("qty=" + qty + "&").append("stkcode=" + code + "&").append("price=" + price + "&").append("market=" + market + "&").append("secuid=" + secuid + "&").append("ordertime=" + orderTime);
		return urlBuff.toString();
	}
	
	@Override
	protected final void initLayout() {
		super.initLayout();
		
		TableRow rowBuyPrice = (TableRow) rootView.findViewById(R.id.tableRow4);
		rowBuyPrice.setVisibility(View.GONE);
		
		TableRow rowWtType = (TableRow) rootView.findViewById(R.id.tableRow6);
		rowWtType.setVisibility(View.GONE);
		
		codeLabel = (TextView) rootView.findViewById(R.id.tvCodeLbl);
		nameLabel = (TextView) rootView.findViewById(R.id.tvNameLbl);

		if (tradeDirection == 66) {	
			switch (entrustType) {
			case 1:
				btnEntrust.setText("融资下单");
				tvQtyLabel.setText("融资数量:");
				tvPriceLabel.setText("融资价格:");
				tvMaxLabel.setText("最大可融:");
				entrustLabel = "融资回购";
				break;
			case 2:
				btnEntrust.setText("质押入库");
				tvQtyLabel.setText("入库数量:");
				// Type 2 always uses a fixed price of 1.00 that the user cannot focus.
				// onStateChanged and the account reply write it again after the form is cleared.
				tvPriceLabel.setText("入库价格:");
				etPrice.setText("1.00");
				etPrice.setFocusable(false);
				tvMaxLabel.setText("最大可入:");
				entrustLabel = "质押入库";
				break;
			}
			btnEntrust.setBackgroundResource(R.drawable.btn_red);
		}else if(tradeDirection == 83) {
			switch (entrustType) {
			case 1:
				btnEntrust.setText("融券下单");
				tvQtyLabel.setText("融券数量:");
				tvPriceLabel.setText("融券价格:");
				tvMaxLabel.setText("最大可融:");
				entrustLabel = "融券回购";
				// The entrust-type row hidden above is shown again only for direction 83 with type
				// 1.
				rowWtType.setVisibility(View.VISIBLE);
				break;
			case 2:
				btnEntrust.setText("质押出库");
				tvQtyLabel.setText("出库数量:");
				tvPriceLabel.setText("出库价格:");
				tvMaxLabel.setText("最大可出:");
				etPrice.setText("1.00");
				etPrice.setFocusable(false);
				entrustLabel = "质押出库";
				break;
			}
			btnEntrust.setBackgroundResource(R.drawable.btn_green);
		} 		
		
		// This runs after the direction switch, so labels for types 3 and 4 are set whatever the
		// direction. The button background set above still follows direction.
		switch (entrustType) {
		case 3:
			btnEntrust.setText("转股委托");
			tvQtyLabel.setText("转股数量:");
			tvMaxLabel.setText("最大可转:");
			codeLabel.setText("转股代码:");
			nameLabel.setText("转股名称:");
			tvPriceLabel.setText("委托价格:");
			entrustLabel = "可转债转股";
			break;
		case 4:
			btnEntrust.setText("回售委托");
			tvQtyLabel.setText("回售数量:");
			tvMaxLabel.setText("最大可回:");
			codeLabel.setText("回售代码:");
			nameLabel.setText("回售名称:");
			tvPriceLabel.setText("委托价格:");
			entrustLabel = "可转债回售";
			break;
		}
	}
	
	@Override
	public final void onResponse(int viewId, byte[] response, boolean isError) {
		if (isError || response == null) {
			showAlert("请求异常", session.getErrorMessage(), "确定");
			return;
		}

		ResponseTable.parse(response);
		switch (viewId) {
		case 0:
			EntrustReply zqhgEntrust = new EntrustReply();
			boolean result = zqhgEntrust.parse(response);
			if (!result) {
				showAlert("提示", zqhgEntrust.message, "确定");
			}else {
				showAlert("提示", entrustLabel + "委托已提交。委托序号为" + zqhgEntrust.entrustNo, "确定");
				onStateChanged(false);
			}
			break;
		// On success this resets quantity and type, then fills the holder and currency lists. The
		// max-quantity query is sent only once a non-empty holderId exists.
		case 3:
			AccountReply query = new AccountReply();
			result = query.parse(response);
			if (result) {
				etQty.setText("");
				typeSpinner.setSelection(0);
				
				//设置帐号
				setHolderAccount(query.holder);
				
				//其他币种查询
				setCurrencies(query.currencies);
				
				if (entrustType == 2) {
					etPrice.setText("1.00");
				}
				
				// 获取最大可交易数量
				String account = query.holder.account;
				String stockAccount = query.holder.holderId;
				String exchange = query.holder.market;
				if (maxQtyQuery != null) {
					if (stockAccount != null && stockAccount.length() > 0) // 填充完帐号及股东列表后再查询
					{
						maxQtyQuery.query(account,exchange);
					}
				}
			} else {
			    onStateChanged(true);
				// Only the failure path writes resultCode. While it is "1", load() sends no
				// max-quantity request.
				resultCode = query.statusCode;
				if(resultCode.equals("1")){	
					showAlert("提示", query.message, "确定");
				}				
			}
			
			break;
		case 4:
			ResponseTable[] AllArray = ResponseTable.parse(response);
			// Only the first table is read. reset() comes before hasError() and getString() on it.
			if (AllArray.length > 0 && AllArray[0] != null) {
				AllArray[0].reset();
				
				boolean error = AllArray[0].hasError();
	
				if (!error) {
					String availQty = AllArray[0].getString("maxstkqty");
					// If stockInfo is null, -1 falls through to the "股" unit. The ranges match the
					// confirm dialog: 104..107 inclusive use "张", 102 and 103 use "份".
					int iclassId = -1;
					if(stockInfo != null)
					  iclassId = stockInfo.classId;
					System.out.println("cpagezqhgenturst iclassid=" + iclassId);
						if(iclassId >= 104 && iclassId <= 107){//可转债
							tvMaxQty.setText(availQty + " 张");
						}else if(iclassId == 102 || iclassId ==103){
							tvMaxQty.setText(availQty + " 份");
						}
						else{
							tvMaxQty.setText(availQty + " 股");
						}
				}			
			}// if网络数据非空
			break;
		}
	}

	@Override
	public final void onStateChanged(boolean isClear) {
	    super.onStateChanged(isClear);
		// The base clear can empty the price field, so type 2 sets it back to 1.00 afterwards.
		if (entrustType == 2) {
			etPrice.setText("1.00");
		}
	}
	
	@Override
	public final void clearViews() {
		super.clearViews();
	}
	
	@Override
	public final void load() {
		if (requestType == 0){
			String code = etCode.getText().toString();
			String type = "" + getBsFlag();
			String quantum = etQty.getText().toString();
			// The holder comes from the spinner position. This relies on spinner items being in
			// the same order as getHolderAccounts().
			String dsExchange  =((HolderAccount)((AbstractTradeActivity) getContext()).getHolderAccounts().get(holderSpinner.getSelectedItemPosition())).market;
			String holderId = ((HolderAccount)((AbstractTradeActivity) getContext()).getHolderAccounts().get(holderSpinner.getSelectedItemPosition())).holderId;
			String priceStr = etPrice.getText().toString();
			// Price is rescaled with priceScale only when stockInfo is known. Otherwise the typed
			// text is sent as it is.
			if(stockInfo != null)
				priceStr = AccountReply.formatPrice(priceStr,stockInfo.priceScale);
			String url = buildOrderUrl(type, quantum, priceStr, code, dsExchange, holderId, TradeUtil.getOrderTime());
			RequestTask hs = new RequestTask((Activity) getContext(),session);
			hs.setShowProgress(true);
			hs.send(requestType, url, this, (byte) 36, false);	
		}else if (requestType == 3) {
			String code = etCode.getText().toString();
			String price = etPrice.getText().toString();
			String type = getBsFlag();
			StringBuffer urlQL = new StringBuffer();
			urlQL.append(queryUrl).
			append("&").
			append(TradeConfig.commonParams + "&").
			append("stkcode=" + code + "&").
			append("bsflag=" + type).
			append("&price=" + price);
			// secuid is added only when selling (83) and a security id has been chosen.
			if (tradeDirection == 83 && selectedSecuid != null
					&& !selectedSecuid.equals("")){
				urlQL.append("&secuid=" + selectedSecuid);
			}
			RequestTask hs = new RequestTask((Activity) getContext(),session);
			hs.setShowProgress(true);
			// The account query cannot be cancelled. Later max-quantity requests depend on its
			// reply.
			hs.setCancelable(false);
			hs.send(requestType, urlQL.toString(), this, (byte) 36, false);
		}else if (requestType == 4) {
			StringBuffer buff = new StringBuffer();
			
			String code = etCode.getText().toString();
			//防止在输入股票后点击菜单进行查询,股票代码不正确，查询到错误的最大
			if (code.length() != 6)
			    return;
            if (resultCode.equals("1")) {
                return;
            }
			String price = etPrice.getText().toString();
			String type = getBsFlag();
			HolderAccount holder = (HolderAccount)((AbstractTradeActivity) getContext()).getHolderAccounts().get(holderSpinner.getSelectedItemPosition());
			String dsExchange  = holder.market;
			String holderId = holder.holderId;
			buff.append(maxQtyUrl).
			append("&").			
			append(TradeConfig.commonParams + "&").
			append("stkcode=" + code + "&").
			append("bsflag=" + type).
			append("&price=" + price).
			append("&secuid=" + holderId).
			append("&market=" + dsExchange);
			String urlBuff = buff.toString();
			RequestTask hs = new RequestTask((Activity) getContext(),session);
			hs.setShowProgress(true);
			hs.send(requestType, urlBuff, this, (byte) 36, false);
		}
	}

	@Override
	public final boolean needsRefresh() {
		// Returns false without a dialog if input checks fail. Returning true only shows the
		// dialog. The order is sent only when 确认 sets requestType to 0 and calls load().
		if (!checkInput()) {
			return false;
		}

		AlertDialog.Builder ad = new AlertDialog.Builder(getContext());

		LinearLayout root = (LinearLayout) inflate(getContext(), R.layout.ctrade_tipmessage, null);
		TextView text = (TextView) root.findViewById(R.id.ctrade_bsvalue);
		text.setText(entrustLabel + "委托");

		((LinearLayout)root.findViewById(R.id.ll_wttype)).setVisibility(View.GONE);
		
		// Red marks direction 66 and green marks 83, for types 1 and 2 only. Types 3 and 4 keep
		// the layout's default text color.
		switch (entrustType) {
		case 1:
			if (tradeDirection == 66)
				text.setTextColor(0xffff0000);
			else if (tradeDirection == 83)
				text.setTextColor(0xff00ff00);
			break;
		case 2:
			if (tradeDirection == 66)
				text.setTextColor(0xffff0000);
			else if (tradeDirection == 83)
				text.setTextColor(0xff00ff00);
			break;
		}
		
		((TextView) root.findViewById(R.id.ctrade_holderidvalue)).setText(confirmHolderId);
		((TextView) root.findViewById(R.id.ctrade_codevalue)).setText(confirmCode);
		((TextView) root.findViewById(R.id.ctrade_wtcode)).setText(codeLabel.getText());
		((TextView) root.findViewById(R.id.ctrade_wtname)).setText(nameLabel.getText());
		((TextView) root.findViewById(R.id.ctrade_namevalue)).setText(confirmName);
		((TextView) root.findViewById(R.id.ctrade_wtprice)).setText(tvPriceLabel.getText());
		((TextView) root.findViewById(R.id.ctrade_pricevalue)).setText(confirmPrice +" 元");
		((TextView) root.findViewById(R.id.ctrade_wtvolumn)).setText(tvQtyLabel.getText());
		text = (TextView) root.findViewById(R.id.ctrade_volumnvalue);
		if(stockInfo != null && stockInfo.classId >= 104  && stockInfo.classId <= 107){//可转债
			text.setText(confirmQty + " 张");
		}else if(stockInfo != null && ( stockInfo.classId == 102 || stockInfo.classId == 103) ){
			text.setText(confirmQty + " 份");
		}
		else{
			text.setText(confirmQty + " 股");
		}

		ad.setTitle("委托确认");
		ad.setView(root);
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

		return true;
	}
	
	@Override
	protected final void addNaviBar() {
        String[] holderLabels;
        // Each label is "account:holderId", in the same order as getHolderAccounts(). With no
        // accounts, a single placeholder item is shown.
        if (((AbstractTradeActivity) getContext()).getHolderAccounts().size() > 0) {
            holderLabels = new String[((AbstractTradeActivity) getContext()).getHolderAccounts().size()];
            for (int i = 0; i < holderLabels.length; i++) {
                HolderAccount zhxx = (HolderAccount) ((AbstractTradeActivity) getContext()).getHolderAccounts().get(i);
                holderLabels[i] = zhxx.account + ":" + zhxx.holderId;
            }
        } else {
            holderLabels = new String[1];
            holderLabels[0] = "没有股东账号";
        }
        ArrayAdapter<String> aa = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, holderLabels);
        aa.setDropDownViewResource(R.layout.spinner_dropdown_item);
        holderSpinner.setAdapter(aa);
        aa.notifyDataSetChanged();
        // 选择股东事件监听器
        holderSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the holder clears the form through onStateChanged(true). Quantities
                // computed for the previous holder are not reused.
                onStateChanged(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
