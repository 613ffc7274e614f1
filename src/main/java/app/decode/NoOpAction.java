/*
 * Action whose run and interrupt do nothing; the sound, speech and vibration actions extend it and
 * override execute. Parceling writes no data, and the CREATOR rebuilds a fresh NoOpAction from the
 * parcel without reading it.
 */
package app.decode;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class NoOpAction implements Action, Parcelable {
	
	public NoOpAction() {}

	@Override
	public void execute(final Context context) {}

	@Override
	public void interrupt() {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {}

	public static final Parcelable.Creator<NoOpAction> CREATOR = new Parcelable.Creator<NoOpAction>() {

		@Override
		public NoOpAction createFromParcel(final Parcel source) {
			return new NoOpAction(source);
		}

		@Override
		public NoOpAction[] newArray(final int size) {
			return new NoOpAction[size];
		}
	};

	public NoOpAction(final Parcel source) {}

}
