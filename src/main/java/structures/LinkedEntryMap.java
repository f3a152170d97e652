/*
 * A map kept as a doubly linked list of entries, from start to end in the order they were added.
 */
package structures;

public final class LinkedEntryMap {

    public int size;

    public MapEntry start;

    public MapEntry end;

    /** The entry whose key equals key, or null. */
    public MapEntry getEntry(Object key) {
        MapEntry entry = start;
        while (entry != null && !entry.key.equals(key)) {
            entry = entry.next;
        }
        return entry;
    }

    /** Unlinks the entry of key and returns it, or null when there is none. */
    public MapEntry remove(Object key) {
        MapEntry entry = getEntry(key);
        if (entry == null) {
            return null;
        }
        size--;
        if (entry.previous == null) {
            start = entry.next;
        } else {
            entry.previous.next = entry.next;
        }
        if (entry.next == null) {
            end = entry.previous;
        } else {
            entry.next.previous = entry.previous;
        }
        return entry;
    }
}
