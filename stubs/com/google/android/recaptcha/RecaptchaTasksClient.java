// Stand-in for reCAPTCHA Enterprise's RecaptchaTasksClient: hands out a fresh token for an action of its site key.
package com.google.android.recaptcha;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class RecaptchaTasksClient {

    private final String siteKey;

    RecaptchaTasksClient(String siteKey) {
        this.siteKey = siteKey;
    }

    /** The token names the site key and the action, and is never the same twice. */
    public Task<String> executeTask(RecaptchaAction action) {
        // The token is made locally here, unlike real tokens issued by the service, so no backend
        // can verify it.
        String token = siteKey + ":" + action.getAction() + ":" + UUID.randomUUID();
        return Tasks.forResult(Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE));
    }
}
