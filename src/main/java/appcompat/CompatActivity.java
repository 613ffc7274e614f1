package appcompat;

import base.ThemedActivity;

/**
 * Same as base.ThemedActivity, under the name MainActivity uses.
 */
public class CompatActivity extends ThemedActivity {
}
