/*
 * Starts an AudioFocusRequest builder for a focus gain type; callers chain the rest themselves.
 */
package app.decode;

import android.media.AudioFocusRequest;

public abstract class AudioFocusRequestFactory {
	
    public static AudioFocusRequest.Builder createBuilder(final int focusGain) {
    	return new AudioFocusRequest.Builder(focusGain);
    }

}
