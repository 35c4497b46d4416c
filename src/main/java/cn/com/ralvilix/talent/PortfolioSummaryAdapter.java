/*
 * Shows summary portfolios as EliconsItemHolder rows and asks the navigator for PortfolioDetail on
 * a tap.
 */
package cn.com.ralvilix.talent;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.consult.TalentSummaryLoader;

import java.util.List;

/**
 * The 优顾 home's best portfolios; a tap opens the portfolio.
 */
final class PortfolioSummaryAdapter extends RecyclerView.Adapter<EliconsItemHolder> {
    /**
     * Held as passed in; it must not be null, and the owner must notify after changing it.
     */
    private final List<TalentSummaryLoader.SummaryItem> items;
    private final TalentNavigator navigator;

    PortfolioSummaryAdapter(List<TalentSummaryLoader.SummaryItem> items, TalentNavigator navigator) {
        this.items = items;
        this.navigator = navigator;
    }

    @Override
    public EliconsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EliconsItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(EliconsItemHolder holder, int position) {
        final TalentSummaryLoader.SummaryItem item = items.get(position);
        // The title is the portfolio name, the value is the yield's text (nothing when the yield
        // is absent), and the description is the item's nickname.
        holder.bind(item.name, item.yield != null ? item.yield.value : null, item.nickname,
                () -> navigator.openPage(TalentPage.PortfolioDetail, portfolioArgs(item.portfolioId)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Shared with QuoteSpec; "portid" is the key EliconsActivity reads to open the portfolio
     * detail.
     */
    static Bundle portfolioArgs(String portfolioId) {
        Bundle args = new Bundle();
        args.putString("portid", portfolioId);
        return args;
    }
}
