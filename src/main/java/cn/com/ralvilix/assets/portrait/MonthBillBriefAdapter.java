/*
 * Shows a fixed number of month cells, each labeled by its 1-based position, and fills them with
 * profit, rate, an index-comparison flag, a like count and net transfer-in from a list of month
 * bills. setBills swaps the list and the highlighted cell, then rebinds every cell. getBill maps a
 * cell to its bill either by list index or by month number. A cell with no bill keeps only its
 * month label and blanks everything else, so recycled holders never show another month's values.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.MonthProfitItem;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

public final class MonthBillBriefAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once at construction, this is the number of cells. A zero or negative value gives an
     * empty grid.
     */
    private int count;
    ArrayList<MonthProfitItem> monthBills;
    /**
     * The value -1 highlights no cell. Any other value is compared with the adapter position.
     */
    int selectedIndex = -1;

    public MonthBillBriefAdapter(int count) {
        this.count = count;
    }

    public final void setBills(ArrayList<MonthProfitItem> monthBills, int selectedIndex) {
        this.monthBills = monthBills;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return count > 0 ? count : 0;
    }

    /**
     * Returns null when there is no list or no matching bill, and callers treat null as an empty
     * cell.
     */
    private MonthProfitItem getBill(int position) {
        if (monthBills == null)
            return null;
        // With fewer than 12 cells the list is read by position. For example, with a count of 3
        // and two bills, positions 0 and 1 index directly and position 2 falls through to the
        // search. Otherwise a cell finds the bill whose month equals position+1, so position 4
        // matches "5" but would not match "05".
        if (count < 12 && position < monthBills.size())
            return monthBills.get(position);
        for (MonthProfitItem item : monthBills) {
            if (item.month.equals(String.valueOf(position + 1))) {
                return item;
            }
        }
        return null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new MonthBillBriefViewHolder(
                LayoutInflater.from(context).inflate(R.layout.portrait_monthbillbrief_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MonthBillBriefViewHolder viewHolder = (MonthBillBriefViewHolder) holder;
        String monthStr = String.valueOf(position + 1);
        // The label is written before the null-list return so month names show even before data
        // arrives.
        viewHolder.month.setText(monthStr + "月");
        if (monthBills == null) {
            return;
        }
        // The color is set on every bind because holders are recycled and may carry the highlight
        // from another position.
        if (selectedIndex == position) {
            viewHolder.month.setTextColor(ThemeUtils.getThemeColor(holder.itemView.getContext(), R.attr.global_text_color_link));
        } else {
            viewHolder.month.setTextColor(ThemeUtils.getThemeColor(holder.itemView.getContext(), R.attr.global_text_color_primary));
        }
        MonthProfitItem bill = getBill(position);
        // INVISIBLE keeps the empty cell's layout space, so cells with and without data line up.
        if (bill == null) {
            viewHolder.transLayout.setVisibility(View.INVISIBLE);
            viewHolder.thumbUpLayout.setVisibility(View.INVISIBLE);
            viewHolder.profitAmt.setText("");
            viewHolder.profitRate.setText("");
            viewHolder.hs300Flag.setText("");
            return;
        }
        TextViewUtils.setTextWhenValid(viewHolder.month, bill.month, bill.month + "月");
        // An empty like count uses GONE, so the like row takes no space at all in that cell.
        if (null != bill.thumbUpNum && !StringUtil2.isEmpty(bill.thumbUpNum)) {//为空则不显示点赞项
            viewHolder.thumbUpLayout.setVisibility(View.VISIBLE);
            viewHolder.thumbUp.setText(bill.thumbUpNum);
        } else {
            viewHolder.thumbUpLayout.setVisibility(View.GONE);
        }
        // The color is taken from the raw amount's sign. The text is then replaced with the
        // abbreviated form from formatAmount.
        PortraitTextUtils.setColoredText(viewHolder.profitAmt, bill.profitAmt);
        TextViewUtils.setTextOrDash(viewHolder.profitAmt, PortraitTextUtils.formatAmount(bill.profitAmt));
        TextViewUtils.setTextOrDash(viewHolder.profitRate, bill.profitRate);

        // A flag other than "0", "1" or "2", or a null flag, leaves hs300Flag with whatever text
        // the holder held before.
        if (bill.pkHs300Flag != null) {
            if (bill.pkHs300Flag.equals("0")) {
               viewHolder.hs300Flag.setText("同步大盘");
            }
            if (bill.pkHs300Flag.equals("1")) {
                viewHolder.hs300Flag.setText("跑赢大盘");
            }
            if (bill.pkHs300Flag.equals("2")) {
                viewHolder.hs300Flag.setText("跑输大盘");
            }
        }
        // An empty transfer-in amount hides the transfer row and ends the bind, because no later
        // field depends on it.
        if (StringUtil2.isEmpty(bill.netTransInAmt)) {
            viewHolder.transLayout.setVisibility(View.INVISIBLE);
            return;
        } else {
            viewHolder.transLayout.setVisibility(View.VISIBLE);
        }
        TextViewUtils.setTextOrDash(viewHolder.netTransInAmt,
                PortraitTextUtils.formatAmount(bill.netTransInAmt));
    }

    @Override
    public final long getItemId(int position) {
        // Uses the position as the id, since each cell stands for a fixed month slot.
        return position;
    }

    public static final class MonthBillBriefViewHolder extends RecyclerView.ViewHolder {

        TextView month;
        TextView thumbUp;
        TextView profitAmt;
        TextView profitRate;
        TextView hs300Flag;
        TextView netTransInAmt;
        LinearLayout transLayout;
        LinearLayout thumbUpLayout;

        public MonthBillBriefViewHolder(View itemView) {
            super(itemView);
            month = itemView.findViewById(R.id.month);
            thumbUp = itemView.findViewById(R.id.thumbUpNum);
            profitAmt = itemView.findViewById(R.id.profitAmt);
            profitRate = itemView.findViewById(R.id.profitRate);
            hs300Flag = itemView.findViewById(R.id.pkHs300Flag);
            netTransInAmt = itemView.findViewById(R.id.netTransInAmt);
            transLayout = itemView.findViewById(R.id.transLL);
            // Both optional rows start hidden and are shown only when bind finds data for them.
            transLayout.setVisibility(View.INVISIBLE);
            thumbUpLayout = itemView.findViewById(R.id.paiseLL);
            thumbUpLayout.setVisibility(View.INVISIBLE);
        }
    }
}
