/*
 * Collects the parts of a futures request through chained setters, and getCommand turns them into
 * header pairs. The api is kept apart, for the caller to use as the path.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the headers of a futures ("cff") request: Token, Symbol and the optional period, select,
 * begin, end and order values, in that order.
 */
public class HttpParameterUtil {
    private String api;
    private String code;
    private String period;
    private String select;
    private String begin;
    private String end;
    private String order;

    public HttpParameterUtil setApi(String api) {
        this.api = api;
        return this;
    }

    public HttpParameterUtil setCode(String code) {
        this.code = code;
        return this;
    }

    public HttpParameterUtil setPeriod(String period) {
        this.period = period;
        return this;
    }

    public HttpParameterUtil setSelect(String select) {
        this.select = select;
        return this;
    }

    public HttpParameterUtil setBegin(String begin) {
        this.begin = begin;
        return this;
    }

    public HttpParameterUtil setEnd(String end) {
        this.end = end;
        return this;
    }

    public HttpParameterUtil setOrder(String order) {
        this.order = order;
        return this;
    }

    public String getApi() {
        return api;
    }

    /**
     * Token and Symbol are always added, Symbol even when code is null; each optional value is
     * added only when it is set. Example: with period "1" and select "a,b" set and the rest unset,
     * the rows are Token, Symbol, period, select.
     */
    public String[][] getCommand() {
        List<String[]> list = new ArrayList<String[]>();
        list.add(new String[]{"Token", AppInfo.token});
        list.add(new String[]{"Symbol", code});
        // names and values are parallel arrays, so a new field must go at the same index in both.
        String[] names = {"period", "select", "begin", "end", "order"};
        String[] values = {period, select, begin, end, order};
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) {
                list.add(new String[]{names[i], values[i]});
            }
        }
        // The result has one row per pair, so its length is 2 plus the number of optional values
        // that are set.
        return list.toArray(new String[list.size()][]);
    }
}
