/*
 * Shows TalentItem portfolio rows. Head image, nickname and expert name always show, and the rest
 * depends on status. A normal item shows its date with the text BsFlagUtil derives from
 * item.action, code plus name, and two percentage values. Otherwise the back2 and back3 blocks are
 * hidden and a status label shows instead. The DataCallback passed in is kept in the inherited
 * listener field.
 */
package cn.com.ralvilix.talent.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.TalentItem;
import cn.com.ralvilix.talent.portfolio.BsFlagUtil;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;

public final class GroupListAdapter extends BaseListAdapter {
    public GroupListAdapter(DataCallback<TalentItem> callback) {
        // Stored in the inherited listener field, where the base adapter expects its item
        // callback.
        listener = callback;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.talent_focus_group_list_item, parent, false);
        return new GroupViewHolder(itemView);
    }

    public final class GroupViewHolder extends BaseViewHolder {
        ImageView headView;
        TextView bsflagView;
        TextView timeView;
        TextView zNameView;
        TextView uNameView;
        TextView codeNameView;
        TextView value1View;
        TextView value2View;
        TextView text1View;
        TextView text2View;
        View back2View;
        View back3View;
        TextView statusView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.head);
            uNameView = itemView.findViewById(R.id.uname);
            zNameView = itemView.findViewById(R.id.zname);
            text1View = itemView.findViewById(R.id.text1);
            text2View = itemView.findViewById(R.id.text2);
            value1View = itemView.findViewById(R.id.value1);
            value2View = itemView.findViewById(R.id.value2);
            timeView = itemView.findViewById(R.id.time);
            bsflagView = itemView.findViewById(R.id.bsflag);
            codeNameView = itemView.findViewById(R.id.codename);
            statusView = itemView.findViewById(R.id.status);
            back2View = itemView.findViewById(R.id.back2);
            back3View = itemView.findViewById(R.id.back3);
        }

        @Override
        public final void update(int position) {
            super.update(position);
            TalentItem item = (TalentItem) getItem(position);
            // A null item returns before any view is set, so the row keeps its previous contents.
            if (item==null) return;
            ImageViewExtensionsKt.setImageUrl(headView, item.photo, R.drawable.default_head);
            uNameView.setText(item.nickname);
            zNameView.setText(item.expertName);
            // Both branches set the visibility of statusView, back2View and back3View, so a
            // recycled row never keeps the previous item's layout.
            if (item.isStatusNormal()) {
                statusView.setVisibility(View.GONE);
                back2View.setVisibility(View.VISIBLE);
                back3View.setVisibility(View.VISIBLE);
                String bsflag = BsFlagUtil.bsFlagText(item.action);
                // Two spaces separate the date from the flag text.
                timeView.setText(item.date+"  "+bsflag);
                // Code and name are joined with no separator.
                codeNameView.setText(item.code+item.name);
                text1View.setText(item.valueInfo1.desc);
                text2View.setText(item.valueInfo2.desc);
                // setColorBySign gets the raw value string without "%", which is appended only to
                // the text shown, e.g. "-1.5" is shown as "-1.5%".
                QuoteFormatter.setColorBySign(value1View, item.valueInfo1.value);
                value1View.setText(item.valueInfo1.value+"%");
                QuoteFormatter.setColorBySign(value2View, item.valueInfo2.value);
                value2View.setText(item.valueInfo2.value+"%");
            } else {
                statusView.setVisibility(View.VISIBLE);
                back2View.setVisibility(View.GONE);
                back3View.setVisibility(View.GONE);
                // An abnormal status that is neither zero nor minus one sets no text, so the label
                // keeps whatever text it held before.
                if (item.isStatusZero()) {
                    statusView.setText("\u5df2\u4e0b\u7ebf");
                } else if (item.isStatusMinusOne()) {
                    statusView.setText("\u4e0d\u5b58\u5728");
                }
            }
        }
    }
}
