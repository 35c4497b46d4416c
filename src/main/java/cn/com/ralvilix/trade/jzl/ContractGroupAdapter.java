/*
 * Lists contracts in a RecyclerView, optionally under a header row whose spinner picks a group
 * title and narrows the list to contracts with a matching ghDays value. allContracts and
 * groupTitles are package fields this class only reads; filterContracts copies the matches into
 * visibleContracts, which getItemCount and onBindViewHolder read. Picking a spinner entry changes
 * selectedGroup, refilters and redraws the whole list. Tapping a contract row goes to
 * itemClickListener, and tapping the header's menu area sends a "menu" action to menuListener.
 */
package cn.com.ralvilix.trade.jzl;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.query.ProductInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class ContractGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Full contract list; this class reads it but never changes it.
     */
    ArrayList<ProductInfo> allContracts;
    /**
     * Fixed at construction; when true, position 0 is the header and every contract row sits one
     * position later.
     */
    private boolean hasHeader = false;
    /**
     * Index into groupTitles of the current spinner choice; when the spinner reports index 0,
     * every contract is shown unfiltered.
     */
    int selectedGroup = 0;
    ArrayList<String> groupTitles;
    /**
     * Contracts currently displayed; while null the list counts as empty.
     */
    ArrayList<ProductInfo> visibleContracts;
    OnContractSelectListener itemClickListener;
    OnActionListener menuListener;

    public static final class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        ViewGroup daysRootView;
        Spinner daysSpinner;
        ViewGroup menuRootView;
        private View menuView;

        private GroupTitleViewHolder(View view) {
            super(view);
            daysRootView = view.findViewById(R.id.daysRootView);
            daysSpinner = view.findViewById(R.id.daysSp);
            menuRootView = view.findViewById(R.id.menuRootView);
            menuView = view.findViewById(R.id.menuTv);
        }
    }

    public static final class ContractItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView lastRateLabelView;
        TextView lastRateView;
        TextView daysLabelView;
        TextView daysView;
        TextView amtView;
        TextView amtDescView;

        private ContractItemViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.nameTv);
            lastRateLabelView = view.findViewById(R.id.lastRateLbl);
            lastRateView = view.findViewById(R.id.lastRateTv);
            daysLabelView = view.findViewById(R.id.daysLbl);
            daysView = view.findViewById(R.id.daysTv);
            amtView = view.findViewById(R.id.amtTv);
            amtDescView = view.findViewById(R.id.amtDescTv);
        }
    }

    public ContractGroupAdapter(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * Rebuilds visibleContracts in place with the contracts whose ghDays equals the selected title
     * minus its last character. groupTitles and allContracts must be non-null and selectedGroup a
     * valid index; a contract with a null ghDays never matches.
     */
    final void filterContracts() {
        if (visibleContracts != null) {
            visibleContracts.clear();
        } else {
            visibleContracts = new ArrayList<>();
        }
        final String title = groupTitles.get(selectedGroup);
        // Drops one trailing character, e.g. a title "30X" gives "30"; an empty title would throw
        // here.
        final String days = title.substring(0, title.length() - 1);
        for (ProductInfo contract: allContracts) {
            if (contract.ghDays != null && contract.ghDays.equals(days)) {
                visibleContracts.add(contract);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // With a header and 4 visible contracts the count is 5; with nothing visible and a header
        // it is 1, so the header still shows.
        int n = visibleContracts != null ? visibleContracts.size() : 0;
        return hasHeader ? n + 1 : n;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is the header and type 2 a contract row; onCreateViewHolder must handle both
        // values.
        if (hasHeader && position == 0) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jzl_main_title, parent, false);
                return new GroupTitleViewHolder(view);
            }
            case 2: {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ttl_productlist_item, parent, false);
                return new ContractItemViewHolder(view);
            }
            default: {
                // getItemViewType returns only 0 or 2, so this branch is not reached.
                return null;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContractItemViewHolder) {
            // Undoes the header offset: with a header, adapter position 3 reads visibleContracts
            // index 2.
            final ProductInfo contract = visibleContracts.get(hasHeader ? position - 1 : position);
            final ContractItemViewHolder vh = (ContractItemViewHolder) holder;
            vh.nameView.setText(contract.pdctName);
            vh.lastRateLabelView.setText(contract.lastRate.desc);
            // The parsed value supplies both the shown text and its color, with Color.BLACK handed
            // to getColor.
            final ColoredText rateText = ColoredText.parse(contract.lastRate.value);
            vh.lastRateView.setText(rateText.text);
            vh.lastRateView.setTextColor(rateText.getColor(Color.BLACK));
            vh.daysLabelView.setText(contract.remainDays.desc);
            vh.daysView.setText(contract.remainDays.value);
            vh.amtDescView.setText(contract.bondBalInfo.desc);
            final ColoredText amtText = ColoredText.parse(contract.bondBalInfo.value);
            vh.amtView.setText(amtText.text);
            vh.amtView.setTextColor(amtText.getColor(Color.BLACK));
            // The contract is captured at bind time, so a tap reports the contract this row showed
            // when it was bound.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onContractSelected(contract);
                    }
                }
            });
        } else if (holder instanceof GroupTitleViewHolder) {
            final GroupTitleViewHolder vh = (GroupTitleViewHolder) holder;
            // The spinner adapter is rebuilt from groupTitles on every header bind, so a changed
            // title list appears after the next bind.
            if (groupTitles != null) {
                final String[] days = new String[groupTitles.size()];
                groupTitles.toArray(days);
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(vh.daysSpinner.getContext(), R.layout.spinner_item, days);
                vh.daysSpinner.setAdapter(adapter);
                // Dropdown rows use their own layout, separate from the collapsed spinner's
                // spinner_item.
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                adapter.notifyDataSetChanged();
            }
            vh.menuRootView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (menuListener != null) {
                        menuListener.onAction("menu", null);
                    }
                }
            });
            // Tapping anywhere in the days area opens the spinner as if it had been tapped
            // directly.
            vh.daysRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vh.daysSpinner.performClick();
                }
            });
            vh.daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only a change of index acts; a report of the current index, such as after
                    // the setSelection call below, does nothing, so a redraw does not set off
                    // another refilter.
                    if (selectedGroup != position) {
                        // Index 0, or one outside groupTitles, shows every contract unfiltered
                        // instead of matching a title.
                        if (position > 0 && position < groupTitles.size()) {
                            selectedGroup = position;
                            filterContracts();
                        } else {
                            selectedGroup = 0;
                            if (visibleContracts != null) {
                                visibleContracts.clear();
                            }
                            if (allContracts != null) {
                                visibleContracts.addAll(allContracts);
                            }
                        }
                        // Redraws the whole list, header included, which rebinds the header and
                        // attaches these listeners again.
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Puts the spinner back on the stored group after its adapter was replaced above, so
            // the header keeps showing the current choice when rebound.
            vh.daysSpinner.setSelection(selectedGroup);
        }
    }
}
