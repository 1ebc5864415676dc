// Stand-in for the Facebook SDK's ShareContent (sharing is not rebuilt): the type the share dialogs take.
package com.facebook.share.model;

public abstract class ShareContent {
}
