/*
 * Plays a notification rule's sound through one shared static MediaPlayer. PlayAudioAction
 * resolves the sound's URI (the rule's mode string, else the default ringtone) and passes it, with
 * its source tag, to AudioPlayer.play. AudioPlayer queues the tag, stops any sound that is
 * playing, requests transient audio focus on Android O and later, then prepares a new player
 * asynchronously and starts it on the main thread. Completion releases the player and abandons
 * focus. Any focus loss stops playback and broadcasts every queued tag before clearing the queue.
 * Every swap of the shared player happens under playerLock.
 */
package app.decode;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import app.licensing.HeadphonesUiUtils;
import app.util.CommonUtils;

import com.mc.headphones.ApplicationMC;
import com.mc.headphones.helper.RingtoneUtils;
import com.mc.headphones.model.NotificationRule;
import com.mc.headphones.model.UserPreferences;

import java.util.ArrayList;

public class PlayAudioAction extends NoOpAction {
	
	/**
	 * Queued in AudioPlayer.pendingTags and broadcast once stopAndClearPending runs; a null tag is
	 * never queued.
	 */
	public final String sourceTag;	
	public final NotificationRule track;

	public PlayAudioAction(final String packageName, final NotificationRule track) {
		this.track = track;
		this.sourceTag = packageName;
	}
	
	/**
	 * Builds a throwaway player only to read the length in milliseconds. The user's default
	 * duration is returned instead when create gives null, when the reported duration is zero or
	 * negative, or when anything throws.
	 */
	public static long getTrackDuration(final Context context, final NotificationRule track) {
		final Uri uri = getPlayedTrackUri(context, track);		
        MediaPlayer mediaPlayer;
        try {
            mediaPlayer = MediaPlayer.create(context, uri);
            if(mediaPlayer == null) {
               return UserPreferences.getInstance(context).getDefaultTrackDuration();
            }    
            final int duration = mediaPlayer.getDuration();
            mediaPlayer.release();
            if(duration > 0) {
            	return duration;
            }
        } catch (Exception e) {
			e.printStackTrace();
		}               
        return UserPreferences.getInstance(context).getDefaultTrackDuration();
    }
	
	/**
	 * A null rule or an empty mode skips parsing. A parse that throws is logged and leaves the URI
	 * null, so the default ringtone URI is used.
	 */
	public static Uri getPlayedTrackUri(final Context context, final NotificationRule track) {
		Uri uri = null;		
		if(track != null && !track.isModeEmpty()) {
			try {
				uri = Uri.parse(track.getMode());
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}		
		// Take user default ringtone
		if(uri == null) {
		    uri = RingtoneUtils.getDefaultUri(context);
        }		
		return uri;
	}
	
	public void play(final Context context, final Uri uri) {
		// A null URI plays nothing and queues no tag.
		if(uri != null) {
			AudioPlayer.play(context, sourceTag, uri);
		}
	}	
	
	@Override
	public void execute(final Context context) {	
		// The URI is resolved again on each run, so the current default ringtone is used whenever
		// the rule gives none.
		final Uri uri = getPlayedTrackUri(context, this.track);		
		play(context, uri);
	}
	
	/**
	 * Singleton AudioPlayer. Plays only one sound at a time + client management and audio focus handling.
	 */
	public abstract static class AudioPlayer {
				
		/**
		 * Guards every read-modify-release of mediaPlayer; the prepared callback also takes it
		 * before starting playback.
		 */
		public static final Object playerLock = new Object();
		/**
		 * One entry per play call with a non-null tag, duplicates kept; it empties only in
		 * stopAndClearPending, not on normal completion.
		 */
		public static final ArrayList<String>pendingTags = new ArrayList<>();
		public static MediaPlayer mediaPlayer;
		/**
		 * Set once by initAudioManager, so the manager and the focus request are built once per
		 * process.
		 */
		public static boolean initialized;
		public static AudioManager audioManager;
		/**
		 * The last requested URI. An AUDIOFOCUS_GAIN event replays it from the start, which also
		 * covers a delayed focus grant.
		 */
		public static Uri currentUri;
		public static AudioFocusRequest audioFocusRequest;
		
		public static final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
			
			public void onAudioFocusChange(int focusChange) {
				// Uses the application context, because the callback can fire long after the
				// caller's context is gone.
				final Context context = ApplicationMC.getContext();
	            switch (focusChange) {	            	
	            	case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:          	
	                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	                case AudioManager.AUDIOFOCUS_LOSS:
	                	// Any loss of focus stops playback and notifies pending clients
	                	stopAndClearPending(context);               	
	                    break;
	                case AudioManager.AUDIOFOCUS_GAIN:
	                	// With delayed focus gain accepted, a request can return
	                	// AUDIOFOCUS_REQUEST_DELAYED without starting anything; this branch then
	                	// starts the pending URI.
	                	playUri(context, getCurrentUri());   
	                    break;	               
	            }
			}
		};
		
		public static MediaPlayer getMediaPlayer() {
			return mediaPlayer;
		}

		public static Uri getCurrentUri() {
			return currentUri;
		}
		
		public static void playUri(final Context context, final Uri uri) {
			startPlayer(context, uri);			
		}
		
		public static void onPlaybackCompleted() {
			// Releases the player and abandons focus, but broadcasts no pending tags.
			releasePlayer();
		}

		public static void abandonFocus() {
			if(audioFocusRequest != null) {
				// No request is built below Android O, so there is nothing to abandon there.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				    audioManager.abandonAudioFocusRequest(audioFocusRequest);
				}
	        }			
		}	

