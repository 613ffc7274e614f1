/*
 * Declares an empty abstract class with no members, so it gives subclasses no behaviour.
 */
package com.mc.headphones.helper;

public abstract class PlaceholderBase
{
}
