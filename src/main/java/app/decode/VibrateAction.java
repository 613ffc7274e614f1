/*
 * Vibrates the device once with a stored pattern. ofPattern builds that pattern from a leading
 * factor and the step lengths.
 */
package app.decode;

import android.content.Context;
import android.os.Vibrator;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VibrateAction extends NoOpAction {

	public final long[] pattern;

	public VibrateAction(final long[] pattern) {
		this.pattern = pattern;
	}
		
	public static VibrateAction ofPattern(final int criticalFactor, final int[] pattern) {		
		final List<Long> list = new ArrayList<>();
		// The factor becomes element 0, which Vibrator treats as the delay before the first pulse.
		// For example, factor 0 and {200, 100, 200} give {0, 200, 100, 200}.
		list.add(Long.valueOf(criticalFactor));
		for (final int length : pattern) {
			list.add(Long.valueOf(length));
		}		
		final long[] didChange = CommonUtils.toLongArray(list);
		return new VibrateAction(didChange);
	}

	@Override
	public void execute(final Context context) {
	    final Vibrator vibratorService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	    if (vibratorService != null) {
		    // A repeat index of -1 plays the pattern once without looping.
		    vibratorService.vibrate(pattern, -1);
	    }
	}
	
}
