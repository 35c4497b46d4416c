package com.talvirex.net;

import java.util.ArrayList;

import javax.annotation.Nullable;

import net.jcip.annotations.GuardedBy;

/** 通信服务组 */
public final class ServiceGroup {
    public final String name;
    private final String suffix;
    public final String fullName;
    @GuardedBy("this")
    private final ArrayList<HostGroup> sessions = new ArrayList<>();
    final NetEnvironment backend;

    public ServiceGroup(final String name, @Nullable final String suffix,
        final NetEnvironment backend) {
        this.name = name;
        this.suffix = suffix;
        this.fullName = suffix == null || suffix.length() == 0 ? this.name : this.name + "_"
            + this.suffix;
        this.backend = backend;
    }

    public final synchronized HostGroup getOrCreate(final int groupId) {
        for (final HostGroup s : sessions) {
            if (s.groupId == groupId) {
                return s;
            }
        }

        final HostGroup s = new HostGroup(groupId, backend.getHosts(groupId, fullName));
        sessions.add(s);
        return s;
    }

    public final synchronized void remove(final int groupId) {
        HostGroup removed = null;

        for (final HostGroup s : sessions) {
            if (s.groupId == groupId) {
                removed = s;
                break;
            }
        }

        sessions.remove(removed);
    }

    public final void unregister(final int groupId) {
        backend.storeSession(name, groupId);
    }
}
