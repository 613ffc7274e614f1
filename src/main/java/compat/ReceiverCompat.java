package compat;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat (colors, drawables, permissions, receivers with export flags) under the name the
 * callers use.
 */
public class ReceiverCompat extends ContextCompat {
}
