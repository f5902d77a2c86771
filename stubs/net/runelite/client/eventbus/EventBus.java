package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Stand-in for RuneLite's EventBus: delivers each posted event to the @Subscribe methods that take it,
// superclasses' included. A subscriber that throws is logged and the bus goes on.
public class EventBus {
    private static final Logger log = LoggerFactory.getLogger(EventBus.class);

    private final Map<Object, List<Method>> subscribers = new ConcurrentHashMap<>();

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> type = subscriber.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                // Methods without exactly one parameter are skipped silently, while RuneLite's bus
                // rejects them with an exception.
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        subscribers.forEach((subscriber, methods) -> {
            for (Method method : methods) {
                // Matches subclasses of the parameter type too, whereas RuneLite dispatches on the
                // event's exact class.
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                try {
                    method.invoke(subscriber, event);
                } catch (InvocationTargetException e) {
                    log.warn("Uncaught exception in event subscriber {}", method, e.getCause());
                } catch (IllegalAccessException e) {
                    log.warn("Cannot call event subscriber {}", method, e);
                }
            }
        });
    }
}
