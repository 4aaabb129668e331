/*
 * Callbacks through which AlcPacketHandler reports announced files and object payloads.
 */
package unnamed;

public interface SessionListener {
	public void addFile(long toi, long length);
	public void receivePacket(byte[] payload, long toi, int blockNo);
}
