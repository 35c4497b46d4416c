package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class OptionTQuoteResponse extends Response {
    public ArrayList list;
}
