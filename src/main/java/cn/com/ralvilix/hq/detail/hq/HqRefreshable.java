/*
 * Contract for objects that reload their quote data when refresh() is called.
 */
package cn.com.ralvilix.hq.detail.hq;

/**
 * 行情数据可刷新接口。
 */
public interface HqRefreshable {
    void refresh();
}
