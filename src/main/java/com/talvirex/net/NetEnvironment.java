/*
 * Declares per-service and per-gid lookups for packet modes and hosts, plus session and key
 * storage.
 */
package com.talvirex.net;

public interface NetEnvironment {
    int getMode(int serviceId);

    int getServiceId(int gid);

    ServerAddress[] getHosts(int gid, String name);

    void storeSession(String name, int flux);

    void setKey(byte[] bytes);

    String getSessionToken();

    byte[] getKey();
}
