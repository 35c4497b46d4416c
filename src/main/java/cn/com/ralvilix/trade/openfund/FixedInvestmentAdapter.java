/*
 * Shows fund detail records in one list, with each year's records under a year label. yearGroups
 * maps a label to its records, and yearKeys sets the order of the labels. The flattened positions
 * run: header, that year's records, next header, and so on. getItemViewType and getItem walk this
 * same layout, so a header position gives view type 0 and a String, and a record position gives
 * type 1 and a FundDetailItem. formatYear turns a yyyy-MM-dd code into the label for its year.
 */
package cn.com.ralvilix.trade.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.fund2.FundProductInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class FixedInvestmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Maps each label to its records; a null list still takes one header position, with no rows
     * under it.
     */
    HashMap<String, ArrayList<FundProductInfo.FundDetailItem>> yearGroups;
    ArrayList<FundProductInfo.FundDetailItem> records;
    /**
     * Must hold at least as many labels as yearGroups has entries, in display order, because both
     * walks call yearKeys.get(i) for each group index.
     */
    ArrayList<String> yearKeys = new ArrayList<>();

    @Override
    public int getItemCount() {
        // The count is the number of headers plus records.size(). It matches the positions getItem
        // can resolve only when records holds the same entries as all year groups together; for
        // example, groups of 3 and 1 give 2 + 4 = 6.
        int size = 0;
        if (yearGroups != null) {
            size += yearGroups.size();
        }
        if (records != null) {
            size += records.size();
        }
        return size;
    }

    /**
     * 年份条目返回0, 其余返回1
     */
    @Override
    public int getItemViewType(final int position) {
        if (yearGroups != null) {
            int keyIndex = -1;
            // keyIndex tracks the flat position of the current header: with groups of 3 and 1, it
            // becomes 0 for the first header, jumps to 3 after that year's rows, then becomes 4
            // for the second header.
            for (int i = 0; i < yearGroups.size(); i++) {
                if (++keyIndex == position)
                    return 0;
                final ArrayList<FundProductInfo.FundDetailItem> yearGroup = yearGroups.get(yearKeys.get(i));
                if (yearGroup != null)
                    keyIndex += yearGroup.size();
            }
        }
        // Any position that is not a header, including one past the end, is treated as a record
        // row.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case 0: {
                View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fixedinvestment_year_item, parent, false);
                return new FixedInvestmentAdapter.YearHolder(holderView);
            }
            case 1: {
                View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fixedinvestment_record_item, parent, false);
                return new FixedInvestmentAdapter.FixedInvestmentRecordHolder(holderView);
            }
        }
        return null;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final Object item = getItem(position);
        if (item == null)
            return;
        if (item instanceof String) {
            YearHolder yearHolder = (YearHolder) viewHolder;
            yearHolder.yearView.setText((String) item);
        } else if (item instanceof FundProductInfo.FundDetailItem) {
            FixedInvestmentRecordHolder recordHolder = (FixedInvestmentRecordHolder) viewHolder;
            final FundProductInfo.FundDetailItem recordItem = (FundProductInfo.FundDetailItem) item;
            recordHolder.dateView.setText(recordItem.code);
            // The name field fills the money view, behind a yuan sign.
            TextViewUtils.setTextWhenValid(recordHolder.moneyView, recordItem.name, "￥" + recordItem.name);
            recordHolder.statusView.setText(recordItem.detailRemark);
            // Only a value of exactly "1" shows green; any other value, null included, takes the
            // theme's warning color.
            if (!"1".equals(recordItem.value)) {
                recordHolder.statusView.setTextColor(ThemeUtils.getAttrColor(viewHolder.itemView.getContext(), R.attr.global_text_color_warn));
            } else {
                recordHolder.statusView.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.green_small));
            }
        }
    }

    /**
     * @param position 年份和记录合并后, container在该位置上的条目
     * @return 该位置上的年份或记录
     */
    private Object getItem(int position) {
        // Walks the layout the same way as getItemViewType but returns the entry: with groups of 3
        // and 1, position 0 is the first label, 2 is that year's second record, 4 is the second
        // label and 5 is its only record; past the end it returns null and the row stays unbound.
        if (yearGroups != null) {
            for (int i = 0, keyIndex = -1; i < yearGroups.size(); i++) {
                if (++keyIndex == position) {
                    return yearKeys.get(i);
                }

                final ArrayList<FundProductInfo.FundDetailItem> yearGroup = yearGroups.get(yearKeys.get(i));
                if (yearGroup != null) {
                    for (FundProductInfo.FundDetailItem item : yearGroup) {
                        if (++keyIndex == position) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    public final class YearHolder extends RecyclerView.ViewHolder {
        TextView yearView;

        public YearHolder(View v) {
            super(v);
            yearView = v.findViewById(R.id.year);
        }
    }

    public final class FixedInvestmentRecordHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView moneyView;
        TextView statusView;

        public FixedInvestmentRecordHolder(View v) {
            super(v);
            dateView = v.findViewById(R.id.date);
            moneyView = v.findViewById(R.id.money);
            statusView = v.findViewById(R.id.status);
        }
    }

    /**
     * Parses code as yyyy-MM-dd and returns "今年" when its year equals the current year, otherwise
     * the year number as a string; any parse failure, a null code included, yields an empty
     * string.
     */
    static String formatYear(final String code) {
        try {
            SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date = sdf.parse(code);
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(date);
            Calendar nowCal = Calendar.getInstance();
            Date now = new Date();
            nowCal.setTime(now);
            if (nowCal.get(Calendar.YEAR) == dateCal.get(Calendar.YEAR)) {
                return "今年";
            } else {
                return String.valueOf(dateCal.get(Calendar.YEAR));
            }
        } catch (Exception e) {
            return "";
        }
    }

}
