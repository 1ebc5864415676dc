// Stand-in for Account Kit's LoginType (the service is gone).
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
