// Robolectric (SDK 35) cannot launch embedded activities (LocalActivityManager -> ActivityThread.startActivityNow):
// performLaunchActivity asks SdkSandboxActivityAuthority with a null system context. This shadow answers "not a
// sandbox activity". Register it in src/test/resources/robolectric.properties: shadows=com.valrotia.www.paofan.ShadowSandboxAuthority
package com.valrotia.www.paofan;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // The context argument is never read, so a null system context cannot fail here. Every
        // intent counts as non-sandbox, so embedded activities launch.
        return false;
    }
}
