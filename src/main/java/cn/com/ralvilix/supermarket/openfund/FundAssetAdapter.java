/*
 * Lists the asset-allocation rows of a DetailInfo, one row per record, each showing a type text, a
 * percentage text and a colored flag. The flag color comes from FundAssetView.resolveColor with
 * the row index. FundAssetView.bind uses the same index for its pie slices, so a list row and its
 * slice share a color. FundAssetView assigns the data field and then calls notifyDataSetChanged.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.detail.DetailInfo;
import cn.com.ralvilix.supermarket.R;

public final class FundAssetAdapter extends RecyclerView.Adapter<FundAssetAdapter.AssetViewHolder> {

    /**
     * Stays null until assigned; getItemCount then reports zero, so onBindViewHolder never reads
     * it while null.
     */
    DetailInfo data;

    public final class AssetViewHolder extends RecyclerView.ViewHolder {

        View flagView;
        TextView typeView;
        TextView percentView;

        public AssetViewHolder(View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.flag);
            typeView = (TextView) itemView.findViewById(R.id.type);
            percentView = (TextView) itemView.findViewById(R.id.bl);
        }
    }

    @Override
    public final int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.getCount();
    }

    @Override
    public final AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater li = LayoutInflater.from(parent.getContext());
        final View v = li.inflate(R.layout.open_fund_f10_asset_item, parent, false);
        return new AssetViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(AssetViewHolder holder, int position) {
        final DetailInfo.DetailRow row = data.getRow(position);
        if (row != null) {
            // Cells are dispatched by field name, so their order in the row does not matter; field
            // names other than the three handled ones are ignored.
            for(int ii = 0; ii < row.size(); ++ii) {
                final DetailInfo.DetailCell cell = row.getCell(ii);
                switch (cell.fieldName) {
                    case "zl": {
                        holder.typeView.setText(cell.value.toString());
                        break;
                    }
                    case "zjzcbl": {
                        holder.percentView.setText(cell.value.toString());
                        break;
                    }
                    case "sz": {
                        final int color = FundAssetView.resolveColor(holder.itemView.getContext(), cell.value.toString(), position);
                        // The flag is a filled rectangle in the resolved color, set as the flag
                        // view's background.
                        RectShape rs = new RectShape();
                        ShapeDrawable sd = new ShapeDrawable(rs);
                        sd.getPaint().setColor(color);
                        sd.getPaint().setStyle(Paint.Style.FILL);
                        holder.flagView.setBackgroundDrawable(sd);
                        break;
                    }
                }
            }
        }
    }
}
