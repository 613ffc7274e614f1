/*
 * Runs one speech engine for the whole app and turns each speak call into an utterance with a
 * unique id ("tts0", "tts1", ...). The done callback is stored under that id and run once by
 * finished, whether the engine reports done, error or stop, or at once when speak itself fails.
 * Until onInit arrives, calls wait in pending; onEngineInit then replays them or, on failure, only
 * runs their callbacks and drops the engine so the next initialize builds a new one. Shared fields
 * are guarded by the instance lock, while the engine's speak and the callbacks run outside it.
 */
package com.mc.headphones.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One TextToSpeech engine for the app. Text asked for before the engine is ready waits and is
 * spoken once it is; if the engine fails, the waiting callbacks still run.
 */
public class TextToSpeechManager {
    private static final TextToSpeechManager INSTANCE = new TextToSpeechManager();

    private TextToSpeech tts;
    private boolean ready;
    /**
     * Source of utterance ids; a callback is keyed by its id and removed when its utterance ends.
     */
    private int nextId;
    private final Map<String, Runnable> callbacks = new HashMap<String, Runnable>();
    /**
     * Each entry holds the text, the flush flag as a Boolean and the callback, in that order, and
     * entries keep the order of the calls.
     */
    private final List<Object[]> pending = new ArrayList<Object[]>();
    /**
     * Set when onInit reports failure before the constructor has returned, that is while tts is
     * still null.
     */
    private boolean initFailed;

    public static TextToSpeechManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the engine if it isn't running yet.
     */
    public synchronized void initialize(final Context context) {
        if (tts != null) {
            return;
        }
        ready = false;
        initFailed = false;
        // The onInit listener may run before the constructor returns. It then re-enters this lock
        // on the same thread and can only record the failure in initFailed. On another thread it
        // waits until initialize releases the lock.
        final TextToSpeech engine = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                onEngineInit(status == TextToSpeech.SUCCESS);
            }
        });
        // The engine that failed is shut down and tts stays null, so the next call to initialize
        // tries again.
        if (initFailed) {
            engine.shutdown();
            return;
        }
        tts = engine;
        // Done, error and stop all go to finished, so a waiting callback also runs when speech
        // fails or is cut off by a flush.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String utteranceId) {
            }

            @Override
            public void onDone(final String utteranceId) {
                finished(utteranceId);
            }

            @Override
            public void onError(final String utteranceId) {
                finished(utteranceId);
            }

            @Override
            public void onStop(final String utteranceId, final boolean interrupted) {
                finished(utteranceId);
            }
        });
    }

    /**
     * Opens the system screen that installs voice data.
     */
    public void installTtsData(final Activity activity) {
        activity.startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
    }

    /**
     * Speaks the text; flush drops whatever is still being spoken, otherwise the text is queued
     * after it. onDone runs when the text is spoken or can't be.
     */
    public void speak(final Context context, final String text, final boolean flush, final Runnable onDone) {
        synchronized (this) {
            initialize(context);
            // The check and the add share the lock with onEngineInit, so a call can't slip in
            // between its snapshot of pending and the ready flag being set.
            if (!ready) {
                pending.add(new Object[]{text, flush, onDone});
                return;
            }
        }
        speakNow(text, flush, onDone);
    }

    private void speakNow(final String text, final boolean flush, final Runnable onDone) {
        final String utteranceId;
        final TextToSpeech engine;
        synchronized (this) {
            // The callback is stored before speak is called, so a very fast onDone from the engine
            // still finds it.
            utteranceId = "tts" + (nextId++);
            engine = tts;
            if (onDone != null) {
                callbacks.put(utteranceId, onDone);
            }
        }
        // tts is null after a failed start, and this is handled like a speak error.
        final int result = (engine == null) ? TextToSpeech.ERROR
                : engine.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, utteranceId);
        if (result != TextToSpeech.SUCCESS) {
            finished(utteranceId);
        }
    }

    private void onEngineInit(final boolean success) {
        final List<Object[]> waiting;
        synchronized (this) {
            // The list is copied and cleared under the lock and replayed outside it, so callbacks
            // that call speak again don't run while the lock is held.
            waiting = new ArrayList<Object[]>(pending);
            pending.clear();
            if (success) {
                ready = true;
            } else {
                // A later call tries to start the engine again.
                if (tts != null) {
                    tts.shutdown();
                } else {
                    initFailed = true;
                }
                tts = null;
            }
        }
        for (final Object[] item : waiting) {
            if (success) {
                speakNow((String) item[0], (Boolean) item[1], (Runnable) item[2]);
            } else if (item[2] != null) {
                ((Runnable) item[2]).run();
            }
        }
    }

    private void finished(final String utteranceId) {
        final Runnable callback;
        synchronized (this) {
            // Removing the entry means the callback runs at most once, even if both an immediate
            // failure and a later engine report reach this method.
            callback = callbacks.remove(utteranceId);
        }
        if (callback != null) {
            callback.run();
        }
    }
}
