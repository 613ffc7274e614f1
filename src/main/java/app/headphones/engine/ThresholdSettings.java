/*
 * Keeps one shared set of tuning values with fixed defaults; apply takes a controller and a track
 * id but does nothing with them.
 */
package app.headphones.engine;

public class ThresholdSettings {
    public static ThresholdSettings INSTANCE = new ThresholdSettings();
    public byte gain = 16;
    public double offset = 0.0d;
    public double primaryLimit = 45.0d;
    public double secondaryLimit = 12.0d;
    public int count = 0;

    public void apply(ServiceController service, String trackId) {
    }

    public static ThresholdSettings getInstance() {
        return INSTANCE;
    }

}
