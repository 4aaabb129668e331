/*
 * A FeedbackTarget that holds only a server URL, which stays null until set.
 */
package unnamed;

public class HttpFeedback implements FeedbackTarget {
	public String serverUrl = null;

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String toString() {
		return "Http feedback: serverUrl:   " + this.serverUrl;
	}
}
