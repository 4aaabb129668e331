package unnamed;

public interface SessionListener {
	public void onDeadline(long transportSessionId, long timeout);
	public void onPacket(byte[] source, long transportId, int tag);
}
