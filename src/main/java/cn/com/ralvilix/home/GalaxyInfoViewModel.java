/*
 * Supplies headline items. startQuery reuses headlines its GalaxyHeadlineQuery already holds;
 * otherwise it starts a load whose callback publishes the list through postResult. Both paths end
 * in result.
 */
package cn.com.ralvilix.home;

import cn.com.ralvilix.home.data.GalaxyHeadlineQuery;
import cn.com.ralvilix.home.data.HeadlineItem;

import java.util.List;

public final class GalaxyInfoViewModel extends BaseViewModel<List<HeadlineItem>> implements GalaxyHeadlineQuery.GalaxyHeadlineCallback {
    GalaxyHeadlineQuery loader = new GalaxyHeadlineQuery(this);

    public final void startQuery() {
        if (loader.hasHeadlines()) {
            result.setValue(loader.headlines);
        } else {
            loader.load();
        }
    }

    @Override
    public final void onHeadlinesLoaded(List<HeadlineItem> items) {
        postResult(items);
    }
}
