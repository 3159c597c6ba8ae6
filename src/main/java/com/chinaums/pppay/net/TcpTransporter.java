/*
 * Sends a request over a new TCP socket to the host and port taken from config and returns the
 * reply body. send parses the port, then connectAndExchange writes the request in 1024-byte
 * chunks, reads a 4-byte length and then that many body bytes. An optional ProgressListener gets
 * an event for each written chunk, one WAITING event after the flush, and an event for each body
 * read. A timeout after connecting becomes TimeoutException; other I/O failures become a plain
 * Exception with a localized message.
 */
package com.chinaums.pppay.net;

import com.chinaums.pppay.R;
import com.chinaums.pppay.app.AccountManager;
import com.chinaums.pppay.app.AppConfig;
import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.util.ByteUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Socket通信
 */
public final class TcpTransporter {
    
    /**
     * An empty buffer writes nothing and reports nothing, so percent never divides by zero. For a
     * 2500-byte buffer the writes are 1024, 1024 and 452 bytes, reporting 40, 81 and 100.
     */
    private static void writeAll(OutputStream out, byte[] buffer, ProgressListener listener) throws IOException {
        int readSize = 1024;
        int total = 0;
        while (total < buffer.length) {
            if (total + readSize > buffer.length) {
                readSize = buffer.length - total;
            }
            out.write(buffer, total, readSize);
            total += readSize;
            if (listener != null) {
                TransferProgress tp = new TransferProgress();
                tp.direction = Direction.SENDING;
                tp.percent = total * 100 / buffer.length;
                listener.onProgress(tp);
            }
        }
    }
    
    /**
     * 读取指定大小的数据
     */
    private static byte[] readFully(InputStream in, int size, ProgressListener listener) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid length: " + size);
        }
        // 缓冲区随实际收到的数据增长
        byte[] buffer = new byte[Math.min(size, 8192)];
        int readSize = 0;
        while (readSize < size) {
            if (readSize == buffer.length) {
                buffer = Arrays.copyOf(buffer, (int) Math.min((long) size, (long) buffer.length * 2));
            }
            int n = in.read(buffer, readSize, buffer.length - readSize);
            // A negative count means the stream ended before size bytes arrived.
            if (n < 0) {
                throw new EOFException();
            }
            readSize += n;
            if (listener != null) {
                TransferProgress tp = new TransferProgress();
                tp.direction = Direction.RECEIVING;
                // The long arithmetic keeps readSize * 100 from overflowing int on large bodies.
                tp.percent = (int) ((long) readSize * 100 / size);
                listener.onProgress(tp);
            }
        }
        return buffer;
    }
    
    private static byte[] connectAndExchange(String host, int port, byte[] sendBytes, int timeout,
            ProgressListener listener) throws Exception {
        
        Socket socket = new Socket();
        byte[] recvBytes;
        InputStream in = null;
        OutputStream out = null;
        // 连接建立前的超时不作为TimeoutException抛出
        boolean connected = false;
        try {
            // 连接超时(10s)
            socket.connect(new InetSocketAddress(host, port), 10000);
            connected = true;
            
            // 读超时
            socket.setSoTimeout(timeout);
            
            // 记录本地IP
            String ip = socket.getLocalAddress().toString();
            // InetAddress.toString puts a host name, possibly empty, before a slash, so with no
            // name only the leading slash is removed.
            if (ip.startsWith("/")) {
                ip = ip.substring(1);
            }
            
            AccountManager.setLocalIp(ip);
            
            out = socket.getOutputStream();
            
            writeAll(out, sendBytes, listener);
            out.flush();
            
            if (listener != null) {
                TransferProgress tp = new TransferProgress();
                tp.direction = Direction.WAITING;
                tp.percent = 0;
                listener.onProgress(tp);
            }
            
            in = socket.getInputStream();
            
            // The length is read without the listener, so progress covers only the body. A
            // negative decoded size makes readFully throw.
            byte[] sizeBytes = readFully(in, 4, null);
            int recvSize = ByteUtil.bytesToInt(sizeBytes);
            
            recvBytes = readFully(in, recvSize, listener);
        } catch (InterruptedIOException e) {
            if (connected) {
                throw new TimeoutException(AppManager.getString(R.string.connect_timeout), e);
            } else {
                throw new Exception(AppManager.getString(R.string.connect_timeout), e);
            }
        } catch (IOException e) {
            throw new Exception(AppManager.getString(R.string.connect_error), e);
        } finally {
            // Close failures are only printed, so they never replace the result or the exception
            // already being thrown.
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return recvBytes;
    }
    
    public static byte[] send(byte[] bytes, int timeout, ProgressListener listener)
            throws Exception {
        String ipAddress = AppConfig.getConfig("front.host");
        String portStr = AppConfig.getConfig("front.port");
        int port;
        try {
            port = Integer.parseInt(portStr);
        } catch (Exception e) {
            // A missing or non-numeric front.port becomes an inner-config error; the host is not
            // checked here.
            throw new Exception(AppManager.getAppContext().getResources().getString(R.string.innerconfig_error), e);
        }
        return connectAndExchange(ipAddress, port, bytes, timeout, listener);
    }
    
    public static interface ProgressListener {
        public void onProgress(TransferProgress progress);
    }
    
    public static enum Direction {
        SENDING,
        RECEIVING,
        WAITING
    }
    
    /**
     * A new instance is made for every event, so a listener can keep the ones it receives.
     */
    public static final class TransferProgress {
        public Direction direction;
        public int percent;
    }
}
