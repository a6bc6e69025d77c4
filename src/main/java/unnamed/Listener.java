package unnamed;

/**
 * Marker type for event handlers; NullHandler is the one that handles nothing.
 */
public interface Listener {
}
