/**
 * Holds one byte array, allocated at the size given to the constructor.
 */
class ByteBuffer {
	public byte[] data = null;

	public ByteBuffer(int size) {
		data = new byte[size];
	}
}
