// Stand-in for JPush's cn.jpush.android.api.CustomMessage (JPush SDK, not served by any registry):
// a custom (pass-through) message as JPushMessageReceiver hands it over.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", title=" + title + ", message=" + message
                + ", extra=" + extra + "}";
    }
}
