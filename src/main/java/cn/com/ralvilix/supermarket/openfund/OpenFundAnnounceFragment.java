/*
 * Lists announcements for one fund. onCreate reads "fundid" and builds a FundAnnounceLoader.
 * onViewCreated gives the list a HotNewsAdapter and hides it, and every onResume loads again.
 * Loaded items make the list visible, while an empty result keeps it hidden. A network failure
 * hides the list and offers a retry that loads again. Item clicks arrive in onResult and are
 * passed to the host activity, which must implement OpenFundAnnounceListener.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvilix.hotnews.HotNewsAdapter;
import cn.com.ralvilix.hotnews.ResultCallback;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundAnnounceLoader;
import cn.com.ralvilix.trade.data.NewsCategory;
import cn.com.ralvilix.trade.data.NewsItem;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class OpenFundAnnounceFragment extends OpenFundBaseFragment implements ResultCallback, FundAnnounceLoader.AnnounceCallback {
    private ListView listView;

    private OpenFundAnnounceListener listener;
    private FundAnnounceLoader presenter;

    private String fundId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OpenFundAnnounceListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OpenFundAnnounceListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fundId = getArguments().getString("fundid");

        presenter = new FundAnnounceLoader(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hot_news_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.list);
        // Passing this as the callback routes item clicks back to onResult. The list stays
        // hidden until non-empty data arrives.
        listView.setAdapter(new HotNewsAdapter(this, null));
        listView.setVisibility(View.GONE);
    }

    /**
     * Loading in onResume refreshes the list each time the page returns to the foreground, not
     * only the first time it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadAnnouncements();
    }

    /**
     * Clears any loading or empty indicator, then shows the empty-state view on the root, with no
     * text, while the request runs. The root view must be a ViewGroup for the cast to succeed.
     */
    private void loadAnnouncements() {
        stateHelper.hideLoading();
        stateHelper.hideNoData();
        if (this.presenter != null) {
            stateHelper.showNoDataText(((ViewGroup) getView()), null);
            presenter.loadAnnounces(fundId);
        }
    }

    @Override
    public final void onResult(ArrayList<NewsItem> newsList, int index, NewsCategory category) {
        listener.onAnnouncementSelected(newsList, index);
    }

    @Override
    public final void onNetworkError(ErrorKind errorKind) {
        // The super call dismisses dialogs and hides any existing retry first. Showing the retry
        // after it keeps the new control from being hidden straight away.
        super.onNetworkError(errorKind);
        this.listView.setVisibility(View.GONE);
        stateHelper.showRetry(((ViewGroup) getView()), null, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                loadAnnouncements();
            }
        });
    }

    @Override
    public final void onAnnouncesLoaded(ArrayList<NewsItem> newsList) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A successful load removes any retry control left by an earlier network failure.
        stateHelper.hideRetry();
        if (newsList.size() == 0) {
            this.listView.setVisibility(View.GONE);
        } else {
            this.listView.setVisibility(View.VISIBLE);
            ((HotNewsAdapter) this.listView.getAdapter()).setNewsList(newsList);
        }
    }

    public interface OpenFundAnnounceListener {
        void onAnnouncementSelected(ArrayList<NewsItem> newsList, int index);
    }
}
