/*
 * Event with action "mrgsgdpr", built either fresh or as a full copy of another event's three
 * maps.
 */
package app.gdpr.event;

/**
 * Событие о том, что пользователь принял соглашение GDPR.
 */
public class GdprEvent extends Event {
    public GdprEvent() {
        super("mrgsgdpr");
    }

    public GdprEvent(Event event) {
        // this() sets the action first; the putAll calls then copy everything, including the
        // source's own action value.
        this();
        getQueryParams().putAll(event.getQueryParams());
        getPostParams().putAll(event.getPostParams());
        getHeaderParams().putAll(event.getHeaderParams());
    }

    public static Event.EventBuilder createAccepted() {
        return new Event.EventBuilder(new GdprEvent());
    }

    public static Event.EventBuilder copyOf(final Event event) {
        return new Event.EventBuilder(new GdprEvent(event));
    }
}
