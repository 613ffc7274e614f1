package contextcompat;

/**
 * Same as compat.ReceiverCompat, under the name this package's callers use.
 */
public class ReceiverCompat extends compat.ReceiverCompat {
}
