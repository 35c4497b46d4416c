/*
 * Inline panel showing the same four stock tools as BeaconMenuDialog plus an N-grid entry, for the
 * stock passed in the "item" argument. Taps pass through a ThrottledClickListener that wraps this
 * fragment and then reach onClick. onClick calls the host's BeaconMenuListener and reports a click
 * event; the N-grid button opens a detail screen directly instead. Unlike the dialog, nothing is
 * dismissed after a tap.
 */
package cn.com.ralvilix.hq.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.hq.detail.ngrid.NGridNavigator;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import org.json.JSONException;
import org.json.JSONObject;

@Secured(enabled = false)
public class StockBeaconFragment extends Fragment implements View.OnClickListener {

    private BeaconMenuDialog.BeaconMenuListener listener;
    private View chipButton;
    private View zoneButton;
    private View liveButton;
    private View dkButton;
    private View ngridButton;
    private StockItem stockItem;

    /**
     * Built with this fragment as its target, so the buttons are wired to this wrapper rather than
     * to the fragment itself.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement BeaconMenuListener; otherwise attaching fails with a
            // ClassCastException naming the context.
            listener = (BeaconMenuDialog.BeaconMenuListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implements BeaconMenuDialog.BeaconMenuListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects a Parcelable StockItem under "item"; only the N-grid button uses it.
        stockItem = getArguments().getParcelable("item");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_beacon_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dkButton = view.findViewById(R.id.dk);
        chipButton = view.findViewById(R.id.chip);
        liveButton = view.findViewById(R.id.live);
        zoneButton = view.findViewById(R.id.zone);
        ngridButton = view.findViewById(R.id.ngrid);
        dkButton.setOnClickListener(clickListener);
        chipButton.setOnClickListener(clickListener);
        liveButton.setOnClickListener(clickListener);
        zoneButton.setOnClickListener(clickListener);
        ngridButton.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(chipButton)) {
            listener.onChip();
            trackClick("筹码分布");
        } else if (view.equals(dkButton)) {
            listener.onDk();
            trackClick("DK信号");
        } else if (view.equals(liveButton)) {
            listener.onLive();
            trackClick("异动直播");
        } else if (view.equals(zoneButton)) {
            listener.onZone();
            trackClick("TA的朋友圈");
        } else if (view.equals(ngridButton)) {
            // The third argument is the negation of LoginRequiredActivity.loginFlowActive, read at
            // tap time. This button sends no click event.
            NGridNavigator.openDetail(getActivity(), stockItem, !LoginRequiredActivity.loginFlowActive);
        }
    }

    /**
     * Same event as the dialog sends: "dt_Element_Click" with elementName set to the button label,
     * so both entry points report identically.
     */
    private static void trackClick(String name) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("elementName", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UacReportKt.reportEventJson("dt_Element_Click", jo);
    }
}
