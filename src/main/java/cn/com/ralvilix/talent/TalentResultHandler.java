/*
 * Forwards an updated article from a result intent to the detail view. Only code 110 with a
 * non-null intent counts, and the article is read from the "item" extra.
 */
package cn.com.ralvilix.talent;

import android.content.Intent;

import cn.com.ralvilix.talent.consult.ArticleData;
import cn.com.ralvilix.talent.view.ItemUpdateListener;

public final class TalentResultHandler {

    public ItemUpdateListener detailView;

    public final void handleResult(int code, Intent intent) {
        if (code == 110 && intent != null) {
            ArticleData item = intent.getParcelableExtra("item");
            if (detailView != null)
                detailView.onItemUpdate(item);
        }
    }

}
