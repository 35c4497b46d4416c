package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class DRQuoteListResponse extends Response {
    public ArrayList mDRQuoteItems;
}
