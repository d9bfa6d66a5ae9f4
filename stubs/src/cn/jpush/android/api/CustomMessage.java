/* Stand-in for the JPush client SDK (cn.jpush.android), not on any registry: only the members this app calls. There is no push server: nothing registers, no message arrives, calls do nothing. */
package cn.jpush.android.api;

/** A custom (pass-through) message; none arrive here. */
public class CustomMessage {
}
