/*
 * Lists level-2 market permissions, each item a map from field name to FieldInfo. On each bind the
 * holder fills in market and status, then chooses a layout by the status code. Code 0 shows a
 * description and a buy button, 1 shows the expiry date and days left with a renew button, and 2
 * shows an expired-on message with the date highlighted. The action button is shown only when
 * xqflag is "1". Tapping it parses exchid and passes a positive id to the OnOrderClickListener.
 */
package cn.com.ralvilix.l2perms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.RichText;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.drawable.RoundCornerDrawable;

import java.util.Map;

public final class Level2ItemAdapter extends BaseListAdapter {

    /**
     * onClick calls this with no null check, so it must be non-null whenever the action button can
     * be tapped.
     */
    OnOrderClickListener orderClickListener;
    public Level2ItemAdapter(OnOrderClickListener orderClickListener) {
        this.orderClickListener = orderClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View root = inflater.inflate(R.layout.mine_level2_item,parent,false);
        return new Level2ItemHolder(root);
    }

    public final class Level2ItemHolder extends BaseListAdapter<Map<String, FieldInfo>, BaseListAdapter.BaseViewHolder>.BaseViewHolder {

        TextView marketTv;
        TextView statusTv;
        TextView descTv;
        TextView daysTv;
        TextView dueDateTv;
        TextView optBtn;
        View backView;
        public Level2ItemHolder(View itemView) {
            super(itemView);
            marketTv = itemView.findViewById(R.id.market);
            statusTv = itemView.findViewById(R.id.status);
            descTv = itemView.findViewById(R.id.desc);
            daysTv = itemView.findViewById(R.id.days);
            dueDateTv = itemView.findViewById(R.id.dueDate);
            optBtn = itemView.findViewById(R.id.opt);
            backView = itemView.findViewById(R.id.back);
            // Gives the action button a rounded outline with stroke 4 in the theme's text colour.
            RoundCornerDrawable drawable = new RoundCornerDrawable();
            drawable.setStroke(4, ThemeUtils.getAttrColor(itemView.getContext(),R.attr.global_text_color_theme));
            optBtn.setBackground(drawable);

            // The holder registers itself, so taps arrive in its onClick.
            optBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The base handling runs first; after that only the action button triggers an order.
            super.onClick(view);
            if(view.equals(optBtn)) {
                Map<String,FieldInfo> item = (Map<String, FieldInfo>) Level2ItemAdapter.this.getItem(position);
                String exchid = HqValueText.getValueText(item,"exchid");
                // A null or empty exchid is skipped. Text that cannot be parsed falls back to 0
                // and is dropped by the exid > 0 check. Example: "12" sends 12, while "abc"
                // becomes 0 and sends nothing.
                if(exchid != null && exchid.length() != 0) {
                    int exid = NumberParser.parseInt(exchid, 0);
                    if(exid > 0) orderClickListener.onItemClick(exid);
                }
            }
        }

        @Override
        public void update(int position) {
            super.update(position);
            Map<String, FieldInfo> item = (Map<String, FieldInfo>) Level2ItemAdapter.this.getItem(position);

            HqValueText.bindPlainText(item, marketTv, "~market");
            HqValueText.bindPlainText(item, statusTv, "~status");

            // Both optional views are hidden first because holders are recycled, and each status
            // branch shows again only what it needs.
            backView.setVisibility(View.GONE);
            descTv.setVisibility(View.GONE);
            // Only "0", "1" and "2" are mapped. Any other text gives -1, which leaves both views
            // hidden and keeps the button's previous label.
            String value = HqValueText.getValueText(item, "status");
            final int statuInt;
            switch (value){
                case "0":
                    statuInt=0;
                    break;
                case "1":
                    statuInt=1;
                    break;
                case "2":
                    statuInt=2;
                    break;
                default:
                    statuInt=-1;
                    break;
            }

            switch (statuInt){
                case 0:
                    descTv.setVisibility(View.VISIBLE);
                    optBtn.setText("立即购买");
                    HqValueText.bindPlainText(item,descTv,"des");
                break;
                // An active permission shows the back area with the expiry date and days
                // remaining, and the button renews.
                case 1:
                    backView.setVisibility(View.VISIBLE);
                    optBtn.setText("续期");
                    HqValueText.bindPlainText(item,dueDateTv,"expdate");
                    HqValueText.bindPlainText(item,daysTv,"expdays");
                    break;
                case 2:
                    descTv.setVisibility(View.VISIBLE);
                    optBtn.setText("立即购买");
                    String expDate = HqValueText.getValueText(item, "expdate");
                    // Builds 已于<date>到期 with only the date coloured in the theme's text colour.
                    // recomputeOffsets runs after the last append and before the spannable is
                    // made.
                    RichText richText = new RichText();
                    richText.append("已于");
                    richText.appendColored(expDate,ThemeUtils.getAttrColor(itemView.getContext(),R.attr.global_text_color_theme));
                    richText.append("到期");
                    richText.recomputeOffsets();
                    descTv.setText(richText.toSpannableString());
                    break;
                default:
            }

            // Button visibility depends only on xqflag, whatever the status: "1" shows it, and any
            // other value hides it.
            value = HqValueText.getValueText(item, "xqflag");
            if(value.equals("1")) {
                optBtn.setVisibility(View.VISIBLE);
            }
            else {
                optBtn.setVisibility(View.GONE);
            }

        }
    }
}
