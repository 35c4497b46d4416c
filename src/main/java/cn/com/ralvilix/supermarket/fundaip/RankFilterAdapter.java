/*
 * Lays out filter options for fund ranking as one flat list: every option of every group, plus one
 * extra slot after the options of each group that has a ta code. getItemCount computes that list
 * and records, for each position, which group and option index it belongs to; binding and clicks
 * read those maps. Groups without a ta code are single-choice toggles whose picks live in
 * selectedOptions. buildQueryParams turns those picks plus extraGroup's entries into query text.
 */
package cn.com.ralvilix.supermarket.fundaip;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundTabItem;
import cn.com.ralvilix.supermarket.fund.ProductItem2;
import cn.com.ralvilix.supermarket.openfund.BaseFundAdapter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class RankFilterAdapter extends BaseFundAdapter {

    ArrayList<FundTabItem> rankGroups;
    /**
     * When set, all of its entries go into the query as one comma-joined parameter.
     */
    FundTabItem extraGroup;
    SparseArray<Integer> positionToGroup = new SparseArray<>(); // position -> group index
    SparseArray<Integer> positionToOption = new SparseArray<>(); // position -> option index
    /**
     * Holds -1 for a group whose choice was cleared; a group that was never tapped has no key.
     */
    SparseArray<Integer> selectedOptions = new SparseArray<>(); // group index -> selected option index

    public RankFilterAdapter(BaseFundAdapterCallback callback) {
        super(callback);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fundaip_rank_filter_item;
    }

    @Override
    public final int getItemCount() {
        if (rankGroups == null) {
            return 0;
        }
        int groupCount = rankGroups.size();
        int count = 0;
        // Fills both position maps as a side effect, so they match the groups only after this has
        // run. Example: group 0 has two options and no ta code, and group 1 has three options and
        // a ta code. Positions 0–1 map to group 0, positions 2–4 map to group 1's options 0–2, and
        // position 5 maps to group 1 with option index 3. That index equals the option count and
        // marks the extra slot; the count is 6.
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            FundTabItem group = rankGroups.get(groupIndex);
            for (int optionIndex = 0; optionIndex < group.entries.size(); optionIndex++) {
                positionToGroup.put(count + optionIndex, groupIndex);
                positionToOption.put(count + optionIndex, optionIndex);
            }
            count += group.entries.size();
            if (group.hasTaCode()) {
                // one extra item after the group's options
                positionToGroup.put(count, groupIndex);
                positionToOption.put(count, group.entries.size());
                count++;
            }
        }
        return count;
    }

    /**
     * Walks the groups with a running end index: options of a ta-code group are type 1, other
     * options type 0, and a group's extra slot type 2. Positions past every group also get 2. With
     * the example groups above, position 1 is 0, position 3 is 1 and position 5 is 2.
     */
    @Override
    public final int getItemViewType(int position) {
        int end = 0;
        for (FundTabItem group : rankGroups) {
            end += group.entries.size();
            if (position < end) {
                if (group.hasTaCode()) {
                    return 1;
                } else {
                    return 0;
                }
            }
            if (group.hasTaCode()) {
                if (position == end) {
                    return 2; // 扩展项
                } else {
                    end++;
                }
            }
        }
        return 2; // 扩展项
    }

    @Override
    public final void bindExpandButton(FundItemViewHolder holder) {
        int[] attrs = new int[] {
                R.attr.global_text_color_theme,
                R.attr.global_text_color_secondary
        };
        int[] colors = ThemeUtils.getColors(holder.itemView.getContext(), attrs);
        // The first character takes the theme text color and the remaining four characters take
        // the secondary color.
        SpannableString text = new SpannableString("+基金公司");
        ForegroundColorSpan plusSpan = new ForegroundColorSpan(colors[0]);
        ForegroundColorSpan labelSpan = new ForegroundColorSpan(colors[1]);
        text.setSpan(plusSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(labelSpan, 1, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.titleView.setBackgroundResource(R.drawable.open_fund_select_jjgs_bg);
        holder.titleView.setText(text);
        holder.closeButton.setVisibility(View.GONE);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FundItemViewHolder holder = (FundItemViewHolder) viewHolder;
        int groupIndex = positionToGroup.get(position);
        if (groupIndex >= 0 && groupIndex < rankGroups.size()) {
            FundTabItem group = rankGroups.get(groupIndex);
            if (group != null) {
                int optionIndex = positionToOption.get(position);
                // The extra slot's option index equals the option count, so it gets no option
                // title here.
                if (optionIndex < group.entries.size()) {
                    ProductItem2 entry = group.entries.get(optionIndex);
                    holder.titleView.setText(entry.name);
                }
                // A row is marked selected only when its option index matches its group's stored
                // choice. The -1 from a missing or cleared choice matches no option.
                int itemSelected = -1;
                if (positionToGroup.indexOfKey(position) >= 0) {
                    int groupKey = positionToGroup.get(position);
                    if (selectedOptions.indexOfKey(groupKey) >= 0) {
                        itemSelected = selectedOptions.get(groupKey);
                    }
                }
                if (itemSelected == optionIndex) {
                    holder.titleView.setSelected(true);
                } else {
                    holder.titleView.setSelected(false);
                }
            }
        }

        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                if (positionToGroup.indexOfKey(position) >= 0) {
                    int groupIndex = positionToGroup.get(position);
                    if (groupIndex >= 0 && groupIndex < rankGroups.size()) {
                        FundTabItem group = rankGroups.get(groupIndex);
                        // Tapping any row of a ta-code group hands the whole group to submitList
                        // instead of changing a selection.
                        if (group.hasTaCode()) {
                            submitList(group);
                        } else {
                            int selectedOption = -1;
                            if (selectedOptions.indexOfKey(groupIndex) >= 0) {
                                selectedOption = selectedOptions.get(groupIndex);
                            }
                            int optionIndex = positionToOption.get(position);
                            int itemSelected = -1; // 取消选中
                            // Toggles within the group: tapping the chosen option stores -1, and
                            // tapping another replaces the choice, so each group holds at most
                            // one. For example, with option 1 chosen, tapping option 1 stores -1
                            // and tapping option 0 stores 0.
                            if (selectedOption != optionIndex) {
                                itemSelected = optionIndex; // 选中
                            }
                            selectedOptions.put(groupIndex, itemSelected);
                            notifyDataSetChanged();
                            callback.onRefresh();
                        }
                    }
                }
            }
        });

        holder.closeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                if (positionToGroup.indexOfKey(position) >= 0) {
                    int groupIndex = positionToGroup.get(position);
                    if (groupIndex >= 0 && groupIndex < rankGroups.size()) {
                        int optionIndex = positionToOption.get(position);
                        FundTabItem group = rankGroups.get(groupIndex);
                        // Removes the entry from the group's own entries list, changing the list
                        // the adapter was given.
                        group.entries.remove(optionIndex);
                        notifyDataSetChanged();
                        callback.onRefresh();
                    }
                }
            }
        });
    }

    /**
     * Each part begins with "&", and nothing chosen with no extraGroup gives the empty string.
     * Groups are read in ascending group index, which is SparseArray's key order. Example: a group
     * coded g whose chosen entry is coded e1, plus an extraGroup coded x with entries p and q,
     * gives "&g=e1&x=p,q". An extraGroup with no entries gives "&x=".
     */
    public final String buildQueryParams() {
        int count = selectedOptions.size();
        String query = "";
        for (int index = 0; index < count; index++) {
            int position2 = selectedOptions.valueAt(index);
            int position1 = selectedOptions.keyAt(index);
            if (position2 != -1) {
                FundTabItem group = rankGroups.get(position1);
                query += "&" + group.code + "=" + group.entries.get(position2).code;
            }
        }
        if (extraGroup != null) {
            query += "&" + extraGroup.code + "=";
            for (int index = 0; index < extraGroup.entries.size(); index++) {
                ProductItem2 entry = extraGroup.entries.get(index);
                if (index != 0) {
                    query += ",";
                }
                query += entry.code;
            }
        }
        return query;
    }
}
