/*
 * WaitAction with no intent action, so no receiver cuts the wait short.
 */
package app.decode;

public class DefaultWaitAction extends WaitAction {
	
	public DefaultWaitAction(final long durationMillis) {
		super(durationMillis);
	}

}
