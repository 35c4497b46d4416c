/*
 * Supplies a list of option strings to a list view, one text row per entry, and reports a tapped
 * option to the listener given at construction. Rows are inflated once and then reused through a
 * holder kept in the view tag.
 */
package cn.com.ralvilix.trade.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

/**
 * 归还优先adapter
 */
public final class RepayPriorAdapter extends BaseAdapter {

    public interface OnItemSelectListener {
        void onItemSelected(String option);
    }

    public static final class ViewHolder {
        TextView textView;
        public ViewHolder(View v) {
            this.textView = v.findViewById(R.id.number);
        }
    }

    private OnItemSelectListener listener;
    private ArrayList<String> items;  //option选项

    /**
     * Both references are kept as given. The items list must be non-null because getCount and
     * getEntry read it directly, while a null listener only makes taps do nothing.
     */
    public RepayPriorAdapter(OnItemSelectListener listener, ArrayList<String> items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public final String getEntry(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View view;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.rzrq_repayprior_dialogfragment_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.textView.setText(getEntry(position));
        // A new listener is attached on every bind, so a recycled row reports its current position
        // and not the position it was first built for.
        holder.textView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(getEntry(position));
                }
            }
        });

        return view;
    }
}
