/*
 * Sends a user's feedback text either as an HTTP request or as an SMS, and reports the outcome as
 * a Success or Failed Message through the EventDispatcher. sendFeedback does the work on a new
 * thread and picks the channel from the target's type. The HTTP and SMS paths each catch their own
 * errors and post the result themselves. The thread itself therefore posts Failed only for a null
 * target or for an error raised before either path runs.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class FeedbackSender
{
    /**
     * The messages below post these same strings as literals, so listeners can compare against
     * these constants.
     */
    public static final String SUCCESS_MESSAGE = "Success";
    public static final String FAILURE_MESSAGE = "Failed";
    
    public static void sendFeedback(final String s, final FeedbackTarget feedbackTarget, final Folderish folderish) {
        // A new thread per call keeps the network or SMS work off the caller's thread; the result
        // arrives only as a dispatched Message.
        new Thread() {
            public void run() {
                try {
                    if (feedbackTarget != null) {
                        // Any target that is not an HttpFeedback is cast to SmsFeedback, so a
                        // target of neither type throws ClassCastException, which is caught and
                        // reported as Failed. The folder's depth is sent as the channel id.
                        if (feedbackTarget instanceof HttpFeedback) {
                            FeedbackSender.sendHttpFeedback(s, (HttpFeedback)feedbackTarget, folderish.getDepth());
                        }
                        else {
                            FeedbackSender.sendSmsFeedback(s, (SmsFeedback)feedbackTarget);
                        }
                        return;
                    }
                }
                catch (Exception ex) {
                    Log.logException(this, ex);
                }
                EventDispatcher.getInstance().notifyListeners(new Message("Failed", null));
            }
        }.start();
    }
    
    /**
     * Builds the request URL by appending parameters to the server URL, starting with '?' if it
     * has none yet and with '&' otherwise (63 is the code of '?'). For depth 3 and uid U on a URL
     * without a query, the tail is ?channelId=3&nickname=U&message=<encoded text>&UID=U, so the
     * uid is sent twice.
     */
    private static void doHttpFeedback(final String str, final HttpFeedback httpFeedback, final int n) {
        try {
            final StringBuffer sb = new StringBuffer();
            final String serverUrl = httpFeedback.getServerUrl();
            final ServerSettings settings = ServiceRegistry.getInstance().getAppState().getSettings();
            Log.log(536870912L, "HTTP feedback type: " + httpFeedback.getServerUrl());
            sb.append(serverUrl);
            if (serverUrl.indexOf(63) == -1) {
                sb.append("?channelId=");
            }
            else {
                sb.append("&channelId=");
            }
            sb.append(n);
            sb.append("&nickname=");
            sb.append(settings.getUid());
            sb.append("&message=");
            sb.append(UrlEncoder.urlEncode(str));
            sb.append("&UID=");
            sb.append(settings.getUid());
            // A false result from the loader becomes an IOException so that it reaches the same
            // Failed path as any other error.
            if (!ServiceRegistry.getInstance().getHttpLoader().fetchDocument(sb.toString())) {
                throw new IOException("No answer to the feedback from " + serverUrl);
            }
            EventDispatcher.getInstance().notifyListeners(new Message("Success", null));
        }
        catch (Exception ex) {
            Log.logException(FeedbackSender.class, ex);
            EventDispatcher.getInstance().notifyListeners(new Message("Failed", null));
        }
    }
    
    private static void doSmsFeedback(final String s, final SmsFeedback smsFeedback) {
        MessageConnection messageConnection = null;
        try {
            try {
                Log.log(536870912L, "SMS feedback type: " + smsFeedback.getNumber());
                messageConnection = (MessageConnection)Connector.open("sms://" + smsFeedback.getNumber());
                final TextMessage textMessage = (TextMessage)messageConnection.newMessage("text");
                final String prefix = smsFeedback.getPrefix();
                textMessage.setPayloadText(((prefix != null) ? prefix : "") + s);
                Log.log(536870912L, "SMS text: '" + textMessage.getPayloadText() + "'");
                messageConnection.send(textMessage);
                EventDispatcher.getInstance().notifyListeners(new Message("Success", null));
            }
            catch (Exception ex) {
                Log.logException(FeedbackSender.class, ex);
                EventDispatcher.getInstance().notifyListeners(new Message("Failed", null));
            }
        }
        finally {
            // The connection is closed whether or not sending worked. A failure to close is only
            // logged, because Success or Failed has already been posted.
            if (messageConnection != null) {
                try {
                    messageConnection.close();
                }
                catch (IOException ex2) {
                    Log.logException(FeedbackSender.class, ex2);
                }
            }
        }
    }
    
    /**
     * Public entry points used by sendFeedback's thread; called directly, they run on the caller's
     * thread.
     */
    public static void sendHttpFeedback(final String s, final HttpFeedback httpFeedback, final int n) {
        doHttpFeedback(s, httpFeedback, n);
    }
    
    public static void sendSmsFeedback(final String s, final SmsFeedback smsFeedback) {
        doSmsFeedback(s, smsFeedback);
    }
}
