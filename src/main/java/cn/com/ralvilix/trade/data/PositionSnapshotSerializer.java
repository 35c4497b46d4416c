/*
 * Kryo serializer that writes a PositionManager snapshot and reads one back. The fields are
 * written in a fixed order behind a version string: "2". That covers the account code and name,
 * update time as epoch milliseconds, a count followed by login type and position list pairs, then
 * the three fields added in version 2. The reader must use exactly the same order, and it reads
 * the trailing fields only when the stored version is at least 2.
 */
package cn.com.ralvilix.trade.data;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.StockPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Serializer for a snapshot of position data
 *
 */

public final class PositionSnapshotSerializer extends com.esotericsoftware.kryo.Serializer {

    @Override
    public final Object read(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Input input, Class type) {
        return readSnapshot(kryo, input);
    }

    @Override
    public final void write(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Output output, Object object) {
        PositionManager positions = (PositionManager) object;
        // 版本号
        output.writeString("2");
        output.writeString(positions.accountCode);
        output.writeString(positions.accountName);
        output.writeLong(positions.lastUpdateTime.getTime());
        // The entry count goes first so the reader knows how many type and list pairs follow.
        output.writeInt(positions.positionsByType.size());
        for (Map.Entry<LoginType, ArrayList<StockPosition>> entry : positions.positionsByType.entrySet()) {
            kryo.writeObject(output, entry.getKey());
            kryo.writeObject(output, entry.getValue());
        }
        output.writeString(positions.trustAccount);
        output.writeString(positions.clientName);
        output.writeString(positions.branchCode);
    }

    /**
     * Snapshots from before version 2 stop after the position map, so their trust account, client
     * name and branch code keep the values PositionManager starts with.
     */
    private static PositionManager readSnapshot(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Input input) {
        PositionManager positions = new PositionManager();

        // 版本号
        String ver = input.readString();
        positions.accountCode = input.readString();
        positions.accountName = input.readString();
        positions.lastUpdateTime = new Date(input.readLong());

        int len = input.readInt();
        // Each pair is read back with kryo.readObject in the same key-then-value order write used.
        for (int i = 0; i < len; i++) {
            LoginType type = kryo.readObject(input, LoginType.class);
            ArrayList<StockPosition> list = kryo.readObject(input, ArrayList.class);
            positions.positionsByType.put(type, list);
        }

        // Fields added in version 2
        try {
            // A missing or non-numeric version string skips the version-2 fields. Any exception in
            // this block is swallowed, so what has already been read is still returned.
            if (ver != null && Integer.parseInt(ver) >= 2) {
                positions.trustAccount = input.readString();
                positions.clientName = input.readString();
                positions.branchCode = input.readString();
            }
        } catch (Exception e) {
        }

        return positions;
    }
}
