/*
 * Lists deal records grouped by date, with a date title row leading each group. setData groups the
 * records, then stores in groupOffsets the adapter position of each group's title. getItemCount,
 * getItemViewType and onBindViewHolder all work from groupKeys, groupedItems and groupOffsets, so
 * these must stay in step. Tapping a record row passes that DealRecord to the
 * TransferClickListener.
 */
package cn.com.ralvilix.talent.portfolio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.DealRecord;
import cn.com.ralvilix.talent.person.PortfolioTitleHolder;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public final class TransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int COM_TITLE = 0;
    private static final int COM_CONTENT = 2;

    TransferClickListener listener;

    public TransferAdapter(TransferClickListener listener) {
        this.listener = listener;
    }

    /**
     * Date keys in display order, filled by DealRecord.groupByDate.
     */
    private ArrayList<String> groupKeys;
    private HashMap<String, ArrayList<DealRecord>> groupedItems;
    /**
     * Maps each non-empty group's key to the position of its title row.
     */
    private HashMap<String, Integer> groupOffsets;

    public final void setData(ArrayList<DealRecord> items) {
        if (groupKeys != null) {
            groupKeys.clear();
        } else {
            groupKeys = new ArrayList<>();
        }
        if (groupedItems != null) {
            groupedItems.clear();
        } else {
            groupedItems = new HashMap<>();
        }
        if (groupOffsets != null) {
            groupOffsets.clear();
        } else {
            groupOffsets = new HashMap<>();
        }
        DealRecord.groupByDate(items, groupKeys, groupedItems);
        int total = 0;
        // Example: group A with 2 records and group B with 3 give A offset 0 (records at 1 and 2)
        // and B offset 3 (records at 4 to 6), 7 rows in all. Empty groups get no offset and no
        // rows.
        for (String key : groupKeys) {
            ArrayList<DealRecord> dItems = groupedItems.get(key);
            if (dItems != null && dItems.size() > 0) {
                groupOffsets.put(key, total);
                total++;
                total += dItems.size();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // Repeats the sum from setData: one title row plus its records for each non-empty group.
        int total = 0;
        if (groupKeys != null && groupKeys.size() > 0) {
            for (String key : groupKeys) {
                ArrayList<DealRecord> dItems = groupedItems.get(key);
                if (dItems != null && dItems.size() > 0) {
                    total++;
                    total += dItems.size();
                }
            }
        }
        return total;
    }

    @Override
    public final int getItemViewType(int position) {
        if (groupKeys != null && groupKeys.size() > 0) {
            // A position equal to any group's offset is a title row; every other position is a
            // record.
            for (String key : groupKeys) {
                int offset = groupOffsets.get(key);
                if (position == offset) {
                    return COM_TITLE;
                }
            }
        }
        return COM_CONTENT;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case COM_TITLE:
                holder = new PortfolioTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.consultant_listtitle, parent, false));
                break;
            case COM_CONTENT:
                holder = new TransferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.portfolio_detail_transfer_listitem, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PortfolioTitleHolder) {
            String date = "";
            if (groupKeys != null && groupKeys.size() > 0) {
                for (String key : groupKeys) {
                    int offset = groupOffsets.get(key);
                    if (position == offset) {
                        date = key;
                        break;
                    }
                }
            }
            PortfolioTitleHolder titleHolder = (PortfolioTitleHolder)holder;
            PortfolioTitleHolder.bindTitle(titleHolder, date);
            // The first title row has no divider above it.
            boolean needDivider = position > 0;
            titleHolder.dividerBar.setVisibility(needDivider ? View.VISIBLE : View.GONE);

        } else if (holder instanceof TransferViewHolder) {
            DealRecord record = null;
            if (groupKeys != null && groupKeys.size() > 0) {
                int groupCount = groupKeys.size();
                // Walks consecutive pairs of groups. A position strictly between the previous
                // title and the next title belongs to the previous group, and a position past the
                // last title belongs to the last group. At i = 0 both keys name the first group,
                // so only the last-group test can match there.
                for (int i=0; i<groupCount; i++){
                    String nKey = groupKeys.get(i);
                    int pIdx = i - 1 < 0 ? 0 : i - 1;
                    String pKey = groupKeys.get(pIdx);
                    int nOffset = groupOffsets.get(nKey);
                    int pOffset = groupOffsets.get(pKey);
                    if (position > pOffset && position < nOffset) {
                        ArrayList<DealRecord> pList = groupedItems.get(pKey);
                        // In the example above, position 2 at i = 1 lies between offsets 0 and 3,
                        // giving index 2 - 0 - 1 = 1 in A. Position 5 fails that test and, at the
                        // last group, gives index 5 - 3 - 1 = 1 in B.
                        record = pList.get(position - pOffset - 1);
                        break;
                    }
                    if (position > nOffset && i == groupCount - 1) {
                        ArrayList<DealRecord> nList = groupedItems.get(nKey);
                        record = nList.get(position - nOffset - 1);
                        break;
                    }
                }
            }
            final DealRecord clicked = record;
            TransferViewHolder transferHolder = (TransferViewHolder)holder;
            TransferViewHolder.bind(transferHolder, clicked);
            // The record resolved at bind time is captured for the click.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    if (TransferAdapter.this.listener != null) {
                        TransferAdapter.this.listener.onTransferClick(clicked);
                    }
                }
            });
        }
    }
}
