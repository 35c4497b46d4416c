/*
 * Lists function pages, one row per entry in data.pages, each row holding a title and a nested
 * grid. Every bind builds a fresh FunctionAdapter with the shared context and click listener,
 * attaches it to that row's grid and feeds it the row's page. Taps inside any grid therefore reach
 * the same listener.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.home.data.ShortcutModel;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;

final class FunctionsAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final FunctionAdapter.OnFunctionClickListener listener;
    /**
     * Must be assigned before the RecyclerView first asks for a count, because getItemCount reads
     * data.pages without checking data itself.
     */
    ShortcutModel.ShortcutConfig data;

    public FunctionsAdapter(Context context, FunctionAdapter.OnFunctionClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (data.pages == null)
            return 0;
        else return data.pages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_functions_item, parent, false);
        return new FunctionsViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FunctionsViewHolder h = (FunctionsViewHolder) holder;
        h.titleView.setText(data.pages.get(position).title);
        // A new grid adapter on every bind means no grid state carries over when a row view is
        // recycled for another page.
        FunctionAdapter adapter = new FunctionAdapter(context, listener);
        h.gridView.setAdapter(adapter);
        // The page is set after setAdapter, so notifyDataSetChanged is needed to make the grid
        // redraw with it.
        adapter.homeData = data.pages.get(position);
        adapter.notifyDataSetChanged();
    }

    final class FunctionsViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        final RecyclerViewIgnoreSizeHint gridView;

        public FunctionsViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.functions_title);
            this.gridView = itemView.findViewById(R.id.functions_grid);
        }
    }
}
