/*
 * Adds a BrokerInfoItem list to Response's status and message fields.
 */
package com.drateto.core.response;

import com.drateto.core.BrokerInfoItem;

import java.util.ArrayList;
import java.util.List;


public class BrokerInfoResponse extends Response {
    public ArrayList<BrokerInfoItem> list;
}
