/*
 * Builds one request frame: a fixed-width text header, the payload encrypted under a work key, a
 * MAC over that ciphertext, and a block carrying an RSA-encrypted key, all wrapped in an outer
 * length prefix. In offline mode the keys come from CryptoKeyStore and the RSA block is empty.
 * Otherwise fresh keys are derived from publicKey and saved to CryptoKeyStore before they are
 * used.
 */
package com.chinaums.pppay.net;

import com.chinaums.mpos.net.MposLib;
import com.chinaums.pppay.app.AccountManager;
import com.chinaums.pppay.app.AppConfig;
import com.chinaums.pppay.app.CryptoKeyStore;
import com.chinaums.pppay.util.ByteUtil;

import java.nio.ByteBuffer;

/**
 * 报文打包
 */
public final class MessagePacker {
    
    /**
     * Returns s repeated count times, so zero gives an empty string; count must not be negative,
     * because the StringBuffer capacity would then be negative.
     */
    private static String repeat(String s, int count) {
        StringBuffer sb = new StringBuffer(s.length() * count);
        while (count-- > 0) {
            sb.append(s);
        }
        return sb.toString();
    }
    
    /**
     * fit to length, truncate or append with blank
     */
    private static String padToWidth(String s, int length) {
        // Examples: null at width 4 gives four spaces, "123456789" at width 8 gives "12345678",
        // and "1.0" at width 4 gives "1.0 ".
        if (s == null) {
            s = repeat(" ", length);
        } else if (s.length() > length) {
            s = s.substring(0, length);
        } else if (s.length() < length) {
            s += repeat(" ", length - s.length());
        }
        return s;
    }
    
    public static byte[] buildPacket(byte[] bus, String msgId, String publicKey) throws Exception {
        // 协议头
        StringBuffer header = new StringBuffer();
        String version = AppConfig.getConfig("front.protocol.version");
        header.append(padToWidth(version, 4)); // 协议版本4
        header.append(padToWidth(msgId, 8)); // 消息编码8
        header.append(padToWidth(AccountManager.getDeviceId(), 32));// 设备号32
        // The header is 4 + 8 + 32 = 44 characters. getBytes uses the platform charset, so it is
        // 44 bytes only when every character is single-byte.
        byte[] headBytes = header.toString().getBytes();
        
        // 工作密钥/MAC密钥
        byte[] wk = null;
        byte[] mk = null;
        if (AccountManager.isOfflineMode()) {
            wk = CryptoKeyStore.getWorkKey();
            mk = CryptoKeyStore.getMacKey();
        } else {
            wk = MposLib.createWorkKey(publicKey);
            mk = MposLib.createMasterKey(publicKey);
            // 存储交易用的密钥
            CryptoKeyStore.saveKeys(wk, mk);
        }
        
        // 加密报文
        byte[] encryptedBus = null;
        // bus must not be null; an empty payload skips encryption and leaves the ciphertext empty.
        if (bus.length != 0) {
            encryptedBus = MposLib.encryptData(bus, wk);
        } else {
            encryptedBus = new byte[0];
        }
        
        // 密文前1024字节的MAC
        byte[] mac = null;
        byte[] maxTransfer = new byte[1024];
        // Only the first 1024 bytes are MACed. A 3000-byte ciphertext gets a MAC over bytes 0 to
        // 1023, while one of exactly 1024 bytes falls to the next branch and is MACed whole.
        if (encryptedBus.length > 1024) {
            ByteBuffer.wrap(encryptedBus).get(maxTransfer);
            mac = MposLib.macData(maxTransfer, mk);
        } else if (encryptedBus.length != 0) {
            mac = MposLib.macData(encryptedBus, mk);
        } else {
            mac = new byte[0];
        }
        
        // 报文体 = 密文长度 + 密文 + MAC
        byte[] msgBody = null;
        byte[] messageBodyLenBytes = ByteUtil.withLengthPrefix(encryptedBus);
        // Both branches give the same bytes, since appending an empty array adds nothing.
        if (mac.length != 0) {
            byte[][] arraysArray = {messageBodyLenBytes, mac};
            msgBody = ByteUtil.concatBytes(arraysArray);
        } else {
            byte[][] arraysArray = {messageBodyLenBytes, new byte[0]};
            msgBody = ByteUtil.concatBytes(arraysArray);
        }
        
        // 请求报文 = 协议头 + 报文体
        byte[] request = null;
        {
            byte[][] arraysArray = {headBytes, msgBody};
            request = ByteUtil.concatBytes(arraysArray);
        }
        
        // 使用RSA加密的密钥
        // NOTE 如果是离线模式则为空字节数组
        byte[] encryptedWorkKey = null;
        // Online mode needs a non-null publicKey. A non-numeric front.mod.len makes parseInt
        // throw, so no frame is built.
        if (AccountManager.isOfflineMode()) {
            encryptedWorkKey = new byte[0];
        } else {
            // RSA的模数
            String n = AppConfig.getConfig("front.n.cer");
            // RSA的公钥指数
            String e = AppConfig.getConfig("front.e.cer");
            // RSA模数的长度
            int rsaModLen = Integer.parseInt(AppConfig.getConfig("front.mod.len"));
            encryptedWorkKey = MposLib.rsaEncrypt(publicKey.getBytes("UTF-8"), n, e, rsaModLen);
        }
        
        byte[] encryptedMacKey = ByteUtil.withLengthPrefix(encryptedWorkKey);
        return ByteUtil.withLengthPrefix(ByteUtil.concatBytes(new byte[][] {request, encryptedMacKey}));
    }
    
}
