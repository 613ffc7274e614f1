/*
 * Forwards each emoji string that page JavaScript picks, through the annotated method, to the
 * constructor's listener.
 */
package app.webbridge;

import android.webkit.JavascriptInterface;

public class EmojiBridge {

    public final EmojiListener listener;

    public EmojiBridge(EmojiListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void emojiPicked(String emoji) {
        listener.onEmojiPicked(emoji);
    }
}
