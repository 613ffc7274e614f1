package app.tables9;

/**
 * The same licence status as LookupTables of this package, under the name the general settings
 * screen uses.
 */
public class BlockTables extends LookupTables {
}
