/*
 * Keeps unsent events on the device as a set of JSON strings in private SharedPreferences. Every
 * change reads the whole set, changes the resulting list in memory and writes it all back. Events
 * are matched by action only, so addEvent keeps at most one stored event per action, and the
 * newest one wins.
 */
package app.gdpr;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.gdpr.event.Event;

/**
 * Хранит на флэшке неотправленные мероприятия.
 *
 */
public class UnsentEventStore {

    /**
     * Preference key under which the string set of serialized events is stored.
     */
    private static final String PREF_UNSENT_EVENTS = "unsent_events";

    private static final String MRGS_GDPR_PREFERENCES = "mrgs.gdpr";

    public final Context context;

    public UnsentEventStore(final Context context) {
        this.context = context;
    }

    /**
     * Возвращает настройки, относящиеся к GDPR.
     *
     * @return SharedPreferences
     */
    public final SharedPreferences getPreferences() {
        // Opens the same private preferences file on every call, so reads always see the latest
        // applied edit.
        return context.getSharedPreferences(MRGS_GDPR_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Возвращает коллекцию неотправленных мероприятий.
     *
     * @return   Список не отправленных событий.
     */
    public List<Event> getUnsentEvents() {
        final List<Event> result = new ArrayList<Event>();
        // When nothing has been stored yet, the empty default set gives an empty list. Because the
        // data is a set, the order of the returned events is not defined.
        Set<String> json = getPreferences().getStringSet(PREF_UNSENT_EVENTS, new HashSet<String>());
        for (String js : json) {
            result.add(Event.fromJson(js));
        }
        return result;
    }

    /**
     * Удаляет все неотправленные события с таким же мероприятием, как у данного.
     *
     * @param   event   Событие, для которого удаляются неотправленыне события.
     */
    public void removeEvent(Event event) {
        // Reads the stored list, drops every event with the same action and writes the remainder
        // back, so one call clears all stored events of that kind.
        List<Event> unsent = getUnsentEvents();
        unsent = removeMatching(unsent, event);
        saveEvents(unsent);
    }

    /**
     * Удаляет все события с таким же мероприятием.
     * @param   events  Список событий.
     * @param   event   Событие, для которого удаляются неотправленыне события.
     */
    public final List<Event> removeMatching(List<Event> events, Event event) {
        final List<Event> matchingEvents = new ArrayList<Event>();
        for (final Event currentEvent : events) {
            // Comparison uses only the action string; for example, two stored "mrgsgdpr" events
            // with different hashes both match.
            if (currentEvent.getAction().equals(event.getAction())) {
                matchingEvents.add(currentEvent);
            }
        }
        // Changes the given list in place and returns that same list; matches are collected first
        // so the loop never removes from the list it is iterating.
        events.removeAll(matchingEvents);
        return events;
    }

    /**
     * Сохраняет все события.
     *
     * @param   unsent  Набор событий, которые надо сохранить.
     */
    public final void saveEvents(List<Event> unsent) {
        // A HashSet collapses events whose JSON is identical into one entry.
        final Set<String> eventsJson = new HashSet<String>();
        for (Event event : unsent) {
            eventsJson.add(event.toJson());
        }
        // apply() writes asynchronously; the next getPreferences() read in this process already
        // sees the new set.
        getPreferences().edit().putStringSet(PREF_UNSENT_EVENTS, eventsJson).apply();
    }

    /**
     * Сохраняет событие.
     *
     * @param   event   Событие, которое надо сохранить.
     */
    public void addEvent(Event event) {
        List<Event> unsent = getUnsentEvents();
        // Removing matches before adding gives replace semantics: a second "mrgsgdprOpen"
        // overwrites the stored one instead of queuing both.
        unsent = removeMatching(unsent, event);
        unsent.add(event);
        saveEvents(unsent);
    }
}
