package util;

import java.util.LinkedList;

/**
 * The most recent notification keys, newest last, holding at most capacity keys; adding one
 * more drops the oldest.
 */
public class RecentKeyCache {

    public final int capacity;
    public final LinkedList<String> keys = new LinkedList<>();

    public RecentKeyCache(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(String key) {
        keys.remove(key);
        keys.addLast(key);
        while (keys.size() > capacity) {
            keys.removeFirst();
        }
    }

    public synchronized int size() {
        return keys.size();
    }

    public synchronized String removeLast() {
        return keys.isEmpty() ? null : keys.removeLast();
    }
}
