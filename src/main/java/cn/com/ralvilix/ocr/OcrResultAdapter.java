/*
 * Shows StockItem rows in the optional_stock_item layout, each with its code, its name and a
 * checkbox that mirrors the item's checked flag. Row taps reach one OnItemClickListener as
 * positions. The adapter keeps no selection state of its own: the owner flips flags on the items
 * and calls setData to redraw.
 */
package cn.com.ralvilix.ocr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.ocr.bean.StockItem;

import java.util.ArrayList;

final class OcrResultAdapter extends RecyclerView.Adapter {

    private ArrayList<StockItem> list;
    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    OnItemClickListener listener;

    public OcrResultAdapter(Context context, ArrayList<StockItem> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in the list reference and redraws every row; passing the same list back after changing
     * item flags is how selection changes reach the screen.
     */
    public void setData(ArrayList<StockItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private Context context;

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.optional_stock_item, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ResultViewHolder tHolder = (ResultViewHolder) holder;
        tHolder.codeView.setText(list.get(position).code);
        tHolder.checkBox.setChecked(list.get(position).checked);
        tHolder.nameView.setText(list.get(position).name);
        // Each bind installs a new click listener carrying the position that was bound.
        tHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Looks up the three child views once for each inflated row.
     */
    public static final class ResultViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView codeView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.zxg_cb);
            nameView = itemView.findViewById(R.id.zxg_name_tv);
            codeView = itemView.findViewById(R.id.zxg_code_tv);
        }
    }

    //点击事件
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
