/*
 * Abstract bottom or side sheet that lists orders and lets the user cancel one. onCreate reads the
 * stock, theme and login type from the arguments. onViewCreated picks the order handler and calls
 * loadOrders, and subclasses supply the loading, the container, the initViews call and the
 * empty-list tip. A row's cancel button leads to a confirm prompt with tag 1, then to
 * orderPresenter.cancelOrders. The handler answers through the QuickQueryView callbacks, and an
 * "already cancelled" message with tag 2 reloads the list when acknowledged.
 */
package cn.com.ralvilix.trade.quickorder;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.FixedDialogFragment;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public abstract class QuickQueryAbsDialog extends FixedDialogFragment implements ConfirmDialogFragment.ConfirmCallback, MessageDialogFragment.MessageResultListener, QuickQueryView, OrderAdapter.OrderCancelListener {
    /**
     * Must be set by the subclass before initViews, which looks up its child views here; the
     * no-data hint also attaches to it.
     */
    protected ViewGroup container;
    protected RecyclerView recyclerView;
    private ImageButton closeButton;
    protected OrderAdapter orderAdapter;
    protected LegacyInteractiveView dialogHelper = new DefaultInteractiveView();
    /**
     * Created in onViewCreated; it is null before then.
     */
    protected QuickOrderHandler orderPresenter;
    protected StockItem stockItem;
    protected LoginType loginType;
    /**
     * Remembers the order between the confirm prompt and onConfirm.
     */
    protected EnumMap<TradeField, Object> orderInfo;
    protected int themeCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Without arguments stockItem stays null, and onViewCreated dereferences it, so the
        // arguments must carry "stockItem".
        if (arg != null) {
            stockItem = arg.getParcelable("stockItem");
            themeCode = arg.getInt("themeCode");
            loginType = (LoginType) arg.getSerializable("loginType");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In landscape the window docks to the right; in any other orientation it docks to the
        // bottom.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            setWindowGravity(Gravity.RIGHT);
        else setWindowGravity(Gravity.BOTTOM);

        // Stocks for which isGzLike is true get StockQuickOrderHandler; all others get the plain
        // QuickOrderHandler. Both report back to this dialog.
        if (stockItem.isGzLike())
            orderPresenter = new StockQuickOrderHandler(this);
        else orderPresenter = new QuickOrderHandler(this);

        // The handler exists before loadOrders runs, so subclasses can use it there.
        loadOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    abstract protected void loadOrders();

    /**
     * The list scrolls vertically in landscape and horizontally otherwise.
     */
    protected void initViews() {
        recyclerView = container.findViewById(R.id.rcvView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            llm.setOrientation(LinearLayoutManager.VERTICAL);
        else
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        orderAdapter = new OrderAdapter(loginType);
        recyclerView.setAdapter(orderAdapter);
        // Row cancel buttons report to onCancelRequested on this dialog.
        orderAdapter.cancelListener = this;

        closeButton = container.findViewById(R.id.closeBtn);
        // The close button is optional in the layout; without it the dialog is dismissed by other
        // means.
        if (closeButton != null)
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
    }

    abstract protected String getEmptyTip();

    @Override
    public final void onOrdersLoaded(List<EnumMap<TradeField, Object>> orders) {
        // Results that arrive after the activity has finished are dropped.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // Even an empty or null result replaces the adapter's list, so stale rows are cleared; the
        // adapter treats null as zero rows.
        if (orders == null || orders.size() <= 0) {
            dialogHelper.showNoData(getActivity(), container, getEmptyTip());
            orderAdapter.orders = orders;
            orderAdapter.notifyDataSetChanged();
        } else {
            dialogHelper.hideNoData();
            orderAdapter.orders = orders;
            orderAdapter.notifyDataSetChanged();
        }
    }

    protected final AccountInfo getAccount() {
        return AccountManager.getPage(loginType);
    }

    @Override
    public final void onCancelRequested(EnumMap<TradeField, Object> orderInfo) {
        // Stored before validation so onConfirm can read it later.
        this.orderInfo = orderInfo;

        if (getAccount() == null) {
            dialogHelper.showToast(getActivity(), getString(R.string.noTradeEntityTip));
            return;
        }

        if (this.orderInfo == null) {
            dialogHelper.showToast(getActivity(), "没有可撤单的委托。");
            return;
        }

        Object objOrderno = orderInfo.get(TradeField.ORDERSNO);
        String orderno = objOrderno == null ? "" : objOrderno.toString();

        if (orderno.length() == 0) {
            dialogHelper.showToast(getActivity(), "委托序号为空，不能撤单。");
            return;
        }

        // Labels and values are parallel arrays; each optional field adds to both or to neither,
        // while the order number is always present.
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        Object objSecuid = orderInfo.get(TradeField.SECUID);
        if (objSecuid != null) {
            labels.add(getString(R.string.stockHolder));
            values.add(objSecuid.toString());
        }
        labels.add(getString(R.string.orderSno));
        values.add(orderno);
        Object objCode = orderInfo.get(TradeField.CODE);
        if (objCode != null) {
            labels.add(getString(R.string.stockCode));
            values.add(objCode.toString());
        }
        Object objName = orderInfo.get(TradeField.NAME);
        if (objName != null) {
            labels.add(getString(R.string.stockName));
            values.add(objName.toString());
        }
        Object objPrice = orderInfo.get(TradeField.ORDERPRICE);
        if (objPrice != null) {
            labels.add(getString(R.string.orderPrice));
            values.add(objPrice.toString());
        }
        Object objQty = orderInfo.get(TradeField.ORDERQTY);
        if (objQty != null) {
            labels.add(getString(R.string.orderAmount));
            values.add(objQty.toString());
        }
        // The direction comes from BSFLAGDESC for common accounts and CREDITFLAG_DESC for credit
        // accounts.
        labels.add(getString(R.string.orderDirect));
        switch (loginType) {
            case LOGIN_TYPE_COMMON:
                values.add(orderInfo.get(TradeField.BSFLAGDESC).toString());
                break;
            case LOGIN_TYPE_CREDIT:
                values.add(orderInfo.get(TradeField.CREDITFLAG_DESC).toString());
                break;
            default:
                break;
        }

        String title = getString(R.string.cancelConfirm);
        String okLabel = getString(R.string.confirmCancel);

        String[] labelStr = new String[labels.size()];
        labels.toArray(labelStr);
        String[] valueStr = new String[values.size()];
        values.toArray(valueStr);
        // Tag 1 is what onConfirm accepts.
        dialogHelper.showChoiceConfirm(title, labelStr, valueStr, okLabel, this, 1);
    }

    @Override
    public final void onConfirm(int tag) {
        // Only the cancel prompt's tag proceeds; a missing date or serial number is sent as an
        // empty string.
        if (tag != 1)
            return;

        AccountInfo account = getAccount();
        if (account == null)
            return;

        if (orderInfo == null)
            return;

        Object objOrderDate = orderInfo.get(TradeField.ORDERDATE);
        String orderDate = objOrderDate == null ? "" : objOrderDate.toString();

        Object objOrderSno = orderInfo.get(TradeField.ORDERSNO);
        String orderSno = objOrderSno == null ? "" : objOrderSno.toString();
        orderPresenter.cancelOrders(orderDate, orderSno, account);
        // onAlreadyCancelled, onCancelFailed and onErrorMessage close this progress dialog.
        // onCancelSucceeded and onCancelMessage close it too and then dismiss the whole dialog.
        dialogHelper.showProgressDialog(getActivity(), "正在发送撤单请求...");
    }

    @Override
    public final void onCancel(int tag) {
    }

    @Override
    public final void onOkClicked(int tag) {
        // Tag 2 comes from the already-cancelled message; tag 0 from error messages leads to no
        // action.
        if (tag == 2)
            loadOrders();
    }

    @Override
    public final void onAlreadyCancelled() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        dialogHelper.dismissProgress();
        // Tag 2 makes acknowledging this message reload the order list.
        dialogHelper.showMessageForResult(null, getString(R.string.cancelOrdered), this, 2);
    }

    @Override
    public final void onCancelSucceeded(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        dialogHelper.dismissProgress();
        // Success is still reported through toastNetError with the kind supplied by the handler.
        dialogHelper.toastNetError(getActivity(), errorKind);
        dismiss();
    }

    @Override
    public final void onCancelMessage(String message) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        dialogHelper.dismissProgress();
        dialogHelper.toastMsg(getActivity(), message);
        dismiss();
    }

    @Override
    public final void onCancelFailed(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        dialogHelper.dismissProgress();
        dialogHelper.toastNetError(getActivity(), errorKind);
    }

    @Override
    public final void onErrorMessage(String errorMessage) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        dialogHelper.dismissProgress();
        // Tag 0, so acknowledging the error only closes the message.
        dialogHelper.showMessage(null, errorMessage, this, 0);
    }
}
