/*
 * Callback that a host implements to open a detail view for one query row, given a title and a
 * query type.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery;

import java.util.ArrayList;

/**
 * 融资融券
 */

public interface DetailListener {

    void showDetail(ArrayList<TypedDataQuery.QueryItem> rows, String title, String type);
}
