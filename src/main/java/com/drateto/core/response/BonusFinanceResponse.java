/*
 * Adds a BonusFinance list to the status and message of Response.
 */
package com.drateto.core.response;

import com.drateto.core.BonusFinance;

import java.util.ArrayList;
import java.util.List;


public class BonusFinanceResponse extends Response {
    public ArrayList<BonusFinance> list;
}
