/*
 * Plain data holder for account, phone, registration, server time and utid values, with no
 * behavior.
 */
package cn.com.ralvilix.model.config;

public final class LoginConfig {
    public String accountId;

    public String accountName;

    public boolean enabled;

    public String phoneNum;

    public String registTime;

    public String serverTime;

    public String utid;

    public String utidChecksum;
}
