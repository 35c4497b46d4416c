/*
 * Lists the level-2 products a user can buy and passes the chosen one on. onResume resets any
 * selection and sends a purchase-list query through Level2Net. The answer arrives in onQueryResult
 * and fills a header, the first pay mode, a free-gift (notice) list and a paid product list.
 * Picking an item in one list clears the other, and freeAvailable records which list holds the
 * selection. The buy button then either submits the chosen notice's funcUrl through FreeBuyHandler
 * or hands the chosen Product to the host activity, which must implement BuyListListener.
 */
package cn.com.ralvilix.l2perms;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.l2perms.permission.BuyInfo;
import cn.com.ralvilix.l2perms.permission.FreeBuyHandler;
import cn.com.ralvilix.l2perms.permission.Level2Net;
import cn.com.ralvilix.l2perms.permission.Product;
import cn.com.ralvilix.l2perms.permission.QueryHandler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

public class MineLevel2BuyListFragment extends GlobalBaseTradeFragment
        implements View.OnClickListener,
        MessageDialogFragment.MessageResultListener,
        FreeBuyHandler.FreeBuyListener,
        QueryHandler.QueryListener,
        BuyListFreeAdapter.OnFreeItemSelectListener,
        BuyListProdAdapter.OnProdItemSelectListener {

    /**
     * Implemented by the host activity; onAttach rejects any context that does not implement it.
     */
    public interface BuyListListener {

        /**
         * Called at the end of onCreateView, so every view field is set by then.
         */
        void onBuyListReady();

        /**
         * Called when the buy button is pressed with a paid product selected; it carries the
         * header title from the last query and the exchange id from the arguments.
         */
        void onBuyRequested(Product product, String optionTitle, String exchangeId);

        /**
         * Called only when a dialog with request id 1 is confirmed.
         */
        void onBuyCompleted();
    }

    private QueryHandler buyInfoLoader;

    /**
     * Submits the free-gift purchase; its results come back through the onBuy callbacks.
     */
    private FreeBuyHandler buyChecker;

    private InteractivePageHost interactiveView;
    /**
     * Buy clicks go through this wrapper rather than straight to onClick.
     */
    private ThrottledClickListener clickHandler = new ThrottledClickListener(this);

    private TextView infoTitleView;
    private TextView rTitleView;
    private TextView rContentView;
    private TextView rDesView;

    private LinearLayout freeLayout;
    private RecyclerView freeListView;
    private BuyListFreeAdapter freeAdapter;
    /**
     * funcUrl of the chosen notice; onClick sends it when freeAvailable is true.
     */
    private String selectedCode;
    /**
     * Choosing a notice sets this to true. Choosing a product, or getting an empty notice list,
     * sets it to false. It decides which branch onClick takes.
     */
    private boolean freeAvailable=true; //免开赠送选项是否可选
    private LinearLayout productLayout;
    private RecyclerView prodListView;
    private BuyListProdAdapter productAdapter;
    private LinearLayout payModeLayout;
    private TextView payModeText;
    private TextView payModeDescText;
    private PrimaryButton buyButton;
    /**
     * Last product passed to onItemChecked, kept even when that call unchecked it.
     */
    private Product selectedOption;
    private String title;
    private String exchangeId;
    private MineLevel2BuyListFragment.BuyListListener listener;

    public MineLevel2BuyListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (BuyListListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement MineLevel2BuyListListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        // Arguments must be set, or getArguments returns null and this line throws; a missing
        // "exchid" entry only leaves exchangeId null.
        exchangeId = bundle.getString("exchid");

        // Both handlers report back to this fragment through the listener interfaces it
        // implements.
        buyInfoLoader = new QueryHandler(this);
        buyChecker = new FreeBuyHandler(this);

        interactiveView = Interactives.forFragment(this);

        productAdapter = new BuyListProdAdapter(this);
        freeAdapter = new BuyListFreeAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_level2_buylist_fragment, container, false);
        infoTitleView = view.findViewById(R.id.infoTitle);
        rTitleView = view.findViewById(R.id.rTitle);
        rContentView = view.findViewById(R.id.rContent);
        rDesView = view.findViewById(R.id.rDes);

        freeLayout = view.findViewById(R.id.freeLL);
        freeListView = view.findViewById(R.id.freeRcv);
        freeListView.setLayoutManager(new LinearLayoutManager(getActivity() ));
        freeListView.setAdapter(freeAdapter);

        productLayout = view.findViewById(R.id.prodLL);
        prodListView = view.findViewById(R.id.prodRcv);
        prodListView.setLayoutManager(new LinearLayoutManager(getActivity() ));
        prodListView.setAdapter(productAdapter);

        payModeLayout = view.findViewById(R.id.payModeLL);
        payModeText = view.findViewById(R.id.payModeTv);
        payModeDescText = view.findViewById(R.id.payModeDescTv);

        buyButton = view.findViewById(R.id.buyBtn);
        buyButton.setOnClickListener(clickHandler);

        // onAttach has already run, so listener is normally set when the host is told the views
        // exist.
        if (listener!=null){
            listener.onBuyListReady();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (buyInfoLoader == null) {
            return;
        }

        // Clears dialogs left from an earlier visit before a new query.
        interactiveView.dismissDialogs();

        final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
        // Without an account nothing is queried, and the previous lists stay on screen.
        if (accountInfo == null) {
            return;
        }
        //重置已选产品记录
        productAdapter.clearSelection();
        // The selection is reset so a stale choice cannot be bought: free-list position 0, no
        // product, and a disabled button until results arrive.
        freeAdapter.setPosition(0);
        buyButton.setEnabled(false);
        final QueryHandler buyInfoLoader = this.buyInfoLoader;
        final String exchangeId = this.exchangeId;
        final String paramError = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        final boolean requested;
        // A non-empty error from checkLoginInfo goes through the same onQueryError path as a
        // server error, and no request is sent.
        if (paramError != null && paramError.length() > 0) {
            buyInfoLoader.listener.onQueryError(paramError);
            requested = false;
        } else {
            // level-2 purchase list query
            String query = "tc_mfuncno=1900&tc_sfuncno=205&" + accountInfo.comUrl;
            query = query + "&phone_num=" + PhoneHolder.getPhoneNum();
            query = query + "&paymode=1";
            // exchid is added only when non-empty. For exchangeId "SH" the query ends
            // "&paymode=1&exchid=SH"; for null or "" it ends at "&paymode=1".
            Level2Net.request("level2_buy_query",
                    exchangeId != null && exchangeId.length() > 0 ? query + "&exchid=" + exchangeId : query,
                    buyInfoLoader);
            requested = true;
        }
        // The pending indicator is shown only when a request went out; the result callbacks
        // dismiss it.
        if (requested) {
            interactiveView.showToastCode(null, 0);
        }
    }

    @Override
    public final void onQueryResult(BuyInfo response) {
        // Results may arrive after the activity is gone; the update is skipped then instead of
        // touching views of a finished screen.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        interactiveView.dismissDialogs();

        title = response.header.title;
        infoTitleView.setText(title);
        rTitleView.setText(response.header.replyTitle);
        rContentView.setText(response.header.replyContent);
        rDesView.setText(response.header.description);

        // Only the first pay mode is displayed; any further entries are ignored.
        if (response.payModes != null && response.payModes.size() > 0) {
            payModeLayout.setVisibility(View.VISIBLE);
            payModeText.setText(response.payModes.get(0).payMode);
            payModeDescText.setText(response.payModes.get(0).description);
        } else {
            payModeLayout.setVisibility(View.GONE);
        }

        //赠送
        //先判断赠送是否可选
        if (response.notices != null && response.notices.size() > 0) {
            // The first notice is preselected, so the button is enabled with its price without any
            // tap.
            freeAvailable = true;
            freeLayout.setVisibility(View.VISIBLE);
            freeAdapter.items = response.notices;
            freeAdapter.notifyDataSetChanged();
            //默认选中
            selectedCode = response.notices.get(0).funcUrl;
            updateBuyButtonText(response.notices.get(0).orderPrice, null);
            buyButton.setEnabled(true);
        } else {
            // With no notices, the button stays disabled until a product is checked, and onClick
            // will take the product branch.
            freeLayout.setVisibility(View.GONE);
            freeAvailable = false;
            buyButton.setEnabled(false);
        }

        if (response.products != null && response.products.size() > 0) {
            productLayout.setVisibility(View.VISIBLE);
            // The adapter's list is replaced and redrawn. A later query with no products only
            // hides the layout and leaves the old items in the adapter.
            productAdapter.items = response.products;
            productAdapter.notifyDataSetChanged();

        } else {
            productLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public final void onQueryError(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        interactiveView.dismissDialogs();
        interactiveView.showToastWithTitle(null, error, 0);
    }


    /**
     * Network-level failures carry an ErrorKind instead of a message; its toString is what the
     * user sees.
     */
    @Override
    public final void onQueryResponse(ErrorKind reason) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        interactiveView.dismissDialogs();
        interactiveView.showError(reason.toString());
    }


    @Override
    public final void onBuySuccess(String reason) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Shows the server's message with 1 as the last argument, where the failure paths pass 0.
        interactiveView.showToastWithTitle(null, reason, 1);
    }


    @Override
    public final void onBuyError(String reason) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        interactiveView.dismissDialogs();
        interactiveView.showToastWithTitle(null, reason, 0);
    }

    @Override
    public final void onBuyResponse(ErrorKind reason) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        interactiveView.dismissDialogs();
        interactiveView.showError(reason.toString());
    }

    @Override
    public final void onOkClicked(int requestId) {
        // Only request id 1 reaches the host; OK on other dialogs does nothing here.
        if (requestId == 1) {
            if(listener!=null){
                listener.onBuyCompleted();
            }
        }
    }

    @Override
    public final void onItemChecked(Product item, boolean checked) {
        // Checking a product enables the button with its price and discount. Unchecking disables
        // it and resets the label to the bare 确认支付.
        if (checked){
            buyButton.setEnabled(true);
            updateBuyButtonText(item.orderPrice, item.discount);
        }else{
            buyButton.setEnabled(false);
            updateBuyButtonText(null, null);
        }
        // Any product event, checked or not, moves the selection to the product list and clears
        // the free list with position -1.
        freeAvailable=false;
        selectedOption = item;
        freeAdapter.setPosition(-1);
    }

    @Override
    public final void onItemChecked(BuyInfo.Notice item, boolean checked) {
        if (checked){
            buyButton.setEnabled(true);
            updateBuyButtonText(item.orderPrice, null);
        }else{
            buyButton.setEnabled(false);
            updateBuyButtonText(null, null);
        }
        // Mirror of the product case: the notice becomes the selection and all products are
        // unchecked.
        freeAvailable = true;
        selectedCode = item.funcUrl;
        productAdapter.clearSelection();
    }

    @Override
    public void onClick(View view) {
        // freeAvailable picks the branch: a free gift is submitted here, and a product is passed
        // to the host.
        if (freeAvailable) {
            final String code = this.selectedCode;
            final FreeBuyHandler buyChecker = this.buyChecker;
            // Nothing happens when no notice code has been recorded.
            if (buyChecker == null || code == null) {
                return;
            }
            interactiveView.dismissDialogs();

            final AccountInfo accountInfo = AccountManager.getLegacyPage(loginType);
            if (accountInfo == null) {
                return;
            }

            // submitFreeBuy reports whether a request was sent; the indicator is shown only then.
            if (buyChecker.submitFreeBuy(accountInfo, code)) {
                interactiveView.showToastCode(null, 0);
            }
        } else {
            listener.onBuyRequested(selectedOption,title,exchangeId);
        }
    }

    /**
     * Builds the label as 确认支付, then " ￥price" when a price exists, then " | 已优惠￥discount" when
     * the discount is non-null and StringUtil2.isZero does not report it as zero.
     */
    private void updateBuyButtonText(String orderPrice, String discount) {
        String buyButtonRawText = "确认支付";
        if (orderPrice != null && orderPrice.length() > 0) {
            buyButtonRawText += " ￥" + orderPrice;
        }

        if (discount != null && !StringUtil2.isZero(discount)) {
            buyButtonRawText += " | 已优惠￥" + discount;
        }

        SpannableString styledButtonText = new SpannableString(buyButtonRawText);
        // The suffix " | 已优惠￥" is 7 characters plus the discount, so the spans cover exactly that
        // tail. For price 100 and discount 20 the text is 18 characters, and the secondary colour
        // and size apply to characters 9 to 18.
        if (discount != null && !StringUtil2.isZero(discount)) {
            styledButtonText.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_secondary)), buyButtonRawText.length() - (7 + discount.length()), buyButtonRawText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledButtonText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.global_textsize_secondary)), buyButtonRawText.length() - (7 + discount.length()), buyButtonRawText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        }

        buyButton.setText(styledButtonText);
    }

}
