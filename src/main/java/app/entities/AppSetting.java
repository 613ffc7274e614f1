package app.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A named value of the appSetting table.
 */
@Entity(tableName = "appSetting")
public class AppSetting {

    @PrimaryKey
    @NonNull
    public String name;

    public String value;

    /**
     * Returns 0 when the value is missing or not a number.
     */
    public long getLongValue() {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }
}
