/*
 * Lets the user switch pattern login on or off and shows the trail option only while it is on,
 * reading and writing the shared TradeSettings from TradeCache. The pattern toggle starts from
 * settings.autoLogin. Turning it on reveals the trail row and calls the host's onPatternChecked.
 * Turning it off hides the trail and modify rows and clears autoLogin. Taps on the modify row go
 * to the host's onModifyPatternClicked, and onViewCreated reports onPatternEnabled. The host
 * context must implement PatternListener.
 */
package cn.com.ralvilix.trade.preference;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.model.trade.config.TradeSettings;
import cn.com.ralvilix.trade.R;

public class EnablePatternFragment extends Fragment implements View.OnClickListener {

    ToggleButton patternToggle;
    LinearLayout trailLayout;
    ToggleButton trailToggle;
    LinearLayout modifyLayout;

    public interface PatternListener {
        void onPatternEnabled();
        void onPatternChecked();
        void onModifyPatternClicked();
    }

    TradeSettings settings;
    PatternListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (PatternListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSetPatternListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.pref_enablepattern_fragment, container, false);

        patternToggle = mainView.findViewById(R.id.pattern_tb);
        trailLayout = mainView.findViewById(R.id.showTrailLL);
        trailToggle = mainView.findViewById(R.id.trail_tb);
        modifyLayout = mainView.findViewById(R.id.modifyPatternLL);
        modifyLayout.setOnClickListener(this);

        // This settings object is changed in place, so clearing autoLogin below updates the cached
        // settings without any save step here.
        settings = TradeCache.getSettings();

        // Turning the toggle on does not write autoLogin; only the off branch writes the setting,
        // through updatePatternVisibility.
        patternToggle.setOnClickListener(v -> {
            if(patternToggle.isChecked()) {
                updatePatternVisibility(true);
                if(listener != null){
                    listener.onPatternChecked();
                }
            } else {
                updatePatternVisibility(false);
            }
        });
        // setChecked does not fire an OnClickListener, so restoring the saved state here does not
        // call onPatternChecked.
        patternToggle.setChecked(settings.autoLogin);

        updatePatternVisibility(settings.autoLogin);

        return mainView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(listener != null){
            listener.onPatternEnabled();
        }
    }
    /**
     * Needs the views and settings bound in onCreateView. The checked branch copies
     * settings.showTips into the trail toggle and leaves modifyLayout's visibility unchanged. The
     * unchecked branch hides both rows.
     */
    final void updatePatternVisibility(final boolean checked) {
        if(checked) {
            trailLayout.setVisibility(View.VISIBLE);
            trailToggle.setChecked(settings.showTips);
        } else {
            trailLayout.setVisibility(View.GONE);
            modifyLayout.setVisibility(View.GONE);
            settings.autoLogin = false;
        }
    }

    @Override
    public void onClick(View view) {
        // The modify row is the only view registered with this listener.
        if(view.equals(modifyLayout)){
            if(listener != null)
                listener.onModifyPatternClicked();
        }
    }
}
