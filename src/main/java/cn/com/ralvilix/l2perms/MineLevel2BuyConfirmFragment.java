/*
 * Shows an order summary for one product and sends a purchase request when the buy button is
 * pressed. onCreate reads the "dataitem", "title" and "exchid" arguments. The host must implement
 * MineLevel2BuyConfirmListener, and onAttach captures it. A click builds a query string from the
 * session's comUrl and the product's non-empty fields, then hands it to Level2Net with an
 * OrderHandler built around this fragment. Results come back through the OrderListener callbacks:
 * a result goes to the host as a result page, and errors are shown here.
 */
package cn.com.ralvilix.l2perms;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.l2perms.permission.Level2Net;
import cn.com.ralvilix.l2perms.permission.OrderHandler;
import cn.com.ralvilix.l2perms.permission.Product;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class MineLevel2BuyConfirmFragment extends GlobalBaseTradeFragment implements View.OnClickListener, OrderHandler.OrderListener {
    private TextView titleView;
    private TextView phoneView;
    private TextView custIdView;
    private TextView useTermView;
    private TextView orderPriceView;
    private InteractivePageHost interactiveView;
    private MineLevel2BuyConfirmListener listener;
    private OrderHandler presenter;
    private Product orderItem;
    private String title;
    private String exchId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails as soon as the fragment attaches if the host lacks the interface, and
            // the error names the context.
            this.listener = (MineLevel2BuyConfirmListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()+" must implement MineLevel2BuyConfirmListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These arguments are the ones set by MineLevel2BuyActivity.onBuyRequested, and
        // getArguments() must not be null.
        orderItem = (Product) getArguments().getParcelable("dataitem");
        title = getArguments().getString("title");
        exchId = getArguments().getString("exchid");

        presenter = new OrderHandler(this);
        interactiveView = Interactives.forFragment(this);
        // onAttach runs before onCreate, so the host retitles the toolbar as soon as this page is
        // created.
        if (listener != null) {
            listener.showConfirmTitle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_level2_buyconfirm_fragment, container, false);
        titleView = view.findViewById(R.id.titleTv);
        phoneView = view.findViewById(R.id.phoneTv);
        custIdView = view.findViewById(R.id.custIdTv);
        useTermView = view.findViewById(R.id.useTermTv);
        orderPriceView = view.findViewById(R.id.orderPriceTv);
        PrimaryButton buyBtn = view.findViewById(R.id.buyBtn);
        // The click goes through a ThrottledClickListener built around this fragment, which then
        // calls onClick.
        buyBtn.setOnClickListener(buyClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView.setText(title);
        phoneView.setText(PhoneHolder.getPhoneNum());
        // The account key is passed through maskIfEnabled before it is shown.
        custIdView.setText(TradeTextUtils.maskIfEnabled(AccountManager.getCurrentAccountKey()));
        if (orderItem != null) {
            // With no product, the term and price views keep whatever text the layout gives them.
            useTermView.setText(orderItem.useTermAlt);

            orderPriceView.setText("\uffe5" + orderItem.orderPrice);
        }
    }

    private ThrottledClickListener buyClickListener = new ThrottledClickListener(this);

    @Override
    public void onClick(View v) {
        // presenter is created in onCreate, so a click before that does nothing.
        if (presenter == null) {
            return;
        }
        // Clears any dialog left from an earlier attempt before a new one starts.
        interactiveView.dismissDialogs();

        boolean gotoRequest = false;
        AccountInfo page = AccountManager.getLegacyPage(loginType);
        // Without a page for this loginType nothing is sent and no progress is shown.
        if (page != null) {
            String loginError = LoginUtil.checkLoginInfo(page.comUrl);
            if (loginError != null && loginError.length() > 0) {
                // A login problem goes through the same error path as a failed order, since
                // presenter.listener is this fragment.
                presenter.listener.onOrderError(loginError);
            } else {
                // Build the purchase order request from the session and the selected product
                String params = "tc_mfuncno=1900&tc_sfuncno=208&" + page.comUrl;
                // Each optional field is appended only when it is non-empty. Example: prdCode
                // "A1", payMode null and orderPrice "30" add
                // "&prdcode=A1&orderprice=30&orderamt=30".
                if (exchId != null && exchId.length() > 0) {
                    params = params + "&exchid=" + exchId;
                }
                if (orderItem.prdCode != null && orderItem.prdCode.length() > 0) {
                    params = params + "&prdcode=" + orderItem.prdCode;
                }
                if (orderItem.payMode != null && orderItem.payMode.length() > 0) {
                    params = params + "&paymode=" + orderItem.payMode;
                }
                if (orderItem.orderPrice != null && orderItem.orderPrice.length() > 0) {
                    params = params + "&orderprice=" + orderItem.orderPrice;
                    // The one price string is sent as both orderprice and orderamt.
                    params = params + "&orderamt=" + orderItem.orderPrice;
                }
                if (orderItem.priceCoding != null && orderItem.priceCoding.length() > 0) {
                    params = params + "&pricecoding=" + orderItem.priceCoding;
                }
                if (orderItem.useTerm != null && orderItem.useTerm.length() > 0) {
                    params = params + "&useterm=" + orderItem.useTerm;
                }
                // The phone number is appended last and, unlike the fields above, is not checked
                // for emptiness.
                Level2Net.request("level2_buy_order", params + "&phone_num=" + PhoneHolder.getPhoneNum(), presenter);
                gotoRequest = true;
            }
        }

        if (gotoRequest) {
            // The showToastCode indicator appears only when a request actually went out, and each
            // callback clears it with dismissDialogs.
            interactiveView.showToastCode(null, 0);
        }
    }

    @Override
    public void onOrderError(String error) {
        // A response can arrive after the user has left. Returning early skips UI calls on a
        // missing or finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveView.dismissDialogs();
        interactiveView.showToastWithTitle(null, error, 0);
    }

    @Override
    public void onOrderResult(String status, String errorInfo, ArrayList<ColumnInfo> result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveView.dismissDialogs();
        if (listener != null) {
            // status becomes the result page's title and errorInfo its subtitle, as shown by the
            // host's showResultPage parameters.
            listener.showResultPage(status, errorInfo, result);
        }
    }

    @Override
    public void onOrderResponse(ErrorKind err) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        interactiveView.dismissDialogs();
        // The error is shown as its toString text.
        interactiveView.showError(err.toString());
    }

    public interface MineLevel2BuyConfirmListener {
        void showConfirmTitle();

        void showResultPage(String title, String subtitle, ArrayList<ColumnInfo> resultData);
    }
}
