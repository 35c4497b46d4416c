/*
 * Connects one section's detail request to a listener: the request reports back through onDetail,
 * which forwards each detail unless no listener was given.
 */
package cn.com.ralvilix.hq.section;

import cn.com.ralvilix.model.hq.SectionDetail;
import cn.com.ralvilix.model.hq.SectionDetailRequest;

public final class SectionDetailPresenter implements SectionDetailRequest.Callback {
    private DetailUpdateListener listener;
    SectionDetailRequest model;

    public SectionDetailPresenter(final String sectionId,
                                  final DetailUpdateListener listener) {
        model = new SectionDetailRequest(sectionId, this);
        this.listener = listener;
    }

    @Override
    public final void onDetail(final SectionDetail detail) {
        if (listener != null) listener.updateQuote(detail);
    }
}
