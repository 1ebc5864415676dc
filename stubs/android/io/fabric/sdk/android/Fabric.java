// Stand-in for Fabric (crash reporting can't be had here): only the members the app calls.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;
import com.crashlytics.android.Crashlytics;

public class Fabric {
    private static Fabric singleton;
    private final Crashlytics[] kits;
    private final boolean debuggable;

    private Fabric(Crashlytics[] kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /**
     * Only the first instance is kept and logged; the real Fabric also starts each kit, such as
     * Crashlytics.
     */
    public static Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
            Log.i("Fabric", "Initialised with " + fabric.kits.length + " kit(s), debuggable=" + fabric.debuggable);
        }
        return singleton;
    }

    public static class Builder {
        private Crashlytics[] kits = new Crashlytics[0];
        private boolean debuggable;

        public Builder(Context context) {
        }

        public Builder kits(Crashlytics... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean enabled) {
            this.debuggable = enabled;
            return this;
        }

        public Fabric build() {
            return new Fabric(kits, debuggable);
        }
    }
}
