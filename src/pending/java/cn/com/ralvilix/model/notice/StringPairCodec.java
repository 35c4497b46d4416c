package cn.com.ralvilix.model.notice;

final public class StringPairCodec extends com.b.a.i {
    @Override
    public void a(com.b.a.c_2 kryo, com.b.a.b.b_2 output, Object object) {
        StringPair v = (StringPair) object;
        // The read order must match the write order: first, then second.
        output.writeString(v.first);
        output.writeString(v.second);
    }

    @Override
    public Object a(com.b.a.c_2 kryo, com.b.a.b.a_2 input, Class type) {
        String s1 = input.readString();
        String s2 = input.readString();
        return new StringPair(s1, s2);
    }
}
