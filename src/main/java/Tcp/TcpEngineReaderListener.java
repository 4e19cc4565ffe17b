/*
 * Receives each incoming frame's code and payload, or a read error code.
 */
package Tcp;

public interface TcpEngineReaderListener {
    public void recievedData(int code, byte[] data);
    public void readError(int errorCode);
}
