/*
 * Handles three kinds of requirement replies in one handleResult, chosen by token.
 * "ics_req_query_param" yields the selectable types and urgencies, "ics_req_submit" the submission
 * result, and "ics_req_history" the list of past requirements. Of these, only the history request
 * is sent from here, carrying the stored utid. Replies under any other token get no callback. Each
 * result goes through RequirementCallback, cast from the inherited listener.
 */
package cn.com.ralvilix.ics.notice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.config.UtidStore;
import com.talvirex.table.RecordTable;

public final class RequirementQuery extends ParsedResponseHandler {
	
	public RequirementQuery(RequirementCallback callback) {
		super(callback);
	}
	
	public final void requestHistory() {
		String requestString="tc_mfuncno=1900&tc_sfuncno=131&utid="+UtidStore.getUtid();
		RequestSender.send("ics_req_history",requestString,this);
	}
	
	@Override
	public final void handleResult(String token, RecordTable[] result) {
		// Precondition: the result holds at least one table.
		RecordTable datas = result[0];
		
		if (token.equals("ics_req_query_param")) {
			JSONObject jsonObject=parseJsonObject(datas);
			if (jsonObject==null) {
				listener.onError("结果解析错误");
				return;
			}
			
			RequirementData.QueryParams queryParams=new RequirementData.QueryParams();
			
			RequirementData.RequirementType requirementType;
			RequirementData.UrgencyLevel urgencyLevel;
			
			// A missing array leaves the matching list empty, and entries that are not objects are
			// skipped.
			JSONArray requirementTypeArray=jsonObject.optJSONArray("requirementtype");
			if (requirementTypeArray!=null) {
				for (int i=0; i<requirementTypeArray.length(); i++) {
					JSONObject typeObject=requirementTypeArray.optJSONObject(i);
					if (typeObject==null) continue;
					requirementType=new RequirementData.RequirementType();
					requirementType.key=typeObject.optString("key");
					requirementType.value=typeObject.optString("value");
					queryParams.requirementTypes.add(requirementType);
				}
			}
			
			JSONArray urgencyArray=jsonObject.optJSONArray("urgency");
			if (urgencyArray!=null) {
				for (int i=0; i<urgencyArray.length(); i++) {
					JSONObject urgencyObject=urgencyArray.optJSONObject(i);
					if (urgencyObject==null) continue;
					urgencyLevel=new RequirementData.UrgencyLevel();
					urgencyLevel.key=urgencyObject.optString("key");
					urgencyLevel.value=urgencyObject.optString("value");
					queryParams.urgencies.add(urgencyLevel);
				}
			}
			
			((RequirementCallback)listener).onQueryParams(queryParams);
		} else if (token.equals("ics_req_submit")) {
			RequirementData.SubmitResult submitResult=new RequirementData.SubmitResult();
			// Taken straight from the table's columns, without any JSON parsing.
			submitResult.content=datas.getString("~msgok");
			submitResult.title=datas.getString("title");
			((RequirementCallback)listener).onSubmitResult(submitResult);
		} else if (token.equals("ics_req_history")) {
			// moveFirst puts the cursor on the first row before the walk, and each row becomes one
			// HistoryItem. An empty table yields an empty list.
			datas.moveFirst();
			List<RequirementData.HistoryItem> historyItems = new ArrayList<>();
			while (!datas.isAfterLast()) {
				RequirementData.HistoryItem historyItem=new RequirementData.HistoryItem();
				historyItem.urgency=datas.getString("~urgency");
				historyItem.requirementType=datas.getString("~requirementtype");
				historyItem.requirementContent=datas.getString("requirementcontent");
				historyItem.createTime=datas.getString("crttime");
				historyItems.add(historyItem);
				datas.moveNext();
			}
			((RequirementCallback)listener).onHistory(historyItems);
		}
	}
	
	public interface RequirementCallback extends ParsedResponseListener {
		void onQueryParams(RequirementData.QueryParams queryParams);
		void onSubmitResult(RequirementData.SubmitResult submitResult);
		void onHistory(List<RequirementData.HistoryItem> historyItems);
	}
	
}
