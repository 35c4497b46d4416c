/*
 * Callbacks by which OrderQueryRequester reports loaded rows, server error messages or network
 * failures to its caller.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery.QueryItem;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public interface OrderQueryListener {

	void showError(String errorMsg);

	void onDataLoaded(List<ArrayList<QueryItem>> data);

	void onNetError(ErrorKind kind);
}
