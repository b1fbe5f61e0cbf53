// Stand-in for AndroidEventBus (org.simple.eventbus), which is not served: events are posted with a
// tag and delivered, on the posting thread, to the receivers registered for that tag.
package org.simple.eventbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    public interface Receiver {
        void onEvent(Object event);
    }

    private static final EventBus DEFAULT = new EventBus();

    private final Map<String, List<Receiver>> receivers = new ConcurrentHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(String tag, Receiver receiver) {
        receivers.computeIfAbsent(tag, t -> new CopyOnWriteArrayList<>()).add(receiver);
    }

    public void unregister(Receiver receiver) {
        for (List<Receiver> list : receivers.values()) {
            list.remove(receiver);
        }
    }

    public void post(Object event, String tag) {
        List<Receiver> list = receivers.get(tag);
        if (list != null) {
            // Receivers get the event whatever its class; AndroidEventBus matches subscribers by
            // the event's type as well as the tag.
            for (Receiver receiver : list) {
                receiver.onEvent(event);
            }
        }
    }
}
