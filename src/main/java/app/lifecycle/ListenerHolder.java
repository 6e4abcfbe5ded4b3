/*
 * Base of objects that pass activity start and stop events on to one ActivityListener.
 */
package app.lifecycle;

public abstract class ListenerHolder {

    public abstract void setListener(ActivityListener listener);
}
