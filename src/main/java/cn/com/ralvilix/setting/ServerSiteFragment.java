/*
 * Lists the server addresses of one service group on the active network link, marks the server in
 * use, and lets the user run a speed test. Probes run on threads through ProbeHandler and report
 * back via onProbeResult. Once every address has a result, the list is sorted by speed, shown with
 * the first entry recommended, and stored back to the cache with the current server passed to
 * moveAddressToFront. The adapter's servers and speeds arrays hold the shared state, and
 * testedCount counts results of the current run.
 */
package cn.com.ralvilix.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.net.CachedNetSource;
import cn.com.ralvilix.net.ProbeHandler;
import cn.com.ralvilix.net.ProbeResultListener;
import cn.com.ralvilix.net.ProbeThread;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import com.talvirex.net.ServerAddress;
import com.talvirex.net.ServiceGroup;
import com.talvirex.net.android.EnoAndroidEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerSiteFragment extends Fragment implements View.OnClickListener, ProbeResultListener{

    /**
     * Argument key for the group id; CommonSettingActivity passes 0 or 1.
     */
    static final String PARAM_SERVER_GID = "ServerGID";

    private int serverGid;
    private ServiceGroup enoEnv;
    private ServerAddress[] servers;

    private RecyclerView recyclerView;
    private View testButton;
    private ServerListAdapter adapter;
    private int testedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment needs this argument bundle; without arguments, getInt is called on null.
        serverGid = args.getInt(PARAM_SERVER_GID);
        enoEnv = EnoAndroidEnv.getActiveLink();
        if (enoEnv != null) {
            // The group's list is kept under its full name (network type and its network), as
            // the group reads it and the speed test stores it.
            servers = CachedNetSource.instance.getAddresses(enoEnv.fullName, serverGid);
        } else {
            // With no active link, the list is empty and onViewCreated creates no adapter.
            servers = new ServerAddress[0];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.web_site_fragment, container, false);
        testButton = root.findViewById(R.id.testBtn);
        testButton.setOnClickListener(this);
        recyclerView =  root.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(getContext()));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (enoEnv != null) {
            // The server in use is the group's host at its current index; getOrCreate is called
            // twice with the same id to read both values.
            ServerAddress current = enoEnv.getOrCreate(serverGid).getHosts()
                    [enoEnv.getOrCreate(serverGid).getCurrentIndex()];
            adapter = new ServerListAdapter(enoEnv, serverGid, servers, current);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        // Reset on each tap so the completion check below counts only this run's results.
        testedCount = 0;

        if (enoEnv != null && enoEnv.name.equals("WIFI")) {
            // on WIFI every server is probed on its own thread
            ProbeHandler handler = new ProbeHandler(servers, this);
            for (int i = 0; i < handler.addresses.length; i++) {
                ProbeHandler.ProbeRunnable thread = handler.new ProbeRunnable(i);
                new Thread(thread).start();
            }
            return;
        }

        // On other networks, a single ProbeThread runs all probes through one handler.
        ProbeHandler handler = new ProbeHandler(servers, this);
        new ProbeThread(handler).start();
    }

    @Override
    public final void onProbeResult(int index, int speed) {
        // The index is a position in servers, and the adapter was built from the same array, so
        // speeds stay aligned with servers.
        adapter.speeds[index] = speed;
        adapter.notifyDataSetChanged();
        testedCount++;

        // With zero servers no probe starts, so this branch is never reached.
        if (testedCount == servers.length) {
            // all servers probed: sort them by speed and save the new order
            List<ServerListAdapter.ServerSpeed> list = new ArrayList<>();
            int length = adapter.servers.length;
            for (int i = 0; i < length; i++) {
                list.add(new ServerListAdapter.ServerSpeed(adapter.servers[i], adapter.speeds[i]));
            }
            // Sorting uses ServerSpeed's natural ordering.
            if (list.size() > 1) {
                Collections.sort(list);
            }
            int size = list.size();
            // The sorted pairs are written back into the adapter's arrays in place, keeping each
            // server next to its speed.
            for (int i = 0; i < size; i++) {
                adapter.servers[i] = list.get(i).server;
                adapter.speeds[i] = list.get(i).speed;
            }
            adapter.recommendFirst = true;
            adapter.notifyDataSetChanged();
            // The new order is stored under the adapter's network type and id, then the current
            // server is passed to moveAddressToFront for the same key.
            CachedNetSource.instance.storeAddresses(adapter.netType, adapter.netId, adapter.servers);
            CachedNetSource.moveAddressToFront(adapter.netType, adapter.netId, adapter.currentServer);
        }
    }
}
