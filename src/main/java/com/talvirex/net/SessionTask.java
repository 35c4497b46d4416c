/*
 * A NetTask fixed to the "SESSION" name and PacketMode.DIRECT_ENCRYPT; toString shows its token
 * and params.
 */
package com.talvirex.net;

public final class SessionTask extends NetTask {
	public SessionTask(int serviceId, String params) {
		super(serviceId, "SESSION", params, null, PacketMode.DIRECT_ENCRYPT, false);
	}

	@Override
	public final String toString() {
		return "SessionTask <" + token + "> " + params;
	}
}
