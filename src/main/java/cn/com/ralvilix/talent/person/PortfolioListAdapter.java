/*
 * Lists portfolios under a single title row: position 0 is the title and each later position shows
 * items[position - 1]. Each item row shows two labelled percentage values, the name, a follower
 * count, tags split on '|', and the date followed by a colour-coded action label. Tapping the row,
 * or touching down on the tag view, passes the item's portfolioId to the listener. The items list
 * and the listener are package-private fields set from outside, and the listener is read at event
 * time rather than at bind time.
 */
package cn.com.ralvilix.talent.person;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.CountFormatter;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.TalentItem;
import cn.com.ralvilix.talent.portfolio.BsFlagUtil;
import cn.com.ralvilix.talent.portfolio.ItemSelectListener;
import cn.com.ralvilix.widget.TagView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class PortfolioListAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder > {
    /**
     * The view types used by getItemViewType, which gives TYPE_TITLE only to position 0.
     */
    private static final int TYPE_ITEM = 2;

    private static final int TYPE_TITLE = 0;

    ArrayList<TalentItem> items;
    ItemSelectListener listener;

    @Override
    public final int getItemCount() {
        // A null or empty list yields no rows at all, so the title is never shown by itself.
        if (items == null || items.size() == 0) {
            return 0;
        }
        // One extra position holds the title. For example, 3 items give 4 positions: 0 is the
        // title and 1 to 3 map to items 0 to 2.
        return items.size() + 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_ITEM:
                return new PortfolioListAdapter.PortfolioItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.consultant_portfolio_listitem, parent, false));
            case TYPE_TITLE:
                return new PortfolioTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.consultant_listtitle, parent, false));
        }
        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PortfolioTitleHolder) {
            PortfolioTitleHolder.bindTitle((PortfolioTitleHolder) holder, "组合");
        } else {
            if (holder instanceof PortfolioItemHolder) {
                PortfolioItemHolder item = (PortfolioItemHolder) holder;
                // Subtracts one because the title takes position 0, so position 1 reads
                // items.get(0).
                final TalentItem entity = items.get(position - 1);
                if (entity.valueInfo1 != null) {
                    String yield = entity.valueInfo1.value;
                    // The percent sign is added only to a non-null value, and a null value clears
                    // the text.
                    if (yield != null) {
                        yield += "%";
                    }
                    item.yieldValueTv.setText(yield);
                    item.yieldLabelTv.setText(entity.valueInfo1.desc);
                }
                item.nameTv.setText(entity.expertName);
                item.focusCountTv.setText(CountFormatter.format(entity.focusCount) + "人");
                // Starts as an empty array, so an item with a null or empty tag string still
                // passes an array to setTags.
                String[] tagtab = new String[0];
                if (entity.tag != null && entity.tag.length() > 0) {
                    // The pipe is escaped because split takes a regex. For example, "a|b" gives
                    // ["a", "b"].
                    tagtab = entity.tag.split("\\|");
                }
                if (tagtab != null) {
                    item.tagView.setTags(tagtab);
                }
                if (entity.valueInfo2 != null) {
                    item.tqdpLabelTv.setText(entity.valueInfo2.desc);
                    item.tqdpValueTv.setText(entity.valueInfo2.value + "%");
                }
                // A null date becomes empty, so the line then starts with the space and the action
                // text.
                String dateStr = entity.date == null ? "" : entity.date;
                SpannableString dateStrSpan = new SpannableString(dateStr);
                // setText resets the text a recycled holder had before the appends that follow.
                item.actTv.setText(dateStrSpan);
                item.actTv.append(" ");
                final String action = entity.action;
                String actionText = BsFlagUtil.bsFlagText(action);
                SpannableString spannableString = new SpannableString(actionText);
                int color = BsFlagUtil.bsFlagColor(item.actTv .getContext(), action);
                // The colour span is added only when bsFlagColor returns something other than -1,
                // and it covers the whole action text.
                if (color != -1) {
                    spannableString.setSpan(new ForegroundColorSpan(color), 0, actionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                item.actTv.append(spannableString);
                // A new listener is created on each bind, and it captures this row's entity so
                // that a click reports the item currently bound.
                ThrottledClickListener TR = new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View view) {
                        if (listener != null) {
                            listener.onCodeSelected(entity.portfolioId);
                        }
                    }
                };
                holder.itemView.setOnClickListener(TR);
                // Reports on ACTION_DOWN and returns false, so the touch is not consumed and the
                // tag view still receives it.
                item.tagView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View view, MotionEvent motionEvent) {
                        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN&& listener!=null){
                            listener.onCodeSelected(entity.portfolioId);
                        }

                        return false;
                    }
                });
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    /**
     * Caches the row's views once per holder. tagView.init() runs here at creation rather than on
     * each bind.
     */
    static final class PortfolioItemHolder extends RecyclerView.ViewHolder {
        TextView yieldValueTv;
        TextView yieldLabelTv;
        TextView nameTv; TextView focusCountTv;
        TagView tagView;
        TextView tqdpLabelTv;
        TextView tqdpValueTv; TextView actTv;

        public PortfolioItemHolder(View view) {
            super(view);
            yieldValueTv = view.findViewById(R.id.yieldTv);
            yieldLabelTv = view.findViewById(R.id.yieldLblTv);
            nameTv = view.findViewById(R.id.zNameTv);
            focusCountTv = view.findViewById(R.id.focusCountTv);
            tagView = view.findViewById(R.id.tagView);
            tagView.init();
            tqdpLabelTv = view.findViewById(R.id.tqdpLblTv);
            tqdpValueTv = view.findViewById(R.id.tqdpValTv);
            actTv = view.findViewById(R.id.actTv);
        }
    }
}
