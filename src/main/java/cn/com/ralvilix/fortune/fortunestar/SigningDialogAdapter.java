/*
 * Shows a list of strings as rows of an adapter view, one TextView per row. Row views are reused
 * through a holder stored in each view's tag.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.fortune.R;

import java.util.List;

public final class SigningDialogAdapter extends BaseAdapter {
    List<String> list;
    Context context;

    public SigningDialogAdapter(List<String> list, Context context){
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the row count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SigningViewHolder viewHolder;
        // A new row view is inflated only when no recycled view is offered. The holder is saved in
        // the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView =
                    View.inflate(
                            context, R.layout.fortunestar_signing_dialog_item, null
                    );
            viewHolder =  new SigningViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.fortune_star_signing_item_tv);
            convertView.setTag(viewHolder);
        } else {
            // Recycled views come from the branch above, so their tag is a SigningViewHolder.
            viewHolder = (SigningViewHolder) convertView.getTag();
        }

        viewHolder.textView.setText(list.get(position));
        return convertView;
    }

    final class SigningViewHolder {
        TextView textView;
    }
}
