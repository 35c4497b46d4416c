/*
 * Shows the registration details of the current user and device (masked phone number, bind time,
 * device name and SIM number) and offers a delete action. Delete opens a DeleteRegistDialog whose
 * OK handler reads the dialog's delete-all checkbox and passes the result to the host activity
 * through RegistDeleteListener. onAttach requires the host to implement that listener. The shown
 * values are read from the static UserInfo and DeviceInfo holders in onViewCreated, after the
 * layout has been inflated.
 */
package cn.com.ralvilix.home.setting;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.core.data.UserInfo;
import cn.com.ralvilix.core.env.DeviceInfo;
import cn.com.ralvilix.home.R;
import cn.com.ralvilix.time.DateFormats;
import cn.com.ralvilix.time.DateUtil;
import cn.com.ralvilix.widget.OnSafeClickListener;

public class RegistInfoFragment extends Fragment {
    private RegistDeleteListener listener;

    public interface RegistDeleteListener {
        void onDeleteConfirmed(boolean deleteAll);
    }

    public RegistInfoFragment() {
    }

    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (RegistDeleteListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass().getName() + " must implement " + RegistDeleteListener.class.getName());
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.regist_setting_fragment, container, false);
        return view;
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView phone = (TextView) view.findViewById(R.id.phone);
        TextView device = (TextView) view.findViewById(R.id.device);
        TextView bindtime = (TextView) view.findViewById(R.id.time);
        TextView sim = (TextView) view.findViewById(R.id.sim);
        View simback = view.findViewById(R.id.simBack);
        // A fresh dialog and fresh OK and cancel handlers are built on every press.
        view.findViewById(R.id.delete).setOnClickListener(new OnSafeClickListener() {
            @Override
            public final void onSafeClick(View v) {
                final DeleteRegistDialog dialog = new DeleteRegistDialog();
                View.OnClickListener onOkClick = new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                        // deleteAll is true only when the dialog's checkbox is ticked; the host
                        // receives just this flag.
                        boolean deleteAll = dialog.deleteAllCheckBox.isChecked();
                        listener.onDeleteConfirmed(deleteAll);
                    }
                };
                View.OnClickListener onCancelClick = new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                // Both handlers are assigned to the dialog before show is called, so they are in
                // place when the dialog is displayed.
                dialog.okListener = onOkClick;
                dialog.cancelListener = onCancelClick;
                dialog.show(getFragmentManager(), "");
            }
        });

        String phoneNum = UserInfo.getPhoneNum();
        // The masking needs at least seven characters, or substring throws; for example
        // 12345678901 is shown as 123****8901.
        if (phoneNum != null) {
            // mask the middle digits of the phone number
            phone.setText(phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length()));
        }
        String dateText;
        // If no bind time is stored, the current time formatted with DateFormats.dateTime is shown
        // and also written back to UserInfo.bindTime. Later views then show that same value rather
        // than a new time.
        if (UserInfo.bindTime != null && UserInfo.bindTime.length() > 0) {
            dateText = UserInfo.bindTime;
        } else {
            dateText = DateUtil.format(DateFormats.dateTime);
            UserInfo.bindTime = dateText;
        }
        bindtime.setText(dateText);
        device.setText(DeviceInfo.deviceName);
        // A null or empty SIM number hides the whole simBack view instead of showing a blank
        // value.
        if (DeviceInfo.simNumber == null || DeviceInfo.simNumber.length() == 0) {
            simback.setVisibility(View.GONE);
        } else {
            sim.setText(DeviceInfo.simNumber);
        }
    }
}
