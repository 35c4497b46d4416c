/*
 * Creates detail panels for a stock item by view type. ViewType holds the two known type ids, 1
 * for text and 2 for status.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.hq.StockItem;

public interface StatusViewFactory {
    static final class ViewType {
        public final static int TYPE_TEXT = 1, TYPE_STATUS = 2;
        private final static int[] allTypes = {TYPE_TEXT, TYPE_STATUS};

        /**
         * Returns a clone so callers cannot change the shared array of type ids.
         */
        public static int[] copyValues() {
            return allTypes.clone();
        }

    }

    DetailPanel createView(StockItem item, int viewType);

}
