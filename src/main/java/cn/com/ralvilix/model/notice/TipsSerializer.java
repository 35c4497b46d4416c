/*
 * Kryo serializer for TipsLoader that stores only the versions map and the tips map, in that
 * order. read() must follow the same order. It builds a fresh loader, so the fetch time and
 * pending flag start from their defaults.
 */
package cn.com.ralvilix.model.notice;

import androidx.collection.ArrayMap;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public final class TipsSerializer extends Serializer {
    @Override
    public final void write(Kryo kryo, Output output, Object obj) {
        TipsLoader loader = (TipsLoader) obj;
        kryo.writeObject(output, loader.versions);
        kryo.writeObject(output, loader.tips);
    }

    @Override
    public final Object read(Kryo kryo, Input input,
                                     Class clz) {
        TipsLoader loader = new TipsLoader();
        loader.versions = kryo.readObject(input, ArrayMap.class);
        loader.tips = kryo.readObject(input, ArrayMap.class);
        return loader;
    }
}
