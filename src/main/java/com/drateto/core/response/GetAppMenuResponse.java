/*
 * Adds a GetAppMenu list to the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.GetAppMenu;

import java.util.ArrayList;
import java.util.List;


public class GetAppMenuResponse extends Response {
    public ArrayList<GetAppMenu> list;
}
