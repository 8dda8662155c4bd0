/* Stand-in for the SMS verification SDK (not served by any registry): the receiver of its events,
 * called on a worker thread (one with a Looper), never on the main thread. */
package cn.smssdk;

public interface EventHandler {

    /** result is SMSSDK.RESULT_COMPLETE, or SMSSDK.RESULT_ERROR with data a Throwable whose message is JSON {"detail":"..."}. */
    void afterEvent(int event, int result, Object data);
}
