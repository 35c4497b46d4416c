/*
 * Gives access to a shared ResolverRegistry that maps an F10 block type string to a data item
 * object, built on first use through LazyValue.
 */
package cn.com.ralvilix.hq.detail.f10.model;

import cn.com.ralvilix.LazyValue;
import cn.com.ralvilix.hq.detail.f10.RegistryCallback;
import cn.com.ralvilix.hq.detail.f10.ResolverRegistry;

public final class DataItemRegistry {
    /**
     * Created lazily with the block models of RegistryCallback, before any F10 response is parsed.
     */
    private static final LazyValue<ResolverRegistry<DataItem.BaseDataItem>> registry = new LazyValue<ResolverRegistry<DataItem.BaseDataItem>>() {
        @Override
        public ResolverRegistry<DataItem.BaseDataItem> create() {
            ResolverRegistry<DataItem.BaseDataItem> ctx = new ResolverRegistry<>();
            // RegistryCallback is the only resolver registered, so it alone decides which block
            // types F10Request can turn into items.
            ctx.register(new RegistryCallback());
            return ctx;
        }
    };

    public static ResolverRegistry<DataItem.BaseDataItem> getRegistry() {
        return registry.get();
    }
}
