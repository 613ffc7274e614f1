/*
 * Converts the profile table's string map and its preferences object to and from JSON, each time
 * through a Gson built by UserPreferences.buildGson, so writing and reading use the same settings.
 */
package app.tables2;

import androidx.room.TypeConverter;

import com.mc.headphones.model.UserPreferences;
import com.mc.headphones.modelXHelper.StringMapTypeToken;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Room type converters of the profile table: info is stored as JSON text, data (the profile's
 * preferences) as JSON bytes. Null stays null both ways.
 */
public class JsonUtils {

    @TypeConverter
    public static String toJson(HashMap<String, String> stats) {
        if (stats == null) {
            return null;
        }
        return UserPreferences.buildGson().toJson(stats);
    }

    @TypeConverter
    public static HashMap<String, String> fromJsonStats(String json) {
        if (json == null) {
            return null;
        }
        // The Type from StringMapTypeToken carries the String-to-String parameters, which a bare
        // HashMap.class would lose to erasure.
        return UserPreferences.buildGson().fromJson(json, new StringMapTypeToken().getType());
    }

    @TypeConverter
    public static byte[] preferencesToBytes(UserPreferences preferences) {
        if (preferences == null) {
            return null;
        }
        // UTF-8 is named here and when reading back, so stored bytes decode the same regardless of
        // the platform default.
        return UserPreferences.buildGson().toJson(preferences).getBytes(StandardCharsets.UTF_8);
    }

    @TypeConverter
    public static UserPreferences fromJsonPreferences(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return UserPreferences.buildGson().fromJson(new String(bytes, StandardCharsets.UTF_8), UserPreferences.class);
    }
}
