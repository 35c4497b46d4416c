/*
 * Shows a single toggle for push messages, starts it from the stored AppSettings value, and reacts
 * when the user flips it. A change is ignored while ignoreChanges is set. Otherwise, without a
 * valid phone number the host activity is asked to log in through PushSettingListener. With a
 * valid number the new state is saved and MsgService is started. onAttach enforces that the host
 * implements the listener.
 */
package cn.com.ralvilix.home.setting;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.home.R;
import cn.com.ralvilix.msgservice.MsgService;

public class PushSettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * While true, onCheckedChanged does nothing, so other code can move the toggle without saving
     * a setting or starting the service.
     */
    public boolean ignoreChanges = false;
    public ToggleButton toggleButton;
    private PushSettingListener listener;

    public interface PushSettingListener {
        void onLoginRequired();
    }

    public PushSettingFragment() {
    }

    @Override
    public void onCheckedChanged(CompoundButton clickedView, boolean isChecked) {
        if (!ignoreChanges) {
            if (!PhoneHolder.isPhoneNumValid()) {
                // The new state is not stored on this path, so AppSettings keeps its previous
                // value.
                listener.onLoginRequired();
            } else {
                AppSettings.setPushEnabled(isChecked);
                MsgService.start(getContext());
            }
        }
    }

    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (PushSettingListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PushSettingListener");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_setting_fragment, container, false);
        toggleButton = (ToggleButton) view.findViewById(R.id.button);
        if (AppSettings.isPushEnabled()) {
            // The saved state is applied before the listener is attached, so restoring it does not
            // trigger onCheckedChanged.
            toggleButton.setChecked(true);
        }
        toggleButton.setOnCheckedChangeListener(this);
        return view;
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
