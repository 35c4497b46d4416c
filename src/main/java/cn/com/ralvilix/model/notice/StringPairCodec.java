/*
 * Writes a StringPair with Kryo as its two strings, first then second, and read takes them back in
 * the same order.
 */
package cn.com.ralvilix.model.notice;

final public class StringPairCodec extends com.esotericsoftware.kryo.Serializer {
    @Override
    public void write(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Output output, Object object) {
        StringPair pair = (StringPair) object;
        output.writeString(pair.first);
        output.writeString(pair.second);
    }

    @Override
    public Object read(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Input input, Class type) {
        // There is no marker, so the layout is exactly two strings, and either may be null.
        String first = input.readString();
        String second = input.readString();
        return new StringPair(first, second);
    }
}
