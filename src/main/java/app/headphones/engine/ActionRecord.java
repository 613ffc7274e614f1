/*
 * Holds one queued notification job: the rule it came from, its list of action objects, and the
 * flags a dispatcher reads and sets while playing it. Construction stamps the creation time and
 * marks the record ready. trimQueue and trimTail strip wait actions from the ends of the list.
 * Depending on the rule's screen delay, trimQueue also uses up the remaining count or empties the
 * list. A record can be copied shallowly by clone or deeply through Java serialization.
 */
package app.headphones.engine;

import app.decode.DefaultWaitAction;
import app.decode.NoOpAction;
import app.decode.WaitAction;

import com.mc.headphones.model.NotificationRule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActionRecord implements Serializable, Cloneable {
    /**
     * Actions in play order; allowsStart, allowsResume and the trim methods look at them only by
     * type.
     */
    public List items;
    public long createdTime;
    public long lastUpdated;
    public boolean paused;
    public NotificationRule track;
    public boolean canRepeat;
    public boolean ready;
    public boolean playing = false;
    public int counter = 0;
    public int loops = 0;
    public int remaining = 0;
    public boolean repeating;
    /**
     * Transient, so a deep copy does not serialize this field and does not carry an earlier
     * fallback along.
     */
    public transient ActionRecord fallback;

    public ActionRecord(NotificationRule track, List items, boolean force) {
        this.track = track;
        this.items = items;
        this.createdTime = new Date().getTime();
        this.playing = false;
        this.paused = false;
        this.ready = true;
        // Forced records and rules that bypass the filter become urgent; a null rule with force
        // false does not.
        canRepeat = force || (track != null && track.isBypassFilter());
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFailed(boolean repeating) {
        this.repeating = repeating;
    }

    public void clearPlayback() {
        if (track != null) {
            track.setScreenDelay(0);
        }
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public ActionRecord clone() {
        try {
            // Shallow copy: the clone shares the same items list and rule object, so changing one
            // record's list changes the other's.
            return (ActionRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int decrementRemaining() {
        int remaining = this.remaining - 1;
        this.remaining = remaining;
        // Never goes below zero: remaining 0 becomes -1, is clamped, and 0 is returned.
        if (remaining < 0) {
            this.remaining = 0;
        }
        return this.remaining;
    }

    public ActionRecord deepCopy() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(this);
            ObjectInput in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            // Any failure, such as a non-serializable item or rule, yields null rather than an
            // exception.
            return (ActionRecord) in.readObject();
        } catch (Exception th) {
            return null;
        }
    }

    public List getItems() {
        return this.items;
    }

    public NotificationRule getTrack() {
        return this.track;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public long getLastUpdated() {
        return this.lastUpdated;
    }

    public String getTrackId() {
        return this.track == null ? "" : this.track.getPackageName();
    }

    public int getRemindInterval() {
        // Needs a non-null rule, unlike getTrackId, which maps a missing rule to an empty id.
        return this.track.getDelaySeconds();
    }

    public boolean isUrgent() {
        return this.canRepeat;
    }

    public boolean allowsStart() {
        if (this.items.size() == 0) {
            return true;
        }
        for (Object obj : this.items) {
            if (obj instanceof NoOpAction) {
                return false;
            }
        }
        return true;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isRepeating() {
        return this.repeating;
    }

    public boolean hasValidTrack() {
        // False when there is no rule, and for package names that are empty, start with "test" or
        // equal one fixed name.
        return (this.track == null || this.track.getPackageName().equals("com.mc.headphones") || this.track.getPackageName().startsWith("test") || this.track.getPackageName().isEmpty()) ? false : true;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public boolean isRemindable() {
        return this.ready;
    }

    public boolean allowsResume() {
        // Gives the same result as allowsStart, since an empty list also falls through to true
        // here.
        for (Object obj : this.items) {
            if (obj instanceof NoOpAction) {
                return false;
            }
        }
        return true;
    }

    public void trimQueue() {
        if (items.size() > 0 && (items.get(0) instanceof DefaultWaitAction)) {
            items.remove(0);
        }
        boolean z = true;
        // Needs a non-null rule. Because of the short-circuit, decrementRemaining runs only when
        // the screen delay is 2. With delay 2 and remaining 1, the count reaches 0 and the list is
        // emptied without marking the record playing. With remaining 3, the count drops to 2 and
        // the list stays.
        if (!(track.getScreenDelay() == 2 && decrementRemaining() == 0)) {
            z = false;
        }
        // Delay 0 empties the list at once, and any delay other than 2 then marks the record
        // playing.
        if (z || track.getScreenDelay() == 0) {
            this.items = new ArrayList();
        }
        if (track.getScreenDelay() != 2) {
            setPlaying(true);
        }
    }

    public void trimTail() {
        if (this.items.size() > 0) {
            List list = this.items;
            // Only one trailing wait action is dropped per call.
            if (list.get(list.size() - 1) instanceof WaitAction) {
                List list2 = this.items;
                list2.remove(list2.size() - 1);
            }
        }
    }

    public void markUpdated() {
        this.lastUpdated = System.currentTimeMillis();
    }

    /**
     * The fallback is a deep copy of this record, made on first use, that can be queued again
     * after this record was trimmed; there is none when the copy fails.
     */
    public ActionRecord getFallback() {
        if (this.fallback == null) {
            this.fallback = deepCopy();
        }
        return this.fallback;
    }

    public boolean hasFallback() {
        return getFallback() != null;
    }
}
