/*
 * Base for the "my follows" list screens, built on AbsFocusListFragment. It adds a no-data tip
 * inside the empty view and a find bar under the list. Subclass factories create each of these
 * lazily, and each is added to the layout only once. onResume clears the filter and data source
 * before the base resume runs. Data and empty-state callbacks that arrive after the activity is
 * gone or finishing are dropped.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.view.AbsFocusListFragment;
import cn.com.ralvilix.widget.DataCallback;

import java.util.ArrayList;

public abstract class FocusBaseFragment<T> extends AbsFocusListFragment<T> implements TalentFindBar.OnBarActionListener, DataCallback<T> {
    /**
     * 无关注数据提示页
     */
    protected TalentFocusTip topView;
    /**
     * 底部查找观点或工作室UI
     */
    protected TalentFindBar footerPresenter;
    /***
     * list列表的父层View
     */
    protected ViewGroup listBack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume, so whatever the base does on resume starts from empty
        // data and filter.
        filter.clear();
        dataSource.clear();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talent_focus_mine_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listBack = (ViewGroup) view.findViewById(R.id.listBack);
        // Detaches the base scroll listener, so this list no longer reacts to scrolling through
        // it.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public final void onData(ArrayList<T> items) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.onData(items);
        ensureFooter();
    }

    @Override
    public void showEmptyState() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.showEmptyState();
        // Built on the first empty state only; later calls reuse the same tip view.
        if (topView == null) {
            topView = createTopView(getContext());
            emptyView.addView(topView.getView());
        }
        ensureFooter();
    }

    private void ensureFooter() {
        // Called from both onData and showEmptyState, so the find bar appears whether or not there
        // is data, yet is added to listBack only once.
        if (footerPresenter == null) {
            footerPresenter = createFooterPresenter(getContext());
            footerPresenter.callback = this;
            //添加底部查找页面UI
            listBack.addView(footerPresenter.mView);
        }
    }

    @Override
    public void hideList() {
        super.hideList();
        // Hiding the list always falls through to the empty state with its tip and footer.
        showEmptyState();
    }

    protected abstract TalentFocusTip createTopView(Context context);

    protected abstract TalentFindBar createFooterPresenter(Context context);


}
