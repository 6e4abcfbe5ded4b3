/*
 * Event with action "mrgsgdprOpen", built empty for the caller to fill in.
 */
package app.gdpr.event;

/**
 * Событие о том, что пользователь открыл соглашение GDPR.
 */
public class GdprOpenEvent extends Event {

    public GdprOpenEvent() {
        super("mrgsgdprOpen");
    }

    public static Event.EventBuilder create() {
        return new EventBuilder(new GdprOpenEvent());
    }
}
