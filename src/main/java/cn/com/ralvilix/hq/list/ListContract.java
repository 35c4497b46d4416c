package cn.com.ralvilix.hq.list;

import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ListContract {

    /**
     * A null selection listener turns off selection publishing.
     */
    interface ListDisplay {

        /**
         * 更新视图以反映真实数据.
         */
        void update();

        ListCallback getSelectionListener();

    }

    interface ListPresenter {

        void onShow();

        /**
         * 开始执行操作, e.g. 加载数据.
         */
        void start();

        /**
         * 停止执行操作, e.g. 通信.
         */
        void stop();

        /**
         * Both values are row indices: the first row on screen and how many rows are shown.
         */
        void onVisibleRangeChanged(int firstVisible, int visibleCount);

        void onSortChanged(QuoteField sortField, SortDirection sortOrder);

        void onColumnsChanged(QuoteField[] fields);
    }
}
