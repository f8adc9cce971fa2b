package cn.geekgame.haoyou;

import android.app.Activity;

/**
 * The game's base activity. PlatformActivity needs nothing from it beyond android.app.Activity.
 */
public class BaseActivity extends Activity {
}
