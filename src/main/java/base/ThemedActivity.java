package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompatActivity under the name the licence screen uses.
 */
public class ThemedActivity extends AppCompatActivity {
}
