/*
 * Kryo serializer that writes an IndicatorSettings as a version string followed by its fields in
 * one fixed order, and reads them back in that same order. The stream holds no field names, so
 * write and read must list the same values in the same sequence, or every value after the first
 * mismatch is read into the wrong field. A stream whose version is not "1" is not read at all; a
 * fresh default IndicatorSettings is returned instead.
 */
package cn.com.ralvilix.hq.setting;

import cn.com.ralvilix.model.hq.detail.CandleStyle;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;

import com.esotericsoftware.kryo.Serializer;

/**
 * 行情页指标设置序列化器,用来实现序列化和反序列化
 */
public final class IndicatorSettingSerializer extends Serializer {

    @Override
    public final void write(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Output output, Object object) {
        // The cast assumes Kryo registered this serializer only for IndicatorSettings; any other
        // object fails here with ClassCastException.
        IndicatorSettings settings = (IndicatorSettings) object;
        // The version goes first so that read can check it before taking any field.
        output.writeString("1"); // 版本号

        // MA periods, MA enabled flags, selected indicator and price adjust mode are written in
        // the order read expects.
        kryo.writeObject(output, settings.maPeriods);
        kryo.writeObject(output, settings.maEnabled);
        kryo.writeObject(output, settings.selectedIndicator);
        kryo.writeObject(output, settings.priceAdjustType);

        // 以下是写入10个指标的周期参数
        kryo.writeObject(output, settings.getPeriods(IndicatorType.VMA));
        kryo.writeObject(output, settings.getPeriods(IndicatorType.MACD));
        kryo.writeObject(output, settings.getPeriods(IndicatorType.KDJ));
        kryo.writeObject(output, settings.getPeriods(IndicatorType.RSI));
        kryo.writeObject(output, settings.getPeriods(IndicatorType.WR));
        kryo.writeObject(output, settings.getPeriods(IndicatorType.BOLL));
        kryo.writeObject(output, settings.getPeriods(IndicatorType.DMA));
        kryo.writeObject(output, settings.getPeriods(IndicatorType.AROON));
        kryo.writeObject(output, settings.getPeriods(IndicatorType.CCI));
        kryo.writeObject(output, settings.getPeriods(IndicatorType.SAR));
        // 以上是写 10个指标的周期

        kryo.writeObject(output, settings.klineStyle);// 蜡烛图样式
    }

    @Override
    public final Object read(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Input input, Class cls) {
        // This one default instance is both the fallback for an unknown version and the object
        // that a version-1 stream fills.
        IndicatorSettings settings = new IndicatorSettings();

        // Concatenating with "" turns a null string into "null", so a null version does not throw
        // and also falls through to the defaults below.
        String version = "" + input.readString();
        // Only version "1" is parsed; for any other value the rest of the stream is left unread.
        if (!"1".equals(version)) {
            return settings; // 默认配置
        }

        // Each readObject takes the next value from the stream, so these calls mirror the order of
        // the writes in write exactly.
        settings.setMaPeriods(kryo.readObject(input, int[].class));
        settings.setMaEnabled(kryo.readObject(input, boolean[].class));
        settings.selectedIndicator = (kryo.readObject(input, IndicatorType.class)); // 已经选择的指标
        settings.priceAdjustType = kryo.readObject(input, PriceAdjust.class); // 价格复权

        // 以下是读取每个指标的参数
        settings.setPeriods(IndicatorType.VMA, kryo.readObject(input, int[].class));
        settings.setPeriods(IndicatorType.MACD, kryo.readObject(input, int[].class));
        settings.setPeriods(IndicatorType.KDJ, kryo.readObject(input, int[].class));
        settings.setPeriods(IndicatorType.RSI, kryo.readObject(input, int[].class));
        settings.setPeriods(IndicatorType.WR, kryo.readObject(input, int[].class));
        settings.setPeriods(IndicatorType.BOLL, kryo.readObject(input, int[].class));
        settings.setPeriods(IndicatorType.DMA, kryo.readObject(input, int[].class));
        settings.setPeriods(IndicatorType.AROON, kryo.readObject(input, int[].class));
        settings.setPeriods(IndicatorType.CCI, kryo.readObject(input, int[].class));
        settings.setPeriods(IndicatorType.SAR, kryo.readObject(input, int[].class));
        // 以上是读取每个指标的配置

        settings.klineStyle = kryo.readObject(input, CandleStyle.class);
        // For a version-1 stream every field written by write has now been read, the candle style
        // last.
        return settings;
    }
}
