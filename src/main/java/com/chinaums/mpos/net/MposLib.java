/*
 * Java front for native key and cipher routines in the mpos library: each public method prepares
 * its arguments and forwards them to one private native method. Encryption and MAC input is padded
 * through ByteUtil first; decryption input is passed as given.
 */
package com.chinaums.mpos.net;

import com.chinaums.pppay.util.ByteUtil;

public class MposLib {
	static {
		// Runs once when the class initialises, so the natives are bound before any public method
		// can reach them; if loading fails, the class cannot be used.
		System.loadLibrary("mpos");
	}

	public static String getKeyId(boolean isDynamicEngine) throws Exception {
		// true is passed to the native side as flag 1 and false as flag 0.
		return _getIdKey(isDynamicEngine ? 1 : 0);
	}

	public static String generateSessionKey(String idKey, long time)
			throws Exception {
		// Integer division groups times: for time 720 the timestamp is 2, and every time from 720
		// to 1079 gives that same value.
		long timestamp = time / 360L;

		String timestampHex = Long.toHexString(timestamp).toUpperCase();
		// Left-pads to 16 hex digits, e.g. 2 becomes 0000000000000002, so the string is always 16
		// characters before conversion.
		while (timestampHex.length() < 16) {
			timestampHex = "0" + timestampHex;
		}

		// The same timestamp also goes to the native call in decimal form.
		String timestampDec = Long.toString(timestamp);

		byte[] timestampHexBytes = ByteUtil.hexToUnsignedBytes(timestampHex);
		byte[] idKeyBytes = ByteUtil.hexToUnsignedBytes(idKey);
		return _generateKey(idKeyBytes, timestampHexBytes, timestampDec);
	}

	public static byte[] createWorkKey(String random) throws Exception {
		return _genWKey(random);
	}

	public static byte[] createMasterKey(String random) throws Exception {
		return _genMKey(random);
	}

	public static byte[] rsaEncrypt(byte[] sourceData,
			String publicKeyExp, String publicKeyMod,
			int publicKeyLength) throws Exception {
		byte[] dec;
		// Up to 100 bytes go to a single native call. Longer input is split by ByteUtil, each
		// piece is encrypted in place in the array, and the results are joined in order.
		if (sourceData.length > 100) {
			byte[][] datas = ByteUtil.splitInto100(sourceData);
			for (int i = 0; i < datas.length; i++) {
				datas[i] = _rsa_encrypt(datas[i], publicKeyExp,
						publicKeyMod, publicKeyLength);
			}
			dec = ByteUtil.concatBytes(datas);
		} else {
			dec = _rsa_encrypt(sourceData, publicKeyExp, publicKeyMod,
					publicKeyLength);
		}
		return dec;
	}

	public static byte[] encryptData(byte[] data, byte[] key)
			throws Exception {
		data = ByteUtil.padTo8Bytes(data);
		return _encrypt(data, key);
	}

	public static byte[] decryptData(byte[] data, byte[] key)
			throws Exception {
		return _decrypt(data, key);
	}

	public static byte[] macData(byte[] data, byte[] key) throws Exception {
		data = ByteUtil.padTo8Bytes(data);
		return _mac(data, key);
	}

	private static native String _getIdKey(int flag) throws Exception;

	private static native String _generateKey(byte[] random, byte[] random2,
			String random3) throws Exception;

	private static native byte[] _genWKey(String random) throws Exception;

	private static native byte[] _genMKey(String random) throws Exception;

	private static native byte[] _rsa_encrypt(byte[] sourceData,
			String publicKeyExp, String publicKeyMod, int publicKeyLength)
			throws Exception;

	private static native byte[] _encrypt(byte[] data, byte[] key)
			throws Exception;

	private static native byte[] _decrypt(byte[] data, byte[] key)
			throws Exception;

	private static native byte[] _mac(byte[] data, byte[] key) throws Exception;

}
