/*
 * Shows the detail list for one appointment, chosen by the poststr passed in the fragment
 * arguments.
 */
package cn.com.ralvilix.trade.ttl;

import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.FunctionNo;
import cn.com.ralvilix.trade.widget.DualListFragment;

public class TtlAppointmentDetailFragment extends DualListFragment {
    private String poststr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        funcNo = FunctionNo.TTL_APPOINTMENT_DETAIL;
        // Arguments must be present; poststr is read once here and reused on every request.
        poststr = getArguments().getString("poststr");
    }

    @Override
    public final String extraParam() {
        // The value is appended as given: poststr "A1" gives "&poststr=A1&requestdetail=1".
        return "&poststr=" + poststr + "&requestdetail=1";
    }

    @Override
    public final AccountInfo currentAccount() {
        return AccountManager.getPage(loginType);
    }
}
