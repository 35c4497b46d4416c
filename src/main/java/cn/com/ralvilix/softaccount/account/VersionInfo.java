/*
 * Holds the version, upgrade text and download url from a version check.
 */
package cn.com.ralvilix.softaccount.account;

/**
 * 更新信息类型
 *
 */
public final class VersionInfo {
    public String version;
    public String upgradeInfo;
    public String url = null;
}
