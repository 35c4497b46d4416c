/*
 * Shows one channel's articles in a ListView and loads pages as the user scrolls. onCreate reads
 * the channel id from the "CAT" argument. onCreateView builds an ArticlePageRequest with this
 * fragment as its callback and hands the same model to the adapter, so both share one list.
 * onScroll sends list requests through ArticleNetwork and uses the model's cursor and
 * expectedCount as shared paging state. onLoaded refreshes the adapter, errors appear as toasts,
 * and clicks go to the host activity.
 */
package cn.com.ralvilix.bbi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.article.ArticleNetwork;
import cn.com.ralvilix.model.article.ArticlePageRequest;
import cn.com.ralvilix.model.article.Channel;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class BBInfoListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ArticlePageRequest.PageCallback {
    private ArticlePageRequest model;
    private BBInfoAdapter adapter;
    private OnBBInfoClickListener listener;
    private Channel category;

    private LegacyInteractiveView interactiveHandler;

    public interface OnBBInfoClickListener {
        void onItemSelected(ArrayList<ArticlePageRequest.ArticleSummary> list, int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement OnBBInfoClickListener; any other context fails here with
        // a ClassCastException during attach.
        try {
            this.listener = (OnBBInfoClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.interactiveHandler = new DefaultInteractiveView();
        // The arguments must hold an int under "CAT". An id for which Channel.fromId returns null
        // makes onCreateView return no view.
        this.category = Channel.fromId(getArguments().getInt("CAT"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // With no view returned, the model, adapter and list listeners are never created.
        if (category == null)
            return null;

        View v = inflater.inflate(R.layout.bbi_list_fragment, container, false);
        this.model = new ArticlePageRequest(category, this);

        ListView listView = (ListView) v.findViewById(R.id.listView);
        this.adapter = new BBInfoAdapter(getActivity(), this.model);
        listView.setAdapter(this.adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Layout passes with no visible rows are skipped, because page sizes are derived from
        // visibleItemCount.
        if (visibleItemCount <= 0)
            return;

        if (model.list.size() == 0) {
            // The first page asks for twice the number of visible rows
            if (model.cursor == null) {
                model.cursor = "";
                model.expectedCount = visibleItemCount * 2;
                String args = "tc_mfuncno=1100&tc_sfuncno=44&categoryid=" + model.channel.id + "&count=" + model.expectedCount;
                ArticleNetwork.send("BBI_LIST", args, model);
            }

            return;
        }

        // Later pages are requested only while model.allLoaded is set.
        if (model.allLoaded) {
            // Reached the last row: load the next page, keyed by the publish time of the last article
            if (firstVisibleItem + visibleItemCount == model.list.size()) {
                String cursor = model.list.get(model.list.size() - 1).publishTime;
                // Comparing with the stored cursor keeps the same page from being requested again
                // while the last row stays in view. For example, rows 10 to 19 of 20 visible send
                // one request with row 19's publish time.
                if (!cursor.equals(model.cursor)) {
                    model.cursor = cursor;
                    model.expectedCount = visibleItemCount;
                    String args = "tc_mfuncno=1100&tc_sfuncno=44&categoryid=" + model.channel.id + "&publishtime=" + cursor + "&count=" + visibleItemCount;
                    ArticleNetwork.send("BBI_LIST", args, model);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        interactiveHandler.toastNetError(getActivity(), errorKind);
    }

    @Override
    public final void onError(String error) {
        interactiveHandler.toastMsg(getActivity(), error);
    }

    @Override
    public final void onLoaded() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Hands the model's list object and the clicked position to the host.
        listener.onItemSelected(this.model.list, position);
    }
}
