package com.drateto.core.response;

import java.util.ArrayList;
import java.util.List;


public class DatesResponse extends Response {
    public ArrayList infos;
}
