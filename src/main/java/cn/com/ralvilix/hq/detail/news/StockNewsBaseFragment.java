/*
 * Base class for stock news panels that hold child pages in the pages array, indexed by tab
 * position. Subclasses size the array in onCreate and supply the layout and the current tab index.
 * Children are registered with onPageSelected(page, position) and cleared with
 * onPageChanged(position). When the panel resumes while visible, or turns from hidden to visible,
 * loadCurrentPage tells the current tab's page with force false. The host context must implement
 * NewsTypeListener, which subclasses use for their "more" actions.
 */
package cn.com.ralvilix.hq.detail.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.detail.DetailPageListener;
import cn.com.ralvilix.hq.detail.DetailVisibleListener;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.StockItem;

public abstract class StockNewsBaseFragment extends Fragment implements DetailPageListener {
    protected View moreView;
    protected StockItem stock;
    /**
     * Sized by each subclass in onCreate, before any registration can happen; slots stay null
     * until a child registers.
     */
    protected DetailVisibleListener[] pages;
    protected NewsTypeListener moreListener;

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container);
    protected abstract int getCurrentItem();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stock comes from the "stock" argument that each subclass factory stores.
        stock = getArguments().getParcelable("stock");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume triggers a load only when the panel is already marked visible to the user.
        if (getUserVisibleHint())
            loadCurrentPage(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The old hint is read before super updates it, so only a change from hidden to visible
        // triggers a load, not repeated visible hints.
        boolean visible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (!visible && isVisibleToUser) {
            loadCurrentPage(false);
        }
    }

    @Override
    public final void onPageSelected(DetailVisibleListener page, int position) {
        // Positions at or beyond the array length are ignored instead of throwing.
        if (position >= pages.length)
            return;
        pages[position] = page;
    }

    @Override
    public final void onPageChanged(int position) {
        if (position >= pages.length)
            return;
        pages[position] = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            moreListener = (NewsTypeListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements OnNewsMoreClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container);
        // The "more" view is looked up after the subclass inflates its layout, so subclasses can
        // attach their click handler after calling super.
        moreView = view.findViewById(R.id.tvMore);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Notifies the page of the selected tab, if registered
    public final void loadCurrentPage(boolean force) {
        // The method returns early when the panel is detached or has no view, since getCurrentItem
        // reads views.
        if (getContext() == null || getView() == null)
            return;
        final int cur = getCurrentItem();
        // The range check also covers -1, which TabLayout returns when no tab is selected.
        if (cur < 0 || cur >= pages.length)
            return;
        if (pages[cur] != null) {
            pages[cur].onVisibilityChanged(force);
        }
    }
}
