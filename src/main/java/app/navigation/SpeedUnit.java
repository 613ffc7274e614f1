/*
 * Two speed units. all() returns a new array with MPH first.
 */
package app.navigation;

public enum SpeedUnit {
    MPH,
    KPH;

    public static SpeedUnit[] all() {
        return new SpeedUnit[]{
                MPH,
                KPH
        };
    }
}
