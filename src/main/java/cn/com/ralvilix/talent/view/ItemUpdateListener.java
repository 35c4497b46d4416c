/*
 * Callback that receives an updated article so a list row can refresh itself.
 */
package cn.com.ralvilix.talent.view;

import cn.com.ralvilix.talent.consult.ArticleData;

public interface ItemUpdateListener {
    void onItemUpdate(ArticleData item);
}
