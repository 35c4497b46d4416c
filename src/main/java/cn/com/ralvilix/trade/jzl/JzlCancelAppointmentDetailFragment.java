package cn.com.ralvilix.trade.jzl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.query.AppointmentResultQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.DualListAdapter;

/**
 * Detail screen for cancelling one appointment. Its rows come from the "data" list that the base
 * fragment reads in onCreate.
 */
public class JzlCancelAppointmentDetailFragment extends JzlDetailFragment
        implements ConfirmDialogFragment.ConfirmCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jzl_cancel_appintment_detail_fragment, container, false);
    }

    @Override
    public void
    onViewCreated(View view, Bundle savedInstanceState) {
        // This must run first, because the base creates the DualListAdapter that the cast below
        // depends on.
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rclView);
        DualListAdapter adapter = (DualListAdapter)recyclerView.getAdapter();
        // getSelectedKeys returns null, so the base leaves the adapter empty and the rows are
        // filled here instead.
        adapter.setItems(dataList, "market|status|secuid");
    }

    @Override
    protected final void submit() {
        String[] keys = new String[] {getString(R.string.orderType), "预约流水号", "预约日期",
                getString(R.string.ttlProductCode), getString(R.string.ttlProductName)};
        String[] values = new String[] {"金自来取消预约", getField("sno"), getField("execdate"),
                getField("prodcode"), getField("prodname")};
        // Request code 1 is the code onConfirm checks before it sends anything.
        dialogHelper.showChoiceConfirm(null, keys, values, null, this, 1);
    }

    @Override
    public final void onConfirm(int requestCode) {
        if (requestCode == 1) {
            final AccountInfo page = AccountManager.getPage(loginType);
            dialogHelper.showProgressDialog(getActivity(), null);
            final AppointmentResultQuery requestSender = this.requestSender;
            final String market = getField("market");
            final String secuId = getField("secuid");
            final String sno = getField("sno");
            final String execDate = getField("execdate");
            // The server's sysdate parameter is filled from the execdate field. If the field map
            // cannot be built, every field goes out as an empty string.
            final String funcNos = "tc_mfuncno=1400&tc_sfuncno=1733&";
            final String comUrl = page.comUrl;
            final StringBuilder sb = new StringBuilder();
            sb.append(funcNos);
            sb.append(comUrl);
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(sb.toString());
            sb2.append("&market=");
            sb2.append(market);
            final StringBuilder sb3 = new StringBuilder();
            sb3.append(sb2.toString());
            sb3.append("&secuid=");
            sb3.append(secuId);
            final StringBuilder sb4 = new StringBuilder();
            sb4.append(sb3.toString());
            sb4.append("&sno=");
            sb4.append(sno);
            final StringBuilder sb5 = new StringBuilder();
            sb5.append(sb4.toString());
            sb5.append("&sysdate=");
            sb5.append(execDate);
            EnoRequests.requestCached("jzl_cancelappointment", sb5.toString(), requestSender);
        }
    }

    /**
     * Returning null makes the base skip its key lookup; onViewCreated fills the rows instead.
     */
    @Override
    protected final String getSelectedKeys() {
        return null;
    }

    @Override
    public final void onCancel(final int requestCode) {
    }
}
