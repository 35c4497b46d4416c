/*
 * Lists the account's holdings and passes the one the user picks to the host activity. When the
 * view is created, it tells the host the view is ready, installs a row adapter and asks
 * HoldingConditionRequest for the first page from the account page's comUrl. Results arrive on
 * onData, onFailure and onNetError, and each of these dismisses the helper's dialogs.
 * onAlertReceived stores a message, and accept shows it instead of selecting any row whose alert
 * field is "1". The host must implement ConditionHoldingListener.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.conorder.request.HoldingConditionRequest;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Map;

/**
 * 条件单持仓界面，持仓列表显示
 */
public class ConditionHoldingFragment extends GlobalBaseTradeFragment
		implements PagedListLoader.PagedListListener<Map<String, FieldInfo>>, HoldingConditionRequest.HoldingConditionCallback,
		DataCallback {
	private RecyclerView recyclerView;
	private HoldingConditionRequest holdingRequester;
	private ConditionHoldingListener listener;
	private InteractivePageHost interactiveHelper;
	/**
	 * Last message from onAlertReceived. It stays null until that callback runs and is shown as it
	 * is for alert rows.
	 */
	private String alertMessage;

	public interface ConditionHoldingListener {

		void onHoldingViewReady();

		void onHoldingSelected(String code, String secuId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		holdingRequester = new HoldingConditionRequest(this);
		interactiveHelper = Interactives.forFragment(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.condition_holding_fragment, container, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			this.listener = (ConditionHoldingListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implements ConditionHoldingListener");
		}
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);

		// The host is told before the list and the request are set up.
		listener.onHoldingViewReady();
		// UI initialization
		recyclerView = (RecyclerView) root.findViewById(R.id.rclView);
		BaseListAdapter holdingAdapter = new BaseListAdapter() {
			@Override
			public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
				final View view = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.condition_holding_item, viewGroup, false);
				return new BaseViewHolder(view) {

					@Override
					public void update(int position) {
						super.update(position);

						final Map<String, FieldInfo> fieldInfoMap = (Map<String, FieldInfo>)getItem(position);
						TextView stockNameTextView = (TextView) view.findViewById(R.id.stockName);
						TextView stockCodeTextView = (TextView) view.findViewById(R.id.stockCode);
						TextView latestPriceView = (TextView) view.findViewById(R.id.zjcj);
						TextView costPriceView = (TextView) view.findViewById(R.id.cbj);

						HqValueText.bindPlainText(fieldInfoMap, stockNameTextView, "name");
						HqValueText.bindPlainText(fieldInfoMap, stockCodeTextView, "code");
						HqValueText.bindPlainText(fieldInfoMap, costPriceView, "profitprice");

						// Falls back to 2 decimals when the precision field is missing or its
						// value cannot be cast.
						int precision = 2;
						try {
							precision = (int) fieldInfoMap.get("precision").value;
						} catch (Exception ignored) {
						}

						// Cleared first so a reused row never keeps the previous item's price when
						// the parse below fails.
						latestPriceView.setText("");
						try {
							// Needs zjcj to hold a Double; otherwise the price text stays empty.
							Amount amt = new Amount(((Double) fieldInfoMap.get("zjcj").value).floatValue(), precision);
							latestPriceView.setText(amt.toString());
						} catch (Exception ignored) {
						}

						// The price color follows the sign of the zdf field, not the price itself.
						QuoteFormatter.setColorBySign(latestPriceView, HqValueText.getValueText(fieldInfoMap, "zdf"));
					}
				};
			}
		};
		// Row taps come back to this fragment through accept.
		holdingAdapter.listener = this;

		recyclerView.setAdapter(holdingAdapter);

		AccountInfo resultPage = AccountManager.getPage(loginType);
		// With no account page, no request is sent. loadNext's result decides whether the waiting
		// indicator is shown.
		boolean hasHolding = (resultPage == null) ? false : holdingRequester.loadNext(resultPage.comUrl);
		if (hasHolding) {
			interactiveHelper.showToastCode(null, 0);
		}
	}

	@Override
	public final void onData(ArrayList<Map<String, FieldInfo>> data) {
		interactiveHelper.dismissDialogs();
		// A null or empty page shows the loading text on the root view and hides the list.
		// Otherwise the adapter receives the rows.
		if (data == null || data.size() == 0) {
			interactiveHelper.showLoadingText((ViewGroup) getView(), null);
			recyclerView.setVisibility(View.GONE);
		} else {
			((BaseListAdapter) recyclerView.getAdapter()).setItems(data);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onEnd() {
	}

	@Override
	public final void onFailure(String message) {
		interactiveHelper.dismissDialogs();
		interactiveHelper.showToastWithTitle(null, message, 0);
	}

	@Override
	public final void onNetError(ErrorKind errorKind) {
		interactiveHelper.dismissDialogs();
		interactiveHelper.showNetError(errorKind);
	}

	@Override
	public final void onAlertReceived(String message) {
		alertMessage = message;
	}

	@Override
	public final void accept(Object data) {
		Map<String, FieldInfo> fieldInfoMap = (Map<String, FieldInfo>) data;
		String alert = HqValueText.getValueText(fieldInfoMap, "alert");
		// A row flagged "1" only shows the stored alert message and is not passed on as a
		// selection.
		if (alert.equals("1")) {
			interactiveHelper.showToastWithTitle(null, alertMessage, 0);
			return;
		}
		// Other rows hand their code and secuid to the host.
		listener.onHoldingSelected(HqValueText.getValueText(fieldInfoMap, "code"),
				HqValueText.getValueText(fieldInfoMap, "secuid"));
	}
}
