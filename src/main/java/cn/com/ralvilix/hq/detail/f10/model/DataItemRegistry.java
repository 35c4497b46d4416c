package cn.com.ralvilix.hq.detail.f10.model;

import cn.com.ralvilix.LazyValue;
import cn.com.ralvilix.hq.detail.f10.ResolverRegistry;

/**
 * Shared registry that maps a block's type string to a new item. F10Request drops blocks whose
 * type no resolver accepts.
 */
public final class DataItemRegistry {
    /**
     * Created lazily and empty. Resolvers must be registered before any F10 response is parsed.
     */
    private static final LazyValue<ResolverRegistry<DataItem.BaseDataItem>> registry = new LazyValue<ResolverRegistry<DataItem.BaseDataItem>>() {
        @Override
        public ResolverRegistry<DataItem.BaseDataItem> create() {
            ResolverRegistry<DataItem.BaseDataItem> ctx = new ResolverRegistry<>();
            return ctx;
        }
    };

    public static ResolverRegistry<DataItem.BaseDataItem> getRegistry() {
        return registry.get();
    }
}