		public static void buildFocusRequest(final Context context) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				// Transient gain with media/music attributes; delayed gain is accepted, and
				// focusListener handles both later grants and losses.
				audioFocusRequest = AudioFocusRequestFactory.createBuilder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).setAcceptsDelayedFocusGain(true)
             			.setOnAudioFocusChangeListener(focusListener).build();
			}	        
		}
		
		public static void initAudioManager(final Context context) {
			if(!initialized) {
	        	audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);  
	        	buildFocusRequest(context);
	        	initialized = true;
	    	}			
		}		
		
		public static void startPlayer(final Context context, final Uri uri) {
			synchronized (playerLock) {
				// Any earlier player, prepared or not, is reset and released before it is
				// replaced, so only one player exists at a time.
				if(mediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.release();
				}
				mediaPlayer = new MediaPlayer();		
				try {
					mediaPlayer.setLooping(false);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		            mediaPlayer.setDataSource(context, uri);	          			
		            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
		                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());  
		            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		                public void onPrepared(final MediaPlayer mediaPlayer) {
		                	// Checks the current shared player, then starts the prepared player on the
		                	// main thread only if it is still the shared one.
		                	if(getMediaPlayer() != null && !getMediaPlayer().isPlaying()) {
		                		HeadphonesUiUtils.postToMainThread(context, new Runnable() {
									public void run() {
										synchronized (playerLock) {
											if(mediaPlayer == getMediaPlayer()) {
												mediaPlayer.start();
											}
										}
									}
							    });		                					                				
		                	}                    
		                }
		            });		            
		            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		                public void onCompletion(MediaPlayer mediaPlayer) {		            	
		                	onPlaybackCompleted();
		                }
		            }); 
		            // Returns at once; playback begins in onPrepared, so the caller's thread never
		            // waits on decoding.
		            mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					// A failed setup (for example a data source that cannot be opened) releases
					// the new player and also abandons focus.
					releasePlayer();
				}				
			}	
		}
	
		public static void play(final Context context, final String clientTag, final Uri uri) {
			if(clientTag != null) {
				pendingTags.add(clientTag);
			}
			initAudioManager(context);	
			// Stored before focus is requested, so a delayed GAIN later plays this URI.
			currentUri = uri;
			synchronized (playerLock) {
				// Only a playing player is stopped here; one still preparing is left for
				// startPlayer to reset and release.
				if(mediaPlayer != null && mediaPlayer.isPlaying()) {
					// Immediately release media player
					mediaPlayer.stop();
					releasePlayer();
				} 
			}
		    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
		        // No audio focus request before Android O
		        startPlayer(context, uri);
		    } else {
		    	// If focus is denied or delayed, nothing starts now; a delayed grant is handled by
		    	// the GAIN case of focusListener.
		    	if(requestFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
		    		startPlayer(context, uri);		    		
		    	}		    	
		    }		    		
		}		
	
		public static void releasePlayer() {
			synchronized (playerLock) {
				if(mediaPlayer != null) {
					// Reset then release, and the field is cleared so later null checks see that
					// no player exists.
					mediaPlayer.reset();
		            mediaPlayer.release();
		            mediaPlayer = null;	
				}			
			}		
			// Runs outside the lock; this abandons focus even when no player existed.
			abandonFocus();
		}
		
		public static int requestFocus() {
			// Reports failure below Android O or before initAudioManager has built the request;
			// play skips this call below O.
			return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && audioFocusRequest != null) ? audioManager.requestAudioFocus(audioFocusRequest) : AudioManager.AUDIOFOCUS_REQUEST_FAILED;
		}

		public static void stopAndClearPending(final Context context) {
			// A player that exists is released here, and stopped first when it is playing.
			synchronized (playerLock) {
				if(mediaPlayer != null) {
					if(mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					releasePlayer();
				}
			}
			// Locked on the list itself while each tag is broadcast once, in queue order, so a tag
			// queued twice is broadcast twice.
			synchronized (pendingTags) {
				// Send broadcast that tracks are ending
				for(String tag : pendingTags) {		
					CommonUtils.sendActionBroadcast(context, tag);
			    }
				pendingTags.clear();
			}
		}		
	}
}
