/*
 * Adds a TopLiquidShareHolder list to the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.TopLiquidShareHolder;

import java.util.ArrayList;
import java.util.List;


public class TopLiquidShareHolderResponse extends Response {
    public ArrayList<TopLiquidShareHolder> list;
}
