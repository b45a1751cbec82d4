package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AppCompat root of the app's activities (BaseProjectActivity builds on it).
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
}
