package android.support.v13.app;

/**
 * Stand-in for support-v13's ActivityCompat, which no registry serves: everything it offers
 * (requestPermissions among it) is support-v4's ActivityCompat, inherited unchanged.
 */
public class ActivityCompat extends android.support.v4.app.ActivityCompat {

    protected ActivityCompat() {
    }
}
