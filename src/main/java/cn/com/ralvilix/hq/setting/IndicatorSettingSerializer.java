package cn.com.ralvilix.hq.setting;

import cn.com.ralvilix.model.hq.detail.CandleStyle;
import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.PriceAdjust;

import com.esotericsoftware.kryo.Serializer;

/**
 * 行情页指标设置序列化器,用来实现序列化和反序列化
 */
public final class IndicatorSettingSerializer extends Serializer {

    /**
     * The order of values written here is the stored layout. The read method consumes them in
     * exactly this sequence, so any change to order or count must be mirrored there and the
     * version string changed.
     */
    @Override
    public final void write(com.esotericsoftware.kryo.Kryo loader, com.esotericsoftware.kryo.io.Output writer, Object o) {
        IndicatorSettings settings = (IndicatorSettings) o;
        // The version is written first so a reader can reject a layout it doesn't know before
        // reading anything else.
        writer.writeString("1"); // 版本号

        loader.writeObject(writer, settings.maPeriods);
        loader.writeObject(writer, settings.maEnabled);
        loader.writeObject(writer, settings.selectedIndicator);
        loader.writeObject(writer, settings.priceAdjustType);

        // 以下是写入10个指标的周期参数
        loader.writeObject(writer, settings.getPeriods(IndicatorType.VMA));
        loader.writeObject(writer, settings.getPeriods(IndicatorType.MACD));
        loader.writeObject(writer, settings.getPeriods(IndicatorType.KDJ));
        loader.writeObject(writer, settings.getPeriods(IndicatorType.RSI));
        loader.writeObject(writer, settings.getPeriods(IndicatorType.WR));
        loader.writeObject(writer, settings.getPeriods(IndicatorType.BOLL));
        loader.writeObject(writer, settings.getPeriods(IndicatorType.DMA));
        loader.writeObject(writer, settings.getPeriods(IndicatorType.AROON));
        loader.writeObject(writer, settings.getPeriods(IndicatorType.CCI));
        loader.writeObject(writer, settings.getPeriods(IndicatorType.SAR));
        // 以上是写 10个指标的周期

        loader.writeObject(writer, settings.klineStyle);// 蜡烛图样式
    }

    @Override
    public final Object read(com.esotericsoftware.kryo.Kryo loader, com.esotericsoftware.kryo.io.Input reader, Class cls) {
        IndicatorSettings settings = new IndicatorSettings();

        // Prefixing "" turns a null result into the text "null", so a missing version falls
        // through to the defaults below instead of throwing.
        String version = "" + reader.readString();
        // Any version other than "1" returns a default object and leaves the remaining values
        // unread.
        if (!"1".equals(version)) {
            return settings; // 默认配置
        }

        settings.setMaPeriods(loader.readObject(reader, int[].class));
        settings.setMaEnabled(loader.readObject(reader, boolean[].class));
        // The read order must stay identical to the write order above.
        settings.selectedIndicator = (loader.readObject(reader, IndicatorType.class)); // 已经选择的指标
        settings.priceAdjustType = loader.readObject(reader, PriceAdjust.class); // 价格复权

        // 以下是读取每个指标的参数
        settings.setPeriods(IndicatorType.VMA, loader.readObject(reader, int[].class));
        settings.setPeriods(IndicatorType.MACD, loader.readObject(reader, int[].class));
        settings.setPeriods(IndicatorType.KDJ, loader.readObject(reader, int[].class));
        settings.setPeriods(IndicatorType.RSI, loader.readObject(reader, int[].class));
        settings.setPeriods(IndicatorType.WR, loader.readObject(reader, int[].class));
        settings.setPeriods(IndicatorType.BOLL, loader.readObject(reader, int[].class));
        settings.setPeriods(IndicatorType.DMA, loader.readObject(reader, int[].class));
        settings.setPeriods(IndicatorType.AROON, loader.readObject(reader, int[].class));
        settings.setPeriods(IndicatorType.CCI, loader.readObject(reader, int[].class));
        settings.setPeriods(IndicatorType.SAR, loader.readObject(reader, int[].class));
        // 以上是读取每个指标的配置

        settings.klineStyle = loader.readObject(reader, CandleStyle.class);
        return settings;
    }
}
