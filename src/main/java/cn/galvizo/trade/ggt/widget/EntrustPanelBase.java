// The order form of a Hong Kong Connect order page: stock, holder, price, quantity, the most that can be traded, and the order.
package cn.galvizo.trade.ggt.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

/**
 * 港股通委托面板。tradeUrls：[0] 行情（code=代码.6），[1] 最大可委托数量与参考汇率，[2] 委托，[3] 零股委托。
 * 输入 5 位代码后查询行情（每 5 秒刷新，stop 停止）并查询最大可委托数量；确认后以 direction 为买卖标志委托。
 */
public abstract class EntrustPanelBase implements ResponseListener, View.OnClickListener {
	/**
	 * Request types given to each send and returned to onResponse, which tells the quote,
	 * maximum-quantity and order replies apart by them.
	 */
	private static final int QUOTE = 1, MAX = 2, ORDER = 3;
	/**
	 * Each successful quote reply schedules the next quote this long after it, so the refresh runs
	 * as a chain of single posts.
	 */
	private static final long REFRESH_MILLIS = 5000;

	protected final CBasePage page;
	protected final LinearLayout container;
	protected final String direction;
	protected final String title;
	protected final String[] tradeUrls;
	protected final Activity activity;
	protected final RequestConfig session;
	/**
	 * These views are created by init, so init has to run before reset, setStock, setPrice or any
	 * reply is handled.
	 */
	protected EditText codeEdit, priceEdit, amountEdit;
	protected TextView nameView, rateView, maxView;
	protected StockHolderSelectorBase holders;
	private Button okButton;
	private final Handler handler = new Handler();
	/**
	 * A refresh repeats the quote query without a progress display; it runs on the thread whose
	 * looper the handler was built on.
	 */
	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			queryQuote(false);
		}
	};

	/**
	 * Only stores its arguments; the form itself is built later by init.
	 */
	protected EntrustPanelBase(CBasePage page, LinearLayout container, String direction, String title, String[] tradeUrls,
			Activity activity, RequestConfig session) {
		this.page = page;
		this.container = container;
		this.direction = direction;
		this.title = title;
		this.tradeUrls = tradeUrls;
		this.activity = activity;
		this.session = session;
	}

	/** Builds the form. */
	public void init() {
		container.setOrientation(LinearLayout.VERTICAL);
		Spinner holderSpinner = new Spinner(activity);
		addRow("股东代码:", holderSpinner);
		holders = new StockHolderSelectorBase(activity, holderSpinner);
		codeEdit = addEdit("证券代码:", InputType.TYPE_CLASS_NUMBER);
		nameView = addText("证券名称:");
		priceEdit = addEdit(title + "价格:", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		rateView = addText("参考汇率:");
		maxView = addText("最大可" + title + ":");
		amountEdit = addEdit(title + "数量:", InputType.TYPE_CLASS_NUMBER);
		okButton = new Button(activity);
		okButton.setText(title);
		okButton.setOnClickListener(this);
		container.addView(okButton);
		// Each edit of the code empties the name and maximum; exactly five characters start a
		// fresh quote query, any other length stops the refresh chain.
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				nameView.setText("");
				maxView.setText("");
				if (s.length() == 5) {
					// Emptying the price lets the coming quote reply fill in the latest price and
					// query the maximum for it.
					priceEdit.setText("");
					queryQuote(true);
				} else {
					stop();
				}
			}
		});
	}

	private void addRow(String label, View field) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		TextView labelView = new TextView(activity);
		labelView.setText(label);
		// The label takes weight 1 and the field weight 2, so the field gets two thirds of the row
		// width.
		row.addView(labelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		row.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
		container.addView(row);
	}

	private EditText addEdit(String label, int inputType) {
		EditText edit = new EditText(activity);
		edit.setInputType(inputType);
		addRow(label, edit);
		return edit;
	}

	private TextView addText(String label) {
		TextView text = new TextView(activity);
		addRow(label, text);
		return text;
	}

	/** Empties the form and lists the Connect holders again. */
	public void reset() {
		// Stopping first keeps a pending refresh from filling the emptied form again.
		stop();
		codeEdit.setText("");
		nameView.setText("");
		priceEdit.setText("");
		rateView.setText("");
		maxView.setText("");
		amountEdit.setText("");
		// Lists the holders for market code "5" again.
		holders.loadHolders("5");
		// A null quote tells the subclass to empty its book.
		onQuote(null);
	}

	/** Puts a stock in the form (a code of five digits, or nothing). */
	public void setStock(String code) {
		// A null or empty code leaves the field unchanged; a code set here goes through the
		// watcher, which queries it when it has five characters.
		if (code != null && code.length() > 0) codeEdit.setText(code);
	}

	public void setPrice(String price) {
		priceEdit.setText(price);
		// The maximum depends on the price, so a chosen price asks for it again.
		queryMax();
	}

	/** Stops refreshing the quote. */
	public void stop() {
		handler.removeCallbacks(refresher);
	}

	private void queryQuote(boolean progress) {
		// Removing a waiting refresh first keeps only one refresh chain alive when a query starts
		// while another is pending.
		handler.removeCallbacks(refresher);
		EnoRequest request = new EnoRequest(activity, session);
		// Progress shows for the query started by typing a code; the refreshes pass false and run
		// without it.
		request.setShowProgress(progress);
		// Code 00700 is sent as "&code=00700.6".
		request.send(QUOTE, tradeUrls[0] + "&code=" + codeEdit.getText() + ".6", this, (byte) 0, false);
	}

	private void queryMax() {
		AccountInfo holder = holders.getSelected();
		// Without a full five-character code or a selected holder nothing is sent and the maximum
		// stays as it is.
		if (codeEdit.length() != 5 || holder == null) return;
		EnoRequest request = new EnoRequest(activity, session);
		request.setShowProgress(false);
		request.send(MAX, tradeUrls[1] + "&" + TradeConfig.commonParams + "&stkcode=" + codeEdit.getText() + "&price="
				+ priceEdit.getText() + "&bsflag=" + direction + "&market=" + holder.market + "&secuid=" + holder.secuid,
				this, (byte) 36, false);
	}

	/** The order's function: the board-lot order; an odd-lot panel gives its own. */
	protected String orderUrl() {
		return tradeUrls[2];
	}

	@Override
	public void onClick(View v) {
		// Final so the confirm button's listener sends with the holder selected when the form was
		// checked.
		final AccountInfo holder = holders.getSelected();
		String message = null;
		// The checks run in order and only the first failure is shown; the quantity must be digits
		// only with at least one non-zero digit, so "0" and "000" fail while "0100" passes.
		if (holder == null) message = "没有可用股东代码!";
		else if (codeEdit.length() != 5) message = "请输入5位证券代码!";
		else if (priceEdit.length() == 0) message = "请输入" + title + "价格!";
		else if (amountEdit.length() == 0 || !amountEdit.getText().toString().matches("[0-9]*[1-9][0-9]*")) message = "请输入" + title + "数量!";
		if (message != null) {
			page.showAlert("提示", message, "确定");
			return;
		}
		// The negative button has no listener and only closes the dialog; only the positive button
		// sends the order.
		new AlertDialog.Builder(activity).setTitle("委托确认提示")
				.setMessage("操作类别:港股通" + title + "\n股东代码:" + holder.secuid + "\n证券代码:" + codeEdit.getText()
						+ "\n证券名称:" + nameView.getText() + "\n委托价格:" + priceEdit.getText() + "\n委托数量:"
						+ amountEdit.getText() + "\n是否确认以上委托?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendOrder(holder);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void sendOrder(AccountInfo holder) {
		EnoRequest request = new EnoRequest(activity, session);
		request.setShowProgress(true);
		request.send(ORDER, orderUrl() + "&" + TradeConfig.commonParams + "&bsflag=" + direction + "&stkcode="
				+ codeEdit.getText() + "&price=" + priceEdit.getText() + "&qty=" + amountEdit.getText() + "&market="
				+ holder.market + "&secuid=" + holder.secuid, this, (byte) 36, false);
	}

	@Override
	public void onResponse(int requestType, byte[] data, boolean failed) {
		// A failed request is treated like an empty reply so it takes the error path below.
		EnoPacket[] reply = failed ? new EnoPacket[0] : EnoPacket.parse(data);
		if (reply.length == 0 || reply[0].isError()) {
			// A quote that failed without any reply is dropped silently; a reply carrying an error
			// is shown for every request type, and other failures show the session's last error,
			// or "请求异常" when there is none.
			if (requestType != QUOTE || reply.length > 0) {
				String error = reply.length > 0 ? reply[0].getErrorMessage() : session.getLastError();
				page.showAlert("提示", error == null ? "请求异常" : error, "确定");
			}
			// No refresh is posted on this path, so a failed quote ends the refresh chain until a
			// code is entered again.
			return;
		}
		EnoPacket result = reply[0];
		result.moveFirst();
		switch (requestType) {
			case QUOTE:
				// The code may have been changed while the reply was on its way; without five
				// characters the reply is ignored and no further refresh is scheduled.
				if (codeEdit.length() != 5) break;
				nameView.setText(result.getString("name"));
				// The price is filled only when empty, so a price typed or chosen from the book
				// survives every refresh, and the maximum is queried for a price set here.
				if (priceEdit.length() == 0) {
					String last = result.getString("zjcj");
					priceEdit.setText(last == null ? "" : last);
					queryMax();
				}
				onQuote(result);
				// Schedules the next refresh five seconds after this reply.
				handler.postDelayed(refresher, REFRESH_MILLIS);
				break;
			case MAX:
				maxView.setText(result.getString("maxstkqty"));
				// The subclass names the rate field of its own direction, buy or sell.
				String rate = result.getString(rateField());
				rateView.setText(rate == null ? "" : rate);
				break;
			case ORDER:
				page.showAlert("提示", "港股通" + title + "委托已提交。合同号为" + result.getString("ordersno"), "确定");
				// After an accepted order the quantity is emptied and the maximum asked again.
				amountEdit.setText("");
				queryMax();
				break;
		}
	}

	/** The quote of the stock in the form (null when the form was emptied). */
	protected abstract void onQuote(EnoPacket quote);

	/** The field of the reference rate of the panel's direction. */
	protected abstract String rateField();
}
