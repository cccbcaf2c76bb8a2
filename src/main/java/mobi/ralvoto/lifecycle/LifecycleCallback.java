/*
 * Listener pair: onStart runs on registration, onStop when the manager notifies.
 */
package mobi.ralvoto.lifecycle;

public interface LifecycleCallback {
    void onStart();
    void onStop();
}
