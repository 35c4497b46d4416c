/*
 * Handles the reply to a product query: a failed or empty transport result, an empty packet list
 * or an error packet each ends in an alert; otherwise it reads the unlist, sign and position
 * settings from queryUrl, binds the first packet with its "ofname" column shown on several lines,
 * and attaches the scroll view.
 */
package cn.galvizo.gui.xjcp;

import android.content.Context;

import cn.galvizo.gui.stock.CPageQuerybase;

import com.talvirex.data.EnoPacket;

public class CPageCPCXQuery extends CPageQuerybase{
	public CPageCPCXQuery(Context pContext){
		super(pContext);
	}
	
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
		if(pkgs.length>0){
			result = pkgs[0];	
			
			if(result.isError()){
				this.showAlert("提示", result.getErrorMessage(), "确定");
			}else{
				multiLineIndexes = new int[1];
				multiLineIndexes[0] = result.getColumnIndex("ofname");
				bindResult(result);
				attachScrollView();
			}
		}else{
			this.showAlert("请求异常", "没有返回结果集", "确定");
		}
	}
}
