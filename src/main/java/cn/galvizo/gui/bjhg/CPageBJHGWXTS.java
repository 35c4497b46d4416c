/*
 * Shows a block of server-supplied tip text. initLayout inflates the layout and finds the text
 * view, and onDataLoaded triggers load. load sends baseUrl plus the common parameters, and
 * onResponse writes the reply's info field into the text view with escaped newlines expanded.
 */
package cn.galvizo.gui.bjhg;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import cn.galvizo.trade.config.TradeConfig;

import com.sytenia.stock.R;

public class CPageBJHGWXTS extends CBasePage{
	// GUI 成员
	private LinearLayout tipsLayout;
	private TextView contentText;
	/**
	 * Base request URL given to the constructor; load adds "&" and the common parameters.
	 */
	private  String baseUrl= null; // 请求URL

	public CPageBJHGWXTS(Context context,String url) {
		super(context);
		baseUrl = url;
	}
	
	
	@Override
	public void initLayout()
	{
		super.initLayout();
		
		// contentLayout is inherited, so super.initLayout must run first.
		tipsLayout = (LinearLayout) inflate(getContext(),R.layout.ctrade_bjhg_wxts ,null);
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		tipsLayout.setLayoutParams(lParam); 
        contentLayout.addView(tipsLayout);
        
        contentText = (TextView) tipsLayout.findViewById(R.id.wxtsValue);
        contentText.setGravity(Gravity.TOP);
	}
	
	@Override
	public void onResponse(int requestID, byte[] response, boolean isError){
		if (!isError && response != null) {
			EnoPacket result = new EnoPacket(response);
			// The regex matches a literal backslash followed by n. For example, the six characters
			// a\nb\nc become three lines of text.
			String info = result.getString("info").replaceAll("\\\\n", "\n");
			
			contentText.setText(info);
			// Gravity is set again after the text is replaced so the content stays top-aligned.
			contentText.setGravity(Gravity.TOP);
		} 
		else
			showAlert("请求异常",session.getLastError(),"确定");
	}
	
	@Override
	public void load()
	{
		String queryUrl = this.baseUrl + "&" + TradeConfig.commonParams;

		EnoRequest requestClass = new EnoRequest((Activity) getContext(),
				session);

        requestClass.setShowProgress(true);
		requestClass.send(this.requestType, queryUrl, this, (byte) 36, false);

	}


	@Override
	protected void onDataLoaded()
	{
		// Every data-loaded trigger refetches the tip text.
		load();
	}

}
