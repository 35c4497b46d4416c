package cn.com.ralvilix.hq.detail.info;

/**
 * 点击指标会触发的回调函数
 */
public interface ZbClickListener {
    /**
     * 点击回调
     */
    void onZbClick(String code, String name);
}
