/*
 * Callback contract for a section list request, with separate callbacks for loaded items, an empty
 * result and a failed request.
 */
package cn.com.ralvilix.hq.detail.info;

import cn.com.ralvilix.model.hq.detail.DetailInfo;

import java.util.ArrayList;

public interface F10Listener {
    /**
     * 成功获取了栏目内容
     * @param items    栏目结果
     */
    void onItemsLoaded(ArrayList<DetailInfo> items);

    /**
     * 返回结果为空
     */
    void onNoData();

    /**
     * 请求失败
     */
    void onLoadError();
}
