package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's activity (AppCompatActivity), under the shrunk name that this
 * build gave it. The support library is served only as an AAR and holds no class of this name;
 * Settings needs nothing from it beyond a plain Activity.
 */
public class e extends Activity {
}
