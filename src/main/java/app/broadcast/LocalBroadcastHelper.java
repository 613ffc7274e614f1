package app.broadcast;

/**
 * Same as localbroadcast.LocalBroadcastHelper, under the name this package's callers use.
 */
public class LocalBroadcastHelper extends localbroadcast.LocalBroadcastHelper {
}
