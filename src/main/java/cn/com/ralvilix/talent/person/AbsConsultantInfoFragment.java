/*
 * Base fragment for a consultant's profile. Subclasses inflate a layout, call initViews, pass data
 * to showConsultant and supply getConsultantId. Follow state is read when the signed account
 * arrives in onLoaded: a FocusTalentCheck asks whether that customer follows this consultant, and
 * onChecked sets the button. Follow state is changed when the button is tapped: the hosting
 * context, as NestedCallbackD, is asked to toggle it, and onValue applies the returned state and
 * count. The host must implement NestedCallbackD, or attaching throws.
 */
package cn.com.ralvilix.talent.person;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.CountFormatter;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.callback.NestedCallbackD;
import cn.com.ralvilix.talent.callback.ValueCallbackD;
import cn.com.ralvilix.talent.consult.ConsultantInfo2;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.FocusTalentCheck;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.talent.widget.FocusButton;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.CircleImageView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public abstract class AbsConsultantInfoFragment extends BaseGetSignedAccFragment implements ValueCallbackD, FocusListManager.FocusListListener {

    protected CircleImageView headImage;
    protected TextView nameText;
    protected TextView orgNameText;
    protected TextView viewCountText;
    protected TextView focusCountText;
    protected FocusButton focusButton;
    protected ViewGroup descRoot;
    protected TextView descText;
    protected TextView descOrgNameText;
    protected TextView contactNoText;
    protected TextView specialtyText;
    protected TextView vocationIntroText;
    protected TextView subjectIntroText;
    protected TextView jjContactText;
    protected View jjContactBack;

    /**
     * Created the first time a signed account arrives, and reused for later checks.
     */
    protected FocusTalentCheck detailLoader;
    /**
     * Set by showConsultant, possibly to null; onValue compares incoming ids against its uid.
     */
    protected ConsultantInfo2 consultantInfo;
    protected NestedCallbackD focusController;

    /**
     * Taps on the follow button reach onFocusClick through ThrottledClickListener's dispatchClick.
     */
    protected ThrottledClickListener focusClickListener = new ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            onFocusClick(v);
        }
    };

    @Override
    public final void onListLoaded(ArrayList<String> uids) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            focusController = (NestedCallbackD) context;
        } catch (ClassCastException se) {
            // A host that is not a NestedCallbackD fails right at attach, instead of on the first
            // tap.
            throw new ClassCastException(context.toString() + " must implement ClickFocusPersonListener");
        }
    }

    /**
     * Result of the FocusTalentCheck started in onLoaded.
     */
    @Override
    public void onChecked(boolean focused) {
        // focusButton is dereferenced without a check, so initViews must have run before a check
        // result arrives.
        focusButton.setFocused(focused);
    }

    protected void initViews(View v) {
        headImage = v.findViewById(R.id.head);
        nameText = v.findViewById(R.id.nameTv);
        orgNameText = v.findViewById(R.id.orgNameTv);
        viewCountText = v.findViewById(R.id.viewCountTv);
        focusCountText = v.findViewById(R.id.focusCountTv);
        focusButton = v.findViewById(R.id.focusBtn);
        focusButton.setOnClickListener(focusClickListener);
        descRoot = v.findViewById(R.id.descRoot);
        descText = v.findViewById(R.id.desc);
        descOrgNameText = v.findViewById(R.id.descOrgNameTv);
        contactNoText = v.findViewById(R.id.contactNoTv);
        specialtyText = v.findViewById(R.id.specialtyTv);
        vocationIntroText = v.findViewById(R.id.vocationIntrTv);
        subjectIntroText = v.findViewById(R.id.subjectIntrTv);
        jjContactText = v.findViewById(R.id.jjcontect);
        jjContactBack = v.findViewById(R.id.jjcontectback);
    }

    protected abstract String getConsultantId();

    protected void onFocusClick(View v) {
        if (v == focusButton) {
            // The inverted current state is sent as the requested state, with this fragment as the
            // callback, so the answer comes back through onValue. For example, a focused button
            // requests false.
            focusController.onValue(getConsultantId(), !focusButton.getFocused(), this);
        }
    }

    @Override
    public final void onLoaded(SignedInfo detail) {
        if (detail != null) {
            // A null or empty custId means there is no signed account, so no follow check is sent.
            if (detail.custId != null && detail.custId.length() > 0) {
                if (detailLoader == null) {
                    detailLoader = new FocusTalentCheck(this);
                }
                detailLoader.requestCheckFocus(detail.custId, getConsultantId());
            }
        }
    }

    @Override
    public final void onNetworkError(ErrorKind error) {

    }

    @Override
    public final void onParseError(String message) {

    }

    @Override
    public final void onValue(String id, boolean value, String count) {
        // Results for other consultants are ignored, and so is every result while consultantInfo
        // is null.
        if (id != null && consultantInfo != null && id.equals(consultantInfo.uid)) {
            focusCountText.setText(CountFormatter.format(count) + "人已关注");
            focusButton.setFocused(value);
        }
    }

    protected final void showConsultant(ConsultantInfo2 info) {
        // The field is stored even when info is null, which makes later onValue calls ignored.
        consultantInfo = info;
        if (info == null) {
            return;
        }
        ImageViewExtensionsKt.setImageUrl(headImage, info.headUrl, R.drawable.default_head);
        nameText.setText(info.name);
        orgNameText.setText(info.orgName);
        viewCountText.setText("观点数 " + CountFormatter.format(info.viewpointCount));
        focusCountText.setText(CountFormatter.format(info.focusCount) + " 人已关注");
        descText.setText(info.desc);
        descOrgNameText.setText(info.orgName);
        contactNoText.setText(info.contactNo);
        specialtyText.setText(info.specialty);
        vocationIntroText.setText(info.vocationIntro);
        subjectIntroText.setText(info.subjectIntro);
        // The contact row is hidden when the value is null or empty, and made visible again
        // otherwise, since the view may be reused.
        if (info.jjContact == null || info.jjContact.isEmpty()) {
            jjContactBack.setVisibility(View.GONE);
        } else {
            jjContactBack.setVisibility(View.VISIBLE);
            jjContactText.setText(info.jjContact);
        }
    }

}
