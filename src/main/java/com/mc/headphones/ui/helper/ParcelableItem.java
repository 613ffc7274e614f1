/*
 * Marker interface that adds nothing to Parcelable.
 */
package com.mc.headphones.ui.helper;

import android.os.Parcelable;

public interface ParcelableItem extends Parcelable {
}
