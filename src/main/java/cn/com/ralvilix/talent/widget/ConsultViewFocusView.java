/*
 * Shows one consultant's name, follower count and viewpoint count next to a follow button, and
 * keeps them current from two presenters. bindConsultant stores the uid and asks FocusTalentPage
 * for the consultant's details, which arrive in onData. When a consult id is given, it also asks
 * TalentFocusList for the follow status, which arrives in onChecked. A button click goes to the
 * host's NestedCallbackF, and the result comes back through onValue. The stored uid filters onData
 * and onValue, so answers for an earlier binding are dropped.
 */
package cn.com.ralvilix.talent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.talent.CountFormatter;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.callback.NestedCallbackF;
import cn.com.ralvilix.talent.callback.ValueCallbackF;
import cn.com.ralvilix.talent.consult.ConsultantInfo;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.FocusTalentPage;
import cn.com.ralvilix.talent.consult.TalentFocusList;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class ConsultViewFocusView extends RelativeLayout implements
    PagedListLoader.PagedListListener<ConsultantInfo>, ValueCallbackF, FocusListManager.FocusListListener {

    public ConsultViewFocusView(Context context) {
        super(context);
        initViews(context);
    }

    public ConsultViewFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's children to this view, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.widget_consultview_focus, this);

        consultantNameView = (TextView) findViewById(R.id.consultantName);
        focusCountView = (TextView) findViewById(R.id.focusNum);
        viewCountView = (TextView) findViewById(R.id.viewNum);
        focusButton = (FocusButton) findViewById(R.id.focus);
        focusButton.setOnClickListener(clickListener);

        // Both presenters report back to this view through the listener interfaces it implements,
        // so they must exist before bindConsultant is called.
        consultantPresenter = new FocusTalentPage(this);
        focusPresenter = new TalentFocusList(this);
    }

    public final void bindConsultant(String consultantUid, String consultId) {
        this.consultantUid = consultantUid;
        consultantPresenter.queryByUidList(consultantUid);
        // With a null or empty consult id no follow check is made, and consultId and the button
        // keep their earlier values.
        if (consultId != null && consultId.length() > 0){
            this.consultId = consultId;
            focusPresenter.requestCheckFocus(consultId, consultantUid);
        }
    }

    public void setFocusViewClickListener(NestedCallbackF listener){
        focusClickListener = listener;
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            if (view == focusButton){
                if(focusClickListener != null) {
                    // Sends the opposite of the button's current state as the wanted state, for
                    // example false when it shows followed; the button itself changes only once
                    // onValue reports back.
                    focusClickListener.onValue(consultantUid, !focusButton.getFocused(), ConsultViewFocusView.this);
                }
            }
        }
    };

    private String consultantUid;
    private String consultId;
    private TextView consultantNameView;
    private TextView focusCountView;
    private TextView viewCountView;
    private FocusButton focusButton;
    private FocusTalentPage consultantPresenter;
    private TalentFocusList focusPresenter;
    private NestedCallbackF focusClickListener;

    @Override
    public final void onData(ArrayList<ConsultantInfo> data) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Only the first consultant in the list is shown, and only when its uid matches the one
        // bound last.
        if (data != null && data.size() != 0) {
            ConsultantInfo consultant = data.get(0);
            if (consultant.uid != null && consultant.uid.equals(consultantUid)) {
                consultantNameView.setText(consultant.name + "的观点");
                focusCountView.setText(CountFormatter.format(consultant.focusCount)+"人关注");
                viewCountView.setText(CountFormatter.format(consultant.viewpointCount)+"条观点");
            }
        }
    }

    /**
     * These error, end and list callbacks do nothing, so a failed request leaves the labels and
     * button as they were.
     */
    @Override
    public final void onFailure(final String errorMsg) {

    }

    @Override
    public final void onNetworkError(final ErrorKind status) {

    }

    @Override
    public final void onParseError(final String errorMsg) {

    }

    @Override
    public final void onNetError(ErrorKind errorKind) {

    }

    @Override
    public final void onEnd() {

    }

    @Override
    public final void onListLoaded(final ArrayList<String> list) {

    }

    @Override
    public final void onChecked(final boolean focusStatus) {
        // Unlike onValue, this applies the status without comparing uids.
        focusButton.setFocused(focusStatus);
    }

    @Override
    public final void onValue(final String consultantUid, final boolean focusStatus, final String focusCount) {
        // The parameter hides the field of the same name, so the bound uid is read through this.
        if (consultantUid != null && consultantUid.equals(this.consultantUid)) {
            focusCountView.setText(CountFormatter.format(focusCount) + "人关注");
            focusButton.setFocused(focusStatus);
        }
    }
}
