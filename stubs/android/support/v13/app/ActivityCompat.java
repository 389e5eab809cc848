// Stand-in for support-v13's ActivityCompat (com.android.support:support-v13 is not served here):
// like the real class, a subclass of support-v4's ActivityCompat, whose static helpers it hands on.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {

    protected ActivityCompat() {
    }
}
