/*
 * Shows a ranking list for one fund type, loaded in pages of 20 through rankLoader. loadRank
 * fetches the first page with a null cursor. The scroll listener then asks for later pages,
 * passing the last loaded item's fundCode as the cursor. Pages accumulate in pageItems and are
 * handed to the adapter whole. noMoreData stops paging after a short page, and requestPending
 * stops overlapping scroll loads. Picking another rank field from the title popup resets that
 * state and reloads from the start, and the title icon points up while the popup is open and down
 * after it closes.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRankItem;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.FilterPopupWindow;

import java.util.ArrayList;

@Secured(enabled = false)
public class OpenFundPageListFragment extends OpenFundListFragment implements OpenFundRankTitleView.RankFieldClickListener, FilterPopupWindow.DismissCallback {
    /**
     * Packs the fund type and every selectable rank field into the arguments under "fundType" and
     * "allRankField".
     */
    public static Fragment newInstance(ProductItem2 fundType, ArrayList<ProductItem2> allRankField) {
        OpenFundPageListFragment fragment = new OpenFundPageListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("fundType", fundType);
        bundle.putParcelableArrayList("allRankField", allRankField);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Null until the first page arrives; the null-versus-loaded distinction decides whether a
     * failure shows the retry view.
     */
    private ArrayList<FundRankItem> pageItems;

    /**
     * Set once a page returns fewer than 20 items; cleared only when a new rank field is chosen.
     */
    private boolean noMoreData = false;
    /**
     * Blocks a second scroll-triggered load while one is in flight; every result or error callback
     * clears it.
     */
    private boolean requestPending = false;

    /**
     * Position in allRankFields of the current field, passed to the popup as its selected row.
     */
    private int selectedRankIndex = 0;

    @Override
    protected RecyclerView createRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(getContext());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty and is filled by onRankLoaded; the scroll listener added below
        // drives paging.
        recyclerView.setAdapter(new FundListAdapter(fundType,false,rankClickListener,clickListener));

        final FragmentActivity activity = getActivity();
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(activity));
        recyclerView.addOnScrollListener(scrollListener);

        return recyclerView;
    }

    @Override
    protected void loadRank() {
        // Without a fund type or a default field there is nothing to query, and no request is
        // made.
        if(fundType == null || defaultRankField == null) {
            return;
        }

        // First page: null cursor and a page size of 20, matching the short-page check in
        // onRankLoaded.
        rankLoader.queryRank(fundType.code, defaultRankField.code, null, 20);
    }

    @Override
    public final void onNetError(com.talvirex.net.ErrorKind e) {
        // Cleared before the activity check so a later scroll can retry even when the UI isn't
        // updated.
        requestPending = false;
        if(getActivity()!= null && !getActivity().isFinishing()) {
            interactiveHelper.showNetError(e);
            // Retry appears only when nothing has loaded yet; a failed later page just shows the
            // error over the existing list.
            if(pageItems == null) {
                interactiveHelper.showRetry(listContainer, (String)null, retryListener);
            }
        }
    }

    @Override
    public final void onError(String errMessage) {
        requestPending = false;
        if(getActivity()!= null && !getActivity().isFinishing()) {
            interactiveHelper.showError(errMessage);
            if(pageItems == null) {
                interactiveHelper.showRetry(listContainer, (String)null, retryListener);
            }
        }
    }

    @Override
    public final void onRankLoaded(ArrayList<FundRankItem> items, String fundName) {
        requestPending = false;
        if(getActivity()!= null && !getActivity().isFinishing()) {
            interactiveHelper.clearStateViews();

            // Later pages append, while the first page becomes the list itself. For example, pages
            // of 20 then 7 give 27 items and end paging.
            if(pageItems != null) {
                if(items.size() > 0) {
                    pageItems.addAll(items);
                }
            } else {
                pageItems = items;
            }

            // Under 20 means the server ran out. An exact multiple of 20 needs one more request
            // that comes back empty.
            if(items.size() < 20) {
                noMoreData = true;
            }

            // Empty results show the no-data text and return before the adapter and title are
            // touched.
            if(pageItems == null || pageItems.size() == 0) {
                interactiveHelper.showNoDataText(listContainer, null);
                return;
            }

            FundListAdapter adapter = (FundListAdapter)mRecyclerView.getAdapter();
            adapter.setFunds(pageItems, defaultRankField);

            // Reapplied on every page, so the title listener and texts always reflect the current
            // field.
            titleView.setRankFieldClickListener(this);
            titleView.setColumnTexts(fundName, defaultRankField.name);
            titleView.setRightColIcon(R.drawable.icon_fundtitle_down);
        }
    }

    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public final void onLoadMoreRequested() {
            // No request once paging has ended or while another page is loading.
            if (noMoreData || requestPending){
                return;
            }

            String ordermax = "";

            // Cursor is the last item's fundCode; with items ending in fund "000123", the next
            // query passes "000123". An empty list keeps "".
            if (pageItems != null && pageItems.size() != 0) {
                ordermax = pageItems.get(pageItems.size() - 1).fundCode;
            }

            // Marked before the query so scroll events arriving in the meantime are ignored.
            requestPending = true;
            rankLoader.queryRank(fundType.code, defaultRankField.code, ordermax,20);
        }
    };

    @Override
    public final void onFieldClick(View v, CheckBox dropDownView, boolean opened) {
        // Names are rebuilt from allRankFields on each click, in the same order as the positions
        // the popup reports.
        ArrayList<String> fieldNames = new ArrayList<String>();
        for (ProductItem2 item : allRankFields) {
            fieldNames.add(item.name);
        }

        FilterPopupWindow.show(getActivity(), opened, v, fieldNames, selectedRankIndex, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedRankIndex = position;
                FilterPopupWindow.dismissCurrent();
                // The chosen field becomes the ranking used by later queries and by the adapter.
                defaultRankField = allRankFields.get(position);
                titleView.setRightColTitle(defaultRankField.name);

                // Resetting both flags and clearing pageItems makes the next result replace the
                // list instead of appending to it.
                noMoreData = false;

                requestPending = false;

                pageItems = null;
                FundListAdapter adapter = (FundListAdapter)mRecyclerView.getAdapter();
                // Hands the adapter a null list so the old rows are cleared before the new field's
                // data arrives.
                adapter.setFunds(pageItems, defaultRankField);

                if (noMoreData || requestPending){
                    return;
                }

                String ordermax = "";

                if (pageItems != null && pageItems.size() != 0) {
                    ordermax = pageItems.get(pageItems.size() - 1).fundCode;
                }
                // Reloads from the first page for the new field; because pageItems was just
                // cleared, the cursor is "" here rather than the null used by loadRank.
                rankLoader.queryRank(fundType.code, defaultRankField.code, ordermax,20);
            }
        }, this, dropDownView);
        // Up icon while the popup is open; onDismissed switches it back to down.
        titleView.setRightColIcon(R.drawable.icon_fundtitle_up);
    }

    @Override
    public void onDismissed() {
        titleView.setRightColIcon(R.drawable.icon_fundtitle_down);
    }
}
