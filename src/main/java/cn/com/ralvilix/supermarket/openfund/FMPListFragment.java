/*
 * Shows a paged list of fund products in a RecyclerView, fetched through FdcProductListModel and
 * returned through its three callbacks. Each page request is keyed on the code of the last record
 * loaded so far. A request starts from scrolling to the end, from the retry button, or once from
 * onResume. PageGate's disabled flag is raised while a request is in flight and lowered in every
 * callback. A TradeLoginAction drives the login flow, and cancelling it finishes the host
 * activity.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.PageGate;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FdcProductListModel;
import cn.com.ralvilix.supermarket.fund.FundRecord;
import cn.com.ralvilix.trade.TradeLoginAction;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class FMPListFragment extends Fragment implements FdcProductListModel.FdcProductListCallback {
	private ProductListAdapter.ItemClickListener itemClickListener;
	private RecyclerView recyclerView;
	private ViewGroup rootView;
	private InteractivePageHost statusViewHelper = Interactives.forFragment(this);

	private TradeLoginAction loginStatusListener = new TradeLoginAction() {
		@Override
		public void onLoginCancelled() {
			getActivity().finish();
		}
	};

	private PageGate pageLoader;
	private boolean loadRequested;
	private FdcProductListModel presenter;

	/**
	 * This flag is saved in onSaveInstanceState and restored in onCreate, so a recreated fragment
	 * without accounts does not start the login again; onResume clears it.
	 */
	private boolean tradeStatusViewOpened = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host activity must implement the item-click interface; any other host fails here
			// with a ClassCastException that names it.
			itemClickListener = (ProductListAdapter.ItemClickListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement ProductListAdapter.ItemClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null) {
			tradeStatusViewOpened = savedInstanceState.getBoolean("openedTradeStatusView", false);
		}

		// The listener joins the activity's result dispatch here and leaves it in onDestroy; both
		// steps cast the activity to BaseActivity.
		loginStatusListener.init(getActivity(), LoginType.LOGIN_TYPE_COMMON);
		((BaseActivity) getActivity()).addActivityResultListener(loginStatusListener);
	}

	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadNextPage();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fmp_listfragment, container, false);
		this.rootView = rootView.findViewById(R.id.rootView);
		recyclerView = rootView.findViewById(R.id.rclView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		recyclerView.addOnScrollListener(scrollListener);

		ProductListAdapter adapter = new ProductListAdapter(itemClickListener);
		recyclerView.setAdapter(adapter);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		presenter = new FdcProductListModel(this);

		pageLoader = new PageGate(5);

		// Starts the trade login when no account exists and it has not been started yet, or
		// whenever AccountManager.isVerified() returns true. The flag is set first, so the
		// no-account case runs once per saved state.
		if((!tradeStatusViewOpened && !AccountManager.hasAccounts()) || AccountManager.isVerified()) {
			tradeStatusViewOpened = true;
			loginStatusListener.onTradeLogin();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(AccountManager.hasAccounts() && !AccountManager.isVerified()) {
			tradeStatusViewOpened = false;
			// loadRequested is never cleared, so only the first resume that finds an unverified
			// account loads the first page; later pages come from scrolling or retry.
			if(!loadRequested) {
				loadNextPage();
				loadRequested = true;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((BaseActivity) getActivity()).removeActivityResultListener(loginStatusListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("openedTradeStatusView", tradeStatusViewOpened);
	}

	private EndlessScrollListener scrollListener = new EndlessScrollListener() {
		@Override
		public void onLoadMoreRequested() {
			loadNextPage();
		}
	};

	private ArrayList<FundRecord> items;

	private void loadNextPage() {
		if(pageLoader.canLoad()) {
			// disabled is raised only after the request is issued, and onNetError, onParseError or
			// onPrdList lowers it again.
			presenter.requestPrdList(getLastFundCode());

			pageLoader.disabled = true;
		}
	}

	private String getLastFundCode() {
		int count;

		// With no records yet, the cursor is the empty string, which asks for the first page.
		// Otherwise it is the last record's code: after records A and B, the next request passes
		// B.
		if(items == null || (count = items.size()) == 0) {
			return "";
		}
		return items.get(count - 1).code;
	}

	@Override
	public final void onNetError(ErrorKind kind) {
		// Results that arrive after the activity is gone or finishing are dropped without touching
		// the page gate.
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		// Lowering the flag lets the retry button, which calls loadNextPage, send the request
		// again.
		pageLoader.disabled = false;

		statusViewHelper.showNetError(kind);

		String message = null;
		statusViewHelper.showRetry(rootView, message, retryClickListener);
	}

	@Override
	public final void onParseError(String errMsg) {
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		pageLoader.disabled = false;

		statusViewHelper.showError(errMsg);

		String message = null;
		statusViewHelper.showRetry(rootView, message, retryClickListener);
	}

	@Override
	public final void onPrdList(ArrayList<FundRecord> data) {
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		pageLoader.disabled = false;

		statusViewHelper.hideNoData();
		// An empty page shows the loading-text placeholder and marks the page gate finished. The
		// items are left untouched.
		if(data.size() == 0) {
			pageLoader.markIfBelow(data.size());
			statusViewHelper.showLoadingText(rootView, null);
			return;
		}

		// Each page is appended to the same list; the adapter is then pointed at that list and
		// fully redrawn.
		if(items == null) {
			items = new ArrayList<>();
		}

		items.addAll(data);
		pageLoader.markIfBelow(data.size());

		ProductListAdapter adapter = (ProductListAdapter) recyclerView.getAdapter();
		adapter.items = items;
		adapter.notifyDataSetChanged();
	}
}
