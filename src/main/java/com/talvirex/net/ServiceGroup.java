/*
 * Named set of HostGroups keyed by integer id, each built on first request from the hosts the
 * NetEnvironment backend gives for that id and the group's full name. All list access is
 * synchronized on the group.
 */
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
    private final ArrayList<HostGroup> hostGroups = new ArrayList<>();
    final NetEnvironment backend;

    public ServiceGroup(final String name, @Nullable final String suffix,
        final NetEnvironment backend) {
        this.name = name;
        this.suffix = suffix;
        // A null or empty suffix leaves the name as is; name "push" with suffix "cn" gives
        // "push_cn".
        this.fullName = suffix == null || suffix.length() == 0 ? this.name : this.name + "_"
            + this.suffix;
        this.backend = backend;
    }

    public final synchronized HostGroup getOrCreate(final int groupId) {
        for (final HostGroup group : hostGroups) {
            if (group.groupId == groupId) {
                return group;
            }
        }

        final HostGroup group = new HostGroup(groupId, backend.getHosts(groupId, fullName));
        hostGroups.add(group);
        return group;
    }

    public final synchronized void remove(final int groupId) {
        HostGroup removed = null;

        for (final HostGroup group : hostGroups) {
            if (group.groupId == groupId) {
                removed = group;
                break;
            }
        }

        // An unknown id leaves removed null, and removing null changes nothing.
        hostGroups.remove(removed);
    }

    public final void addFlux(final int bytes) {
        // Reports bytes under the plain name, not fullName.
        backend.storeSession(name, bytes);
    }
}
