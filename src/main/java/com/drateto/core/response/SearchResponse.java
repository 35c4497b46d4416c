package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class SearchResponse extends Response {
    public ArrayList results;
    public String keyword;
}
