package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.trade.quickorder.QuickOrderInfo;

/**
 * 快速下单信息提供者接口，用于获取当前行情对应的快速下单参数。
 */
public interface QuickOrderProvider {
    /**
     * 获取当前行情对应的快速下单信息。
     *
     * @return 快速下单信息
     */
    QuickOrderInfo getQuickOrder();
}
