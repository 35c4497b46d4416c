/*
 * Shows one page of a fund ranking: a paged list of FundRankItem rows requested from
 * AipRankViewModel, narrowed by a year picked from a popup and by filter groups held in a
 * RankFilterAdapter. Changes of year and refreshes go through reloadList, which drops the loaded
 * rows and asks for the first batch; scrolling asks for the next batch keyed by the last fund code
 * until a short batch marks the end. The host activity must implement the item listener and
 * FilterDataListener, and is asked to load one filter group's entries, which come back to
 * onListLoaded.
 */
package cn.com.ralvilix.supermarket.fundaip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.recyclerview.WrapContentLayoutManager;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.AipRankViewModel;
import cn.com.ralvilix.supermarket.fund.FundIndexQuery;
import cn.com.ralvilix.supermarket.fund.FundRankItem;
import cn.com.ralvilix.supermarket.fund.FundTabItem;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.supermarket.openfund.BaseFundAdapter;
import cn.com.ralvilix.supermarket.openfund.FundListCallback;
import cn.com.ralvilix.widget.FilterPopupWindow;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class FundAipRankListFragment extends Fragment implements AipRankViewModel.RankCallback,
        BaseFundAdapter.BaseFundAdapterCallback, FundListCallback, FilterPopupWindow.DismissCallback {

    public interface FilterStateProvider {
        boolean isFilterVisible();
    }

    public interface FilterDataListener {
        void loadFilterItems(ArrayList<FundIndexQuery.FundIndexItem> items, FundListCallback callback);
    }

    /**
     * Packs the page's fund type, selectable years, default year and filter groups into the
     * arguments, which onCreate reads back under the same keys.
     */
    public static FundAipRankListFragment newInstance(ProductItem2 fundType,
                                                      ArrayList<ProductItem2> aipYear,
                                                      ProductItem2 defaultYear,
                                                      ArrayList<FundTabItem> filterField) {
        FundAipRankListFragment fragment = new FundAipRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("fundType", fundType);
        bundle.putParcelableArrayList("aipYear", aipYear);
        bundle.putParcelable("defaultYear", defaultYear);
        bundle.putParcelableArrayList("filterField", filterField);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ProductItem2 fundType;
    /**
     * Years offered in the popup; when null the popup icon is not made visible and the year label
     * gets no click handler.
     */
    ArrayList<ProductItem2> aipYears;
    private ProductItem2 defaultYear;
    /**
     * Year code sent with each rank request; starts as defaultYear and is replaced by the popup's
     * choice.
     */
    ProductItem2 selectedYear;
    private ArrayList<FundTabItem> filterFields;

    private AipRankViewModel rankPresenter;
    /**
     * Rows loaded so far, or null right after reloadList; the last element's fundCode is the
     * cursor for the next batch.
     */
    private ArrayList<FundRankItem> rankItems;

    private ViewGroup titleRootView;
    private ImageView popIcon;
    CheckBox midCheckBox;
    RecyclerView filterRecycler;
    private RecyclerView listRecycler;

    private FundAipRankListAdapter.RankItemListener rankClickListener;
    private FilterDataListener filterDataListener;
    /**
     * Read in onViewCreated when assigned; may be null after the fragment is restored.
     */
    FilterStateProvider filterStateProvider;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts run on the host context, so the activity must implement both interfaces; a
        // failure is rethrown with the context in the message. rankClickListener is set here,
        // before onCreateView hands it to the list adapter.
        try {
            rankClickListener = (FundAipRankListAdapter.RankItemListener) context;
            filterDataListener = (FilterDataListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FundAipRankAdapter.FundAipRankClickListener, FragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fundType = args.getParcelable("fundType");
            aipYears = args.getParcelableArrayList("aipYear");
            defaultYear = args.getParcelable("defaultYear");
            filterFields = args.getParcelableArrayList("filterField");
        }
        rankPresenter = new AipRankViewModel(this);
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fundaip_ranklist_fragment, container, false);
        titleRootView = view.findViewById(R.id.titleRootView);
        popIcon = view.findViewById(R.id.popIcon);
        filterRecycler = view.findViewById(R.id.filterRcv);
        filterRecycler.setLayoutManager(new WrapContentLayoutManager());
        RankFilterAdapter filterAdapter = new RankFilterAdapter(this);
        filterRecycler.setAdapter(filterAdapter);
        midCheckBox = view.findViewById(R.id.midCol);
        listRecycler = (RecyclerView)view.findViewById(R.id.listRcv);
        listRecycler.setFocusableInTouchMode(false);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getContext());
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecycler.setLayoutManager(recyclerLayoutManager);
        listRecycler.setNestedScrollingEnabled(false);
        FundAipRankListAdapter fundAipRankAdapter = new FundAipRankListAdapter(rankClickListener);
        listRecycler.setAdapter(fundAipRankAdapter);
        listRecycler.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        // Paging is driven by scrollListener, whose onLoadMoreRequested asks for the next batch.
        listRecycler.addOnScrollListener(scrollListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a default year, the label shows its name and it becomes the selected year, with the
        // popup index set to 0.
        if (defaultYear != null) {
            midCheckBox.setText(defaultYear.name);
            selectedYear = this.defaultYear;
            selectedYearIndex = 0;
        }
        if (aipYears != null) {
            popIcon.setVisibility(View.VISIBLE);
            midCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ArrayList<String> array = new ArrayList<>();
                    for (ProductItem2 item : aipYears) {
                        array.add(item.name);
                    }
                    FilterPopupWindow.show(getActivity(), midCheckBox.isChecked(),
                            titleRootView, array, selectedYearIndex, new AdapterView.OnItemClickListener() {
                                @Override
                                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // A pick stores the index for the next opening, closes the
                                    // popup, updates the label and restarts the list from its
                                    // first batch with the new year.
                                    selectedYearIndex = position;
                                    FilterPopupWindow.dismissCurrent();
                                    selectedYear = aipYears.get(position);
                                    midCheckBox.setText(selectedYear.name);
                                    reloadList();
                                }
                            }, FundAipRankListFragment.this, midCheckBox);
                    popIcon.setImageResource(R.drawable.icon_fundtitle_up);
                }
            });
        }

        // Filter groups from the arguments go to the filter adapter before reloadList builds the
        // first query from it; the filter row follows the parent's flag only when a provider is
        // set.
        RankFilterAdapter adapter = (RankFilterAdapter)filterRecycler.getAdapter();
        adapter.rankGroups = filterFields;
        adapter.notifyDataSetChanged();
        if (filterStateProvider != null) {
            filterRecycler.setVisibility(filterStateProvider.isFilterVisible() ? View.VISIBLE : View.GONE);
        }
        reloadList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page that becomes visible after the filter button was toggled syncs its filter row
        // here; the null checks cover calls made before the view exists.
        if (isVisibleToUser) {
            if (filterStateProvider != null && filterRecycler != null) {
                filterRecycler.setVisibility(filterStateProvider.isFilterVisible() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final void onDismissed() {
        popIcon.setImageResource(R.drawable.icon_fundtitle_down);
    }

    private InteractivePageHost progressHelper = Interactives.forFragment(this);

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (getActivity().isFinishing())
            return;
        progressHelper.showNetError(errorKind);
    }

    @Override
    public final void onEmpty() {
        if (getActivity().isFinishing())
            return;
    }

    int selectedYearIndex = 0;
    private boolean lastPage = false;

    /**
     * Does nothing once lastPage is set. Otherwise requests the batch after the last loaded row,
     * sending its fundCode as cursor, or an empty string when nothing is loaded, with the same
     * type, year and filter values reloadList uses.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMoreRequested() {
            if (lastPage)
                return;

            String lastFundCode = "";
            if (rankItems != null && rankItems.size() != 0) {
                lastFundCode = rankItems.get(rankItems.size() - 1).fundCode;
            }
            RankFilterAdapter filterAdapter = (RankFilterAdapter)(filterRecycler.getAdapter());
            String filterReq = filterAdapter.buildQueryParams();
            rankPresenter.loadAipRank(
                    fundType != null ? fundType.code : null,
                    selectedYear != null ? selectedYear.code : null,
                    filterReq,
                    lastFundCode);
        }
    };

    @Override
    public final void onLoaded(ArrayList<FundRankItem> items) {
        if (getActivity().isFinishing())
            return;
        // The first batch after a reload becomes the list itself; later non-empty batches are
        // appended to it.
        if (rankItems != null) {
            if (items.size() > 0) {
                rankItems.addAll(items);
            }
        } else {
            rankItems = items;
        }
        // A batch shorter than 20 rows ends paging: 20 rows leave more to load, while 13 rows set
        // lastPage so scrolling stops requesting until the next reload.
        if (items.size() < 20) {
            lastPage = true;
        }

        // The adapter is updated only when rows exist; an empty first batch leaves the cleared
        // state set by reloadList.
        if (rankItems != null && rankItems.size() != 0) {
            FundAipRankListAdapter adapter = (FundAipRankListAdapter)listRecycler.getAdapter();
            adapter.setData(rankItems);
        }
    }

    @Override
    public final void onRefresh() {
        reloadList();
    }

    /**
     * Resets paging, empties and drops the loaded rows and clears the list adapter, then requests
     * the first batch with a null cursor, unlike onLoadMoreRequested, which sends a fund code or
     * an empty string.
     */
    void reloadList() {
        lastPage = false;
        if (rankItems != null) {
            rankItems.clear();
        }
        rankItems = null;
        FundAipRankListAdapter rankAdapter = (FundAipRankListAdapter)listRecycler.getAdapter();
        rankAdapter.setData(rankItems);
        RankFilterAdapter filterAdapter = (RankFilterAdapter)filterRecycler.getAdapter();
        String filterReq = filterAdapter.buildQueryParams();
        rankPresenter.loadAipRank(
                fundType != null ? fundType.code : null,
                selectedYear != null ? selectedYear.code : null,
                filterReq,
                null);
    }

    @Override
    public final void setItems(ArrayList<FundIndexQuery.FundIndexItem> items) {
        filterDataListener.loadFilterItems(items, this);
    }

    @Override
    public final void onListLoaded(ArrayList<FundIndexQuery.FundIndexItem> items) {
        RankFilterAdapter adapter = (RankFilterAdapter)(filterRecycler.getAdapter());
        // Picks the group whose hasTaCode is true; the loop keeps the last match when several
        // qualify, and null when none does, which also clears extraGroup.
        FundTabItem fundSelectTab = null;
        for (FundTabItem element : adapter.rankGroups) {
            if (element.hasTaCode()) {
                fundSelectTab = element;
            }
        }
        adapter.extraGroup = fundSelectTab;
        // The chosen group's entries are replaced by one ProductItem2 per item, copying name and
        // code; a null list leaves the group empty. The adapter then redraws and its callback's
        // onRefresh is called.
        if (fundSelectTab != null) {
            fundSelectTab.entries.clear();
            if (items != null) {
                for (FundIndexQuery.FundIndexItem item : items) {
                    ProductItem2 fundFilter = new ProductItem2();
                    fundFilter.name = item.name;
                    fundFilter.code = item.code;
                    fundSelectTab.entries.add(fundFilter);
                }
            }
            adapter.notifyDataSetChanged();
            adapter.callback.onRefresh();
        }
    }
}
