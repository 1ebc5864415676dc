// Stand-in for the Facebook SDK's SharePhotoContent (sharing is not rebuilt, so the builder keeps nothing).
package com.facebook.share.model;

public class SharePhotoContent extends ShareContent {
    public static class Builder {
        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
