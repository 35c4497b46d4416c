/*
 * Binds TalentItem entries to EliconsItemHolder rows; a tap asks the navigator for the portfolio
 * detail, built with PortfolioSummaryAdapter's argument helper.
 */
package cn.com.ralvilix.talent;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.consult.TalentItem;

import java.util.List;

/**
 * The 优顾 home's followed portfolios; a tap opens the portfolio.
 */
final class QuoteSpec extends RecyclerView.Adapter<EliconsItemHolder> {
    private final List<TalentItem> items;
    private final TalentNavigator navigator;

    QuoteSpec(List<TalentItem> items, TalentNavigator navigator) {
        this.items = items;
        this.navigator = navigator;
    }

    @Override
    public EliconsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EliconsItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(EliconsItemHolder holder, int position) {
        final TalentItem item = items.get(position);
        // The title is the expert name, the value is the first value info's text (nothing when
        // that info is absent), and the description is the nickname; the tapped row's portfolioId
        // goes under portid.
        holder.bind(item.expertName, item.valueInfo1 != null ? item.valueInfo1.value : null, item.nickname,
                () -> navigator.openPage(TalentPage.PortfolioDetail, PortfolioSummaryAdapter.portfolioArgs(item.portfolioId)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
