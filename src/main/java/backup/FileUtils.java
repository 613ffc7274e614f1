package backup;

/**
 * Same as storage.FileUtils, under the name this package's callers use.
 */
public class FileUtils extends storage.FileUtils {
}
