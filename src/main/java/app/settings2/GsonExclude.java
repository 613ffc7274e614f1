package app.settings2;

/**
 * Marker of the DAO base classes.
 */
public interface GsonExclude {
}
