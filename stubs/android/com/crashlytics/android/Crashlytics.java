// Stand-in for the Crashlytics kit (crash reporting can't be had here): the app only constructs it for Fabric.
package com.crashlytics.android;

public class Crashlytics {
}
