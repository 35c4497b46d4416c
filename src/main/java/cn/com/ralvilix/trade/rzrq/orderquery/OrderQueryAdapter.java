/*
 * Feeds an AdapterView such as a ListView with margin query rows, where each row is a list of
 * QueryItem columns and one adapter instance serves one query type given by mType. getView
 * inflates the layout for that type once per recycled view and stores a matching holder in the
 * view tag. It then calls the holder's bind for the row. getLayoutRes and createHolder switch on
 * the same six type strings and must stay paired. Each holder subclass first binds name, code and
 * market through OrderItemHolder, then its own columns, turning empty values into "--" and compact
 * dates into dashed form.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery.QueryItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderQueryAdapter extends BaseAdapter {

    /**
     * Shared by every holder through setDateText: input is read with the compact pattern and
     * written back with dashes, so a yyyyMMdd value becomes yyyy-MM-dd with the same digits.
     */
    private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Null until setData; while null, getCount reports 0 and getRow returns null, but getRange
     * would throw.
     */
    private List<ArrayList<QueryItem>> data;
    /**
     * Selects layout and holder and must be one of dzd, jgd, ypc, targetstock, securitystock or
     * rqavllimit before the first getView. The no-argument constructor leaves it null, and a
     * String switch on null throws NullPointerException.
     */
    public String mType;

    public OrderQueryAdapter() {
    }

    public OrderQueryAdapter(String type) {
        mType = type;

    }

    /**
     * Keeps the given list reference rather than a copy, then asks attached views to redraw.
     */
    public final void setData(List<ArrayList<QueryItem>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Both ends are inclusive: getRange(2, 4) calls subList(2, 5) and returns rows 2, 3 and 4. The
     * result is a view onto data, so to must be below getCount() and from no greater than to + 1.
     */
    public final List<ArrayList<QueryItem>> getRange(int from, int to) {
        return data.subList(from, to + 1);
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null only when no data is set; otherwise position must lie in 0 to getCount() - 1 or
     * List.get throws.
     */
    public final ArrayList<QueryItem> getRow(int position) {
        if (data == null) {
            return null;
        } else {
            return data.get(position);
        }

    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * A new view gets its layout and holder once, stored as the tag, and a recycled view reuses
     * that holder. Since mType fixes both, a recycled view's tag is always a holder of the
     * subclass this adapter creates.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        OrderItemHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(getLayoutRes(), viewGroup, false);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            holder = (OrderItemHolder) view.getTag();
        }
        // The holder subclass created for mType decides which columns fill the view.
        holder.bind(getRow(position));
        return view;
    }

    /**
     * Must list the same types as createHolder so each holder finds its ids; any other type
     * returns 0, which is not a layout id.
     */
    protected int getLayoutRes() {
        switch (mType) {
            case "dzd":
                return R.layout.dzd_list_item;
            case "jgd":
                return R.layout.jgd_list_item;
            case "ypc":
                return R.layout.ypc_list_item;
            case "targetstock":
                return R.layout.target_stock_item;
            case "securitystock":
                return R.layout.security_stock_item;
            case "rqavllimit":
                return R.layout.rq_avllimit_item;
        }
        return 0;
    }

    /**
     * Each type maps to the holder whose view ids exist in the layout chosen by getLayoutRes;
     * other types give null.
     */
    protected OrderItemHolder createHolder(View view) {
        switch (mType) {
            case "dzd":
                return new DzdHolder(view);
            case "jgd":
                return new JgdHolder(view);
            case "ypc":
                return new YpcHolder(view);
            case "targetstock":
                return new MarginFundHolder(view);
            case "securitystock":
                return new PledgeRateHolder(view);
            case "rqavllimit":
                return new DebtHolder(view);
        }
        return null;
    }

    /**
     * Base holder for the name, code and market shared by every layout. All six subclasses
     * override bind and call super.bind first, so these three are filled for every type.
     */
    public static class OrderItemHolder {

        private TextView stockNameTv;
        private StockCodeMarketView stockCodeMarketView;

        public OrderItemHolder(View view) {
            stockNameTv = view.findViewById(R.id.stkNameTv);
            stockCodeMarketView = view.findViewById(R.id.codeMarket);
        }

        /**
         * Name goes through setFieldText for the "--" placeholder, while code and market go
         * straight to the StockCodeMarketView as raw strings.
         */
        public void bind(ArrayList<QueryItem> dataRow) {
            setFieldText(stockNameTv, dataRow, TradeField.NAME);
            stockCodeMarketView.setStockCode(OrderQueryUtils.getFieldValue(dataRow, TradeField.CODE));
            // getFieldValue returns an empty string for a missing column but passes a null mValue
            // through, so this check only guards that second case.
            stockCodeMarketView.setMarket(OrderQueryUtils.getFieldValue(dataRow, TradeField.MARKET) != null ? OrderQueryUtils.getFieldValue(dataRow, TradeField.MARKET).toString() : null);
        }

        /**
         * Shows "--" both for a missing column and for an empty value, so a cell is never left
         * blank by missing data.
         */
        static void setFieldText(TextView tv, ArrayList<QueryItem> map, TradeField queryField) {
            String fieldValue = OrderQueryUtils.getFieldValue(map, queryField);
            if (fieldValue == null || fieldValue.length() == 0) {
                tv.setText("--");
            } else {
                tv.setText(fieldValue);
            }
        }

        /**
         * Missing or empty values show "--". A value that fails to parse as yyyyMMdd clears the
         * view instead.
         */
        static void setDateText(TextView tv, ArrayList<QueryItem> map, TradeField queryField) {
            String fieldValue = OrderQueryUtils.getFieldValue(map, queryField);
            if (fieldValue == null || fieldValue.length() == 0) {
                tv.setText("--");
            } else {
                String orderDate = null;
                try {
                    Date date = compactDateFormat.parse(fieldValue);
                    orderDate = isoDateFormat.format(date);
                    if (orderDate != null) {
                        tv.setText(orderDate);
                    }
                } catch (ParseException e) {
                    tv.setText(null);
                }
            }
        }
    }

    /**
     * Layout dzd: digest name, a date taken from the order date or the clearing date, price,
     * quantity and FUNDEFFECT2.
     */
    static final class DzdHolder extends OrderItemHolder {
        private TextView digestNameTv, dzdDateTv, matchPriceTv, matchQtyTv, fundEffectTv;

        public DzdHolder(View view) {
            super(view);
            digestNameTv = (TextView) view.findViewById(R.id.digestNameTv);
            dzdDateTv = (TextView) view.findViewById(R.id.dzdDateTv);
            matchPriceTv = (TextView) view.findViewById(R.id.matchPriceTv);
            matchQtyTv = (TextView) view.findViewById(R.id.matchQtvTv);
            fundEffectTv = (TextView) view.findViewById(R.id.fundEffectTv);
        }

        @Override
        public final void bind(ArrayList<QueryItem> dataRow) {
            super.bind(dataRow);
            setFieldText(digestNameTv, dataRow, TradeField.DIGESTNAME);
            // Without a usable order date, show the clearing date instead
            if (OrderQueryUtils.getFieldValue(dataRow, TradeField.ORDERDATE).length() < 4) {
                // getFieldValue yields an empty string for a missing column, so an absent order
                // date (length 0) lands here. Any value of four or more characters goes to
                // setDateText, which blanks the view if it does not parse as yyyyMMdd.
                setDateText(dzdDateTv, dataRow, TradeField.CLEARDATE);
            } else {
                setDateText(dzdDateTv, dataRow, TradeField.ORDERDATE);
            }
            setFieldText(matchPriceTv, dataRow, TradeField.MATCHPRICE);
            setFieldText(matchQtyTv, dataRow, TradeField.MATCHQTY);
            setFieldText(fundEffectTv, dataRow, TradeField.FUNDEFFECT2);
        }
    }

    /**
     * Layout jgd: same columns as DzdHolder, but its date always comes from BIZDATE3 with no
     * fallback.
     */
    static final class JgdHolder extends OrderItemHolder {
        private TextView digestNameTv, jgdDateTv, matchPriceTv, matchQtyTv, fundEffectTv;

        public JgdHolder(View view) {
            super(view);
            digestNameTv = (TextView) view.findViewById(R.id.digestNameTv);
            jgdDateTv = (TextView) view.findViewById(R.id.jgdDateTv);
            matchPriceTv = (TextView) view.findViewById(R.id.matchPriceTv);
            matchQtyTv = (TextView) view.findViewById(R.id.matchQtvTv);
            fundEffectTv = (TextView) view.findViewById(R.id.fundEffectTv);
        }

        @Override
        public final void bind(ArrayList<QueryItem> dataRow) {
            super.bind(dataRow);
            setFieldText(digestNameTv, dataRow, TradeField.DIGESTNAME);
            setDateText(jgdDateTv, dataRow, TradeField.BIZDATE3);
            setFieldText(matchPriceTv, dataRow, TradeField.MATCHPRICE);
            setFieldText(matchQtyTv, dataRow, TradeField.MATCHQTY);
            setFieldText(fundEffectTv, dataRow, TradeField.FUNDEFFECT2);
        }
    }

    /**
     * Layout ypc: credit direction text, order date, matched quantity and clearing amount; there
     * is no price column.
     */
    static final class YpcHolder extends OrderItemHolder {
        private TextView creditDirectTv, ypcDateTv, matchQtyTv, clearAmtTv;

        public YpcHolder(View view) {
            super(view);
            creditDirectTv = (TextView) view.findViewById(R.id.creditDirectTv);
            ypcDateTv = (TextView) view.findViewById(R.id.ypcDateTv);
            matchQtyTv = (TextView) view.findViewById(R.id.matchQtvTv);
            clearAmtTv = (TextView) view.findViewById(R.id.clearAmtTv);
        }

        @Override
        public final void bind(ArrayList<QueryItem> dataRow) {
            super.bind(dataRow);
            setFieldText(creditDirectTv, dataRow, TradeField.CREDIT_DIRECT_DESC);
            setDateText(ypcDateTv, dataRow, TradeField.ORDERDATE);
            setFieldText(matchQtyTv, dataRow, TradeField.MATCHQTY);
            setFieldText(clearAmtTv, dataRow, TradeField.CLEARAMT);
        }
    }

    /**
     * Bound for type targetstock, showing the fund and stock margin rates, the two control fields
     * and STKAVL as raw text.
     */
    static final class MarginFundHolder extends OrderItemHolder {
        private TextView marginRateFundTv, creditFundCtrlTv, marginRateStkTv, creditStkCtrlTv, stkAvlTv;

        public MarginFundHolder(View view) {
            super(view);
            marginRateFundTv = (TextView) view.findViewById(R.id.marginRateFundTv);
            creditFundCtrlTv = (TextView) view.findViewById(R.id.creditFundCtrlTv);
            marginRateStkTv = (TextView) view.findViewById(R.id.marginRateStkTv);
            creditStkCtrlTv = (TextView) view.findViewById(R.id.creditStkCtrlTv);
            stkAvlTv = (TextView) view.findViewById(R.id.stkAvlTv);
        }

        @Override
        public final void bind(ArrayList<QueryItem> dataRow) {
            super.bind(dataRow);
            setFieldText(marginRateFundTv, dataRow, TradeField.MARGINRATE_FUND);
            setFieldText(creditFundCtrlTv, dataRow, TradeField.CREDITFUND_CTRL);
            setFieldText(marginRateStkTv, dataRow, TradeField.MARGINRATE_STK);
            setFieldText(creditStkCtrlTv, dataRow, TradeField.CREDITSTK_CTRL);
            setFieldText(stkAvlTv, dataRow, TradeField.STKAVL);
        }
    }

    /**
     * Bound for type securitystock; adds only the pledge rate to the shared columns.
     */
    static final class PledgeRateHolder extends OrderItemHolder {
        private TextView pledgeRateTv;

        public PledgeRateHolder(View view) {
            super(view);
            pledgeRateTv = (TextView) view.findViewById(R.id.pledgeRateTv);
        }

        @Override
        public final void bind(ArrayList<QueryItem> dataRow) {
            super.bind(dataRow);
            setFieldText(pledgeRateTv, dataRow, TradeField.PLEDGERATE);
        }
    }

    /**
     * Bound for type rqavllimit. DEBTENDDATE goes through setFieldText, so it is shown as received
     * rather than reformatted like the other holders' dates.
     */
    static final class DebtHolder extends OrderItemHolder {
        private TextView usedRealTv, debtEndDateTv;

        public DebtHolder(View view) {
            super(view);
            usedRealTv = (TextView) view.findViewById(R.id.usedrealTv);
            debtEndDateTv = (TextView) view.findViewById(R.id.debtenddateTv);
        }

        @Override
        public final void bind(ArrayList<QueryItem> dataRow) {
            super.bind(dataRow);
            setFieldText(usedRealTv, dataRow, TradeField.USEDREAL);
            setFieldText(debtEndDateTv, dataRow, TradeField.DEBTENDDATE);
        }
    }
}
