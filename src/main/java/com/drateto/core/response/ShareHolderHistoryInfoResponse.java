/*
 * Adds a ShareHolderHistoryInfo list to the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.ShareHolderHistoryInfo;

import java.util.ArrayList;
import java.util.List;


public class ShareHolderHistoryInfoResponse extends Response {
    public ArrayList<ShareHolderHistoryInfo> list;
}
