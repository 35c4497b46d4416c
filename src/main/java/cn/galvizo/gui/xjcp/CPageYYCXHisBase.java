/*
 * Runs a dated, paged history query and renders the replies. load checks the date range, builds
 * queryUrl from the page data, the common parameters, the dates and extraParams, and sends it.
 * onResponse binds the first returned packet, rebuilds the scroll view only for page 1, and
 * registers this page as scroll listener when the position setting is "poststr". onDataLoaded
 * resets both date pickers and clears the held rows.
 */
package cn.galvizo.gui.xjcp;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.galvizo.gui.stock.CPageQueryHisBase;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;

public class CPageYYCXHisBase extends CPageQueryHisBase{
	public CPageYYCXHisBase(Context pContext){
		super(pContext);
	}

	/**
	 * 处理数据
	 */
	@Override
	public final void onResponse(int tag, byte[] data, boolean failed){
		if(failed || data==null){
			this.showAlert("请求异常", session.getLastError(), "确定");
			return;
		}

		unlistFields = getUrlParam(queryUrl,"unlist");
		signFields = getUrlParam(queryUrl,"sign");
		positionFields = getUrlParam(queryUrl,"position");
		EnoPacket[] pkgs = EnoPacket.parse(data);	
		if(pkgs==null || pkgs.length==0){
			this.showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		//一般只去第1个包的结果
		result = pkgs[0];		
		if(result.isError()){
			this.showAlert("提示", result.getErrorMessage(), "确定");
			if(resultScrollView!=null)resultScrollView.setVisibility(View.GONE);
		}else{
			multiLineIndexes = new int[1];
			multiLineIndexes[0] = result.getColumnIndex("ofname");
			if(result.getRowCount()>0){
				bindResult(result);
				// On page 1 the scroll view is removed, rebuilt and added again, so results of an
				// earlier query do not stay on screen; later pages keep the view and only refresh
				// the adapter below.
				if(pageNo==1){
					resultLayout.removeView(resultScrollView);
					buildScrollView();
					resultLayout.addView(resultScrollView);
				}
			}
			if(adapter!=null)adapter.notifyDataSetChanged();
		}
		if(positionFields != null && positionFields.equals("poststr")){
			if(resultScrollView != null){
				resultScrollView.setOnScrollListener(this);
			}
		}
	}

	@Override
	public final void load(){
		this.pageNo++;	
		String beginTradeDate = beginDateButton.getText().toString();
		String endTradeDate = endDateButton.getText().toString();
		// The dates are compared as plain text with compareTo, so the check relies on the picker
		// text sorting in date order.
		if(beginTradeDate.compareTo(endTradeDate)>0){
			this.showAlert("温馨提示", "开始日期不能晚于结束日期，请重新输入日期！", "确定");
			return;
		}
		String dateString = "&status=9&ofcode=&begindate="+beginTradeDate+"&enddate="+endTradeDate;
		// Without server-side paging ("poststr"), any "count" in the parameters is renamed to
		// "count_tmp" and count=1000 is appended, so a single request asks for up to 1000 rows.
		if(positionFields==null || !positionFields.equals("poststr")){
			extraParams = extraParams.replaceAll("count", "count_tmp");
			dateString = dateString.replaceAll("count","count_tmp");
			extraParams+="&count=1000";
		}
		String url =  (String) this.getPageData();
		this.queryUrl = url+"&"+TradeConfig.commonParams+dateString+extraParams;
		
		EnoRequest req = new EnoRequest((Activity)this.getContext(),session);
		// Only page 1 shows a progress indicator; later pages load while the user scrolls.
		if(this.pageNo ==1)req.setShowProgress(true);
		else req.setShowProgress(false);
		req.send(this.requestType, queryUrl, this,(byte)36,false);
	}
	
	@Override
	public final void onDataLoaded() {
		this.bindDatePicker(beginDateButton, 0);
		this.bindDatePicker(endDateButton, -30);
		// Rows from a previous query are dropped so the list starts empty.
		if(rows!=null)rows.clear();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
}
