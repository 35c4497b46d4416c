/*
 * One shared instance keeps subscribers in registration order. Both post and broadcast walk that
 * list and pass each chosen subscriber to deliver, which looks up matching @Subscribe methods by
 * reflection on every call, with no cache.
 */
package com.drateto.core.mitakebus;

import com.drateto.core.disklrucache.L;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus. Registered objects receive, on the posting thread, each event that one of
 * their @Subscribe methods takes: post delivers to the objects of one class, broadcast to all.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    /**
     * Copy-on-write lets a subscriber register or unregister during delivery without a
     * ConcurrentModificationException; a running loop keeps seeing the old snapshot.
     */
    private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        // An object already present is not added again, so it gets each event once per matching
        // method.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event, Class<?> target) {
        for (Object s : subscribers) {
            // target must not be null; isInstance on it would throw.
            if (target.isInstance(s)) {
                deliver(s, event);
            }
        }
    }

    public void broadcast(Object event) {
        for (Object s : subscribers) {
            deliver(s, event);
        }
    }

    private void deliver(Object subscriber, Object event) {
        // Walks superclasses up to Object, so inherited @Subscribe methods run too.
        // getDeclaredMethods includes private methods, which is why setAccessible is needed.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] types = m.getParameterTypes();
                // Every matching method is called, and a null event matches none because
                // isInstance(null) is false.
                if (m.isAnnotationPresent(Subscribe.class) && types.length == 1 && types[0].isInstance(event)) {
                    try {
                        m.setAccessible(true);
                        m.invoke(subscriber, event);
                    } catch (Exception e) {
                        L.printStackTrace(e);
                    }
                }
            }
        }
    }
}
