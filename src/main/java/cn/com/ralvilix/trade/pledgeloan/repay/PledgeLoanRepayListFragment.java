/*
 * Shows the pledge-loan repayment list. When the fragment becomes visible it asks
 * RepayQueryRequest for the available amount and the repayment details, and feeds the details to a
 * RepayListAdapter. Each time the adapter reports a selection change, it recomputes the selected
 * repay total and the shortfall. The adapter's selectedItems list is shared state: row checkboxes,
 * the select-all checkbox and a reload all change it, and that same list is handed to the host on
 * repay. The host must implement RepayListListener, and dataLoaded and the loaded list are kept
 * across recreation in the saved-instance bundle.
 */
package cn.com.ralvilix.trade.pledgeloan.repay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.pledge.RepayDetail;
import cn.com.ralvilix.model.trade.pledge.RepayQueryRequest;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.PrimaryButton;

import com.talvirex.net.ErrorKind;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 还款界面
 */
public class PledgeLoanRepayListFragment extends BaseTradeFragment implements View.OnClickListener, RepayQueryRequest.RepayQueryCallback,
		RepayListAdapter.SelectionListener {
	private TextView fundAvailableText;
	private CheckBox allSelectCheckBox;
	private TextView repayAmountText;
	private TextView shortAmountText;
	private TextView transferButton;
	private PrimaryButton repayButton;
	private RecyclerView recyclerView;
	private FrameLayout containerLayout;

	private RepayListAdapter listAdapter;
	private InteractivePageHost interactiveHelper = null;
	/**
	 * One gate serves both error callbacks: onFail and onResponse show their error dialog only
	 * when tryAcquire grants it.
	 */
	private ThrottleGate checker = new ThrottleGate();

	private ArrayList<RepayDetail> listData;
	private RepayQueryRequest presenter;
	
	/**
	 * Set only by a non-empty first result. It decides the useCache argument of later loads and is
	 * saved across recreation under "dataflag".
	 */
	private boolean dataLoaded = false;
	/**
	 * Holds the last non-null available amount passed to onRepayLoaded. onSelectionChanged
	 * compares the selected total against it, treating null as 0.00.
	 */
	private String owedAmount;
	/**
	 * After onSelectionChanged has run, this is the same list object as the adapter's
	 * selectedItems. Until then it is null, and null is what onRepayClick would receive.
	 */
	private ArrayList<RepayDetail> selectedItems;
	private PledgeLoanRepayListFragment.RepayListListener listener;

	/**
	 * @param context 宿主Activity
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that does not implement the listener fails here at attach time, with a
			// message naming the context, rather than at its first callback.
			listener = (PledgeLoanRepayListFragment.RepayListListener)context;
		} catch (ClassCastException castException) {
			/** The activity does not implement the listener. */
			throw new ClassCastException(context.toString()
					+ " must implement PledgeLoanRepayListListener");
		}
	}

	/**
	 * 创建界面
	 *
	 * @param savedInstanceState 上次现场数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			// These keys match the ones written in onSaveInstanceState.
			listData = (ArrayList<RepayDetail>) savedInstanceState.getSerializable("list");
			dataLoaded = savedInstanceState.getBoolean("dataflag");
		}
		interactiveHelper = Interactives.forFragment(this);
	}

	/**
	 * 创建显示组件
	 *
	 * @param inflater 布局加载器
	 * @param container 宿主布局容器
	 * @param savedInstanceState 上次现场数据
	 * @return 根布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.pledgeloan_repay_list_fragment, container, false);

		fundAvailableText = root.findViewById(R.id.fundAvl);

		transferButton = root.findViewById(R.id.transBtn);
		transferButton.setOnClickListener(this);

		repayAmountText = root.findViewById(R.id.repayAmount);
		// Both amounts start at 0.00, so the repay button stays disabled until a selection yields
		// a positive total.
		repayAmountText.setText("0.00");
		shortAmountText = root.findViewById(R.id.shortAmount);
		shortAmountText.setText("0.00");

		allSelectCheckBox =root.findViewById(R.id.allSelectCb);
		allSelectCheckBox.setOnClickListener(this);

		repayButton =root.findViewById(R.id.repayBtn);
		repayButton.setOnClickListener(this);

		containerLayout = root.findViewById(R.id.containerView);
		
		recyclerView = root.findViewById(R.id.rcvView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
		recyclerView.setLayoutManager(linearLayoutManager);

		listAdapter = new RepayListAdapter();
		// Row checkbox changes come back to onSelectionChanged through this reference.
		listAdapter.selectionListener = this;
		recyclerView.setAdapter(listAdapter);

		return root;
	}

	/**
	 * 创建查询请求器实例并通知宿主
	 *
	 * @param view 根布局
	 * @param savedInstanceState 上次现场数据
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The presenter exists only from this point. setUserVisibleHint checks for it because
		// loadData needs both the presenter and the inflated views.
		presenter = new RepayQueryRequest(this);
		if (listener != null){
			// The host is notified only after the presenter has been created.
			listener.onViewReady3();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A load runs only while the fragment is marked visible. The useCache argument equals
		// dataLoaded, so every load passes false until a non-empty list has arrived.
		if (getUserVisibleHint()) {
			if (!dataLoaded) {
				loadData(false);
			} else {
				loadData(true);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A visibility hint that arrives before onViewCreated is ignored because presenter is
		// still null; onResume loads later instead.
		if (isVisibleToUser && presenter != null) {
			if (!dataLoaded) {
				loadData(false);
			} else {
				loadData(true);
			}
		}
	}

	/**
	 * 销毁界面
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		interactiveHelper.dismissDialogs();
		interactiveHelper.clearStateViews();
	}

	private void refreshRepayButton(){
		repayButton.setEnabled(hasRepayAmount());
	}
	
	/**
	 * Reads the displayed total, not the selection. It returns true only if the text parses to a
	 * number above zero: "300.50" gives true, while "0.00", empty text or unparseable text gives
	 * false.
	 */
	private boolean hasRepayAmount(){
		if(repayAmountText.getText().length() > 0){
			try{
				double repayAmt = Double.parseDouble(repayAmountText.getText().toString());
				if(repayAmt > 0){
					return true;
				}
			}catch(NumberFormatException e){}
		}
		return false;
	}

	/**
	 * 明细列表的选择发生变化
	 */
	@Override
	public final void onSelectionChanged() {
		if(listAdapter == null){
			return;
		}
		selectedItems = listAdapter.selectedItems;
		// A null selection counts as zero items. With an empty list, selectAll stays false because
		// totalSize must also be above zero.
		int selectSize = selectedItems == null ? 0 : selectedItems.size();
		int totalSize = listAdapter.getItemCount();

		boolean selectAll = selectSize == totalSize && totalSize > 0;
		allSelectCheckBox.setChecked(selectAll);
		allSelectCheckBox.setText(selectAll?"全不选":"全选");
		if(selectedItems == null || selectedItems.size() <= 0){
			repayAmountText.setText("0.00");
			shortAmountText.setText("0.00");
		}else{
			BigDecimal repayAmount = new BigDecimal("0.00");
			// Sums the buybackAmt of each selected row as a BigDecimal. Rows whose amount is null
			// or unparseable are skipped rather than failing the whole total. For example,
			// "100.50" and "200" give 300.50.
			for(RepayDetail s : selectedItems){
				if(s.buybackAmt != null){
					try{
						BigDecimal b = new BigDecimal(s.buybackAmt);
						repayAmount = repayAmount.add(b);
					}catch(Exception e){}
				}
			}
			repayAmountText.setText(repayAmount.toString());
			
			// The shortfall is the part of the total above the available amount. With 300.50
			// selected and owedAmount "250.00", it shows 50.50; when the available amount covers
			// the total, it shows 0.00.
			BigDecimal fundavail = new BigDecimal(owedAmount == null ? "0.00" : owedAmount);
			if(fundavail.compareTo(repayAmount) < 0){
				shortAmountText.setText(repayAmount.subtract(fundavail).toString());
			}else{
				shortAmountText.setText("0.00");
			}
		}
		// This runs after the texts are set because the button state is read back from
		// repayAmountText.
		refreshRepayButton();
	}

	/**
	 * @param outState 保存现场数据
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("list",listData);
		outState.putBoolean("dataflag",dataLoaded);
	}

	private void loadData(boolean useCache) {
		// Clears any dialog or state view left from an earlier attempt before the new query.
		interactiveHelper.dismissDialogs();
		interactiveHelper.clearStateViews();
		refreshRepayButton();
		// setChecked does not fire the click listener, so this only resets the checkbox and leaves
		// the adapter's selection unchanged.
		allSelectCheckBox.setChecked(false);

		// If there is no account for the inherited loginType, no query is sent and the page keeps
		// its current content.
		AccountInfo cur = AccountManager.getLegacyPage(loginType);

		if (cur != null) {
			// This fragment was given to the presenter, so the reply comes back through
			// onRepayLoaded, onFail or onResponse.
			presenter.queryRepay(cur.comUrl, useCache);
			interactiveHelper.showNoDataText(containerLayout, null);
		}
	}

	/**
	 * 查询执行错误回调接口，直接这样调用显示错误
	 *
	 * @param errorInfo 错误详情
	 */
	@Override
	public final void onFail(String errorInfo) {
		interactiveHelper.hideProgress();
		// Progress is hidden on every failure, but the error dialog appears only when the gate
		// allows it.
		if (checker.tryAcquire()) {
			interactiveHelper.showError(errorInfo);
		}
	}

	/**
	 * 查询HTTP返回错误回调接口，显示错误及重试按钮
	 *
	 * @param errorKind 错误种类
	 */
	@Override
	public final void onResponse(ErrorKind errorKind) {
		interactiveHelper.hideProgress();
		if (checker.tryAcquire()) {
			interactiveHelper.showNetError(errorKind);
		}
		// The retry view is installed whether or not the gate allowed the dialog. Tapping it
		// reloads with useCache false.
		interactiveHelper.showRetryForNet((ViewGroup) containerLayout, errorKind, new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				loadData(false);
			}
		});
	}

	/**
	 * 数据查询返回的回调接口，显示明细列表
	 *
	 * @param amountAvailable 账户可用金额
	 * @param data 待还明细数据
	 */
	@Override
	public final void onRepayLoaded(String amountAvailable, ArrayList<RepayDetail> data) {
		Context context = getContext();
		// A reply that arrives after the fragment is detached is dropped before any view is
		// touched.
		if(context == null){
			return;
		}

		interactiveHelper.hideProgress();
		// A null amount keeps both the value already shown and the amount used for the shortfall.
		if(amountAvailable != null){
			owedAmount = amountAvailable;
			fundAvailableText.setText(amountAvailable);
		}

		// Only a non-empty first result sets dataLoaded. Later results replace listData and
		// clear the selection. An empty first result
		// leaves dataLoaded false, so the next load again bypasses the cache.
		if(!dataLoaded){
			// data is expected to be non-null, since its size is read directly.
			if(data.size() == 0){
				recyclerView.setVisibility(View.GONE);
				interactiveHelper.showLoadingText(containerLayout, null);
			}else{
				recyclerView.setVisibility(View.VISIBLE);
				listData = data;
				listAdapter.setData(listData);

				dataLoaded = true;
			}
		}else{
			recyclerView.setVisibility(View.VISIBLE);
			// The old selection refers to rows of the previous list, so it is emptied before the
			// new data replaces it.
			listAdapter.selectedItems.clear();
			listData = data;
			listAdapter.setData(listData);
		}
	}

	/**
	 * 点击控件
	 *
	 * @param view 被点击的控件
	 */
	@Override
	public void onClick(View view) {
		if(view == transferButton){
			listener.onTransferClick();
		}

		if(view == repayButton){
			if (listener != null) {
				// Passes the shared selection list itself, which is null if no selection change
				// has happened yet.
				listener.onRepayClick(selectedItems);
			}
		}

		if(view == allSelectCheckBox){
			// The click has already toggled the checkbox, so isChecked gives the new state:
			// checked selects every row, and unchecked clears them all.
			boolean checked = allSelectCheckBox.isChecked();

			RepayListAdapter adapter = listAdapter;
			adapter.selectedItems.clear();
			if(checked && adapter.items != null && adapter.items.size() > 0){
				adapter.selectedItems.addAll(adapter.items);
			}
			if(adapter.selectionListener != null){
				// Recomputes the totals and the checkbox label through the same path a row change
				// takes.
				adapter.selectionListener.onSelectionChanged();
			}
			// Rebinds the rows so each row checkbox reflects the new selection.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 回调接口，提供点击转账和还款按钮动作响应
	 */
	public interface RepayListListener {
		/**
		 * Called from onViewCreated once the presenter exists.
		 */
		void onViewReady3();

		void onTransferClick();

		/**
		 * Receives the adapter's live selection list, not a copy made here.
		 */
		void onRepayClick(ArrayList<RepayDetail> items);
	}
}
