/*
 * Sends one text SMS to a phone number and reports the result to an optional listener. With no
 * listener it shows an error alert instead, and only on failure. The connection is opened for each
 * call and closed in the finally block.
 */
package SMS;

import Common.CommonStaticFunctions;

import Peldetro.Idioma;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SMSSender {
    
    public static void sendSms(String nroDestino,String message,SMSSenderListener listener){
        MessageConnection msgConn=null;
        try{
            msgConn=(MessageConnection) Connector.open("sms://" + nroDestino);
            TextMessage text = (TextMessage) msgConn.newMessage(MessageConnection.TEXT_MESSAGE,"sms://"+nroDestino);
            text.setPayloadText(message);
            msgConn.send(text);
            if(listener!=null){
                listener.SMSSended();
            }
        }
        catch (SecurityException ex1){
            // This handler runs when the platform refuses messaging permission. It must come
            // before the general handler, because SecurityException is an Exception subclass and
            // would otherwise be caught there.
            if(listener!=null){
                listener.SMSError(Idioma.get(575));
            }
            else{
                CommonStaticFunctions.launchErrorAlert(Idioma.get(575));
            }
        }
        catch (Exception ex) {
            if(listener!=null){
                listener.SMSError("No se pudo enviar el SMS.");
            }
            else{
                CommonStaticFunctions.launchErrorAlert(Idioma.get(577));
            }
        }
        finally{
            // The connection is closed whether the send worked or not.
            if(msgConn!=null){
                try{
                    msgConn.close();
                }
                catch (Exception ex) {
                }
            }
        }
    }
}
