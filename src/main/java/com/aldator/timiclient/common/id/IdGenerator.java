/*
 * Packs the milliseconds elapsed since a fixed epoch into bits 23 and up, an 11-bit machine id
 * into bits 12–22 and a 12-bit sequence into bits 0–11; newId fills the sequence randomly.
 */
package com.aldator.timiclient.common.id;

public class IdGenerator {
    private long machineId;
    private long sequence;

    public IdGenerator(long machineId, long sequence) {
        this.machineId = machineId % 2048;
        this.sequence = sequence;
    }

    public long nextId(long currentMillSeconds) {
        // milliseconds since the custom epoch
        long interval = currentMillSeconds - 1325376000000L;
        if (interval < 0) {
            // Times before the epoch clamp to zero.
            interval = 0;
        }
        long epoch = interval << 23;
        // Example: interval 1, machineId 3 and sequence 5 give 8388608 | 12288 | 5 = 8400901.
        long result = epoch | machineId << 12 | sequence % 4096;
        System.out.println("id:" + result);
        return result;
    }

    /**
     * 根据 machineId 和 random 产生本地 id
     */
    public static long newId(long machineId, long currentMillSeconds) {
        long random = (long) (Math.random() * Math.pow(2, 12));
        IdGenerator idGenerator = new IdGenerator(machineId, random);
        return idGenerator.nextId(currentMillSeconds);
    }
}
