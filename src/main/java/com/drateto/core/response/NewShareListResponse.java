/*
 * Adds a NewShareList list, named infos, to Response.
 */
package com.drateto.core.response;

import com.drateto.core.NewShareList;

import java.util.ArrayList;
import java.util.List;


public class NewShareListResponse extends Response {
    public ArrayList<NewShareList> infos;
}
