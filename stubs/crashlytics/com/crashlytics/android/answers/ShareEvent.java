/* Stand-in for Crashlytics Answers' ShareEvent (Fabric, not served by any registry). */
package com.crashlytics.android.answers;

public class ShareEvent {

    public ShareEvent putMethod(String method) {
        return this;
    }

    public ShareEvent putContentName(String name) {
        return this;
    }

    public ShareEvent putContentType(String type) {
        return this;
    }

    public ShareEvent putContentId(String id) {
        return this;
    }
}
