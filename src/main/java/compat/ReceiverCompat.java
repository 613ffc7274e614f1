package compat;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat under the name the licence screen uses.
 */
public class ReceiverCompat extends ContextCompat {
}
