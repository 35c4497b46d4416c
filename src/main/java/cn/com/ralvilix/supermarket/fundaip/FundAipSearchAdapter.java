/*
 * Inflates search result rows and fills each with a fund's code, name and optional tips line. The
 * row's item is read from the enclosing list adapter.
 */
package cn.com.ralvilix.supermarket.fundaip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fundaip.model.AipSearchResult;
import cn.com.ralvilix.widget.BaseListAdapter;

public final class FundAipSearchAdapter extends BaseListAdapter {

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.fund_aip_search_item, parent, false));
    }

    /**
     * An inner class, so update can reach the enclosing adapter's getItem.
     */
    public final class SearchViewHolder extends BaseViewHolder {
        TextView codeView, nameView, tipsView;

        public SearchViewHolder(View convertView) {
            super(convertView);
            codeView = convertView.findViewById(R.id.jjdm);
            nameView = convertView.findViewById(R.id.jjmc);
            tipsView = convertView.findViewById(R.id.tips);
        }

        @Override
        public final void update(int position) {
            // The base update runs first, then the item at this position is cast to a search fund.
            // A null item leaves the views as they are.
            super.update(position);
            AipSearchResult.SearchFund fund = (AipSearchResult.SearchFund) FundAipSearchAdapter.this.getItem(position);
            if (null != fund) {
                codeView.setText(fund.fundCode);
                nameView.setText(fund.fundName);
                // The tips line is shown only for non-null, non-empty tips and set to GONE
                // otherwise, so a row reused for a fund without tips hides the earlier one.
                if (fund.tips != null && fund.tips.length() > 0) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText(fund.tips);
                } else {
                    tipsView.setVisibility(View.GONE);
                }
            }
        }
    }

}
