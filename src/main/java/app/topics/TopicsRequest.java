/*
 * Immutable value holding an ads SDK name and whether to record an observation. Equality and
 * hashing use both fields. The Builder defaults the flag to true and rejects an empty name at
 * build time.
 */
package app.topics;

import kotlin.jvm.internal.Intrinsics;

/**
 * Defines a request to get topics from [TopicsProvider]
 */
public final class TopicsRequest {
    public final String adsSdkName;
    public final boolean shouldRecordObservation;

    /**
     * The SDK name of this request
     */
    public final String getAdsSdkName() {
        return adsSdkName;
    }

    /**
     * Returns true if we should record topic of the app as an observations
     * Returns false otherwise
     */
    public final boolean getShouldRecordObservation() {
        return shouldRecordObservation;
    }

    public TopicsRequest(String adsSdkName, boolean shouldRecordObservation) {
        // Throws when the name is null; an empty name passes here and is rejected only by the
        // Builder.
        Intrinsics.checkNotNullParameter(adsSdkName, "adsSdkName");
        this.adsSdkName = adsSdkName;
        this.shouldRecordObservation = shouldRecordObservation;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof TopicsRequest))
            return false;
        else {
            // Both the name and the flag must match; the same name with a different flag is not
            // equal.
            return Intrinsics.areEqual(this.adsSdkName, ((TopicsRequest) other).adsSdkName) && this.shouldRecordObservation == ((TopicsRequest) other).shouldRecordObservation;
        }
    }

    @Override
    public int hashCode() {
        // Example: name "a" (hash 97) with true gives 97 * 31 + 1231 = 4238; with false, 1237
        // replaces 1231.
        return this.adsSdkName.hashCode() * 31 + Boolean.hashCode(this.shouldRecordObservation);
    }

    @Override
    public String toString() {
        return "GetTopicsRequest: adsSdkName=" + this.adsSdkName + ", shouldRecordObservation=" + this.shouldRecordObservation;
    }

    public static final class Builder {
        /**
         * The empty default makes build fail unless setAdsSdkName is called with a non-empty name.
         */
        public String adsSdkName = "";
        public boolean shouldRecordObservation = true;

        public final Builder setAdsSdkName(String adsSdkName) {
            Intrinsics.checkNotNullParameter(adsSdkName, "adsSdkName");
            this.adsSdkName = adsSdkName;
            return this;
        }

        public final Builder setShouldRecordObservation(boolean shouldRecordObservation) {
            this.shouldRecordObservation = shouldRecordObservation;
            return this;
        }

        public final TopicsRequest build() {
            // Only the length is checked, so a name of spaces is accepted.
            boolean hasAdsSdkName = this.adsSdkName.length() > 0;
            if (!hasAdsSdkName) {
                throw new IllegalStateException("adsSdkName must be set".toString());
            } else {
                return new TopicsRequest(this.adsSdkName, this.shouldRecordObservation);
            }
        }
    }
}
