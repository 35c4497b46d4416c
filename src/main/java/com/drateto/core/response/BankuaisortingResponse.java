/*
 * A list of Bankuaisorting records with total page and item counts.
 */
package com.drateto.core.response;

import java.util.List;


public class BankuaisortingResponse extends Response {
    public List<Bankuaisorting> list;
    public String totalPage;
    public String totalNumber;
}
