/*
 * Adds a GetAppSource list to the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.GetAppSource;

import java.util.ArrayList;
import java.util.List;


public class GetAppSourceResponse extends Response {
    public ArrayList<GetAppSource> list;
}
