/*
 * Opens a socket connection on its own thread, starts a TcpEngineReader thread on the input
 * stream, and sends framed messages through write. run must finish successfully before write,
 * stopEngine or disconnect are used, because those rely on the output, socket and reader it sets.
 * Connection events go to the TcpEngineListener, while incoming frames go straight from the reader
 * to the TcpEngineReaderListener. Each outgoing frame is four length characters, one code
 * character and then the info text.
 */
package Tcp;

import Common.CommonStaticFunctions;

import Peldetro.Idioma;

import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public class TcpEngine extends Thread{
    public SocketConnection socket=null;
    public DataOutputStream output=null;
    public TcpEngineReader reader=null;
    public TcpEngineListener listener=null;
    public TcpEngineReaderListener readerListener=null;
    public String address=null;
    /**
     * Becomes true only after run has opened both streams and started the reader; stopEngine and a
     * complete disconnect set it back to false.
     */
    public boolean connected = false;
    
    public TcpEngine(String address,TcpEngineReaderListener readerListener, TcpEngineListener listener){
        this.address=address;
        this.listener=listener;
        this.readerListener = readerListener;
    }
    
    public void run(){
        try {
            // The address is passed unchanged to Connector.open, so it must be a full connection
            // URL.
            socket = (SocketConnection)Connector.open(address);
            output = socket.openDataOutputStream();
            reader = new TcpEngineReader(readerListener,socket.openDataInputStream());
            reader.start();
            // The reader thread is already running here, so incoming frames can reach
            // readerListener before conected() is called.
            connected = true;
            listener.conected();
        }
        catch (SecurityException ex) {
            System.out.println("Error, El sistema deneg\u00f3 los privilegios de conexi\u00f3n.");
            System.out.println(ex.toString());
            listener.connectionError(Idioma.get(576));
        }
        catch (Exception ex) {
            System.out.println("Error , no se pudo conectar a " + address);
            System.out.println(ex.toString());
            // The error text shows only the part of the address before ":1500".
            listener.connectionError(Idioma.get(578)+address.substring(0, address.indexOf(":1500")));
        }
    }
    
    /**
     * Stops the reader first, which clears its running flag before closing the input, so the read
     * failure that follows is not reported as an error. It then closes output and socket, calls
     * disconected(0) and drops every reference; close failures are only logged.
     */
    public void stopEngine(){
        reader.stopRead();
        try{
            output.close();
        }
        catch (Exception ex) {
            System.out.println("Error al cerrar el dataOutputStream");
            System.out.println(ex.toString());
        }
        output=null;
        
        try {
            socket.close();
        }
        catch (Exception ex) {
            System.out.println("Error al cerrar el socketConn");
            System.out.println(ex.toString());
        }
        socket=null;
        reader=null;
        listener.disconected(0);
        listener = null;
        readerListener = null;
        address=null;
        connected=false;
    }
    
    public void TimeOutAction(){
        System.out.println("Tiempo de espera agotado");
    }
    
    public boolean isConnectado() {
        return connected;
    }
    
    /**
     * Builds the whole frame as one string and writes it with the default encoding. Any failure
     * calls disconected(2) if a listener is set, shows an alert and closes the connection through
     * disconnect.
     */
    public void write(int code, String info) {
        try {
            // The length counts the info bytes plus one.
            int length = info.getBytes().length + 1;
            String finalData = "";
            
            // Four 7-bit length digits followed by the message code
            int lengthMillon = length / 8388608;
            int sobraDeMillon = length % 8388608;
            int lengthCientos = sobraDeMillon / 16384;
            int sobraDeCientos = sobraDeMillon % 16384;
            int lengthdecenas = sobraDeCientos / 128;
            int lengthunidades = sobraDeCientos % 128;
            
            finalData = finalData + (char) lengthMillon + (char) lengthCientos + (char) lengthdecenas + (char) lengthunidades + (char) code;
            
            finalData = finalData + info;
            
            output.write(finalData.getBytes());
            output.flush();
        } catch (Exception ex) {
            System.out.println("TcpEngine WRITE " + ex.toString());
            ex.printStackTrace();
            if(listener!=null){
                listener.disconected(2);
            }
            CommonStaticFunctions.launchErrorAlert(Idioma.get(579));
            disconnect();
        }
    }
    
    /**
     * Closes output, stops the reader and closes the socket, but keeps listener and address,
     * unlike stopEngine. If any close throws, the later steps, including clearing connected, are
     * skipped.
     */
    public void disconnect() {
        try {
            output.close();
            reader.stopRead();
            socket.close();
            reader = null;
            connected = false;
        } catch (Exception e) {
            System.out.println("Error al cerrar el socket");
            System.out.println(e.toString());
        }
    }
}
