/*
 * OHLCItem and FQItem entries in copy-on-write lists, whose iterators see a snapshot taken when
 * they start. Also holds a code, an int total, and long begin and end values.
 */
package com.drateto.core.response;

import com.drateto.core.parser.FQItem;
import com.drateto.core.OHLCItem;

import java.util.concurrent.CopyOnWriteArrayList;


public class OHLCResponse extends Response {
    public CopyOnWriteArrayList<OHLCItem> historyItems;
    public String code;
    public int total;
    public long begin;
    public long end;
    public CopyOnWriteArrayList<FQItem> fq;
}
