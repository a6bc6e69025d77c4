/*
 * Implements Listener and declares no members of its own.
 */
package unnamed;

public class NullHandler implements Listener {
}
