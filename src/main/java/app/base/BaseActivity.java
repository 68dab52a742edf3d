package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The project's base activity.
 */
public class BaseActivity extends AppCompatActivity {
}
