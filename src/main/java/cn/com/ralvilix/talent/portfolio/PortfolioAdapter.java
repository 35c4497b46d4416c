/*
 * Binds a list of TalentPostItem portfolios into cards showing the expert's photo, names, follower
 * count and two colored value fields. When an item has a stock code, the card also shows its
 * latest trade, with a buy/sell label from BsFlagUtil. A tap passes the portfolio id and the
 * tapped view holder to PortfolioClickListener. The holder is also a TransferActionListener, so
 * the receiver can later call onTransferAction to refresh that card's follower count in place.
 * setItems replaces the list and redraws every row.
 */
package cn.com.ralvilix.talent.portfolio;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.TalentPostItem;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class PortfolioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Defaults to false, which masks the stock code. It is read only while binding, so a change
     * appears only after rows are bound again.
     */
    boolean hideCode;

    public interface PortfolioClickListener {
        /**
         * portfolioId is null when the tapped row had no item; listener is the row's holder, which
         * can push an updated follower count back to the card.
         */
        void onItemClick(String portfolioId, TransferActionListener listener);
    }

    private ArrayList<TalentPostItem> items;
    PortfolioClickListener listener;

    public PortfolioAdapter(PortfolioClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to it show only after
     * another notify call.
     */
    public final void setItems(ArrayList<TalentPostItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.portfolio_list_item, parent, false);
        return new PortfolioViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null list or a position past its end yields a null item; the row's views then keep
        // what they last showed, but the row still gets a click listener that reports a null id.
        final TalentPostItem clicked = items != null && position < items.size() ? items.get(position) : null;
        boolean hideCode = this.hideCode;
        PortfolioViewHolder portfolioHolder = (PortfolioViewHolder) holder;
        // Stored so onTransferAction can check whether this holder still shows the portfolio that
        // a later update refers to.
        portfolioHolder.item = clicked;
        if (clicked != null) {
            ImageViewExtensionsKt.setImageUrl(portfolioHolder.photoImage,
                    clicked.photo,
                    R.drawable.default_head);

            TextViewUtils.setTextOrDash(portfolioHolder.zNameText, clicked.expertName);
            TextViewUtils.setTextOrDash(portfolioHolder.ucNameText, clicked.nickname);
            TextViewUtils.setTextOrDash(portfolioHolder.value1DesText, clicked.valueInfo1.desc);
            TextViewUtils.setTextOrDash(portfolioHolder.value2DesText, clicked.valueInfo2.desc);

            portfolioHolder.focusNumText.setText(clicked.focusCount + "人关注");
            PortfolioViewHolder.bindValue(portfolioHolder.value1Text, clicked.valueInfo1);
            PortfolioViewHolder.bindValue(portfolioHolder.value2Text, clicked.valueInfo2);

            // Rows with a null or empty code hide the whole trade section.
            if (clicked.code == null || clicked.code.length() <= 0) {
                portfolioHolder.transLayout.setVisibility(View.GONE);
            } else {
                portfolioHolder.transLayout.setVisibility(View.VISIBLE);
                TextViewUtils.setTextOrDash(portfolioHolder.zDateText, clicked.date);
                String name = clicked.name;
                // For code "600519" with hideCode false the label becomes "600***"; a code shorter
                // than four characters, or hideCode true, shows the name, a space and the full
                // code.
                String code = clicked.code;
                // hideCode 为 false 时只显示代码，且后三位以 *** 遮盖
                portfolioHolder.stockText.setText(!hideCode && code != null && code.length() >= 4
                        ? code.substring(0, code.length() - 3) + "***"
                        : name + " " + code);
                TextView actText = portfolioHolder.actText;
                String action = clicked.action;
                String actionText = BsFlagUtil.bsFlagText(action);
                // An unrecognized action leaves actText unchanged, keeping whatever text and color
                // it had before.
                if (actionText.length() != 0 && actText != null) {
                    actText.setText(actionText);
                    int color = BsFlagUtil.bsFlagColor(actText.getContext(), action);
                    // -1 is the int value of Color.WHITE (0xFFFFFFFF), so a resolved color of pure
                    // white leaves the current text color in place.
                    if (color != -1) {
                        actText.setTextColor(color);
                    }
                }
            }
        }
        // A fresh listener is set on every bind so the click reports the item bound now, captured
        // in clicked.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (PortfolioAdapter.this.listener != null) {
                    String id = null;
                    if (clicked != null) {
                        id = clicked.portfolioId;
                    }
                    PortfolioAdapter.this.listener.onItemClick(id, (PortfolioViewHolder)holder);
                }
            }
        });
    }

    /**
     * Holds the card's views and its bound item; as a TransferActionListener it lets the click
     * receiver update the follower count after the tap.
     */
    public static final class PortfolioViewHolder extends RecyclerView.ViewHolder implements TransferActionListener {
        TextView zNameText;
        TextView ucNameText;
        TextView focusNumText;

        TextView value1Text;
        TextView value2Text;
        TextView value1DesText;
        TextView value2DesText;

        TextView zDateText;
        TextView actText;
        TextView stockText;

        ImageView photoImage;

        TalentPostItem item;
        LinearLayout transLayout;

        public PortfolioViewHolder(View itemView) {
            super(itemView);

            transLayout = itemView.findViewById(R.id.transLL);

            zNameText = itemView.findViewById(R.id.znameTv);
            ucNameText = itemView.findViewById(R.id.ucNameTv);
            focusNumText = itemView.findViewById(R.id.focusNumTv);

            value1Text = itemView.findViewById(R.id.value1Tv);
            value2Text = itemView.findViewById(R.id.value2Tv);
            value1DesText = itemView.findViewById(R.id.value1DesTv);
            value2DesText = itemView.findViewById(R.id.value2DesTv);

            zDateText = itemView.findViewById(R.id.zDateTv);
            actText = itemView.findViewById(R.id.actTv);
            stockText = itemView.findViewById(R.id.stockTv);

            photoImage = itemView.findViewById(R.id.photoImg);
        }

        /**
         * Does nothing when the view, the pair or its value is null; otherwise it shows the parsed
         * text and sets the text color only when getColor, given black as its argument, returns
         * non-zero.
         */
        static void bindValue (TextView text, KeyValue kv) {
            if (text != null) {
                if (kv != null) {
                    if (kv.value != null) {
                        ColoredText ct = ColoredText.parse(kv.value);
                        text.setText(ct.text);
                        if (ct.getColor(Color.BLACK) != 0) {
                            text.setTextColor(ct.getColor(Color.BLACK));
                        }
                    }
                }
            }
        }

        @Override
        public final void onTransferAction(String portfolioId, String focusCount) {
            if (item != null) {
                if (item.portfolioId != null) {
                    if (item.portfolioId.equals(portfolioId)) {
                        item.focusCount = focusCount;
                        focusNumText.setText(item.focusCount + "人关注");
                    }
                }
            }
        }
    }
}
