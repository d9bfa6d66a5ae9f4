/* Stand-in for the JPush client SDK (cn.jpush.android), not on any registry: only the members this app calls. There is no push server: nothing registers, no message arrives, calls do nothing. */
package cn.jpush.android.api;

/** Result of a tag/alias/mobile-number operation; none arrive here. */
public class JPushMessage {
}
