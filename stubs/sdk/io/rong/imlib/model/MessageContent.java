/* Stand-in for the io.rong IM SDK (not served by any registry): base of every message body. */
package io.rong.imlib.model;

public abstract class MessageContent {

    /** Text the SDK's screens show for this message (lists show its first line). */
    public abstract String getSummary();
}
