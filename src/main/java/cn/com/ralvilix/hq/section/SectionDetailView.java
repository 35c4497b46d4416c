/*
 * Compound view that shows a section's quote with its up, down and normal counts, and drives the
 * request that feeds it. setSectionId builds the presenter, whose request calls back into
 * updateQuote. The host fragment then calls onResume to send the request under a new token and
 * onStop to mark it cancelled, so setSectionId must come first.
 */
package cn.com.ralvilix.hq.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.SectionDetail;
import cn.com.ralvilix.model.hq.SectionDetailRequest;
import cn.com.ralvilix.util.QuoteFormatter;

public class SectionDetailView extends LinearLayout implements DetailUpdateListener {
    private TextView curPriceView;
    private TextView changeView;
    private TextView changePctView;
    private TextView volumeView;
    private TextView amountView;

    private TextView upCountView;
    private TextView downCountView;
    private TextView normalCountView;

    private SectionDetailPresenter presenter;

    public SectionDetailView(Context context) {
        this(context, null);
    }

    public SectionDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.section_detail_view, this);
        curPriceView = (TextView) findViewById(R.id.curPriceTv);

        changeView = (TextView) findViewById(R.id.zdTv);
        changePctView = (TextView) findViewById(R.id.zdfTv);
        volumeView = (TextView) findViewById(R.id.cjlTv);
        amountView = (TextView) findViewById(R.id.cjeTv);

        upCountView = (TextView) findViewById(R.id.upsTv);
        downCountView = (TextView) findViewById(R.id.downsTv);
        normalCountView = (TextView) findViewById(R.id.normalsTv);
    }

    /**
     * Replaces any earlier presenter and its request; this view is the listener, so replies land
     * in updateQuote.
     */
    public void setSectionId(String sectionId) {
        presenter = new SectionDetailPresenter(sectionId, this);
    }

    /**
     * Resends the detail request; presenter is read without a null check, so setSectionId must
     * already have run.
     */
    public final void onResume() {
        SectionDetailPresenter presenter = this.presenter;
        if (presenter.model != null) {
            SectionDetailRequest model = presenter.model;
            // Restart the request under a fresh token
            int serial = model.refreshComponent.nextToken();
            // Pending work on the refresh component is dropped before the request is sent again.
            model.refreshComponent.cancelPending();
            // Clears the flag that onStop sets, so the restarted request is no longer marked
            // cancelled.
            model.mCancelFlag = false;
            // Example: a serial of 7 gives the token querySectionDetail7, which is also the token
            // passed to send below.
            model.token = "querySectionDetail".concat(String.valueOf(serial));
            // The query carries sectionCode as code and requestTime as market.
            model.host = "tc_mfuncno=1100&tc_sfuncno=10&code=" + model.sectionCode + "&market=" + model.requestTime;
            HqRequestSender.send(model.token, model.host, model);
        }
    }

    public final void onStop() {
        SectionDetailPresenter presenter = this.presenter;
        if (presenter.model != null) {
            SectionDetailRequest model = presenter.model;
            // The request is marked cancelled before pending refresh work is dropped; onResume
            // clears the flag again.
            model.mCancelFlag = true;
            model.refreshComponent.cancelPending();
        }
    }

    @Override
    public final void updateQuote(final SectionDetail detail) {
        if (getContext() == null) return;
        curPriceView.setText(detail.lastPrice);

        // One colour, chosen from changeSign, is shared by the change and change-percent views
        // below.
        final int zdColorResId = QuoteFormatter.getFixedZdColor(detail.changeSign);
        final String change = detail.change;
        final String changePct = detail.changePercent;
        changeView.setText(change);
        // The percent sign is added here, so a changePercent of 1.25 shows as 1.25%.
        changePctView.setText(changePct + "%");
        volumeView.setText(QuoteFormatter.formatLargeString(detail.volume));
        amountView.setText(QuoteFormatter.formatLargeString(detail.amount));

        changeView.setTextColor(zdColorResId);
        changePctView.setTextColor(zdColorResId);

        upCountView.setText(detail.upCount);
        // Up and down counts take the colours for a sign of +1 and -1; the normal count keeps the
        // layout's colour.
        upCountView.setTextColor(QuoteFormatter.getFixedZdColor(1.0F));
        downCountView.setText(detail.downCount);
        downCountView.setTextColor(QuoteFormatter.getFixedZdColor(-1.0F));
        normalCountView.setText(detail.normalCount);
    }
}
