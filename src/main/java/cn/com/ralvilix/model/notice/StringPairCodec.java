package cn.com.ralvilix.model.notice;

final public class StringPairCodec extends com.esotericsoftware.kryo.Serializer {
    @Override
    public void write(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Output output, Object object) {
        StringPair v = (StringPair) object;
        // The read order must match the write order: first, then second.
        output.writeString(v.first);
        output.writeString(v.second);
    }

    @Override
    public Object read(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Input input, Class type) {
        String s1 = input.readString();
        String s2 = input.readString();
        return new StringPair(s1, s2);
    }
}
