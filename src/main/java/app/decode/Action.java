/*
 * Serializable step that is run against a Context and can be interrupted.
 */
package app.decode;

import android.content.Context;

import java.io.Serializable;

public interface Action extends Serializable {
	
	void execute(Context context);
	
	void interrupt();
}
