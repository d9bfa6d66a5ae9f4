/* Stand-in for the JPush client SDK (cn.jpush.android), not on any registry: only the members this app calls. There is no push server: nothing registers, no message arrives, calls do nothing. */
package cn.jpush.android.api;

public class NotificationMessage {
    /** JSON text of the notification's extra fields. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
