/*
 * Wraps the reCAPTCHA Enterprise client to obtain login tokens. buildRecaptcha must succeed first,
 * since it stores the client that getToken needs; getToken then delivers its result asynchronously
 * to the single registered token listener.
 */
package crc.oneapp.modules.reCaptcha;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

import crc.oneapp.R;

public class ReCaptchaEnterprise {

    /**
     * Only one token listener is kept; addListener replaces any earlier one.
     */
    private reCaptchaEnterpriseListener m_listener = null;
    private RecaptchaTasksClient m_recaptchaTasksClient = null;
    private Activity m_activity;

    public interface reCaptchaEnterpriseListener {
        void onReCaptchaEnterpriseToken(String token);
    }

    public interface reCaptchaBuildListener {
        void onSuccess();
        void onFailure(Exception e);
    }

    public void addListener(reCaptchaEnterpriseListener listener) {
        m_listener = listener;
    }
    public void removeListener() {
        m_listener = null;
    }

    /**
     * The site key is read from resources. Callbacks are registered with the activity, so the
     * Tasks API drops them when that activity stops; on success the client is stored before the
     * build listener is told.
     */
    public void buildRecaptcha(Activity activity, reCaptchaBuildListener listener) {
        String SITE_KEY = activity.getString(R.string.recaptcha_enterprise_key);
        Recaptcha.getTasksClient(activity.getApplication(), SITE_KEY)
                .addOnSuccessListener(
                        activity,
                        new OnSuccessListener<RecaptchaTasksClient>() {
                            @Override
                            public void onSuccess(RecaptchaTasksClient recaptchaTasksClient) {
                                m_recaptchaTasksClient = recaptchaTasksClient;
                                listener.onSuccess();
                            }
                        })
                .addOnFailureListener(
                        activity,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                listener.onFailure(e);
                            }
                        });
        }

    /**
     * Does nothing until buildRecaptcha has succeeded. Runs the LOGIN action; a failure reaches
     * the listener as a null token, so callers tell failure from success by null, and with no
     * listener registered the result is dropped.
     */
    public void getToken(Activity activity) {
    if (m_recaptchaTasksClient != null) {

        m_recaptchaTasksClient.executeTask(RecaptchaAction.LOGIN)
                .addOnSuccessListener(
                        activity,
                        new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String token) {
                                if (m_listener != null) {
                                    m_listener.onReCaptchaEnterpriseToken(token);
                                }
                            }
                        })
                .addOnFailureListener(
                        activity,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (m_listener != null) {
                                    m_listener.onReCaptchaEnterpriseToken(null);
                                }
                            }
                        });
        }
    }
}
