/*
 * A concrete focus-list tab that shows articles from followed talents. It plugs TalentFocusList,
 * WatchedPovDetailList and TalentViewListAdapter into the AbsFocusListFragment pipeline. Whenever
 * the tab becomes visible, through onResume or setUserVisibleHint, it clears the filter, the data
 * source and the scroll state, then reloads with the last customer id. Its empty view is a
 * FocusTalentNoDataView whose bar action goes to the host's find-person callback.
 */
package cn.com.ralvilix.talent.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.FocusListManager;
import cn.com.ralvilix.talent.consult.TalentFocusList;
import cn.com.ralvilix.talent.consult.WatchedPovDetailList;
import cn.com.ralvilix.talent.mine.FindConsultPersonListener;
import cn.com.ralvilix.talent.mine.FocusTalentNoDataView;
import cn.com.ralvilix.talent.mine.TalentFindBar;
import cn.com.ralvilix.talent.person.ArticleHolder;
import cn.com.ralvilix.widget.BaseListAdapter;

public class TalentViewListFocusFragment extends AbsFocusListFragment<ArticleData> implements TalentFindBar.OnBarActionListener {

    private ArticleHolder.ArticleActionListener viewItemClickListener;
    private FindConsultPersonListener consultPersonListener;
    private FocusTalentNoDataView noDataView;

    @Override
    public void onAttach(Context context) {
        // Runs before onCreate, so viewItemClickListener is already set when createAdapter reads
        // it. The host must also implement the base class's TalentFragmentCallback.
        super.onAttach(context);
        try {
            viewItemClickListener = (ArticleHolder.ArticleActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ViewItemViewHolder.ViewItemClickListener");
        }

        try {
            consultPersonListener = (FindConsultPersonListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FindConsultPersonListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reset comes first because loadByCode returns early while the filter still holds
        // uids.
        if (getUserVisibleHint()) {
            if (filter != null) {
                filter.clear();
                dataSource.clear();
                scrollListener.clear();

                // Nothing is requested until onLoaded has supplied a customer id.
                if (currentCode != null) {
                    loadByCode(currentCode);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // setUserVisibleHint may be called before onCreate, when the filter and data source
            // are still null. The null check skips the reload in that case.
            if (filter != null) {
                filter.clear();
                dataSource.clear();
                scrollListener.clear();

                if (currentCode != null)
                    loadByCode(currentCode);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_focus_talent_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The view with id focusBack is the same one the base class uses as emptyView. Here it is
        // also bound as the no-data view, so its bar can answer clicks.
        noDataView = v.findViewById(R.id.focusBack);
        noDataView.setOnBarClickListener(this);
    }

    /**
     * Hiding the list here shows the no-data view instead, so a customer without an id still sees
     * the bar for finding people.
     */
    @Override
    protected final void hideList() {
        super.showEmptyState();
    }

    @Override
    protected final void showEmptyState() {
        super.showEmptyState();
    }

    @Override
    protected final PagedListLoader<ArticleData> createDataSource() {
        return new WatchedPovDetailList(this);
    }

    @Override
    protected final FocusListManager createFilter() {
        return new TalentFocusList(this);
    }

    @Override
    protected final BaseListAdapter<ArticleData, BaseListAdapter.BaseViewHolder> createAdapter() {
        return new TalentViewListAdapter(viewItemClickListener);
    }

    @Override
    protected final boolean fetchByUidList(String uidList) {
        // The joined uids are added to the next page request as an extra query parameter.
        return ((WatchedPovDetailList) dataSource).loadNext("&uidlist=" + uidList);
    }

    @Override
    public final void onBarAction(String code) {
        consultPersonListener.onFindConsultPerson(code);
    }
}
