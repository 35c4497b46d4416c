/*
 * Adapter whose layoutType, fixed at construction, selects both the row layout and the matching
 * item holder for open-position queries. getLayoutRes and createHolder switch on the same value,
 * so the inflated layout always carries the IDs its holder looks up. Each holder calls the base
 * bind first and then fills its own views: the credit direction, ENDDATE1 as a date, and the
 * remaining fund amount, the remaining stock amount, or both.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery;
import cn.com.ralvilix.trade.R;

import java.util.ArrayList;

/**
 * 融资融券查询 - 创建layout和创建ItemHolder
 */
public final class RzrqLayoutHolderFactory extends OrderQueryAdapter {

    /**
     * These values are passed to the constructor as layoutType: 0 for all, 1 for the financing
     * view and 2 for the securities-lending view.
     */
    final static int TYPE_WPC_ALL = 0;
    final static int TYPE_WPC_RZ = 1;
    final static int TYPE_WPC_RQ = 2;

    /**
     * Set only in the constructor, so the layout and holder chosen for an instance never change.
     */
    private int layoutType;

    public RzrqLayoutHolderFactory(String type, int layoutType) {
        // mType is inherited from OrderQueryAdapter and is only stored here.
        mType = type;
        this.layoutType = layoutType;
    }

    @Override
    public int getLayoutRes() {
        // Any value other than the three constants returns resource 0, which is not a valid
        // layout.
        switch (layoutType) {
            case TYPE_WPC_ALL:
                return R.layout.wpc_list_item_all;
            case TYPE_WPC_RZ:
                return R.layout.wpc_list_item_rz;
            case TYPE_WPC_RQ:
                return R.layout.wpc_list_item_rq;
            default:
                return 0;
        }
    }

    @Override
    public OrderQueryAdapter.OrderItemHolder createHolder(View itemView) {
        // This must stay in step with getLayoutRes; for example, layoutType 1 inflates
        // wpc_list_item_rz, and only RzrqWpcRzHolder finds fundRemainTv in it. An unknown type
        // returns null.
        switch (layoutType) {
            case TYPE_WPC_ALL:
                return new RzrqWpcAllHolder(itemView);
            case TYPE_WPC_RZ:
                return new RzrqWpcRzHolder(itemView);
            case TYPE_WPC_RQ:
                return new RzrqWpcRqHolder(itemView);
            default:
                return null;
        }
    }

    // 融资融券未平仓查询-融券列表ItemHolder
    static final class RzrqWpcRqHolder extends OrderQueryAdapter.OrderItemHolder {
        /**
         * The securities-lending row shows remaining stock and no remaining fund.
         */
        private TextView creditDirectTv;
        private TextView wpcDateTv;
        private TextView stkRemainTv;

        public RzrqWpcRqHolder(View itemView) {
            super(itemView);
            creditDirectTv = itemView.findViewById(R.id.creditDirectTv);
            wpcDateTv = itemView.findViewById(R.id.wpcDateTv);
            stkRemainTv = itemView.findViewById(R.id.stkRemainTv);
        }

        @Override
        public void bind(ArrayList<TypedDataQuery.QueryItem> item) {
            // The base bind runs first so that the shared fields are filled before this holder
            // adds its own.
            super.bind(item);
            setFieldText(creditDirectTv, item, TradeField.CREDIT_DIRECT_DESC);
            // ENDDATE1 goes through setDateText, not setFieldText, so it is formatted as a date.
            setDateText(wpcDateTv, item, TradeField.ENDDATE1);
            setFieldText(stkRemainTv, item, TradeField.STKREMAIN);
        }
    }

    // 融资融券未平仓查询-融资列表ItemHolder
    static final class RzrqWpcRzHolder extends OrderQueryAdapter.OrderItemHolder {
        /**
         * The financing row shows remaining fund and no remaining stock.
         */
        private TextView creditDirectTv;
        private TextView wpcDateTv;
        private TextView fundRemainTv;

        public RzrqWpcRzHolder(View itemView) {
            super(itemView);
            creditDirectTv = itemView.findViewById(R.id.creditDirectTv);
            wpcDateTv = itemView.findViewById(R.id.wpcDateTv);
            fundRemainTv = itemView.findViewById(R.id.fundRemainTv);
        }

        @Override
        public void bind(ArrayList<TypedDataQuery.QueryItem> item) {
            super.bind(item);
            setFieldText(creditDirectTv, item, TradeField.CREDIT_DIRECT_DESC);
            setDateText(wpcDateTv, item, TradeField.ENDDATE1);
            setFieldText(fundRemainTv, item, TradeField.FUNDREMAIN);
        }
    }

    // 融资融券未平仓查询-全部ItemHolder
    static final class RzrqWpcAllHolder extends OrderQueryAdapter.OrderItemHolder {
        /**
         * The combined row holds both remaining-fund and remaining-stock views, so its layout must
         * define both IDs.
         */
        private TextView creditDirectTv;
        private TextView wpcDateTv;
        private TextView fundRemainTv;
        private TextView stkRemainTv;

        public RzrqWpcAllHolder(View itemView) {
            super(itemView);
            creditDirectTv = itemView.findViewById(R.id.creditDirectTv);
            wpcDateTv = itemView.findViewById(R.id.wpcDateTv);
            fundRemainTv = itemView.findViewById(R.id.fundRemainTv);
            stkRemainTv = itemView.findViewById(R.id.stkRemainTv);
        }

        @Override
        public void bind(ArrayList<TypedDataQuery.QueryItem> item) {
            // This binds the union of the two other holders' fields; a change to either of them
            // may need to be made here too.
            super.bind(item);
            setFieldText(creditDirectTv, item, TradeField.CREDIT_DIRECT_DESC);
            setDateText(wpcDateTv, item, TradeField.ENDDATE1);
            setFieldText(fundRemainTv, item, TradeField.FUNDREMAIN);
            setFieldText(stkRemainTv, item, TradeField.STKREMAIN);
        }
    }
}
