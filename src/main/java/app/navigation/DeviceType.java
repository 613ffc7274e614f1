package app.navigation;

import com.mc.headphones.R;

/**
 * The kinds of navigation step (turn, keep straight, arrive ...). Each has a stored id, an English
 * name and a shorter alternate name (string resources), a direction symbol as description and
 * its default icon drawable. Parcels carry the ordinal, so constants are only ever appended.
 */
public enum DeviceType {
    BLANK(0, R.string.nav_type_blank, R.string.nav_type_blank_alt, "", 0),
    STRAIGHT(1, R.string.nav_type_straight, R.string.nav_type_straight_alt, "\u2191", R.drawable.nav_straight),
    LEFT(2, R.string.nav_type_left, R.string.nav_type_left_alt, "\u2190", R.drawable.nav_left),
    RIGHT(3, R.string.nav_type_right, R.string.nav_type_right_alt, "\u2192", R.drawable.nav_right),
    SLIGHT_LEFT(4, R.string.nav_type_slight_left, R.string.nav_type_slight_left_alt, "\u2196", R.drawable.nav_slight_left),
    SLIGHT_RIGHT(5, R.string.nav_type_slight_right, R.string.nav_type_slight_right_alt, "\u2197", R.drawable.nav_slight_right),
    U_TURN(6, R.string.nav_type_u_turn, R.string.nav_type_u_turn_alt, "\u21B6", R.drawable.nav_u_turn),
    ROUNDABOUT(7, R.string.nav_type_roundabout, R.string.nav_type_roundabout_alt, "\u21BB", R.drawable.nav_roundabout),
    ARRIVE(8, R.string.nav_type_arrive, R.string.nav_type_arrive_alt, "\u2691", R.drawable.nav_arrive);

    private final int id;
    private final int nameRes;
    private final int altNameRes;
    private final String description;
    private final int defaultLevel;

    DeviceType(int id, int nameRes, int altNameRes, String description, int defaultLevel) {
        this.id = id;
        this.nameRes = nameRes;
        this.altNameRes = altNameRes;
        this.description = description;
        this.defaultLevel = defaultLevel;
    }

    public int getId() {
        return id;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getAltNameRes() {
        return altNameRes;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The drawable of the type's default icon; 0 for BLANK, which has none.
     */
    public int getDefaultLevel() {
        return defaultLevel;
    }
}
