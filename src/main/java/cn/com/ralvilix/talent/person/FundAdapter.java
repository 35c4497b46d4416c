/*
 * Lists funds in a RecyclerView below a fixed title row, in one of two display modes. The owner
 * assigns funds directly and switches modes with setExpanded. Expanded rows show name, code, star
 * grade, the purchase button and the new badge. Collapsed rows show the renamed symbol and a sign
 * text instead. Each fund holder stores its list index at bind time, so its click handler can
 * fetch the same fund through getFund and report fund, purchase or sign clicks to the
 * FundListener.
 */
package cn.com.ralvilix.talent.person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.fund.data.FundItem;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.StarView;

import java.util.List;

public final class FundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int FUND_VIEW_TITLE = 1;
    static final int FUND_VIEW_ITEM = 2;

    public interface FundListener {
        void onFundClick(FundItem item);
        void onPurchaseClick(FundItem fund);
        void onSignClick();
    }
    
    /**
     * Defaults to false, so rows start collapsed until setExpanded(true) is called.
     */
    boolean expanded = false;
    List<FundItem> funds;
    FundListener listener;

    public FundAdapter(final FundListener listener) {
        super();
        this.listener = listener;
    }

    public void setExpanded(final boolean isExpanded) {
        // When the mode is unchanged, the full rebind is skipped.
        if (isExpanded == expanded) return;
        expanded = isExpanded;
        notifyDataSetChanged();
    }

    FundItem getFund(final int position) {
        // Returns null for a missing list or an index past the end, and both bind and the click
        // handler then do nothing for that row.
        if (funds == null || funds.size() <= position) return null;
        return funds.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v;
        switch (viewType) {
            case FUND_VIEW_TITLE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consultant_listtitle,
                        parent, false);
                return new TitleRowViewHolder(v);
            case FUND_VIEW_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consultant_fund_item,
                        parent, false);
                return new FundViewHolder(v);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FundViewHolder) {
            // Fund rows start at position 1 after the title, so position 3 shows funds[2].
            int index = position - 1;
            final FundViewHolder fundHolder = ((FundViewHolder) holder);
            // The index is stored before the null check, so the click handler looks up the same
            // index the row was last bound to.
            fundHolder.position = index;
            final FundItem fund = getFund(index);
            if (fund == null) return;

            // Both branches set every visibility they touch because holders are recycled across
            // modes. Without this, a row bound while collapsed and reused while expanded would
            // keep its sign text.
            if (expanded) {
                fundHolder.fundBackView.setVisibility(View.VISIBLE);
                fundHolder.signText.setVisibility(View.GONE);

                TextViewKt.setSpannableText(fundHolder.fundNameText, fund.name);
                TextViewKt.setSpannableText(fundHolder.fundCodeText, fund.code);
                fundHolder.starView.setStar(fund.year3Grade);
                // The purchase button appears only when the fund's sgButton flag is set and the
                // list is expanded; collapsed rows hide it in every case.
                if (fund.sgButton) fundHolder.purchaseView.setVisibility(View.VISIBLE);
                else fundHolder.purchaseView.setVisibility(View.GONE);
                if (fund.isNew) {
                    fundHolder.isNewView.setVisibility(View.VISIBLE);
                } else {
                    fundHolder.isNewView.setVisibility(View.GONE);
                }
            } else {
                fundHolder.purchaseView.setVisibility(View.GONE);
                fundHolder.fundBackView.setVisibility(View.GONE);
                fundHolder.signText.setVisibility(View.VISIBLE);

                TextViewKt.setSpannableText(fundHolder.fundNameText, fund.symbolRename);
                fundHolder.signText.setText(fund.signTitle);
            }

            TextViewKt.setSpannableText(fundHolder.fundIncreaseText, fund.value);
            // At most two value titles are shown. A null or empty array hides both views, a single
            // title hides the second view, and any entries beyond two are ignored.
            if (fund.value1Titles == null || fund.value1Titles.length == 0) {
                fundHolder.text1View.setVisibility(View.GONE);
                fundHolder.text2View.setVisibility(View.GONE);
            } else {
                fundHolder.text1View.setVisibility(View.VISIBLE);
                TextViewKt.setSpannableText(fundHolder.text1View, fund.value1Titles[0]);
                if (fund.value1Titles.length > 1) {
                    fundHolder.text2View.setVisibility(View.VISIBLE);
                    TextViewKt.setSpannableText(fundHolder.text2View, fund.value1Titles[1]);
                } else {
                    fundHolder.text2View.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no funds there is no title row either; otherwise there is one extra row, so 4 funds
        // give 5 rows.
        if (funds == null || funds.isEmpty()) return 0;
        return funds.size() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        if (position == 0)
            return FUND_VIEW_TITLE;
        else return FUND_VIEW_ITEM;
    }

    /**
     * The class is non-static so that clicks can reach the adapter's getFund and listener. The
     * item view, the sign text and the purchase view share this one handler, which tells them
     * apart by the view that was clicked.
     */
    final class FundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView fundIncreaseText;
        TextView text1View;
        TextView text2View;
        TextView fundNameText;
        TextView fundCodeText;
        View purchaseView;
        TextView signText;
        View fundBackView;
        StarView starView;
        View isNewView;

        public FundViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            fundIncreaseText = (TextView) itemView.findViewById(R.id.fundIncrease);
            text1View = (TextView) itemView.findViewById(R.id.text1);
            text2View = (TextView) itemView.findViewById(R.id.text2);
            fundNameText = (TextView) itemView.findViewById(R.id.fundName);
            fundCodeText = (TextView) itemView.findViewById(R.id.fundCode);
            purchaseView = itemView.findViewById(R.id.purchase);
            signText = (TextView) itemView.findViewById(R.id.sign);
            fundBackView = itemView.findViewById(R.id.fundBack);
            isNewView = itemView.findViewById(R.id.isNewIv);
            starView = (StarView) itemView.findViewById(R.id.starView);
            signText.setOnClickListener(this);
            purchaseView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.equals(itemView)) {
                FundItem fund = getFund(position);
                if (fund != null) listener.onFundClick(fund);
            } else if (v.equals(signText)) {
                // The sign click carries no fund, so it reaches the listener even when the stored
                // index has no fund.
                listener.onSignClick();
            } else if (v.equals(purchaseView)) {
                FundItem fund = getFund(position);
                if (fund != null) listener.onPurchaseClick(fund);
            }
        }
    }

    /**
     * Its fixed text is set once at creation, because onBindViewHolder does nothing for this
     * holder.
     */
    final class TitleRowViewHolder extends RecyclerView.ViewHolder {
        public TitleRowViewHolder(View itemView) {
            super(itemView);
            TextView name = (TextView) itemView.findViewById(R.id.nameTv);
            name.setText("推荐基金");
        }
    }
}
