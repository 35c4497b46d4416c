/*
 * Shows one precious-metal order passed in the arguments and offers the actions that order allows.
 * onCreate reads the order and builds the notice query, the canceller and the dialog host.
 * onCreateView binds the views, wires the invoice link and starts the notice request, and
 * onViewCreated fills the fields and adds one button per action the order carries. Button taps
 * route through onClick by their ButtonType tag; cancelling goes through a confirm dialog with
 * code 2, and a successful action shows a dialog with code 1 whose OK asks the host to refresh.
 */
package cn.com.ralvilix.supermarket.preciousmetal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.MetalOrder;
import cn.com.ralvilix.supermarket.fund.MetalOrderCanceller;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.ThirdButton;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class MetalOrderDetailFragment extends BaseTradeFragment implements View.OnClickListener,
        ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener,
        InfoMsgQuery.NoticeCallback,
        MetalOrderCanceller.CancelCallback
{
    private TextView statusView;
    private TextView expressView;
    private TextView expressNoView;
    private TextView nameView;
    private TextView mobileView;
    private TextView addressView;
    private TextView timeView;
    private TextView prodNameView;
    private TextView priceView;
    private TextView qtyView;
    private TextView prdTypeView;
    private TextView totalAmtView;
    private TextView expressTypeView;
    private TextView orderAmountView;
    private LinearLayout buttonLayout;

    private TextView infoMsgView;
    private InfoMsgQuery presenter;
    private MetalOrderCanceller actionHelper;
    /**
     * Host activity cast in onAttach; it receives the refresh and repurchase requests.
     */
    private Listener listener;
    private InteractivePageHost dialogHelper;
    /**
     * Read from the "data" argument in onCreate; onViewCreated and the click handlers use it
     * without a null check, so the fragment needs that argument.
     */
    private MetalOrder orderData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting here makes a host without Listener fail as soon as it attaches, with a
            // message naming the host, rather than at the first button tap.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement MetalOrderDetailListener"
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        if (data != null) {
            orderData = data.getParcelable("data");
        }

        // Each helper gets this fragment as its callback, so notices come back through onInfo and
        // action results through onNetError, onError and onSuccess.
        presenter = new InfoMsgQuery(this);
        actionHelper = new MetalOrderCanceller(this);
        dialogHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.metalorder_detail_fragment, container, false);
        statusView = view.findViewById(R.id.status);
        expressView = view.findViewById(R.id.express);
        expressNoView = view.findViewById(R.id.expressNo);
        nameView = view.findViewById(R.id.name);
        mobileView = view.findViewById(R.id.mobile);
        addressView = view.findViewById(R.id.address);
        timeView = view.findViewById(R.id.time);
        prodNameView = view.findViewById(R.id.prodName);
        priceView = view.findViewById(R.id.price);
        qtyView = view.findViewById(R.id.qty);
        prdTypeView = view.findViewById(R.id.prdType);
        totalAmtView = view.findViewById(R.id.totalAmt);
        expressTypeView = view.findViewById(R.id.expressType);
        orderAmountView = view.findViewById(R.id.orderAmount);
        infoMsgView = view.findViewById(R.id.infoMsg);
        TextView noteTv = view.findViewById(R.id.note);
        noteTv.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                // Builds four rows in a fixed order (type, title, content, mail), each pairing an
                // icon and a label with one billing field of the order; a null field is passed on
                // as null.
                ArrayList<MetalInvoiceItem> invoiceItems = new ArrayList<>();
                MetalInvoiceItem typeItem = new MetalInvoiceItem();
                typeItem.iconId = R.drawable.icon_invoice_type;
                typeItem.title = "发票类型";
                typeItem.desc = orderData.billType;
                invoiceItems.add(typeItem);
                MetalInvoiceItem titleItem = new MetalInvoiceItem();
                titleItem.iconId = R.drawable.icon_invoice_title;
                titleItem.title = "发票抬头";
                titleItem.desc = orderData.billTitle;
                invoiceItems.add(titleItem);
                MetalInvoiceItem contentItem = new MetalInvoiceItem();
                contentItem.iconId = R.drawable.icon_invoice_content;
                contentItem.title = "发票内容";
                contentItem.desc = orderData.billContent;
                invoiceItems.add(contentItem);
                MetalInvoiceItem mailItem = new MetalInvoiceItem();
                mailItem.iconId = R.drawable.icon_invoice_mailinfo;
                mailItem.title = "收票邮箱";
                mailItem.desc = orderData.mailInfo;
                invoiceItems.add(mailItem);
                InvoiceDialogFragment.show(MetalOrderDetailFragment.this, invoiceItems);
            }
        });
        buttonLayout = view.findViewById(R.id.btnLL);
        // The result arrives later through onInfo, which fills and shows infoMsgView.
        presenter.queryInfo("gjs_thhsm");

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (orderData.orderStatus != null) {
            statusView.setText(orderData.orderStatus);
        }
        // A missing or empty carrier name hides the row; otherwise the name gets a leading space
        // that separates it from the icon set below.
        if (orderData.express == null || orderData.express.length() <= 0) {
            expressView.setVisibility(View.GONE);
        }
        else {
            expressView.setVisibility(View.VISIBLE);
            expressView.setText(" " + orderData.express);

            if (orderData.expressId != null && orderData.expressId.equals("1")) {
                //顺丰快运
                Drawable drawable = getResources().getDrawable(R.drawable.icon_express_sf);
                expressView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }

        // Joins send time and result with a space: "A" and "B" give "A B", only "B" gives " B",
        // and neither hides the row.
        String sDate = "";
        if (orderData.sendTime != null && orderData.sendTime.length() > 0) {
            sDate += orderData.sendTime;
        }
        if (orderData.dealResult != null && orderData.dealResult.length() > 0) {
            sDate += (" " + orderData.dealResult);
        }
        if (sDate.length() > 0) {
            expressNoView.setVisibility(View.VISIBLE);
            expressNoView.setText(sDate);
        }
        else {
            expressNoView.setVisibility(View.GONE);
        }

        TextViewUtils.setTextOrDash(nameView, orderData.custName);
        mobileView.setText(TradeTextUtils.maskText(orderData.mobile));
        TextViewUtils.setTextOrDash(addressView, orderData.contactAddress);

        // Unlike the send line, this row stays visible when both parts are empty and then shows an
        // empty string.
        String dateText = "";
        if (orderData.orderDate != null && orderData.orderDate.length() > 0) {
            dateText += DateFormatter.formatDate(orderData.orderDate);
        }
        if (orderData.orderTime != null && orderData.orderTime.length() > 0) {
            dateText += (" " + orderData.orderTime);
        }
        timeView.setText(dateText);

        TextViewUtils.setTextOrDash(prodNameView, orderData.productName);
        // The helper gets the raw value to test plus the already formatted text: a price of 12.5
        // gives 单价：12.5元 and a quantity of 2 gives x2.
        TextViewUtils.setTextWhenValid(priceView, orderData.orderPrice, "单价：" + orderData.orderPrice + "元");
        TextViewUtils.setTextWhenValid(qtyView, orderData.orderQty, "x" + orderData.orderQty);
        TextViewUtils.setTextOrHide(prdTypeView, orderData.nobleMetalBuyChildClass);
        TextViewUtils.setTextOrDash(totalAmtView, orderData.totalAmount);
        TextViewUtils.setTextOrDash(expressTypeView, orderData.delivery);
        TextViewUtils.setTextWhenValid(orderAmountView, orderData.orderAmount, orderData.orderAmount + "元");

        // Buttons are added in the order confirm, cancel, repurchase, each only when its string is
        // non-empty; the confirm and cancel strings are also the commands later handed to the
        // canceller. Repurchase also needs a title, which becomes its button text.
        if (orderData.confirmDelivered != null && orderData.confirmDelivered.length() > 0) {
            addButton("确认收货", ButtonType.Confirm);
        }
        if (orderData.cancelCommand != null && orderData.cancelCommand.length() > 0) {
            addButton("撤销", ButtonType.Cancel);
        }
        if (orderData.continueBuy != null && orderData.continueBuy.length() > 0 && orderData.continueBuyTitle != null) {
            addButton(orderData.continueBuyTitle, ButtonType.Repurchase);
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Only views tagged with a ButtonType, as addButton tags them, are handled, and a tag
        // matches at most one of the checks below.
        if (tag != null && tag instanceof ButtonType) {
            ButtonType type = (ButtonType) tag;

            if (type == ButtonType.Cancel) {
                // Code 2 ties this confirm dialog to onConfirm, which performs the cancel.
                dialogHelper.showConfirmDialog(null, "撤销订单？", null, null, 2);
            }
            if (type == ButtonType.Repurchase) {
                listener.onRepurchaseRequested();
            }
            if (type == ButtonType.Confirm) {
                // Confirming delivery goes through the same canceller call as cancelling, with
                // confirmDelivered as the command, and runs at once without a confirm dialog. With
                // no legacy page for loginType nothing happens.
                AccountInfo page = AccountManager.getLegacyPage(loginType);
                if (page != null) {
                    actionHelper.cancelOrder(page, orderData.confirmDelivered);
                    dialogHelper.showToastCode(null, 0);
                }
            }
        }
    }

    @Override
    public final void onInfo(final NoticeInfo info) {
        // The activity check keeps a callback that arrives while the page is closing from touching
        // its views; the result callbacks below use the same guard.
        if (getActivity() != null && !getActivity().isFinishing()) {
            infoMsgView.setVisibility(View.VISIBLE);
            infoMsgView.setText(" " + info.title);
            Drawable drawable = ThemeUtils.getAttrDrawable(getContext(), R.attr.infoIcon);
            infoMsgView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            infoMsgView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View view) {
                    // Tapping the notice line shows its full content under its title.
                    dialogHelper.showToastWithTitle(info.title, info.content, 0);
                }
            });
        }
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Open dialogs are dismissed before each result is shown.
            dialogHelper.dismissDialogs();
            dialogHelper.showNetError(kind);
        }
    }

    @Override
    public final void onError(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            dialogHelper.showToastWithTitle(null, message, 0);
        }
    }

    @Override
    public final void onSuccess(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialogHelper.dismissDialogs();
            // Code 1 marks this dialog so that its OK reaches onOkClicked and asks the host to
            // refresh.
            dialogHelper.showConfirmCode(null, message, null, 1);
        }
    }

    @Override
    public final void onOkClicked(int code) {
        if (code == 1) {
            if (listener != null) {
                listener.onRefreshRequested();
            }
        }
    }

    @Override
    public final void onConfirm(int code) {
        if (code == 2) {
            AccountInfo page = AccountManager.getLegacyPage(loginType);
            if (page != null) {
                // The cancel result comes back through onSuccess, onError or onNetError.
                actionHelper.cancelOrder(page, orderData.cancelCommand);
                dialogHelper.showToastCode(null,0);
            }
        }
    }

    /**
     * Declining a dialog needs no action for any code.
     */
    @Override
    public final void onCancel(int code) {
    }

    private void addButton(String text, ButtonType type) {
        Button btn = null;
        // The switch covers every ButtonType, so btn is always set: confirm and repurchase get the
        // primary style and cancel the third style.
        switch (type) {
            case Confirm:
            case Repurchase:
                btn = new PrimaryButton(getActivity());
                break;
            case Cancel:
                btn = new ThirdButton(getActivity());
                break;
        }

        btn.setTag(type);
        // Full size with weight 1 makes the buttons share the row equally, so two buttons each
        // take half.
        btn.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        btn.setText(text);
        // The dimension is read in pixels, so the unit is set to pixels to avoid scaling it a
        // second time.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.global_textsize_title));
        btn.setOnClickListener(this);
        buttonLayout.addView(btn);
        // The row becomes visible only once at least one button exists.
        buttonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the host activity: refresh follows OK on the success dialog, repurchase
     * follows the repurchase button.
     */
    public interface Listener {
        void onRefreshRequested();
        void onRepurchaseRequested();
    }

    /**
     * Stored as each button's tag and read back in onClick to choose the action.
     */
    public enum ButtonType {
        Cancel,
        Repurchase,
        Confirm
    }
}
