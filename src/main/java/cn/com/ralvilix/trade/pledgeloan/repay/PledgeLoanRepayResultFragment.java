/*
 * Shows the outcome of a repayment. The details to repay arrive in the fragment arguments, are
 * encoded into one request string, and are sent through RepayResultRequest as soon as the view
 * exists. The reply supplies a heading and per-row results. These go to a ResultListAdapter
 * together with the original details, so each row can be labelled with its security name. A
 * failure shows an error or a retry view that resends the same request, and the host must
 * implement ResultListener for the ready and confirm notifications.
 */
package cn.com.ralvilix.trade.pledgeloan.repay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.pledge.RepayDetail;
import cn.com.ralvilix.model.trade.pledge.RepayResultRequest;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.PrimaryButton;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

/**
 * 还款返回界面
 */
public class PledgeLoanRepayResultFragment extends BaseTradeFragment implements View.OnClickListener, RepayResultRequest.RepayResultCallback {
	private TextView resultHeadText;
	private RecyclerView recyclerView;
	private FrameLayout containerLayout;
	private PrimaryButton confirmButton;

	private ResultListAdapter listAdapter;
	private InteractivePageHost interactiveHelper = null;
	/**
	 * Error dialogs appear only when tryAcquire grants them.
	 */
	private ThrottleGate checker = new ThrottleGate();

	private RepayResultRequest presenter;

	/**
	 * Read once from the arguments. It is null when none were given, and then the request string
	 * is empty.
	 */
	private ArrayList<RepayDetail> paramList;
	private PledgeLoanRepayResultFragment.ResultListener listener;

	/**
	 * @param context 宿主Activity
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that does not implement the listener fails here at attach time.
			listener = (PledgeLoanRepayResultFragment.ResultListener)context;
		} catch (ClassCastException castException) {
			/** The activity does not implement the listener. */
			throw new ClassCastException(context.toString()
					+ " must implement PledgeLoanRepayResultListener");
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
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Read under the key "paramdata"; if the key is absent, paramList stays null.
			paramList = (ArrayList<RepayDetail>) bundle.getSerializable("paramdata");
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
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.pledgeloan_repay_result_fragment, container, false);

		resultHeadText =root.findViewById(R.id.resultHeadTv);

		confirmButton =root.findViewById(R.id.confirmBtn);
		confirmButton.setOnClickListener(this);

		containerLayout = root.findViewById(R.id.containerView);

		recyclerView = root.findViewById(R.id.rcvView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
		recyclerView.setLayoutManager(linearLayoutManager);

		listAdapter = new ResultListAdapter();
		recyclerView.setAdapter(listAdapter);

		return root;
	}

	/**
	 * 创建查询请求器实例，发起查询并通知宿主
	 *
	 * @param view 根布局
	 * @param savedInstanceState 上次现场数据
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The presenter is created before loadData, which uses it. Unlike the list page, the query
		// starts here rather than waiting for visibility.
		presenter = new RepayResultRequest(this);
		loadData();
		if (listener != null){
			listener.onViewReady();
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


	private void loadData() {
		interactiveHelper.dismissDialogs();
		interactiveHelper.clearStateViews();

		// If there is no account for the inherited loginType, no request is sent.
		AccountInfo cur = AccountManager.getLegacyPage(loginType);

		if (cur != null) {
			presenter.queryResult(cur.comUrl,buildRequestParams(paramList));
			interactiveHelper.showNoDataText(containerLayout, null);
		}
	}

	/**
	 * 拼接请求参数：每条明细的字段以逗号分隔，明细之间以“|”分隔
	 */
	private static String buildRequestParams(ArrayList<RepayDetail> paramList) {
		// Each detail is written as stockCode, trdMarketCode, contractNo, the literal 2 and
		// underlyingQty, joined by commas, and details are joined by "|". For example, details
		// (A1, M1, C1, 100) and (B2, M2, C2, 50) give "A1,M1,C1,2,100|B2,M2,C2,2,50". String
		// concatenation writes a null field as "null", and an empty or null list gives an empty
		// string.
		String param = "";
		if(paramList != null && paramList.size() > 0){
			for(RepayDetail s : paramList){
				String stk = s.stockCode + ",";
				stk += s.trdMarketCode + ",";
				stk += s.contractNo + ",";
				stk += "2,";
				stk += s.underlyingQty;

				param += stk + "|";
			}
			// Drops the "|" left after the last detail; inside this branch the list is non-empty,
			// so param has at least one character.
			param = param.substring(0, param.length() - 1);
		}

		return param;
	}

	/**
	 * 查询执行错误回调接口，直接这样调用显示错误
	 *
	 * @param errorInfo 错误详情
	 */
	@Override
	public final void onFail(String errorInfo) {
		interactiveHelper.hideProgress();
		// Progress is always hidden; whether the dialog appears depends on the gate.
		if (checker.tryAcquire()) {
			interactiveHelper.showError(errorInfo);
		}
	}

	/**
	 * 查询HTTP返回错误回调接口, 显示错误及重试按钮
	 *
	 * @param errorKind 错误种类
	 */
	@Override
	public final void onResponse(ErrorKind errorKind) {
		interactiveHelper.hideProgress();
		if (checker.tryAcquire()) {
			interactiveHelper.showNetError(errorKind);
		}
		// The retry view is shown whether or not the gate allowed the dialog, and it repeats the
		// request with the same details.
		interactiveHelper.showRetryForNet((ViewGroup) containerLayout, errorKind, new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				loadData();
			}
		});
	}

	/**
	 * 数据查询返回的回调接口,显示还款结果说明和明细列表
	 *
	 * @param head 还款结果标题
	 * @param data 还款结果明细
	 */
	@Override
	public final void onResultLoaded(String head, ArrayList<RepayDetail> data) {
		interactiveHelper.hideProgress();
		// A null or empty heading leaves the text already in the layout.
		if(head != null && head.length() > 0){
			resultHeadText.setText(head);
		}

		// data must be non-null. An empty result hides the list and shows the page's placeholder
		// through showLoadingText.
		if(data.size() == 0){
			recyclerView.setVisibility(View.GONE);
			interactiveHelper.showLoadingText(containerLayout, null);
		}else{
			recyclerView.setVisibility(View.VISIBLE);
		}
		ResultListAdapter resultListAdapter = listAdapter;
		ArrayList<RepayDetail> repayDetailArrayList = data;
		ArrayList<RepayDetail> repayDetails = paramList;

		resultListAdapter.items = repayDetailArrayList;
		// The adapter also needs the request details: for each row it finds the details with the
		// same stockCode and prefixes their security name.
		resultListAdapter.paramList = repayDetails;
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 点击控件
	 *
	 * @param view 被点击的控件
	 */
	@Override
	public void onClick(View view) {
		if(view == confirmButton){
			if (listener != null) {
				listener.onConfirmClick();
			}
		}
	}

	/**
	 * 回调接口，提供点击确定按钮动作响应
	 */
	public interface ResultListener {
		/**
		 * Called right after the result request is sent.
		 */
		void onViewReady();

		void onConfirmClick();
	}
}
