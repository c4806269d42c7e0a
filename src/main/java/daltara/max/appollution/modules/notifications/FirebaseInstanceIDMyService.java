package daltara.max.appollution.modules.notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import daltara.max.appollution.utils.LogUtil;

/**
 * Receives token-refresh callbacks from Firebase; the new token is logged and passed to a method
 * whose body is empty, so nothing else sees it.
 */
public class FirebaseInstanceIDMyService extends FirebaseInstanceIdService {

    public static final String TAG = FirebaseInstanceIDMyService.class.getName();


    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogUtil.e("Refreshed firebase token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Does nothing; the refreshed token is only logged.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
