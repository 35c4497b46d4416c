/*
 * Serializes a CacheEntry with Kryo as a fixed marker string, then the version string, then the
 * code set when it is present, and read parses the same layout back.
 */
package cn.com.ralvilix.model.notice;

import java.util.HashSet;

final public class CacheEntryCodec extends com.esotericsoftware.kryo.Serializer {
    @Override
    public void write(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Output output, Object object) {
        CacheEntry entry = (CacheEntry) object;
        // read checks this marker first and returns null for any data that does not start with it.
        output.writeString("1");
        output.writeString(entry.version);
        // A null code set writes nothing, so read reaches end of input and leaves codes null.
        if (entry.codes != null) {
            kryo.writeObject(output, entry.codes);
        }
    }

    @Override
    public Object read(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Input input, Class type) {
        String ver = input.readString();
        if (null == ver || !ver.equals("1")) {
            return null;
        }
        CacheEntry entry = new CacheEntry();
        // Each eof check lets a stream that stops after the marker or after the version still give
        // an entry, with the missing fields left null.
        if (!input.eof()) {
            entry.version = input.readString();
        }
        if (!input.eof()) {
            entry.codes = kryo.readObject(input, HashSet.class);
        }
        return entry;
    }
}
