package cn.com.ralvilix.trade.otc;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.EnumMap;

/**
 * Shows position rows from per-row field maps; a row click reports that row's PRDCODE and
 * ISSUEOGNO values to the listener.
 */
public final class MyPositionsAdapter extends SelectableEnumMapAdapter {
    OnPositionClickListener listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PositionViewHolder positionViewHolder = (PositionViewHolder) viewHolder;
        EnumMap<TradeField, Object> itemMap = getItemMap(i);
        // The holder keeps the bound index so that a click can look up the same row's map later.
        positionViewHolder.position = i;
        if (itemMap != null) {
            AccountFieldBinder.bind(positionViewHolder.nameView, itemMap, TradeField.PRDNAME);
            AccountFieldBinder.bind(positionViewHolder.openDateView, itemMap, TradeField.OPENDATE);
            AccountFieldBinder.bind(positionViewHolder.mktValView, itemMap, TradeField.MKTVAL);
            AccountFieldBinder.bind(positionViewHolder.mktValTitleView, itemMap, TradeField.MKTVALTITLE);
            AccountFieldBinder.bind(positionViewHolder.openDateTitleView, itemMap, TradeField.OPENDATETITLE);
            // The status flag is hidden when the status field is missing or its parsed text is
            // empty, so a recycled row never keeps an earlier flag.
            Object obj = itemMap.get(TradeField.TRDSTS_DESC);
            if (obj != null) {
                ColoredText parse = ColoredText.parse(obj.toString());
                if (parse.text == null || parse.text.length() == 0) {
                    positionViewHolder.flagView.setVisibility(8);
                    return;
                }
                positionViewHolder.flagView.setVisibility(0);
                positionViewHolder.flagView.setText(parse.text);
                // A new drawable per bind keeps each row's colour separate; with no parsed colour
                // the fill is opaque black, and the corners are 7.5dp.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(parse.getColor(-16777216));
                gradientDrawable.setCornerRadius(ThemeUtils.dpToPx(positionViewHolder.flagView.getContext(), 7.5f));
                positionViewHolder.flagView.setBackgroundDrawable(gradientDrawable);
                return;
            }
            positionViewHolder.flagView.setVisibility(8);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PositionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trade_otc_my_positions_item, viewGroup, false));
    }

    public interface OnPositionClickListener {
        void onPositionClick(String str, String str2);
    }

    public final class PositionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView flagView;
        private TextView mktValTitleView;
        private TextView mktValView;
        private TextView nameView;
        private TextView openDateTitleView;
        private TextView openDateView;
        private int position;

        public PositionViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.flagView = (TextView) view.findViewById(R.id.flag);
            this.mktValView = (TextView) view.findViewById(R.id.cksz);
            this.openDateView = (TextView) view.findViewById(R.id.gmrq);
            this.mktValTitleView = (TextView) view.findViewById(R.id.text1);
            this.openDateTitleView = (TextView) view.findViewById(R.id.text2);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            if (MyPositionsAdapter.this.listener != null) {
                // This is the index from the last bind of this holder.
                EnumMap<TradeField, Object> itemMap = MyPositionsAdapter.this.getItemMap(this.position);
                if (itemMap != null) {
                    Object obj = itemMap.get(TradeField.PRDCODE);
                    Object obj2 = itemMap.get(TradeField.ISSUEOGNO);
                    // Both values must be present; if either is missing, the click does nothing.
                    if (!(obj == null || obj2 == null)) {
                        MyPositionsAdapter.this.listener.onPositionClick(obj.toString(), obj2.toString());
                    }
                }
            }
        }
    }
}
