package createGson;

/**
 * Same as base.ThemedActivity, under the name this package's callers use.
 */
public class ThemedActivity extends base.ThemedActivity {
}
