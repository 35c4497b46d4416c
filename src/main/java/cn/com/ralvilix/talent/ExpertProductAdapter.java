/*
 * Adapts a fixed list of on-sale expert products to EliconsItemHolder rows and turns a tap into an
 * ExpertURL request on the navigator.
 */
package cn.com.ralvilix.talent;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.talent.consult.ConsultResponseParser;

import java.util.List;

/**
 * The 优顾 home's expert products on offer (1900/106); a tap opens the product's page (drxq) in the expert web view.
 */
final class ExpertProductAdapter extends RecyclerView.Adapter<EliconsItemHolder> {
    /**
     * Kept as given; changes made by its owner show only after a notify call.
     */
    private final List<ConsultResponseParser.ProductDetail> items;
    private final TalentNavigator navigator;

    ExpertProductAdapter(List<ConsultResponseParser.ProductDetail> items, TalentNavigator navigator) {
        this.items = items;
        this.navigator = navigator;
    }

    @Override
    public EliconsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EliconsItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(EliconsItemHolder holder, int position) {
        final ConsultResponseParser.ProductDetail item = items.get(position);
        // The title is the product name, the value is the expAll text (which the holder shows as
        // rich text), and the description is the sale note.
        holder.bind(item.getZname(), item.getExpAll(), item.getSaleDesc(), () -> {
            Bundle args = new Bundle();
            // PageURL is the key EliconsActivity reads for ExpertURL.
            args.putString("PageURL", item.getDrDetail());
            navigator.openPage(TalentPage.ExpertURL, args);
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return items.size();
    }
}
