package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.galvizo.gui.base.BasePage;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.DataSet;
import com.talvirex.net.request.RequestSender;
import com.sytenia.stock.R;

public class CPageQuerySectionBase extends BasePage {
	private ListView listView = null;

	public CPageQuerySectionBase(Context context) {
		super(context);
	}
	public CPageQuerySectionBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public final void onDataReceived(int functionNo, byte[] revBuf, boolean bError) {
		if (bError)
		{
			showDialog("请求异常", requestHelper.getErrorMessage(), "确定");
			return;
		}
		
		DataSet revDs = new DataSet(revBuf);
		if (revDs.isError())
		{
			showDialog("提示", revDs.getErrorMessage(), "确定");
			return;
		}
		SectionAdapter adapter = new SectionAdapter(revDs);
		listView.setAdapter(adapter);
	}
	
	@Override
	public final void onInitLayout() {
		super.initBaseLayout();
		LinearLayout layout = (LinearLayout) inflate(getContext(), R.layout.section_list, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		listView = (ListView) layout.findViewById(R.id.listview);
		contentLayout.addView(layout);
	}

	@Override
	public final void requestData() {
		// The initial object must be a String, or this cast throws. The common request parameters
		// are appended after "&".
		String sRequest = (String) getInitialObject() + "&" + TradeConfig.commonParams;
		// The context is cast to Activity, so this page only works when hosted directly by an
		// Activity.
		RequestSender sender = new RequestSender((Activity)getContext(), requestHelper);
		sender.showProgress = true;
		sender.send(requestUrl, sRequest, this, (byte) 36, false);
	}
	
	@Override
	public final void onRefresh() {
		requestData();
	}
}
