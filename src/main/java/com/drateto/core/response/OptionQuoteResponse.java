package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class OptionQuoteResponse extends Response {
    public ArrayList list;
}
