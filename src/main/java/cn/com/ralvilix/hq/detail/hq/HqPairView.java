package cn.com.ralvilix.hq.detail.hq;

import android.util.SparseArray;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

/**
 * 联动展示视图接口，定义联动关系数据展示接口。
 */
public interface HqPairView {
    /** 当前视图是否已就绪 */
    boolean isReady();

    /**
     * 展示联动数据对。
     *
     * @param left  左侧联动数据映射（key 为序号）
     * @param right 右侧联动数据映射（key 为序号）
     */
    void showPairs(SparseArray<EnumMap<QuoteField, Object>> left,
            SparseArray<EnumMap<QuoteField, Object>> right);
}
