/*
 * Holds one process-wide ResolverRegistry of F10Templet, created on the first getPool call and
 * returned for every later call.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import cn.com.ralvilix.LazyValue;
import cn.com.ralvilix.hq.detail.f10.ResolverRegistry;

public final class TempletPools {
    private static final LazyValue<ResolverRegistry<F10Templet>> pool = new LazyValue<ResolverRegistry<F10Templet>>() {
        @Override
        public final ResolverRegistry<F10Templet> create() {
            return new ResolverRegistry<>();
        }
    };

    public static ResolverRegistry<F10Templet> getPool() {
        return pool.get();
    }
}
