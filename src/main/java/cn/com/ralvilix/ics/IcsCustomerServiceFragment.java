/*
 * Shows a customer manager's name, mobile and confirm number in one of two modes, chosen by the
 * isMyCustomerService argument. In own-manager mode, onCreate builds an IcsViewModel and observes
 * its employee, message and error data. onResume then calls requestService to load by the stored
 * utid, and each employee reply fills the fields through refreshInfo. In the ordinary mode no
 * request is made: the tips text comes from the JSON prop argument and the fields come from the
 * Specialist argument.
 */
package cn.com.ralvilix.ics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.ics.notice.EmployeeInfo;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import org.json.JSONException;
import org.json.JSONObject;

public class IcsCustomerServiceFragment extends BaseIcsFragment {

    LinearLayout contentView;
    LinearLayout rootView;

    //根据是否是“专属客户经理”来确定界面显示、是否加载数据
    private boolean isMine = false;

    //投顾“专属客户经理”的视图模型
    private IcsViewModel viewModel;

    //专属客户经理的联系方式
    private TextView empNameView;
    private TextView empMobileView;
    private TextView confirmNoView;

    //投顾“专属客户经理”信息
    private EmployeeInfo staffInfo;

    //普通“客户经理及客户经理”的提示
    private String tips;

    InteractivePageHost interactiveController = Interactives.forFragment(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ics_customer_service_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TextView tipsView = view.findViewById(R.id.customerServiceDescTv);
        rootView = view.findViewById(R.id.rootView);
        contentView = view.findViewById(R.id.contentView);
        empNameView = view.findViewById(R.id.empNameTv);
        empMobileView = view.findViewById(R.id.empMobileTv);
        confirmNoView = view.findViewById(R.id.confirmNoTv);
        // The confirm number gets its own color only in own-manager mode.
        if(isMine) {
            confirmNoView.setTextColor(getResources().getColor(R.color.ics_confirm_number_color));
        }
        if(!TextUtils.isEmpty(tips)){
            tipsView.setText(tips);
        }
        // The tips line shows only in the ordinary mode and only when tips is non-empty; tips was
        // parsed in onCreate, which runs before this.
        tipsView.setVisibility(isMine || TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        // In own-manager mode staffInfo is set only by the employee observer, so on a first pass
        // the fields keep their inflated text until data arrives.
        refreshInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        if(extras != null) {
            // A missing key reads as false, which selects the ordinary mode.
            isMine = extras.getBoolean("isMyCustomerService", false);
        }

        if(isMine) {
            viewModel = new IcsViewModel();
            // A non-null reply reveals the content and is cached in staffInfo, so a later
            // refreshInfo, such as after the view is recreated, shows it again; dialogs are
            // dismissed either way.
            viewModel.stockInfo.observe(this, new Observer<EmployeeInfo>() {
                @Override
                public final void onChanged(EmployeeInfo value) {
                    if(value != null) {
                        contentView.setVisibility(View.VISIBLE);
                        staffInfo = value;
                        refreshInfo();
                    }
                    interactiveController.dismissDialogs();
                }
            });
            // A message is shown as an error only if it is non-empty, but the content is revealed
            // in both cases.
            viewModel.message.observe(this, new Observer<String>() {
                @Override
                public final void onChanged(String value) {
                    if(!TextUtils.isEmpty(value) ) {
                        interactiveController.showError(value);
                    }
                    contentView.setVisibility(View.VISIBLE);
                    interactiveController.dismissDialogs();
                }
            });
            // A network error hides the content and places a retry view over rootView whose click
            // calls requestService again.
            viewModel.error.observe(this, new Observer<ErrorKind>() {
                @Override
                public final void onChanged(ErrorKind value) {
                    if(value != null) {
                        interactiveController.showNetError(value);
                    }
                    interactiveController.dismissDialogs();
                    contentView.setVisibility(View.GONE);
                    interactiveController.showRetry(rootView, null, new ThrottledClickListener() {
                        @Override
                        public final void dispatchClick(View v) {
                            requestService();
                        }
                    });
                }
            });

        }else {
            try {
                // Only the tips key is read. Malformed JSON or a missing tips key throws
                // JSONException, which leaves tips null and keeps the tips line hidden.
                if(!TextUtils.isEmpty(propValue)) {
                    final JSONObject json = new JSONObject(propValue);
                    tips = json.getString("tips");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshInfo() {
        if(isMine) {
            if (staffInfo != null) {
                empNameView.setText(staffInfo.empName);
                empMobileView.setText(staffInfo.empMobile);
                confirmNoView.setText(staffInfo.confirmNo);
            }
        }else {
            if(specialist != null){
                empNameView.setText(specialist.name);
                empMobileView.setText(specialist.phone);
                confirmNoView.setText(specialist.code);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume refreshes the manager info each time the page comes back to the
        // foreground in own-manager mode.
        if(isMine) {
            requestService();
        }
    }

    final void requestService() {
        // viewModel exists only in own-manager mode, and an empty utid skips the request without
        // changing the content.
        if(viewModel != null) {
            final String utid = UtidStore.getUtid();
            if(!TextUtils.isEmpty(utid)) {
                // The content is hidden before loading, and the observers above set its visibility
                // again when the reply arrives.
                contentView.setVisibility(View.GONE);
                interactiveController.showToastCode(null, 0);
                interactiveController.hideNoData();
                viewModel.load(utid);
            }
        }
    }
}
