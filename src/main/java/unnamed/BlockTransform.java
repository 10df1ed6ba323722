package unnamed;

/**
 * One step over a block of state: BitsliceTransform and BlockTransform2 update their shared state
 * in place.
 */
public interface BlockTransform {
	void process(byte[] input, byte[] output);
}
