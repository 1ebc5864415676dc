// Stand-in for the Facebook SDK's ShareHashtag (sharing is not rebuilt, so the builder keeps nothing).
package com.facebook.share.model;

public class ShareHashtag {
    public static class Builder {
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
