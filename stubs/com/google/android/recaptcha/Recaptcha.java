// Stand-in for reCAPTCHA Enterprise's Recaptcha (not served here; a verification service): makes the client for a
// site key, failing as the service does when there is no key.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Recaptcha {

    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        // Any non-empty key succeeds at once here, while the real call contacts the service.
        if (siteKey == null || siteKey.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("no site key"));
        }
        return Tasks.forResult(new RecaptchaTasksClient(siteKey));
    }
}
