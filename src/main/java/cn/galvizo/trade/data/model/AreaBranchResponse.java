package cn.galvizo.trade.data.model;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
 * The reply of the branch list request (TradeUrls.areaListUrl): the areas (area_id, area_name)
 * and, from the tables after them, the branches (orgid, orgname, prefix_code) by the name of their
 * area (area_id). rawData keeps the reply so that the login can cache it.
 */
public class AreaBranchResponse {
	public Vector areas = new Vector();
	public HashMap branchMap = new HashMap();
	public byte[] rawData = null;
	public String message = "";

	/**
	 * False, with the reply's message, when the reply is unreadable, an error or has no areas.
	 */
	public final boolean parse(byte[] data) {
		RecordTable[] tables;
		try {
			tables = RecordTable.parseTables(data);
		} catch (Exception e) {
			message = "结果解析错误";
			return false;
		}
		if (tables.length == 0) {
			message = "结果解析错误";
			return false;
		}
		if (tables[0].isError()) {
			message = tables[0].getErrMsg();
			return false;
		}
		areas.clear();
		branchMap.clear();
		HashMap<String, String> areaNames = new HashMap<String, String>();
		RecordTable areaTable = tables[0];
		areaTable.moveFirst();
		while (!areaTable.isAfterLast()) {
			String id = areaTable.getString("area_id");
			String name = areaTable.getString("area_name");
			int code = 0;
			try {
				code = Integer.parseInt(id.trim());
			} catch (Exception e) {
				// 非数字地区号按0处理
			}
			areas.add(new AreaInfo(code, name));
			areaNames.put(id, name);
			areaTable.moveNext();
		}
		for (int i = 1; i < tables.length; i++) {
			RecordTable branchTable = tables[i];
			if (branchTable.isError()) {
				continue;
			}
			branchTable.moveFirst();
			while (!branchTable.isAfterLast()) {
				String areaName = areaNames.get(branchTable.getString("area_id"));
				if (areaName != null) {
					Collection branches = (Collection) branchMap.get(areaName);
					if (branches == null) {
						branches = new ArrayList();
						branchMap.put(areaName, branches);
					}
					branches.add(new BranchInfo(branchTable.getString("orgid"), branchTable.getString("orgname"),
							branchTable.getString("prefix_code")));
				}
				branchTable.moveNext();
			}
		}
		if (areas.isEmpty()) {
			message = "没有可用营业部！";
			return false;
		}
		rawData = data;
		return true;
	}
}
