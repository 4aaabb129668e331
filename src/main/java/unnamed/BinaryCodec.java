package unnamed;

public interface BinaryCodec {
	boolean verify(byte[] payload);
	byte[] getSignature();
}
