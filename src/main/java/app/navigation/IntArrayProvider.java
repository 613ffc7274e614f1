/*
 * A single-method contract for supplying an array of ints.
 */
package app.navigation;

public interface IntArrayProvider {
    int[] getIntArray();
}
