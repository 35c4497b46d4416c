package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class TickDetailResponse extends Response {
    public String[][] trdItems;
    public String[][] tickItems;
    public ArrayList datas;
    public String totalPage;
    public String totalNumber;
    public String headerParams;
}
