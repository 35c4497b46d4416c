/*
 * Lays out a two-section list of SecurityInfo rows: an optional block of attention items, then a
 * block of normal items, each led by a header row. getHeaderCount and getItemCount turn the two
 * lists into flat positions, and getItemViewType and onBindViewHolder share that arithmetic, so a
 * change to one must be matched in the others. Detail rows show a strength tag, a score, a rank
 * change and a score chart panel that a tap on the row's title opens or closes. Two comparators
 * order SecurityInfo by secCode, one descending and one ascending.
 */
package cn.com.ralvilix.assets.portrait;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.SecurityInfo;
import cn.com.ralvilix.assets.widget.CommonEchartsView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Comparator;

public final class AbilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows shown under the first header. When this list is empty, neither its header nor its rows
     * take any positions. Nothing in this class writes either list.
     */
    ArrayList<SecurityInfo> attentionItems = new ArrayList<>();
    /**
     * Rows shown after the normal header. When this list is empty, the whole section is dropped,
     * header included.
     */
    ArrayList<SecurityInfo> normalItems = new ArrayList<>();

    public AbilityAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        int AttentionNormalTagType = 2;//异常或正常标签
        int AttentionNormalType = 1;//异常或正常
        // Position 0 is a header in every case. It is the attention header when attentionItems has
        // rows, otherwise the normal header. With 2 attention items getHeaderCount() is 3, so
        // position 3 is the second header.
        if (position == 0 || (getHeaderCount() > 0 && position == getHeaderCount())) {
            return AttentionNormalTagType;
        } else {
            return AttentionNormalType;
        }
    }

    @Override
    public int getItemCount() {
        // With 2 attention and 3 normal items this gives 3 + (3 + 1) = 7. With both lists empty it
        // gives 0, so not even a header is shown.
        int itemCount = 0;
        itemCount = itemCount + getHeaderCount();
        if (normalItems.size() > 0) {
            itemCount += normalItems.size() + 1;//"正常"tag
        }
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cases match the two values getItemViewType returns: 1 for a detail row and 2 for a
        // section header.
        switch (viewType) {
            case 1: {
                final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                final View view = inflater.inflate(R.layout.portrait_abilitydetail_item, parent, false);
                return new AbilityDetailHolder(view);
            }
            case 2: {
                final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                final View view = inflater.inflate(R.layout.portrait_abilityheader_item, parent, false);
                return new AbilityHeaderHolder(view);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AbilityDetailHolder) {
            // With 2 attention items, position 2 reads attentionItems[1] and position 4 reads
            // normalItems[4 - 3 - 1] = normalItems[0]. With no attention items getHeaderCount() is
            // 0, so position 1 reads normalItems[0].
            if (position < getHeaderCount()) {
//                attention
                SecurityInfo item = attentionItems.get(position - 1);//去除表头
                ((AbilityDetailHolder) holder).bind(position, item);
            } else {
//                nomal
                SecurityInfo item = normalItems.get(position - getHeaderCount() - 1);//去除表头
                ((AbilityDetailHolder) holder).bind(position, item);
            }
        }
        if (holder instanceof AbilityHeaderHolder) {
            int size = attentionItems.size();
            // Only position 0 with a non-empty attention list gets the red attention title. Every
            // other header shows the normal count in green, including position 0 when there are no
            // attention items.
            if (size > 0 && position == 0) {
                ((AbilityHeaderHolder) holder).titleTv.setText(size + "项指标需关注");
                ((AbilityHeaderHolder) holder).titleTv.setTextColor(((AbilityHeaderHolder) holder).itemView.getResources().getColor(R.color.ability_red));
                ((AbilityHeaderHolder) holder).titleTagIv.setImageResource(R.drawable.icon_ability_attention);
            } else {
                ((AbilityHeaderHolder) holder).titleTv.setText(normalItems.size() + "项指标正常");
                ((AbilityHeaderHolder) holder).titleTv.setTextColor(((AbilityHeaderHolder) holder).itemView.getResources().getColor(R.color.ability_green));
                ((AbilityHeaderHolder) holder).titleTagIv.setImageResource(R.drawable.icon_ability_normal);
            }
        }
    }

    /**
     * The attention section takes its rows plus one header, or 0 positions when it has no rows.
     * This is recomputed on each call, so it follows the list's current size.
     */
    private int getHeaderCount() {
        int headerCount = 0;
        if (attentionItems.size() > 0) {
            headerCount += attentionItems.size() + 1;
        }
        return headerCount;
    }


    public final class AbilityDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView abilityTagTv, abilityNameTv, scoreTv, rankTv, descTv;
        private LinearLayout titleLayout, scoreDetailLayout;
        private ImageView arrowIv;
        private CommonEchartsView scoreDetailChart;

        public AbilityDetailHolder(View view) {
            super(view);
            titleLayout = (LinearLayout) view.findViewById(R.id.titleLL);
            abilityTagTv = (TextView) view.findViewById(R.id.abilityTag);
            abilityNameTv = (TextView) view.findViewById(R.id.abilityNameTv);
            scoreTv = (TextView) view.findViewById(R.id.scoreTv);
            rankTv = (TextView) view.findViewById(R.id.rankTv);
            scoreDetailLayout = (LinearLayout) view.findViewById(R.id.abilityScoreDetailLL);
            scoreDetailChart = (CommonEchartsView) view.findViewById(R.id.abilityScoreDetailView);
            descTv = (TextView) view.findViewById(R.id.desc);
            // titleClickListener is already set at this point because field initializers run
            // before the constructor body. It is built with this holder as its listener.
            titleLayout.setOnClickListener(titleClickListener);
            arrowIv = (ImageView) view.findViewById(R.id.arrow);
        }

        private ThrottledClickListener titleClickListener = new ThrottledClickListener(this);

        public void bind(int position, SecurityInfo securityInfo) {
            float radius = itemView.getResources().getDimension(R.dimen.ability_tag_corner);
            GradientDrawable drawable = new GradientDrawable();
            // Type "2", "1" and "0" give the 强, 中 and 弱 tags with orange, blue and purple fills. A
            // null or other type shows no text, on a background whose fill color is never set.
            if (securityInfo.type != null && securityInfo.type.equals("2")) {
                abilityTagTv.setText("强");
                drawable.setColor(itemView.getResources().getColor(R.color.ability_orange));
            } else if (securityInfo.type != null && securityInfo.type.equals("1")) {
                abilityTagTv.setText("中");
                drawable.setColor(itemView.getResources().getColor(R.color.ability_blue));
            } else if (securityInfo.type != null && securityInfo.type.equals("0")) {
                abilityTagTv.setText("弱");
                drawable.setColor(itemView.getResources().getColor(R.color.ability_purple));
            } else {
                abilityTagTv.setText("");
            }
            drawable.setCornerRadius(radius);
            abilityTagTv.setBackground(drawable);
            abilityNameTv.setText(securityInfo.name);
            // secCode is shown as the score with 分 appended. A null secCode would read "null分".
            scoreTv.setText(securityInfo.secCode + "分");
            // Holders are recycled, so the previous row's rank text, arrow and badge are cleared
            // first. The try block sets them again only for a non-zero numeric rank.
            rankTv.setText("");
            rankTv.setCompoundDrawables(null, null, null, null);
            rankTv.setBackground(null);
            try {
                // secMarket is read as a signed int. A negative value shows its absolute value
                // with the down arrow, and a positive value shows with the up arrow. Zero leaves
                // the rank cleared, and a non-numeric value is swallowed by the catch, so it
                // also leaves the rank cleared.
                int rankSub = Integer.parseInt(securityInfo.secMarket);
                float rankRadius = itemView.getResources().getDimension(R.dimen.ability_rank_corner);
                GradientDrawable rankBackground = new GradientDrawable();
                rankBackground.setColor(itemView.getResources().getColor(R.color.ability_orange));
                rankBackground.setCornerRadius(rankRadius);

                if (rankSub < 0) {
                    rankTv.setText(" " + String.valueOf(Math.abs(rankSub)));
                    Drawable arrow = itemView.getResources().getDrawable(R.drawable.ability_arrow_down);
                    // Drawables given to setCompoundDrawables need explicit bounds, so the arrow
                    // is sized to its minimum width and height.
                    arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                    rankTv.setCompoundDrawables(arrow, null, null, null);
                    rankTv.setBackground(rankBackground);
                }
                if (rankSub > 0) {
                    rankTv.setText(" " + String.valueOf(rankSub));
                    Drawable arrow = itemView.getResources().getDrawable(R.drawable.ability_arrow_up);
                    arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                    rankTv.setCompoundDrawables(arrow, null, null, null);
                    rankTv.setBackground(rankBackground);
                }
            } catch (Exception e) {
            }

            scoreDetailChart.updateData(new Object[]{securityInfo.secItems});
            descTv.setText(securityInfo.secDesc);
            // Only position 1, the first detail row after the leading header, opens expanded.
            // Every other bind collapses the panel, so a user's toggle does not survive a rebind.
            if (position == 1) {
                scoreDetailLayout.setVisibility(View.VISIBLE);
                arrowIv.setImageResource(R.drawable.arrow_up);
            } else {
                scoreDetailLayout.setVisibility(View.GONE);
                arrowIv.setImageResource(R.drawable.arrow_down);
            }
        }

        @Override
        public void onClick(View v) {
            // Switches only between VISIBLE and GONE and keeps the arrow in step. A panel in any
            // other visibility is left as it is.
            if (scoreDetailLayout.getVisibility() == View.VISIBLE) {
                scoreDetailLayout.setVisibility(View.GONE);
                arrowIv.setImageResource(R.drawable.arrow_down);
            } else if (scoreDetailLayout.getVisibility() == View.GONE) {
                scoreDetailLayout.setVisibility(View.VISIBLE);
                arrowIv.setImageResource(R.drawable.arrow_up);
            }
        }
    }

    //    正常/异常标题
    public final class AbilityHeaderHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are package-private because onBindViewHolder sets the header's text, color
         * and icon on them directly.
         */
        TextView titleTv;
        ImageView titleTagIv;

        public AbilityHeaderHolder(View view) {
            super(view);
            titleTv = (TextView) view.findViewById(R.id.title);
            titleTagIv = (ImageView) view.findViewById(R.id.titleTag);
        }
    }


    /**
     * Compares secCode strings with compareTo, character by character. For example, "9" sorts
     * above "85" because '9' is greater than '8'. Both arguments must be SecurityInfo with a
     * non-null secCode, or the cast or the call throws.
     */
    public final class ScoreDescComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            SecurityInfo s1 = (SecurityInfo) object1; // 强制转换
            SecurityInfo s2 = (SecurityInfo) object2;
            return s2.secCode.compareTo(s1.secCode);
        }
    }

    /**
     * Same comparison as ScoreDescComparator with the operands swapped, which gives ascending
     * secCode order.
     */
    public final class ScoreAscComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            SecurityInfo s1 = (SecurityInfo) o1;
            SecurityInfo s2 = (SecurityInfo) o2;
            return s1.secCode.compareTo(s2.secCode);
        }
    }
}
