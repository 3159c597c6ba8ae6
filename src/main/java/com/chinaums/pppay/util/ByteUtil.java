/*
 * Converts between byte arrays, hex strings and big-endian 4-byte integers, and reshapes arrays by
 * joining them, splitting them into 100-byte blocks and zero-padding them to multiples of 8.
 * withLengthPrefix writes a 4-byte length before the data, which is the format readLengthPrefixed
 * reads back from a ByteBuffer.
 */
package com.chinaums.pppay.util;

import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteUtil {
	/**
	 * Returns -1 for any character outside 0-9, A-F and a-f, and hexToBytes treats that as a
	 * failure; 'b' gives 11.
	 */
	public static byte hexCharToNibble(char c) {
		if (c < '0' || (c > '9' && c < 'A') || (c > 'F' && c < 'a')
				|| c > 'f') {
			return -1;
		} else if (c <= '9') {
			return (byte) (c - '0');
		} else if (c <= 'F') {
			return (byte) (c - 'A' + 10);
		} else {
			return (byte) (c - 'a' + 10);
		}
	}
	
	/**
	 * Lowercase, two digits per byte, no separator: {0x0A, 0xFF} gives "0aff".
	 */
	public static String bytesToHex(byte[] bytes) {
		 StringBuilder sb = new StringBuilder();
		 String tmp = "";
		 for (byte data : bytes) {
			 tmp = Integer.toHexString(data & 0xFF);
			 if (tmp.length() < 2) {
				 sb.append("0" + tmp);
			 } else {
				 sb.append(tmp);
			 }
		 }
		 return sb.toString();
	 }
	
	public static byte[] intToBytes(int data){
		return new byte[]{
				(byte)((data & 0xFF000000) >> 24),
				(byte)((data & 0X00FF0000) >> 16),
				(byte)((data & 0X0000FF00) >> 8),
				(byte)((data & 0x000000FF))
		};
	}
	
	/**
	 * Returns null instead of throwing for null, odd-length or non-hex input.
	 */
	public static byte[] hexToBytes(String hexString) {
		if (hexString == null) {
			return null;
		}

		// if there's an odd number of characters, then the array can't
		// be initialized.

		if (hexString.length() % 2 != 0) {
			return null;
		}
		byte[] retval = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length() / 2; i++) {
			byte nibbleOne;
			byte nibbleTwo;
			char c1 = hexString.charAt(i * 2);
			char c2 = hexString.charAt(i * 2 + 1);
			nibbleOne = hexCharToNibble(c1);
			nibbleTwo = hexCharToNibble(c2);

			if (nibbleOne < 0 || nibbleTwo < 0) {
				return null;
			}
			// "F0" gives (15 << 4) + 0 = 240, which is stored as byte -16 (0xF0).
			retval[i] = (byte) ((nibbleOne << 4) + nibbleTwo);
		}
		return retval;
	}
	
	public static final byte[] readLengthPrefixed(ByteBuffer buffer){
		byte[] lengthBytes = new byte[4];
		buffer.get(lengthBytes);
		// A zero or negative length yields null and consumes only the 4 prefix bytes. A length
		// larger than what remains makes ByteBuffer.get throw BufferUnderflowException.
		int length = bytesToInt(lengthBytes);
		byte[] result;
		if(length > 0){
			result = new byte[length];
			buffer.get(result);
		}else{
			result = null;
		}
		return result;
	}
	
	public static final byte[] concatBytes(byte[][] bytes){
		int length = 0;
		for (int i = 0; i < bytes.length; i++) {
			// Null entries count as zero length and are skipped when copying.
			length += (bytes[i] == null) ? 0 : bytes[i].length;
		}
		ByteBuffer buffer = ByteBuffer.allocate(length);
		for (int i = 0; i < bytes.length; i++) {
			if(bytes[i] != null){
				buffer.put(bytes[i]);
			}
		}
		((Buffer) buffer).flip();
		// array() returns the whole backing array, so the flip before it and the clear after it do
		// not change the result.
		byte[] result = buffer.array();
		((Buffer) buffer).clear();
		return result;
	}
	
	/**
	 * Like bytesToHex, but every byte, including the last, is followed by a space: {0x00, 0xA4}
	 * gives "00 a4 ".
	 */
	public static String bytesToSpacedHex(byte[] bytes) {
		 StringBuilder sb = new StringBuilder();
		 String tmp = "";
		 for (byte data : bytes) {
			 tmp = Integer.toHexString(data & 0xFF);
			 if (tmp.length() < 2) {
				 sb.append("0" + tmp);
			 } else {
				 sb.append(tmp);
			 }
			 sb.append(" ");
		 }
		 return sb.toString();
	 }
	
	public static byte[] hexToUnsignedBytes(String hex){
		// The "10" prefix keeps the number positive and preserves leading zero bytes, and dropping
		// the first byte of toByteArray leaves the input's bytes. For example, "00ff" becomes
		// 0x1000FF, then {0x10, 0x00, 0xFF}, then {0x00, 0xFF}.
		BigInteger bi = new BigInteger("10" + hex, 16);
		byte[] signedValue = bi.toByteArray();
		byte[] unsignedValue = new byte[signedValue.length - 1];
		for (int i = 0; i < unsignedValue.length; i++) {
			unsignedValue[i] = signedValue[i + 1];
		}
		return unsignedValue;
	}
	
	public static final byte[][] splitInto100(byte[] value){
		int count;
		// Ceiling division: 250 bytes give 3 blocks of 100, 100 and 50; 200 bytes give 2; an empty
		// array gives none.
		if(value.length % 100 == 0){
			count = value.length / 100;
		}else{
			count = value.length / 100 + 1;
		}
		byte[][] result = new byte[count][];
		ByteBuffer buffer = ByteBuffer.wrap(value);
		for (int i = 0; i < count; i++) {
			int blockLength;
			if(i == count - 1){
				blockLength = (value.length % 100 == 0) ? 100 : value.length % 100;
			}else{
				blockLength = 100;
			}
			byte[] data = new byte[blockLength];
			buffer.get(data);
			result[i] = data;
		}
		((Buffer) buffer).clear();
		return result;
	}
	
	/**
	 * 3 data bytes give 7 bytes: 00 00 00 03 followed by the data.
	 */
	public static final byte[] withLengthPrefix(byte[] data){
		int length = data.length;
		ByteBuffer buffer = ByteBuffer.allocate(data.length + 4);
		buffer.put(intToBytes(length));
		buffer.put(data);
		((Buffer) buffer).flip();
		byte[] result = buffer.array();
		((Buffer) buffer).clear();
		return result;
	}
	
	public static int bytesToInt(byte[] bytes) { 
		int addr = bytes[3] & 0xFF; 
		// The masks drop the sign extension from shifting a byte, so {0, 0, 0x01, 0xFF} gives 511
		// rather than a negative value. Only the first four bytes are read.
		addr |= ((bytes[2] << 8) & 0xFF00); 
		addr |= ((bytes[1] << 16) & 0xFF0000);
		addr |= ((bytes[0] << 24) & 0xFF000000); 
		return addr; 
		}

	public static byte[] padTo8Bytes(byte[] data){
		// Zero-fills up to the next multiple of 8, so 13 bytes become 16. Input that is already a
		// multiple of 8, including an empty array, is returned as the same array, not a copy.
		if(data.length % 8 != 0){
			byte[] result = new byte[(data.length / 8 + 1) * 8];
			System.arraycopy(data, 0, result, 0, data.length);
			return result;
		}
		return data;
	}
}
