/*
 * Lists records, one TradeField map per row from the inherited SelectableEnumMapAdapter, each row
 * showing twelve fields. onCreateViewHolder inflates one layout per row, and the holder looks up
 * the twelve text views once. onBindViewHolder then copies each matching field from the row's map
 * into its view through AccountFieldBinder.bind, one field per view, in a fixed pairing.
 */
package cn.com.ralvilix.trade.hksc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;

public final class RevolvingFundAdapter extends SelectableEnumMapAdapter {
    /**
     * Looks up the twelve views once per holder so that later binds reuse them. onBindViewHolder
     * pairs each view with one TradeField, from LASTTOTALAMT for lastTotalView to YZTRANS_FUNDID
     * for fundAccountView.
     */
    public final class RevolvingFundViewHolder extends RecyclerView.ViewHolder {
        TextView lastTotalView;
        TextView totalAmtView;
        TextView availableAmtView;
        TextView uncomeInView;
        TextView uncomeOutView;
        TextView realInView;
        TextView realOutView;
        TextView nightOutView;
        TextView tranInView;
        TextView tranOutView;
        TextView otherAmtView;
        TextView fundAccountView;

        public RevolvingFundViewHolder(@NonNull View itemView) {
            super(itemView);

            lastTotalView = itemView.findViewById(R.id.srzs);
            totalAmtView = itemView.findViewById(R.id.dqzs);
            availableAmtView = itemView.findViewById(R.id.kys);
            uncomeInView = itemView.findViewById(R.id.ztrz);
            uncomeOutView = itemView.findViewById(R.id.ztcz);
            realInView = itemView.findViewById(R.id.ssrz);
            realOutView = itemView.findViewById(R.id.sscz);
            nightOutView = itemView.findViewById(R.id.yscz);
            tranInView = itemView.findViewById(R.id.hrje);
            tranOutView = itemView.findViewById(R.id.hcje);
            otherAmtView = itemView.findViewById(R.id.qtje);
            fundAccountView = itemView.findViewById(R.id.zjzh);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RevolvingFundViewHolder revolvingFundViewHolder = (RevolvingFundViewHolder) holder;
        // getItemMap is inherited from SelectableEnumMapAdapter and gives the map for this
        // position, or null, which the next line checks.
        final EnumMap<TradeField, Object> map = this.getItemMap(position);
        // With no map, none of the twelve views is touched and each keeps its current text.
        if (map != null) {
            AccountFieldBinder.bind(revolvingFundViewHolder.lastTotalView, map, TradeField.LASTTOTALAMT);
            AccountFieldBinder.bind(revolvingFundViewHolder.totalAmtView, map, TradeField.TOTALAMT);
            AccountFieldBinder.bind(revolvingFundViewHolder.availableAmtView, map, TradeField.AVLAMT);
            AccountFieldBinder.bind(revolvingFundViewHolder.uncomeInView, map, TradeField.FUNDUNCOMEIN);
            AccountFieldBinder.bind(revolvingFundViewHolder.uncomeOutView, map, TradeField.FUNDUNCOMEOUT);
            AccountFieldBinder.bind(revolvingFundViewHolder.realInView, map, TradeField.FUNDREALIN);
            AccountFieldBinder.bind(revolvingFundViewHolder.realOutView, map, TradeField.FUNDREALOUT);
            AccountFieldBinder.bind(revolvingFundViewHolder.nightOutView, map, TradeField.FUNDNIGHTOUT);
            AccountFieldBinder.bind(revolvingFundViewHolder.tranInView, map, TradeField.FUNDTRANIN);
            AccountFieldBinder.bind(revolvingFundViewHolder.tranOutView, map, TradeField.FUNDTRANOUT);
            AccountFieldBinder.bind(revolvingFundViewHolder.otherAmtView, map, TradeField.OTHERAMT);
            AccountFieldBinder.bind(revolvingFundViewHolder.fundAccountView, map, TradeField.YZTRANS_FUNDID);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        final View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.trade_hksc_revolingfund_query_item, parent, false);
        return new RevolvingFundViewHolder(view);
    }
}
