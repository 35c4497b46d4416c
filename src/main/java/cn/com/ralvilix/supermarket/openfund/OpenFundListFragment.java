/*
 * Shows one fund type's rank list in a RecyclerView built in code and added to listContainer,
 * filled by a FundRankQuery whose callbacks this fragment implements. The fund type and the list
 * of rank fields come from the arguments. Only the first rank field is used, both for the query
 * and for the column title. Loading starts in onViewCreated and restarts through the retry
 * listener after a network or server error. The host activity must implement both
 * FundListAdapter.OnMoreClickListener and DataCallback, and both are handed to the list adapter.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRankItem;
import cn.com.ralvilix.supermarket.fund.FundRankQuery;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

@Secured(enabled = false)
public class OpenFundListFragment extends Fragment implements FundRankQuery.FundRankCallback {
    protected ProductItem2 fundType;
    protected ArrayList<ProductItem2> allRankFields;

    protected OpenFundRankTitleView titleView;

    protected FundListAdapter.OnMoreClickListener rankClickListener;
    protected DataCallback clickListener;
    protected RecyclerView mRecyclerView;
    protected ViewGroup listContainer;

    /**
     * The first of allRankFields. It is null when the list is missing or empty, and then loadRank
     * sends no query.
     */
    protected ProductItem2 defaultRankField;
    /**
     * Created at field initialisation, bound to this fragment; it shows the error, retry and text
     * states over listContainer.
     */
    protected InteractivePageHost interactiveHelper = Interactives.forFragment(this);

    protected FundRankQuery rankLoader;
    /**
     * Tapping the retry view reruns the same query through loadRank.
     */
    protected View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadRank();
        }
    };

    /**
     * The keys written here match the ones onCreate reads back.
     */
    public static Fragment newInstance(ProductItem2 fundType, ArrayList<ProductItem2> allRankFields) {
        OpenFundListFragment fragment = new OpenFundListFragment();
        Bundle args = new Bundle();
        args.putParcelable("fundType", fundType);
        args.putParcelableArrayList("allRankField", allRankFields);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts sit in one try, so if either interface is missing, attach fails with the
            // same message.
            rankClickListener = (FundListAdapter.OnMoreClickListener) context;
            clickListener = (DataCallback) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString()
                    + " must implement OpenFundRankAdapter.OpenFundRankClickListener,mClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fundType = args.getParcelable("fundType");
            allRankFields = args.getParcelableArrayList("allRankField");
            // Guards against an empty list, so get(0) is never reached with no items.
            if (allRankFields != null && allRankFields.size() > 0) {
                defaultRankField = allRankFields.get(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.openfund_listfragment, container, false);
        listContainer = inflatedView.findViewById(R.id.listContainer);
        titleView = inflatedView.findViewById(R.id.titleView);
        return inflatedView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the recycler and the loader must exist before loadRank, because the
        // callbacks read mRecyclerView and the query needs rankLoader.
        mRecyclerView = createRecyclerView();
        listContainer.addView(mRecyclerView);
        rankLoader = new FundRankQuery(this);
        loadRank();
    }

    protected void loadRank() {
        if (fundType != null && defaultRankField != null) {
            // Queries by fund-type code and default field code, passing null and 0 as the
            // remaining two arguments.
            rankLoader.queryRank(fundType.code, defaultRankField.code, null, 0);
        }
    }

    protected RecyclerView createRecyclerView() {
        // Touch focus and nested scrolling are turned off, so the list does not take focus or
        // scroll on its own inside its container.
        RecyclerView rv = new RecyclerViewIgnoreSizeHint(getContext());
        rv.setFocusableInTouchMode(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setNestedScrollingEnabled(false);
        // The adapter takes the current fundType and both host listeners, so onCreate and onAttach
        // must have run first.
        FundListAdapter adapter = new FundListAdapter(fundType, true, rankClickListener, clickListener);
        rv.setAdapter(adapter);
        FragmentActivity act = getActivity();
        rv.addItemDecoration(new HorizontalDividerDecoration(act));
        return rv;
    }

    @Override
    public void onNetError(ErrorKind error) {
        // Does nothing when the fragment is detached or the activity is finishing, so no UI is
        // touched after teardown.
        if (getActivity() != null && !getActivity().isFinishing()) {
            interactiveHelper.showNetError(error);
            interactiveHelper.showRetry(listContainer, null, retryListener);
        }
    }

    @Override
    public void onError(String errMessage) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interactiveHelper.showError(errMessage);
            interactiveHelper.showRetry(listContainer, null, retryListener);
        }
    }

    @Override
    public void onRankLoaded(ArrayList<FundRankItem> rankItems, String date) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            interactiveHelper.hideNoData();
            // An empty result shows the text state in listContainer and leaves the adapter and
            // title untouched.
            if (rankItems.size() == 0) {
                interactiveHelper.showLoadingText(listContainer, null);
            } else {
                FundListAdapter adapter = (FundListAdapter) mRecyclerView.getAdapter();
                // The adapter gets the new rows with the default field, and the title columns get
                // the returned date and that field's name.
                adapter.setFunds(rankItems, defaultRankField);
                titleView.setColumnTexts(date, defaultRankField.name);
            }
        }
    }
}
