/*
 * Builds 64-bit ids from a millisecond offset shifted into the top 41 bits, an 11-bit worker id
 * and a random 12-bit sequence in the lowest bits.
 */
package app.id;

public class TimeIdGenerator {
	public long workerId;
	public long sequence;

	public TimeIdGenerator(long workerId, long sequence) {
		this.workerId = workerId % (1 << 11); // 最多使用 11bit
		this.sequence = sequence;
	}

	public static long generate(long workerId, long timestamp) {
		// 最多使用 12bit
		long seq = (long) (Math.random() * Math.pow(2, 12));
		return new TimeIdGenerator(workerId, seq).compose(timestamp);
	}

	public long compose(long timestamp) {
		long ts = timestamp - 1325376000000L; // 2012-01-01

		// Timestamps before the epoch clamp to offset 0.
		if (ts < 0) {
			ts = 0;
		}
		long id = ts << (64 - 41);
		// Worker bits sit at 12 to 22, just above the sequence.
		id = id | (workerId << (64 - 41 - 11));
		id = id | (sequence % (1 << 12));
		System.out.println("id:" + id);
		return id;
	}
}
