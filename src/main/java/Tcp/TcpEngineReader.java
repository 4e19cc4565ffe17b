/*
 * Reads length-prefixed frames from the socket input on its own thread and hands each code and
 * payload to a TcpEngineReaderListener. run keeps calling readLine while running is true; stopRead
 * or a code of -1 ends the loop. A read failure while still running shows an alert and reports
 * readError(2).
 */
package Tcp;

import Common.CommonStaticFunctions;

import Peldetro.Idioma;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class TcpEngineReader extends Thread{
    /**
     * Running total of bytes consumed: five header bytes per frame plus its payload.
     */
    public int bytesRead=0;
    public TcpEngineReaderListener listener=null;
    public DataInputStream input=null;
    public boolean running=true;
    
    public TcpEngineReader(TcpEngineReaderListener listener,DataInputStream input){
        this.listener=listener;
        this.input=input;
    }
    
    public synchronized void readLine() throws IOException{
        System.out.println("llamada a readline");
        int d1 = input.read();
        int d2 = input.read();
        int d3 = input.read();
        int d4 = input.read();
        // read returns -1 at end of stream, and OR-ing the four values gives a negative result if
        // any one of them is -1.
        if((d1 | d2 | d3 | d4) < 0){
            throw new EOFException();
        }
        // This reverses the header built by TcpEngine.write: digits 0, 0, 2 and 44 give 2*128+44 =
        // 300.
        int dataLength = (8388608*d1)+(16384*d2)+(128*d3)+d4;
        
        int code = input.read();
        System.out.println("codigo de entrad " + code);
        
        
        
        // The payload is copied in chunks of at most 4096 bytes. readFully blocks until each chunk
        // is complete, or throws EOFException if the stream ends first.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(dataLength, 4096));
        byte[] chunk = new byte[4096];
        int remaining = dataLength;
        while(remaining > 0){
            int n = Math.min(remaining, chunk.length);
            input.readFully(chunk, 0, n);
            buffer.write(chunk, 0, n);
            remaining -= n;
        }
        byte[] data = buffer.toByteArray();
        
        
        bytesRead = bytesRead + 5 + data.length;
        
        System.out.println("code " + code+" recieve > " + data);
        
        
        // Listener failures are only logged, so one failing handler does not end the read loop.
        try{
            listener.recievedData(code, data);
        }catch(Exception ex){
            System.out.println("Error al mander la info del motor al listener " + ex.toString());
            ex.printStackTrace();
        }
        
        // A code of -1, the value read returns at end of stream, stops the loop once the frame has
        // been delivered.
        if(code == -1){
            running = false;
        }
    }
    public void run(){
        
        try{
            
            while(running){
                readLine();
            }
            
        }
        catch(Exception ex){
            // When stopRead has already cleared running, the exception caused by closing the input
            // is expected and is not reported.
            if(running){
                System.out.println("Error al leer de la conexion");
                System.out.println(ex.toString());
                
                CommonStaticFunctions.launchErrorAlert(Idioma.get(579));
                if(listener!=null){
                    listener.readError(2);
                }
            }
        }
    }
    
    
    public void stopRead(){
        
        running = false;
        
        try{
            input.close();
        }
        catch(Exception ex){
            System.out.println("Error al cerrar el dataInputStream");
            System.out.println(ex.toString());
        }
        listener=null;
        input=null;
        
    }
}
