/*
 * Shows a consultant's articles as an endlessly paged list under a focus row. The page gate, the
 * presenter and the ConsultFocusAdapter are built in onViewCreated. onResume and the scroll
 * listener then call loadMore, which asks the presenter for articles after the last loaded one. It
 * blocks further requests until a result, error or completion callback reopens the gate. Each
 * batch is appended to one growing list shared with the adapter, together with the consultant id
 * and the text from the last focus info received.
 */
package cn.com.ralvilix.talent.person;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.recyclerview.PageGate;
import cn.com.ralvilix.talent.BaseGetSignedAccFragment;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.callback.NestedCallbackF;
import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.consult.SignedInfo;
import cn.com.ralvilix.talent.consult.ViewListPresenter;

import java.util.ArrayList;

public class ConsultantViewListFragment extends BaseGetSignedAccFragment
        implements ViewListPresenter.PresenterListener {
    public interface ConsultantViewListListener {
        void onPageResume();
    }
    private ConsultantViewListListener listener;
    private ArticleHolder.ArticleActionListener viewItemClickListener;
    private NestedCallbackF focusClickListener;

    private RecyclerView viewRecycler;

    private String consultantId;
    private ViewListPresenter loader;
    private ConsultFocusAdapter adapter;
    private ArrayList<ArticleData> viewItems;
    private PageGate pagingHelper;
    private SignedInfo focusInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement all three interfaces, and missing any one of them fails
        // attachment.
        try {
            listener =
                    (ConsultantViewListListener) context;
            viewItemClickListener = (ArticleHolder.ArticleActionListener) context;
            focusClickListener = (NestedCallbackF) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " +
                    "ConsultantViewListFragment.FraListener, " +
                    "ViewItemViewHolder.ViewItemClickListener, ClickFocusViewListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The id is read under the "consultantId" key. Unlike the main fragment, this one does
            // not reject an absent id.
            consultantId = args.getString("consultantId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.consultant_viewlist_fragment, container, false);
        viewRecycler = (RecyclerView) fragmentView.findViewById(R.id.viewRcv);
        // With nested scrolling turned off, the list does not take part in nested scrolling with a
        // parent.
        viewRecycler.setNestedScrollingEnabled(false);
        viewRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        viewRecycler.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        // scrollListener is a field initializer, so it already exists when the view is created.
        viewRecycler.addOnScrollListener(scrollListener);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These objects exist from onViewCreated on, and onResume, which comes after it, is the
        // first caller of loadMore.
        pagingHelper = new PageGate(6);
        loader = new ViewListPresenter(this);
        adapter = new ConsultFocusAdapter(viewItemClickListener, focusClickListener);
        viewRecycler.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null)
            listener.onPageResume();
        // Each resume asks for the page after the last loaded article, so returning to this page
        // appends articles instead of reloading them.
        loadMore();
    }

    @Override
    public void onLoaded(SignedInfo focusInfo) {
        this.focusInfo = focusInfo;
    }

    protected EndlessScrollListener scrollListener =
            new EndlessScrollListener() {
                @Override
                public void onLoadMoreRequested() {
                    ConsultantViewListFragment.this.loadMore();
                }
            };

    private void loadMore() {
        // disabled is set right after the request is sent, so the scroll listener or a resume
        // cannot start a second request while this one is in flight.
        if (pagingHelper.canLoad()) {
            loader.loadViews(consultantId, lastItemId());
            pagingHelper.disabled = true;
        }
    }

    /**
     * The last article's postStr serves as the paging cursor, and an empty string asks for the
     * first page.
     */
    private String lastItemId() {
        if (viewItems == null || viewItems.size() == 0)
            return "";
        return viewItems.get(viewItems.size() - 1).postStr;
    }

    @Override
    public void onLoadError() {
        // Each completion path reopens the gate; without this, no further page could load after an
        // error.
        pagingHelper.disabled = false;
    }

    @Override
    public void onLoadComplete() {
        pagingHelper.disabled = false;
    }

    @Override
    public void onConsultantViewsLoaded(ArrayList<ArticleData> items) {
        pagingHelper.disabled = false;
        if (viewItems == null) viewItems = new ArrayList<ArticleData>();
        if (items != null)
            viewItems.addAll(items);
        // A null batch counts as zero items, so the gate treats it the same as an empty page.
        pagingHelper.markIfBelow(items != null ? items.size() : 0);
        // The adapter holds this same list object, so articles appended by later batches appear
        // after the next notify.
        adapter.items = viewItems;
        adapter.consultantId = consultantId;
        // focusInfo is read only when a batch arrives, so a later onLoaded shows after the
        // next batch.
        adapter.focusInfoText = focusInfo != null ? focusInfo.custId : null;
        adapter.notifyDataSetChanged();
    }
}
