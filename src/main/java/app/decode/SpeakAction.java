/*
 * Speaks a rule's prefix and text through TextToSpeechManager, then broadcasts the tag when speech
 * ends. The two parts are joined by a space and trimmed: prefix "" and text "Hi" give "Hi".
 */
package app.decode;

import android.content.Context;
import android.text.TextUtils;

import app.util.CommonUtils;

import com.mc.headphones.helper.TextToSpeechManager;
import com.mc.headphones.model.NotificationRule;

public class SpeakAction extends NoOpAction {
	
	public final String tag;	
	public final NotificationRule track;
	public String prefix;
	public String text;

	public SpeakAction(final String tag, final NotificationRule track, final String prefix, final String text) {
		this.tag = tag;
		this.track = track;
		this.prefix = prefix;
		this.text = text;
	}
	
	public void execute(final Context context) {                      
		// If the text is empty just ignore it
		if(TextUtils.isEmpty(text)) {
        	return;
        }     
		TextToSpeechManager.getInstance().speak(context, (prefix + " " + text).trim(), false, new Runnable() {
				
				@Override
				public void run() {
					// Send broadcast that speaking is finished
					if(tag != null) {	
						CommonUtils.sendActionBroadcast(context, tag);
				    }
				}
			});
	}
}
