/*
 * A NewsList list with overPage and count kept as strings, not numbers.
 */
package com.drateto.core.response;

import com.drateto.core.NewsList;

import java.util.ArrayList;
import java.util.List;


public class NewsListResponse extends Response {
    public ArrayList<NewsList> list;
    public String overPage;
    public String count;
}
