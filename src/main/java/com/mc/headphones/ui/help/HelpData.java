/*
 * Holds help-screen data read from JSON: queue numbers, a queue hint string, tag links, recent bug
 * strings and translation contributors. The list and string getters put an empty value in place of
 * a null field and store it, so callers never get null and additions to a returned list stay on
 * the instance. The three int queue getters share static caches in ApplicationMC: once a cache is
 * nonzero, these getters return it and do not overwrite it.
 */
package com.mc.headphones.ui.help;

import com.squareup.moshi.Json;

import com.google.gson.annotations.SerializedName;
import com.mc.headphones.ApplicationMC;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are filled from JSON. Each one carries the same key in both the Gson annotation and Moshi's Json,
 * so a rename must change both.
 */
public class HelpData {
    @SerializedName("queueCounter")
    @Json(name = "queueCounter")
    private int queueCounter;

    @SerializedName("queueHint")
    @Json(name = "queueHint")
    private int queueHint;

    @SerializedName("queueMax")
    @Json(name = "queueMax")
    private int queueMax;

    @SerializedName("queueHintManual")
    @Json(name = "queueHintManual")
    private String queueHintManual;

    /**
     * The raw ArrayList is stored in the typed field, so a missing "tags" key still yields a
     * mutable empty list that later calls return again.
     */
    public List<Tag> getTags() {
        if (tags == null) {
            tags=new ArrayList();
        }
        return tags;
    }

    @SerializedName("tags")
    @Json(name = "tags")
    private List<Tag> tags;

    public List<String> getRecentBugs() {
        if (bugs == null) {
            bugs=new ArrayList();
        }
        return bugs;
    }

    @SerializedName("bugs")
    @Json(name = "bugs")
    private List<String> bugs;

    public List<HelpData.Translation> getTranslateContributors() {
        if (translations == null) {
            translations=new ArrayList();
        }
        return translations;
    }

    @SerializedName("translations")
    @Json(name = "translations")
    private List<HelpData.Translation> translations;

    /**
     * Zero in the cache means not yet set. With the cache at 0 and queueCounter 5, this stores and
     * returns 5; a later instance holding 8 still returns 5. A JSON value of 0 leaves the cache at
     * 0 for another instance to fill.
     */
    public int getQueueSize() {
        if (ApplicationMC.cachedQueueCounter == 0) {
            ApplicationMC.cachedQueueCounter = queueCounter;
        }

        return ApplicationMC.cachedQueueCounter;
    }

    public int getQueueHintType() {
        if (ApplicationMC.cachedQueueHint == 0) {
            ApplicationMC.cachedQueueHint = queueHint;
        }

        return ApplicationMC.cachedQueueHint;
    }

    public String getQueueHint() {
        if (queueHintManual == null) {
            queueHintManual = "";
        }
        return queueHintManual;
    }

    public int getQueueCapacity() {
        if (ApplicationMC.cachedQueueMax == 0) {
            ApplicationMC.cachedQueueMax = queueMax;
        }

        return ApplicationMC.cachedQueueMax;
    }

    /**
     * Inner, non-static class for one contributor entry; its string getters store an empty string
     * in place of null.
     */
    public class Translation {
        @SerializedName("count")
        @Json(name = "count")
        int count;

        @SerializedName("language")
        @Json(name = "language")
        String language;

        @SerializedName("name")
        @Json(name = "name")
        String name;

        public int getCount() {
            return count;
        }

        public String getLanguage() {
            if (language == null) {
                language = "";
            }

            return language;
        }

        public String getName() {
            if (name == null) {
                name = "";
            }

            return name;
        }
    }
}
