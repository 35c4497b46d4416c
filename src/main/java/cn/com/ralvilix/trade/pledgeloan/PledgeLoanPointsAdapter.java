/*
 * Shows a list of point records, one row per PointDetail, with the child type, date, point amount
 * and an optional contract line.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.pledge.PointDetail;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TextViewUtils;

import java.util.ArrayList;

public final class PledgeLoanPointsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, and getItemCount then treats it as an empty list. It is package-visible, so the
     * list is assigned from outside this class.
     */
    ArrayList<PointDetail> points;

    @Override
    public final int getItemCount() {
        if (this.points == null) {
            return 0;
        }
        return this.points.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PledgePointsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pledgeloan_points_list_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PledgePointsViewHolder viewHolder = (PledgePointsViewHolder) holder;
        // A null entry leaves the row untouched, so a recycled view keeps whatever text its
        // previous binding set.
        PointDetail pointDetail = this.points.get(position);
        if (pointDetail != null) {
            // Empty values are handled through setTextOrDash rather than set directly.
            TextViewUtils.setTextOrDash(viewHolder.childTypeView, pointDetail.childType);
            TextViewUtils.setTextOrDash(viewHolder.occurTimeView, pointDetail.accumPointDate);
            TextViewUtils.setTextOrDash(viewHolder.pointView, pointDetail.accumPoint);
            // The raw contract number decides whether the contract text is used, and the shown
            // text is the prefixed label, e.g. contractNo "C1" becomes "合约: C1".
            TextViewUtils.setTextWhenValid(viewHolder.contractNoView, pointDetail.contractNo, "合约: " + pointDetail.contractNo);
        }
    }

    public static final class PledgePointsViewHolder extends RecyclerView.ViewHolder {
        TextView childTypeView;
        TextView contractNoView;
        TextView occurTimeView;
        TextView pointView;

        public PledgePointsViewHolder(View itemView) {
            super(itemView);
            this.childTypeView = (TextView) itemView.findViewById(R.id.accumpointChildType);
            this.occurTimeView = (TextView) itemView.findViewById(R.id.occurTime);
            this.pointView = (TextView) itemView.findViewById(R.id.accumpoint);
            this.contractNoView = (TextView) itemView.findViewById(R.id.contNo);
        }
    }
}
