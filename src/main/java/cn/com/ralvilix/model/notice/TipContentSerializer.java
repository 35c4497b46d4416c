/*
 * Kryo serializer for a tip Notice. It writes a marker string, then the title, then the content.
 * On reading, a wrong marker gives an empty Notice, and each field is read only if input remains.
 * Truncated data therefore yields a partly filled Notice instead of an exception.
 */
package cn.com.ralvilix.model.notice;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

/**
 * Kryo序列化器
 */
public final class TipContentSerializer extends Serializer {
    @Override
    public final void write(Kryo kryo, Output output, Object obj) {
        Notice tip = (Notice) obj;
        output.writeString("kryo");
        output.writeString(tip.title);
        output.writeString(tip.content);
    }

    @Override
    public final Object read(Kryo kryo, Input input,
                          Class clz) {
        Notice tip = new Notice();
        // The marker check only happens when there is input left. An empty stream goes on to the
        // eof checks below, which also find nothing to read.
        if (!input.eof()) {
            String tag = input.readString();
            if (tag == null || !tag.equals("kryo")) {
                return tip;
            }
        }
        if (!input.eof()) {
            tip.title = input.readString();
        }
        if (!input.eof()) {
            tip.content = input.readString();
        }
        return tip;
    }
}
