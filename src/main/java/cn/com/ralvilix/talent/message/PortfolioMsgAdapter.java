/*
 * Binds the rows of a PortfolioMessages cursor to EliconsItemHolder rows. swapCursor is how data
 * gets in, and the adapter owns the cursor it holds, closing it when another one replaces it.
 */
package cn.com.ralvilix.talent.message;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.bulletin.PortfolioMessages;
import cn.com.ralvilix.model.bulletin.TradeRecord;
import cn.com.ralvilix.talent.EliconsItemHolder;
import cn.com.ralvilix.talent.TalentNavigator;
import cn.com.ralvilix.talent.TalentPage;
import cn.com.ralvilix.talent.portfolio.BsFlagUtil;

/**
 * The stored portfolio messages (a trade in a followed portfolio), newest first as the store
 * returns them; a tap opens the portfolio.
 */
final class PortfolioMsgAdapter extends RecyclerView.Adapter<EliconsItemHolder> {
    private final TalentNavigator navigator;
    private PortfolioMessages.PortfolioCursor cursor;

    PortfolioMsgAdapter(TalentNavigator navigator) {
        this.navigator = navigator;
    }

    /** Shows the given messages and closes the cursor shown before. */
    void swapCursor(Cursor newCursor) {
        // The same cursor passed in again is not closed, so showing it again keeps it usable.
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        // Because of the cast, only a PortfolioCursor or null may be passed in.
        cursor = (PortfolioMessages.PortfolioCursor) newCursor;
        notifyDataSetChanged();
    }

    @Override
    public EliconsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EliconsItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(EliconsItemHolder holder, int position) {
        final TradeRecord record = cursor.getMessageAt(position);
        // The title is orderId in quotes followed by 组合; the second line is the BsFlagUtil text
        // for status, then the stock code and name.
        holder.bind("“" + record.orderId + "”组合", BsFlagUtil.bsFlagText(record.status) + record.stockCode + record.stockName,
                record.date, () -> {
                    Bundle args = new Bundle();
                    // The portfolio page is opened with the record's orderType as "portid".
                    args.putString("portid", record.orderType);
                    navigator.openPage(TalentPage.PortfolioDetail, args);
                });
    }

    @Override
    public int getItemCount() {
        // The list is empty before the first swapCursor and after null is swapped in.
        return cursor == null ? 0 : cursor.getCount();
    }
}
