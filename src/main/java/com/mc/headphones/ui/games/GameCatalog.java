/*
 * Holds a games response: game lists keyed by a string, plus a provider list, read through
 * null-tolerant getters.
 */
package com.mc.headphones.ui.games;

import com.squareup.moshi.Json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameCatalog {
    @SerializedName("g")
    @Json(name = "g")
    HashMap<String, List<GameEntry>> gamesByProvider;

    @SerializedName("p")
    @Json(name = "p")
    List<GameRef> providers;

    /**
     * Returns a fresh empty list when the map is absent or the key is unknown, so callers can
     * build adapters without null checks.
     */
    public List getGamesFor(String st) {
        if (gamesByProvider == null) {
            return new ArrayList();
        }
        List games = gamesByProvider.get(st);
        if (games == null) {
            games = new ArrayList();
        }
        return games;
    }

    /**
     * Unlike getGamesFor, stores the new empty list in the field, so later calls return that same
     * instance.
     */
    public List getProviders() {
        if (providers == null) {
            providers = new ArrayList();
        }
        return providers;
    }
}
