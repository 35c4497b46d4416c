/*
 * Adds a TradeDateModel list, named tradeDates, to Response.
 */
package com.drateto.core.response;

import java.util.ArrayList;

import com.drateto.core.model.TradeDateModel;


public class TradeDateResponse extends Response {
    public ArrayList<TradeDateModel> tradeDates;
}
