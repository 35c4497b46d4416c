/*
 * Shows a home list of articles and opens a web page screen, either from the header bar or for a
 * tapped article. onAttach makes the context holder, onCreate makes the list request, and each
 * onResume asks that request for the next page. Results come back through onData, which hands them
 * to the list adapter created in onViewCreated. Errors, end of list and failures are ignored.
 */
package cn.com.ralvilix.webinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.webinfo.article.Article;
import cn.com.ralvilix.webinfo.article.HomeInfoRequest;
import cn.com.ralvilix.widget.DataCallback;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * Carries Secured with enabled false, which subclasses inherit.
 */
@Secured(enabled = false)
public class HomeInfoFragment extends Fragment implements PagedListLoader.PagedListListener<Article>, DataCallback {
    private FragmentContextHolder infoPresenter;
    private HomeInfoRequest listPresenter;

    private RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.infoPresenter = new FragmentContextHolder(this);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.listPresenter = new HomeInfoRequest(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listPresenter != null) {
            // Runs on every resume, so returning to the fragment requests again with the same
            // query.
            listPresenter.loadNext("key=yhzxsy");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.home_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v, savedInstance);
        v.findViewById(R.id.infoBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The intent is built from the holder's context and started only if that context
                // is non-null.
                final FragmentContextHolder holder = infoPresenter;
                final Intent intent = new Intent(holder.getContext(), WebInfoActivity.class);
                final Context context = holder.getContext();
                if (context != null) {
                    context.startActivity(intent);
                }
            }
        });
        recyclerView  = v.findViewById(R.id.list);
        recyclerView.setAdapter(new InfoListAdapter(this));
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
    }

    @Override
    public final void onData(ArrayList<Article> list) {
        // Assumes onViewCreated has already set up the list with an InfoListAdapter before data
        // arrives.
        InfoListAdapter adapter = (InfoListAdapter)(recyclerView.getAdapter());
        adapter.setItems(list);
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final void onFailure(String message) {
    }

    /**
     * The adapter receives this fragment, and an item passed here is treated as an Article; a null
     * item opens the page screen without a PageURL extra.
     */
    @Override
    public final void accept(Object arg) {
        final Article item = (Article)arg;
        final FragmentContextHolder holder = infoPresenter;
        final Intent intent = new Intent(holder.getContext(), WebInfoActivity.class);
        if (item != null) {
            intent.putExtra("PageURL", item.url);
        }
        final Context context = holder.getContext();
        if (context != null) {
            context.startActivity(intent);
        }
    }
}
