/* Stand-in for the SMS verification SDK (not served by any registry): the hook a caller may hand to
 * getVerificationCode; the app declares none of its members, so it has none here. */
package cn.smssdk;

public interface OnSendMessageHandler {
}
