/*
 * Shows held positions from a selectable enum-map adapter. Each row binds the product name, open
 * date and market value, plus their titles, from a TradeField map, and adds an optional colored
 * status badge. The holder remembers the row index it was bound with. On a tap it uses that index
 * to look the row's map up again and passes the row's product code and issuer to the listener.
 */
package cn.com.ralvilix.trade.otc;

import android.graphics.Color;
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

public final class MyPositionsAdapter extends SelectableEnumMapAdapter {
    /**
     * Set from outside the class; while it is null, row taps do nothing.
     */
    OnPositionClickListener listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PositionViewHolder positionViewHolder = (PositionViewHolder) viewHolder;
        EnumMap<TradeField, Object> itemMap = getItemMap(position);
        // Stored so onClick can fetch the same row's map later; it is the index given at bind
        // time.
        positionViewHolder.position = position;
        // When there is no map for the row, nothing is bound.
        if (itemMap != null) {
            AccountFieldBinder.bind(positionViewHolder.nameView, itemMap, TradeField.PRDNAME);
            AccountFieldBinder.bind(positionViewHolder.openDateView, itemMap, TradeField.OPENDATE);
            AccountFieldBinder.bind(positionViewHolder.mktValView, itemMap, TradeField.MKTVAL);
            AccountFieldBinder.bind(positionViewHolder.mktValTitleView, itemMap, TradeField.MKTVALTITLE);
            AccountFieldBinder.bind(positionViewHolder.openDateTitleView, itemMap, TradeField.OPENDATETITLE);
            // The badge is the last step of the bind, so the early returns below skip nothing
            // else.
            Object statusDesc = itemMap.get(TradeField.TRDSTS_DESC);
            if (statusDesc != null) {
                // The raw description is parsed into text and a color. Missing or empty text hides
                // the badge rather than showing an empty pill.
                ColoredText status = ColoredText.parse(statusDesc.toString());
                if (status.text == null || status.text.length() == 0) {
                    positionViewHolder.flagView.setVisibility(View.GONE);
                    return;
                }
                positionViewHolder.flagView.setVisibility(View.VISIBLE);
                positionViewHolder.flagView.setText(status.text);
                // A new drawable is made on each bind so each row gets its own fill color. Corners
                // are 7.5 dp converted to pixels for the screen density, and black is passed as
                // the fallback color.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(status.getColor(Color.BLACK));
                gradientDrawable.setCornerRadius(ThemeUtils.dpToPx(positionViewHolder.flagView.getContext(), 7.5f));
                positionViewHolder.flagView.setBackgroundDrawable(gradientDrawable);
                return;
            }
            // A row with no TRDSTS_DESC entry also hides the badge, so a recycled row does not
            // keep an earlier status.
            positionViewHolder.flagView.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PositionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trade_otc_my_positions_item, viewGroup, false));
    }

    public interface OnPositionClickListener {
        void onPositionClick(String prdCode, String issuer);
    }

    public final class PositionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView flagView;
        private TextView mktValTitleView;
        private TextView mktValView;
        private TextView nameView;
        private TextView openDateTitleView;
        private TextView openDateView;
        /**
         * Row index from the last bind, read back in onClick.
         */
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
                EnumMap<TradeField, Object> itemMap = MyPositionsAdapter.this.getItemMap(this.position);
                if (itemMap != null) {
                    Object prdCode = itemMap.get(TradeField.PRDCODE);
                    Object issuer = itemMap.get(TradeField.ISSUEOGNO);
                    // A tap needs both the product code and the issuer; a row missing either is
                    // ignored.
                    if (!(prdCode == null || issuer == null)) {
                        MyPositionsAdapter.this.listener.onPositionClick(prdCode.toString(), issuer.toString());
                    }
                }
            }
        }
    }
}
