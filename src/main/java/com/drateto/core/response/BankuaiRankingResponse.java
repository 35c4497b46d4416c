package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class BankuaiRankingResponse extends Response {
    public ArrayList list;
    public String totalPage;
    public String totalNumber;
}
