/*
 * Presents a checkable list of lock durations and a toggle for confirmation before ordering, both
 * backed by the shared TradeSettings from TradeCache. Labels and minute values are parallel arrays
 * matched by index. The chosen value is stored as text in settings.defaultQuantity, and
 * onViewCreated reads it back from there to check the matching row. The toggle writes
 * confirmBeforeOrder on every click, and its state is restored from settings once the view exists.
 * The host context must implement LockTimeListener and is notified in onViewCreated.
 */
package cn.com.ralvilix.trade.preference;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.model.trade.config.TradeSettings;
import cn.com.ralvilix.trade.R;

public class LockTimeFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String[] lockTimeLabels = {"1分钟","2分钟","3分钟","4分钟","5分钟","10分钟","20分钟","30分钟","60分钟","永不锁屏"};
    /**
     * Must match lockTimeLabels in length and order. Position i in the list stores
     * lockTimeValues[i], so the last row stores 0.
     */
    private static final int[] lockTimeValues = {1,2,3,4,5,10,20,30,60,0};

    private ListView listView;
    private ToggleButton backPromptToggle;

    public interface LockTimeListener {
        void onLockTimeReady();
    }
    private LockTimeListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (LockTimeListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + " must implement OnLockTimeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pref_locktime_fragment, null);
        listView = rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        final CheckArrayAdapter adapter = new CheckArrayAdapter(lockTimeLabels);
        listView.setAdapter(adapter);

        backPromptToggle =  rootView.findViewById(R.id.backpromt_tb);
        // The setting is written on each click from the toggle's new state, so no separate save
        // step is needed here.
        backPromptToggle.setOnClickListener(v -> TradeCache.getSettings().confirmBeforeOrder = backPromptToggle.isChecked());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (listener != null) listener.onLockTimeReady();

        final TradeSettings settings = TradeCache.getSettings();
        backPromptToggle.setChecked(settings.confirmBeforeOrder);

        // This fallback is used when defaultQuantity is null or not a whole number. The value 5
        // checks the row at index 4.
        int value = 5;
        try {
            value = Integer.parseInt(settings.defaultQuantity);
        } catch (Exception ignored){
        }

        // A stored value that is not in lockTimeValues, such as 7, leaves selected at -1, and that
        // -1 is still passed to setSelect.
        int selected = -1;
        for (int i = 0; i<lockTimeValues.length; i++) {
            if (lockTimeValues[i]==value) {
                selected = i;
                break;
            }
        }

        final CheckArrayAdapter adapter = (CheckArrayAdapter) listView.getAdapter();
        adapter.setSelect(selected);

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final TradeSettings settings = TradeCache.getSettings();

        final CheckArrayAdapter adapter = (CheckArrayAdapter) listView.getAdapter();
        adapter.setSelect(position);
        // For example, tapping position 5 stores "10" and tapping position 9 stores "0".
        settings.defaultQuantity = String.valueOf(lockTimeValues[position]);
    }

}
