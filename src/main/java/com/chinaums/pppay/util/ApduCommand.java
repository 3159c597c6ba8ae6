/*
 * Builds a command from header bytes and optional data, then serialises it two ways. toFrame
 * writes CLA, INS, P1 and P2, then Lc and the data when data is present, then the checksum byte.
 * toBytes writes the same bytes without the checksum, and toString shows the frame as spaced hex.
 */
package com.chinaums.pppay.util;

import java.nio.ByteBuffer;

public class ApduCommand {
	/**
	 * Class of instruction
	 */
	private byte cla;
	
	private byte ins;
	
	private byte p1;
	
	private byte p2;
	
	private byte lc;
	
	private byte[] data;
	
	private byte checksum;
	
	public ApduCommand(int cla, int ins, int p1, int p2,byte[] data){
		this.cla = (byte) cla;
		this.ins = (byte) ins;
		this.p1 = (byte) p1;
		this.p2 = (byte) p2;
		// Lc is a signed byte, so the buffer sizes below use the data length itself.
		this.lc = (byte) ((data == null) ? 0 : data.length);
		this.data = data;
	}
	
	public byte[] toFrame(){
		// With 3 data bytes the frame is 4 header bytes + Lc + 3 + checksum = 9 bytes, and null
		// data gives 5. A non-null empty array still writes an Lc of 0.
		ByteBuffer buffer = ByteBuffer.allocate((this.data == null) ? 5 : this.data.length + 6);
		buffer.put(this.cla);
		buffer.put(this.ins);
		buffer.put(this.p1);
		buffer.put(this.p2);
		if(this.data != null){
			buffer.put(this.lc);
			buffer.put(this.data);
		}
		buffer.put(this.checksum);
		return buffer.array();
	}
	
	public byte[] toBytes(){
		// Same layout as toFrame minus the checksum, so each size is one smaller: 3 data bytes
		// give 8, null data gives 4.
		ByteBuffer buffer = ByteBuffer.allocate((this.data == null) ? 4 : this.data.length + 5);
		buffer.put(this.cla);
		buffer.put(this.ins);
		buffer.put(this.p1);
		buffer.put(this.p2);
		if(this.data != null){
			buffer.put(this.lc);
			buffer.put(this.data);
		}
		return buffer.array();
	}

	@Override
	public String toString() {
		return ByteUtil.bytesToSpacedHex(toFrame());
	}
}
