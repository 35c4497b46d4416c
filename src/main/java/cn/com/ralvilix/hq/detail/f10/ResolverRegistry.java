/*
 * Holds an ordered list of resolvers that each turn a target string into a value, and answers a
 * lookup with the first non-null result.
 */
package cn.com.ralvilix.hq.detail.f10;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ResolverRegistry<T> {
    private List<Resolver<T>> resolvers = new ArrayList<>();

    public interface Resolver<T> {
        T resolve(String target);
    }

    public final void register(Resolver<T> res) {
        this.resolvers.add(res);
        // The comparator ranks every pair as equal and the sort is stable, so resolvers stay in
        // registration order.
        Collections.sort(resolvers, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return 0;
            }
        });
    }

    public final T resolve(String target) {
        if (target == null)
            return null;
        T result = null;
        for (Resolver<T> res : resolvers) {
            result = res.resolve(target);
            if (result != null)
                return result;
        }
        return null;
    }
}
