package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class ConvertibleBoundResponse extends Response {
    public ArrayList items;
}
