/*
 * Lists the sites of one server group, given by the ServerGID argument, and measures their speed
 * on request. onCreate loads the stored site list from ServerSiteManager. onViewCreated builds a
 * SiteSpeedAdapter around that list and the connection's current site. A click starts SpeedTester,
 * which reports each result through onSpeedTested. Once every site has reported, the sites are
 * reordered and the new order is stored in ServerSiteManager. The server connection is then reset
 * and the current site saved again. Without a connection the site list is empty and no adapter is
 * set.
 */
package cn.com.ralvilix.home.setting;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.home.R;
import cn.com.ralvilix.recyclerview.DividerDecoration;
import cn.com.ralvilix.server.ServerSiteManager;
import cn.com.ralvilix.server.SpeedTestCallback;
import cn.com.ralvilix.server.SpeedTester;

import com.talvirex.net.ServerConnection;
import com.talvirex.net.ServerSite;
import com.talvirex.net.android.EnoAndroidEnv;

import java.util.ArrayList;
import java.util.Collections;

public class ServerSiteFragment extends Fragment implements View.OnClickListener, SpeedTestCallback {
    private int serverGid;
    private ServerConnection connection;
    private ServerSite[] sites;
    private View testButton;
    private SiteSpeedAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Counts the results received since the last click; reaching sites.length marks the round as
     * complete.
     */
    private int completedCount;

    public ServerSiteFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment needs an argument bundle; a missing
        // ServerGID key reads as 0.
        serverGid = getArguments().getInt("ServerGID");
        connection = EnoAndroidEnv.getConnection();
        if (connection != null) {
            sites = ServerSiteManager.instance.getSites(connection.envId, serverGid);
        } else {
            sites = new ServerSite[]{};
        }
    }

    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_site_fragment, container, false);
        testButton = view.findViewById(R.id.testBtn);
        testButton.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (connection != null) {
            ServerSite[] serverSiteArray = connection.getServer(serverGid).getSites();
            int serverCurrentSiteId = connection.getServer(serverGid).getCurrentSiteIndex();
            // The current site comes from the connection's own site array at its current site
            // index, not from the stored sites list.
            ServerSite currentSite = serverSiteArray[serverCurrentSiteId];
            adapter = new SiteSpeedAdapter(connection, serverGid, sites, currentSite);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public final void onSpeedTested(int i, int speed) {
        int index = 0;
        SiteSpeedAdapter speedAdapter = this.adapter;
        // i is the site's position in sites and in the adapter's arrays. Each result is shown at
        // once, before the whole round is complete.
        speedAdapter.speeds[i] = speed;
        speedAdapter.mObservable.notifyChanged();
        completedCount++;
        if (completedCount == this.sites.length) {
            // all sites tested: order them by measured speed and store the new order
            SiteSpeedAdapter sortAdapter = this.adapter;
            ArrayList<SiteSpeedAdapter.SiteSpeed> list = new ArrayList<>();
            for (int j = 0; j < sortAdapter.sites.length; j++) {
                list.add(new SiteSpeedAdapter.SiteSpeed(sortAdapter.sites[j], sortAdapter.speeds[j]));
            }
            Collections.sort(list);
            // The sorted pairs are written back into the adapter's own arrays, so sites and speeds
            // stay aligned by index.
            for (; index < list.size(); index++) {
                sortAdapter.sites[index] = list.get(index).site;
                sortAdapter.speeds[index] = list.get(index).speed;
            }
            sortAdapter.sorted = true;
            sortAdapter.mObservable.notifyChanged();
            ServerSiteManager manager = ServerSiteManager.instance;
            ServerConnection sortConnection = sortAdapter.connection;
            int sortGid = sortAdapter.serverGid;
            ServerSite[] sortedSites = sortAdapter.sites;
            ServerSiteManager.SiteList siteList = new ServerSiteManager.SiteList(true, sortedSites);
            // The reordered array is wrapped in a SiteList built with true and stored for this
            // environment and server group.
            manager.putSites(sortConnection.envId, sortGid, siteList);
            sortConnection.resetServer(sortGid);
            // currentSite is the object picked before sorting, so that selection is saved again
            // after the reset even if its index has changed.
            ServerSiteManager.saveCurrentSite(sortAdapter.connection, sortAdapter.serverGid, sortAdapter.currentSite);
        }
    }


    @Override
    public void onClick(View v) {
        int i = 0;
        // Reset before any test starts, so completion is counted afresh for this round.
        completedCount = 0;
        // On WIFI all sites are tested in parallel. On any other network, or with no connection, a
        // single SequentialThread runs the tests.
        if (connection != null && connection.networkType.equals("WIFI")) {
            SpeedTester util = new SpeedTester(sites, this);
            // one thread per site
            for (; i < util.sites.length; i++) {
                SpeedTester.TestTask task = util.new TestTask(i);
                new Thread(task).start();
            }
        } else {
            SpeedTester util = new SpeedTester(sites, this);
            new SpeedTester.SequentialThread(util).start();
        }
    }
}
