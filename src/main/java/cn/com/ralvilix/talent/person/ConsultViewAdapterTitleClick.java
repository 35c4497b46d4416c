/*
 * Handles clicks on the title row of a ConsultViewAdapter. It passes the uid of the first article
 * to the adapter's ViewAdapterListener and does nothing when no listener is set.
 */
package cn.com.ralvilix.talent.person;

import android.view.View;

import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.widget.ThrottledClickListener;

final class ConsultViewAdapterTitleClick extends ThrottledClickListener {
    final ConsultViewAdapter adapter;

    ConsultViewAdapterTitleClick(ConsultViewAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void dispatchClick(View view) {
        if (adapter.listener != null) {
            // Position 1 is the first article below the title row
            final ArticleData item = adapter.getItem(1);
            adapter.listener.onTitleClick(item.uid);
        }
    }
}
