/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry here serves.
 * Registers the @Subscriber methods of an object, delivers each post to the methods whose tag
 * and parameter type match it, on the main thread, and forgets an object on unregister.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";
    private static final EventBus DEFAULT = new EventBus();

    private final List<Object[]> subscriptions = new ArrayList<>(); // {subscriber, method, tag}
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null) return;
        unregister(subscriber);
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber s = m.getAnnotation(Subscriber.class);
                if (s == null || m.getParameterTypes().length != 1) continue;
                m.setAccessible(true);
                subscriptions.add(new Object[]{subscriber, m, s.tag()});
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i)[0] == subscriber) subscriptions.remove(i);
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, String tag) {
        List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Object[] s : subscriptions) {
                if (s[2].equals(tag) && accepts(((Method) s[1]).getParameterTypes()[0], event)) targets.add(s);
            }
        }
        for (final Object[] s : targets) {
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    try {
                        ((Method) s[1]).invoke(s[0], event);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            // This stub delivers every matching event on the main thread, whether posted from it
            // or not, whereas AndroidEventBus also runs subscribers in the thread mode named on
            // their @Subscriber annotation, such as POST or ASYNC, which this stub's annotation
            // lacks.
            if (Looper.myLooper() == Looper.getMainLooper()) call.run();
            else mainHandler.post(call);
        }
    }

    private static boolean accepts(Class<?> type, Object event) {
        if (event == null) return !type.isPrimitive();
        if (type.isPrimitive()) {
            type = type == boolean.class ? Boolean.class : type == int.class ? Integer.class
                    : type == long.class ? Long.class : type == double.class ? Double.class
                    : type == float.class ? Float.class : type == short.class ? Short.class
                    : type == byte.class ? Byte.class : Character.class;
        }
        return type.isInstance(event);
    }
}
