/*
 * A stock code with FQItem entries in a copy-on-write list.
 */
package com.drateto.core.response;

import java.util.concurrent.CopyOnWriteArrayList;
import com.drateto.core.parser.FQItem;


public class OHLCSubResponseV2 extends Response {
    public String stockCode;
    public CopyOnWriteArrayList<FQItem> fq;
}
