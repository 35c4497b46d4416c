package com.selrenix.client;

import java.util.ArrayList;

public interface HttpDnsService {

    /**
     * Disable cache.
     */
    void disableCache();

    /**
     * Disable logs.
     */
    void disableLogs();

    /**
     * Gets ip by host.
     * 获取域名的ip
     *
     * @param host the host
     * @return the ip by host
     */
    String getIpByHost(String host);

    /**
     * Set degrade checker by host.
     * 自定义降级策略
     *
     * @param handle the handle
     */
    void setDegradeChecker(Handle handle);

    /**
     * Pre-resolve host async.
     * 预获取域名
     *
     * @param hosts host list.
     */
    void preResolve(ArrayList hosts);
}
