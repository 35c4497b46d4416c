/*
 * Lists the available K-line types and stores the one the user taps as the selected K-line in the
 * app settings. The host activity must implement KTecSettingListener, and a kline-selected
 * callback from the list adapter is passed straight on to it as a K-line change. Taps save the
 * settings and redraw the list so the new selection shows.
 */
package cn.com.ralvilix.hq.detail.setting;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.ralvilix.hq.KLineListAdapter;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.kline.KLineData;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.model.settings.KLineSettings;

public class KTecSettingPortraitFragment extends Fragment implements AdapterView.OnItemClickListener, KLineListAdapter.KLineChangeListener {
    private BaseAdapter adapter;
    private KTecSettingListener listener;

    /**
     * The host activity provides this; onAttach casts the context to it.
     */
    public interface KTecSettingListener {
        void onKlineChanged(KLineData klineData);
    }

    @Override
    public final void onKlineSelected(KLineData klineData) {
        // listener is set in onAttach, which runs before the adapter built in onViewCreated can
        // report a selection.
        this.listener.onKlineChanged(klineData);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (KTecSettingListener) context;
        } catch (ClassCastException e) {
            // Throws again with the host's name in the message, so a host that does not implement
            // the interface fails at attach time with a clear reason.
            throw new ClassCastException(context.toString() + " must implement KTecSettingListener" );
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktec_setting_portrait_fragment, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final KLineData klineData = (KLineData) adapter.getItem(position);
        final KLineSettings manager = AppSettings.getKLineSettings();
        // The item is stored as the selected K-line and saved right away, then the list is redrawn
        // so the selection shows at once.
        manager.selectedKLine = klineData;
        AppSettings.save();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView listView = (ListView) view.findViewById(R.id.list);
        // The fragment is passed to the adapter as its change listener, and the adapter is kept in
        // the field so onItemClick can look up the tapped item.
        final KLineListAdapter adapter = new KLineListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        this.adapter = adapter;
    }
}
