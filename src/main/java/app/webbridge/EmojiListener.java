/*
 * Receives each emoji string that EmojiBridge forwards from page JavaScript.
 */
package app.webbridge;

public interface EmojiListener {
    void onEmojiPicked(String emoji);
}
