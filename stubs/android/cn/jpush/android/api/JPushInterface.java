// Stand-in for the JPush push SDK, whose real client talks to the push vendor's servers.
// Here nothing connects anywhere: the alias is only kept, and a pushed message is whatever
// broadcast a test sends with ACTION_MESSAGE_RECEIVED and the two extras below.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static String alias;

    /** Nothing to start here. */
    public static void init(Context context) {
    }

    /** Notifications are not drawn by this stand-in, so the builder is not used. */
    public static void setPushNotificationBuilder(int id, BasicPushNotificationBuilder builder) {
    }

    /** Keeps the alias and answers the callback at once with code 0 (success). */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
            TagAliasCallback callback) {
        JPushInterface.alias = alias;
        // Answered at once inside the call; the JPush SDK answers later, once its server replies.
        callback.gotResult(0, alias, tags);
    }

    /** The alias last set, so a test can see who this device is registered as. */
    public static String getAlias() {
        return alias;
    }
}
