package core;

/**
 * The same value holder as parsedSlotR.Component, under the name LicenseStrings uses.
 */
public interface Component<T> extends parsedSlotR.Component<T> {
}
