package unnamed;

public interface SessionListener {
	public void addFile(long transportSessionId, long timeout);
	public void receivePacket(byte[] source, long transportId, int tag);
}
