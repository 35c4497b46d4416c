/*
 * Callback a presenter uses to pass a received section detail to its view.
 */
package cn.com.ralvilix.hq.section;

import cn.com.ralvilix.model.hq.SectionDetail;

public interface DetailUpdateListener {
    void updateQuote(final SectionDetail detail);
}
