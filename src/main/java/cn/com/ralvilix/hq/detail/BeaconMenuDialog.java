/*
 * Bottom-anchored dialog offering four stock tools plus a cancel button. The static show factory
 * injects the caller's listener. Each tool tap calls the matching listener method, closes the
 * dialog and reports a click event tagged with the button's label.
 */
package cn.com.ralvilix.hq.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.FixedDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconMenuDialog extends FixedDialogFragment implements View.OnClickListener {

    private BeaconMenuListener listener;
    private View cancelButton;
    private View chipButton;
    private View zoneButton;
    private View liveButton;
    private View dkButton;

    public static void show(FragmentManager fragmentManager, BeaconMenuListener listener) {
        BeaconMenuDialog dialog = new BeaconMenuDialog();
        // The listener is kept only in this field, not in the arguments, so it is lost when the
        // system re-creates the dialog; onAttach covers that case.
        dialog.listener = listener;
        dialog.show(fragmentManager, (String) null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-created by the system, the dialog takes the listener from its host again.
        if (listener == null && context instanceof BeaconMenuListener) {
            listener = (BeaconMenuListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.beacon_menu_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setWindowGravity(Gravity.BOTTOM);
        cancelButton = view.findViewById(R.id.cancel);
        chipButton = view.findViewById(R.id.chip);
        dkButton = view.findViewById(R.id.dk);
        liveButton = view.findViewById(R.id.live);
        zoneButton = view.findViewById(R.id.zone);
        cancelButton.setOnClickListener(this);
        chipButton.setOnClickListener(this);
        dkButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        zoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched against the fields bound in onViewCreated. The listener runs before
        // dismiss, and cancel only dismisses and tracks.
        if (view.equals(cancelButton)) {
            dismiss();
            trackClick("取消");
        } else if (view.equals(chipButton)) {
            listener.onChip();
            dismiss();
            trackClick("筹码分布");
        } else if (view.equals(dkButton)) {
            listener.onDk();
            dismiss();
            trackClick("DK信号");
        } else if (view.equals(liveButton)) {
            listener.onLive();
            dismiss();
            trackClick("异动直播");
        } else if (view.equals(zoneButton)) {
            listener.onZone();
            dismiss();
            trackClick("TA的朋友圈");
        }
    }

    /**
     * Sends event "dt_Element_Click" with a JSON body {"elementName": name}. A JSONException from
     * put is only printed, and the event is still sent with whatever the object holds.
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

    /**
     * Callbacks for the four tools, implemented by the listener passed to show or by the host
     * context.
     */
    public interface BeaconMenuListener {

        void onChip();

        void onDk();

        void onLive();

        void onZone();
    }
}
