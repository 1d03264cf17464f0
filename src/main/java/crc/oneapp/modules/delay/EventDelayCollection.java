/*
 * Keeps the current event delays in one lazily created shared collection. The JSON class and the
 * model class are both EventDelay, so parsing keeps each object as it is and indexes it by its
 * event id for lookups.
 */
package crc.oneapp.modules.delay;

import crc.oneapp.eventreportskit.collections.EventKitCollection;

/**
 * The current delays at events (events_v1/api/eventDelays), shared by the whole app and polled by
 * the map and the event screen.
 */
public class EventDelayCollection extends EventKitCollection<EventDelay, EventDelay> {

    private static EventDelayCollection s_sharedInstance;

    private EventDelayCollection() {
        super(EventDelay.class, "/eventDelays");
    }

    /**
     * Synchronized, so two threads calling it first cannot create two collections.
     */
    public static synchronized EventDelayCollection getSharedInstance() {
        if (s_sharedInstance == null) {
            s_sharedInstance = new EventDelayCollection();
        }
        return s_sharedInstance;
    }

    public EventDelay getEventDelay(String eventId) {
        // Looks the event id up through idOf below; this is null when the event has no delay
        // entry.
        return findById(eventId);
    }

    public boolean isEventDelay(String eventId) {
        EventDelay eventDelay = getEventDelay(eventId);
        // False both for unknown events and for entries whose delay is zero or less.
        return eventDelay != null && eventDelay.hasCurrentDelay();
    }

    @Override
    protected EventDelay modelFor(EventDelay json) {
        // Parsed objects are used as models unchanged, and jsonOf hands back the same object.
        return json;
    }

    @Override
    protected EventDelay jsonOf(EventDelay model) {
        return model;
    }

    @Override
    protected String idOf(EventDelay model) {
        return model.getEventId();
    }
}
