package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class UKQuoteResponse extends Response {
    public ArrayList ukQuoteItems;
}
