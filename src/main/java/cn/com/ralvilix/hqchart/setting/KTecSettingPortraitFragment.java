/*
 * Portrait list of indicator types. Clicking a row makes that type the selected indicator, saves,
 * and refreshes the list. The adapter's item-select callback is passed straight to the host
 * through KTecSettingListener. The host context must implement that interface, or onAttach throws.
 */
package cn.com.ralvilix.hqchart.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.DetailItemAdapter;
import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.hq.setting.IndicatorSettings;
import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.model.hq.detail.IndicatorType;

public class KTecSettingPortraitFragment extends Fragment implements AdapterView.OnItemClickListener, DetailItemAdapter.ItemSelectListener {

    /**
     * The attached context, cast in onAttach. Every selection callback goes to it.
     */
    private KTecSettingListener listener;
    private BaseAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Rethrows the cast failure with a message that names the context that lacks the
        // interface.
        try {
            listener = (KTecSettingListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement KTecSettingListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktec_setting_portrait_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ListView listView = view.findViewById(R.id.list);
        final DetailItemAdapter detailItemAdapter = new DetailItemAdapter(this);
        listView.setAdapter(detailItemAdapter);
        listView.setOnItemClickListener(this);

        // Kept as the list's adapter so that onItemClick can read items and ask for a redraw.
        adapter = detailItemAdapter;
    }

    @Override
	public final void onItemSelected(IndicatorType type) {
        listener.onSettingSelected(type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Assumes the adapter returns IndicatorType items. notifyDataSetChanged runs after the
        // save so the rows redraw with the new selection.
        final IndicatorType item = (IndicatorType)adapter.getItem(position);
        final IndicatorSettings settings = IndicatorSettingStore.getSettings();
        settings.selectedIndicator = item;
        IndicatorSettingStore.save();
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity; it receives types chosen through the adapter's select
     * callback.
     */
    public interface KTecSettingListener {
        void onSettingSelected(IndicatorType item);
    }
}
