/*
 * Binds followed consultants into RecyclerView rows, inflating one row layout per holder and
 * refilling it on each update. Each row shows the avatar and a name line. When the consultant's
 * status is normal, it adds the latest time and two count labels. Otherwise it shows a single
 * status text instead. Each count label colors the formatted number and its trailing words with
 * two different theme colors, so the number stands out. Item lookup and position handling come
 * from BaseListAdapter and its base view holder.
 */
package cn.com.ralvilix.talent.mine;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.CountFormatter;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.ConsultantInfo;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.DataCallback;

public final class FocusTalentAdapter extends BaseListAdapter {

    /**
     * The callback goes into the listener field inherited from BaseListAdapter, not into a field
     * declared here.
     */
    public FocusTalentAdapter(DataCallback<ConsultantInfo> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.talent_focus_talent_list_item, parent, false);
        return new FocusTalentViewHolder(view);
    }

    public final class FocusTalentViewHolder extends BaseViewHolder {

        /**
         * Views are looked up once per holder in the constructor and reused each time the holder
         * is rebound.
         */
        ImageView headImage;
        TextView nameText;
        TextView focusCountText;
        TextView newsTimeText;
        TextView talentCountText;
        TextView statusText;

        /**
         * These label views carry the colored count text, while the plain count views above are
         * cleared on every bind.
         */
        TextView focusCountLabel;
        TextView talentCountLabel;

        public FocusTalentViewHolder(View v) {
            super(v);
            headImage = (ImageView) v.findViewById(R.id.head);
            nameText = (TextView) v.findViewById(R.id.name);
            focusCountText = (TextView) v.findViewById(R.id.focusnum);
            newsTimeText = (TextView) v.findViewById(R.id.newstime);
            talentCountText = (TextView) v.findViewById(R.id.talentcount);
            statusText = (TextView) v.findViewById(R.id.status);
            focusCountLabel = (TextView) v.findViewById(R.id.focusnumText);
            talentCountLabel = (TextView) v.findViewById(R.id.talentcountText);
        }

        @Override
        public void update(int posi) {
            super.update(posi);
            final ConsultantInfo info = (ConsultantInfo) getItem(posi);
            // Rows whose item is null are left untouched.
            if (info != null) {

                // Order matters: colors[0] (primary) colors the number and colors[1] (secondary)
                // colors the suffix after it.
                final int[] colorAttrs = {
                        R.attr.global_text_color_primary,
                        R.attr.global_text_color_secondary,
                };
                int[] colors = ThemeUtils.resolveColors(nameText.getContext(), colorAttrs);

                // The default head drawable stands in for the avatar when the URL does not yield
                // an image.
                ImageViewExtensionsKt.setImageUrl(headImage, info.headUrl, R.drawable.default_head);
                nameText.setText(info.name + "的观点");
                if (info.isStatusNormal()) {
                    newsTimeText.setText("最新" + info.time);
                    // Both plain count views are emptied in both branches, because a recycled
                    // holder may still show another consultant's values.
                    focusCountText.setText(null);
                    talentCountText.setText(null);

                    focusCountLabel.setVisibility(View.VISIBLE);
                    talentCountLabel.setVisibility(View.VISIBLE);
                    // The number's length decides where the second span starts. For example, if
                    // the formatted count is "35", the three-character suffix makes focusStr five
                    // characters long, so the first span covers 0..2 and the second covers 2..5.
                    final String focusCountStr = CountFormatter.format(info.focusCount);
                    final String focusStr = focusCountStr + "人关注";
                    SpannableStringBuilder focusText = new SpannableStringBuilder(focusStr);
                    ForegroundColorSpan focusCountSpan = new ForegroundColorSpan(colors[0]);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps each color from spreading over text later
                    // inserted at its edges.
                    focusText.setSpan(focusCountSpan, 0, focusCountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan focusSuffixSpan = new ForegroundColorSpan(colors[1]);
                    focusText.setSpan(focusSuffixSpan, focusCountStr.length(), focusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    focusCountLabel.setText(focusText);
                    // The same two-color split is applied to the viewpoint count, which is shown
                    // in talentCountLabel.
                    final String viewpointCountStr = CountFormatter.format(info.viewpointCount);
                    final String viewpointStr = viewpointCountStr + "条观点";
                    SpannableStringBuilder viewpointText = new SpannableStringBuilder(viewpointStr);
                    ForegroundColorSpan viewpointCountSpan = new ForegroundColorSpan(colors[0]);
                    viewpointText.setSpan(viewpointCountSpan, 0, viewpointCountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan viewpointSuffixSpan = new ForegroundColorSpan(colors[1]);
                    viewpointText.setSpan(viewpointSuffixSpan, viewpointCountStr.length(), viewpointStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    talentCountLabel.setText(viewpointText);
                    // statusText is hidden here and shown in the other branch, so a row shows
                    // either the counts or the status, never both.
                    statusText.setVisibility(View.GONE);
                } else {
                    newsTimeText.setText(null);
                    focusCountText.setText(null);
                    talentCountText.setText(null);

                    // Hiding the labels in this branch clears the counts that a recycled normal
                    // row may have left behind.
                    focusCountLabel.setVisibility(View.GONE);
                    talentCountLabel.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);

                    // Offline is checked before not-exist, and the first match sets the text.
                    if (info.isOffline()) {
                        statusText.setText("已下线");
                    } else if (info.isNotExist()) {
                        statusText.setText("不存在");
                    }
                }
            }
        }
    }
}
