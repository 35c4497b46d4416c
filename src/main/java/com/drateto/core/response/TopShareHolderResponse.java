/*
 * Adds a TopShareHolder list to the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.TopShareHolder;

import java.util.ArrayList;
import java.util.List;


public class TopShareHolderResponse extends Response {
    public ArrayList<TopShareHolder> list;
}
