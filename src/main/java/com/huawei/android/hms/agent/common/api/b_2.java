/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.huawei.android.hms.agent.common.api;

public interface b_2 {
}
