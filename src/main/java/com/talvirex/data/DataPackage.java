package com.talvirex.data;

/**
 * A legacy reply kept whole: its bytes (to hand on to another screen) and its first table, read
 * as an EnoPacket.
 */
public final class DataPackage {
	private final byte[] data;
	private final EnoPacket first;

	public DataPackage(byte[] data) {
		this.data = data;
		EnoPacket[] packets = EnoPacket.parse(data);
		first = packets.length > 0 ? packets[0] : null;
	}

	/** True when the reply has no table or its first table is an error. */
	public boolean isError() {
		return first == null || first.isError();
	}

	/** The error text of the first table, or null when the reply has none. */
	public String getErrorMessage() {
		return first != null ? first.getErrorMessage() : null;
	}

	/** The field of the first table's first row, or null. */
	public String toString(String field) {
		return first != null ? first.toString(field) : null;
	}

	public byte[] toBytes() {
		return data;
	}
}
