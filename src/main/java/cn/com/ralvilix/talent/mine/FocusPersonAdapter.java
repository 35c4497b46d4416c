/*
 * Shows Consultant rows with head image, name, organisation, three labelled values and a follow
 * button. A row whose status is not normal also shows a status label. Whether a row counts as
 * followed comes from focusedIds, which the adapter only reads. A tap on the follow button sends
 * the opposite of that state to the FocusClickListener. The button changes only after focusedIds
 * is updated and the row is bound again.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.talent.CountFormatter;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.Consultant;
import cn.com.ralvilix.talent.widget.FocusButton;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;

import java.util.ArrayList;

public final class FocusPersonAdapter extends BaseListAdapter {
    /**
     * IDs of followed consultants; may be null, in which case isFocused treats nothing as
     * followed.
     */
    ArrayList<String> focusedIds;
    public FocusPersonAdapter(FocusClickListener callback) {
        // The one listener serves as the inherited DataCallback and as the follow-toggle callback;
        // onClick casts it back to FocusClickListener.
        listener = callback;
    }

    public interface FocusClickListener extends DataCallback<Consultant> {
        void onFocusToggled(Consultant item, boolean focus);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.talent_focus_person_list_item, parent, false);
        return new FocusPersonViewHolder(itemView);
    }

    public final class FocusPersonViewHolder extends BaseViewHolder {
        ImageView headView;
        FocusButton focusButton;
        TextView nameView;
        TextView orgView;
        TextView value1View;
        TextView value2View;
        TextView value3View;
        TextView text1View;
        TextView text2View;
        TextView text3View;
        TextView statusView;

        public FocusPersonViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.head);
            focusButton = itemView.findViewById(R.id.focus);
            nameView = itemView.findViewById(R.id.name);
            orgView = itemView.findViewById(R.id.org);
            text1View = itemView.findViewById(R.id.text1);
            text2View = itemView.findViewById(R.id.text2);
            text3View = itemView.findViewById(R.id.text3);
            value1View = itemView.findViewById(R.id.value1);
            value2View = itemView.findViewById(R.id.value2);
            value3View = itemView.findViewById(R.id.value3);
            statusView = itemView.findViewById(R.id.status);
            // Follow-button taps reach onClick below, which tells them apart from other clicks by
            // comparing the view.
            focusButton.setOnClickListener(this);
        }

        @Override
        public final void update(int position) {
            super.update(position);
            Consultant item = (Consultant)getItem(position);
            if (item==null) return;
            // For an abnormal status that is neither zero nor minus one, no text is set, so the
            // label keeps whatever text it held before.
            if (!item.isStatusNormal()) {
                statusView.setVisibility(View.VISIBLE);
                if (item.isStatusZero()) {
                    statusView.setText("\u5df2\u4e0b\u7ebf");
                } else if (item.isStatusMinusOne()) {
                    statusView.setText("\u4e0d\u5b58\u5728");
                }
            } else {
                statusView.setVisibility(View.GONE);
            }
            // A default head drawable is passed for when the URL gives no image.
            ImageViewExtensionsKt.setImageUrl(headView, item.headUrl, R.drawable.default_head);
            nameView.setText(item.name);
            orgView.setText(item.org);
            text1View.setText(item.value1.desc);
            text2View.setText(item.value2.desc);
            text3View.setText(item.value3.desc);

            // setColoredText returns a ColoredText or null; for the first two values its text is
            // then shown through CountFormatter, while the third keeps what setColoredText left.
            ColoredText coloredText = setColoredText(value1View, item.value1);
            if (coloredText!=null) {
                value1View.setText(CountFormatter.format(coloredText.text));
            }
            coloredText = setColoredText(value2View, item.value2);
            if (coloredText!=null) {
                value2View.setText(CountFormatter.format(coloredText.text));
            }
            setColoredText(value3View, item.value3);

            // Both branches set the button, so a recycled row never keeps the previous
            // consultant's follow state.
            if (isFocused(item.consultantId)) {
                focusButton.setFocused(true);
            } else {
                focusButton.setFocused(false);
            }
        }

        @Override
        public final void onClick(View v) {
            super.onClick(v);
            // Only taps on the follow button toggle; other views go through super.onClick alone.
            if (v.equals(focusButton)) {
                Consultant item = (Consultant) getItem(position);
                // A null item sends nothing. Otherwise the requested state is the inverse of
                // membership, e.g. an ID already in focusedIds sends false, meaning unfollow.
                if (item!=null) {
                    ((FocusClickListener) listener).onFocusToggled(item, !isFocused(item.consultantId));
                }
            }
        }
    }

    /**
     * Membership check that tolerates a null list; with no list, every uid reads as not followed.
     */
    public final boolean isFocused(String uid) {
        return focusedIds != null && focusedIds.contains(uid);
    }
}
