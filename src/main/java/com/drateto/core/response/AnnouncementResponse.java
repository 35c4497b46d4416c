/*
 * Adds a single Announcement to Response's status and message fields.
 */
package com.drateto.core.response;

import com.drateto.core.Announcement;


public class AnnouncementResponse extends Response {
    public Announcement info;
}
