/*
 * Plain holder of three public strings, with no behaviour of its own.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class Announcement implements SseSerializable {
    public String title;
    public String content;
    public String datetime;
}
