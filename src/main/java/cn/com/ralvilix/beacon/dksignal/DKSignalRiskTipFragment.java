/*
 * Shows the risk tip text with an optional confirm button. Its "showConfirm" argument decides
 * whether the button is made visible. Pressing it records acceptance in PrefStore, returns
 * RESULT_OK to the activity that requested the tip, and finishes the host activity.
 */
package cn.com.ralvilix.beacon.dksignal;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.beacon.BaseBeaconFragment;
import cn.com.ralvilix.beacon.BeaconPopups;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class DKSignalRiskTipFragment extends BaseBeaconFragment {
    private boolean showConfirm = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null)
            showConfirm = bundle.getBoolean("showConfirm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rlyt = inflater.inflate(R.layout.dksignal_risktip_fragment, container, false);
        //绑定返回键
        bindBackButton(rlyt.findViewById(R.id.backBtn));
        ((TextView)rlyt.findViewById(R.id.title)).setText(getString(R.string.riskTip));
        final InfoMsgViewStatic imvs = rlyt.findViewById(R.id.tipInfoTv);
        imvs.setInfoKey("dtcj_dk_risktips");
        imvs.clearDrawables();
        imvs.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_middle));

        View confirmVw = rlyt.findViewById(R.id.confirmBtn);
        confirmVw.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // The stored "1" marks the tip as accepted. RESULT_OK tells the requesting
                // activity not to close itself.
                PrefStore.putString(BeaconPopups.beaconDkSigRiskTip, "1");
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        // Visibility is changed only when confirmation is wanted; otherwise the layout's own
        // setting stays.
        if (showConfirm)
            confirmVw.setVisibility(View.VISIBLE);
        return rlyt;
    }
}
