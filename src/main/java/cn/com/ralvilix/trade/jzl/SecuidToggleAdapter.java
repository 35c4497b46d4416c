/*
 * Lists RightsInfo entries, each with a masked account id and an on/off toggle, and forwards
 * toggle clicks to the OpenToggleListener given to the constructor. getItemCount reports zero rows
 * while items is null, so onBindViewHolder is reached only when the list exists and the position
 * is within its size. The status line is hidden on every row.
 */
package cn.com.ralvilix.trade.jzl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.query.RightsInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class SecuidToggleAdapter extends RecyclerView.Adapter {
    public static final class SecuidHolder extends RecyclerView.ViewHolder {
        TextView    secuidText;
        TextView    statusDesc;
        ToggleButton openToggle;

        /**
         * The private constructor means holders are created only through this adapter's
         * onCreateViewHolder.
         */
        private SecuidHolder(View view) {
            super(view);
            secuidText = view.findViewById(R.id.secuidTv);
            statusDesc = view.findViewById(R.id.statusDescTv);
            openToggle = view.findViewById(R.id.openTb);
        }
    }

    ArrayList<RightsInfo> items;
    OpenToggleListener    listener;

    public SecuidToggleAdapter(OpenToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty rather than failing, so the adapter can be attached before
        // any data arrives.
        return items != null ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SecuidHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ttl_rightlist_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SecuidHolder  h = (SecuidHolder) holder;
        // The row object is final so the click listener below captures exactly the entry bound to
        // this holder.
        final RightsInfo rightsInfo  = items.get(position);

        // 股东账号
        h.secuidText.setText(TradeTextUtils.maskIfEnabled(rightsInfo.secuId));

        // 启用状态开关
        h.openToggle.setVisibility(View.VISIBLE);
        // Only the exact string "1" counts as open; null or any other status leaves the toggle
        // unchecked, and the null test keeps equals from being called on null.
        boolean isOpen = rightsInfo.status != null && rightsInfo.status.equals("1");
        // The checked state is set on every bind, so a recycled holder never keeps the previous
        // row's toggle position.
        h.openToggle.setChecked(isOpen);

        // 禁止显示额外信息
        h.statusDesc.setVisibility(View.GONE);

        // 点击开关切换启用状态
        h.openToggle.setOnClickListener(new ThrottledClickListener() {
            // The listener receives the captured rightsInfo. The toggle flips its own checked
            // state on click, but nothing here writes that change back into status.
            @Override public final void dispatchClick(View view) {
                if (listener != null) {
                    listener.onOpenToggle(rightsInfo);
                }
            }
        });
    }
}
