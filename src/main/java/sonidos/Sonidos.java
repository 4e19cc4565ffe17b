/*
 * Plays notification sounds through the MIDP media API. It loads a MIDI or MP3 resource from this
 * class's package and applies a volume held in a static field. getSonidos hands out one lazily
 * created shared instance. Each play call closes that instance's previous Player before creating a
 * new one, so each instance holds at most one player at a time.
 */
package sonidos;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Sonidos implements javax.microedition.media.PlayerListener{


    /**
     * Created on the first getSonidos call. The public constructor can still make other instances,
     * and each of those has its own player.
     */
    private static Sonidos instance=null;
    /**
     * Read on every play call and multiplied by 10 to get the VolumeControl level. The default 8
     * gives level 80, and 0 mutes instead of setting a level.
     */
    private static int volumen = 8;
    /**
     * The most recently created player, replaced on each play call.
     */
    private Player player=null;

    public Sonidos()
    {
       player=null;
    }

    public static Sonidos getSonidos()
    {
        if(instance == null)
            instance = new Sonidos();
        return instance;
    }

    public static void setVolumen(int _volumen)
    {
        volumen = _volumen;
    }

    public static int getVolumen()
    {
        return volumen;
    }

    public void playIncomming()
    {
        try {
            // The name is resolved relative to the sonidos package. A missing resource yields
            // null, and createPlayer then fails inside the generic Exception handler.
            InputStream is = this.getClass().getResourceAsStream("incoming.mid");
            // Closing the earlier player stops it and releases its resources before the new one
            // takes the field.
            if (player!=null)
                player.close();
            player = Manager.createPlayer(is,
                "audio/midi");
            
            // Controls such as VolumeControl may only be available once the player is realized, so
            // realize comes before getControl.
            player.realize();
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null) {
                // A volume of 0 mutes the sound rather than setting level 0. Any other value
                // unmutes first, because an earlier call may have left it muted.
                if (volumen==0)
                    vc.setMute(true);
                else
                {
                    vc.setMute(false);
                    vc.setLevel(volumen*10);
                }
            }
            // start returns while the sound plays, and no listener is attached on this path.
            player.start();
            
        }
        catch(IOException exc)
        {
            System.out.println("no se encontro el archivo de sonido de mensaje chat nuevo pendiente");

        }
        catch(MediaException me)
        {
            System.out.println("Media Exception "+me.toString());
        }
        catch(Exception e)
        {
            System.out.println("No funciona el sonido del mensaje . "+e.toString());
        }
    }

    public void playNewIms()
    {
        try {
            InputStream is = this.getClass().getResourceAsStream("newims.mp3");
            if (player!=null)
                player.close();
            player = Manager.createPlayer(is,
                "audio/mpeg");
            
            player.realize();
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null) {
                if (volumen==0)
                    vc.setMute(true);
                else
                {
                    vc.setMute(false);
                    vc.setLevel(volumen*10);
                }
            }
            player.start();
            // The listener is added after start, and its events go to playerUpdate.
            player.addPlayerListener(this);
        }
        catch(IOException exc)
        {
            System.out.println("no se encontro el archivo de sonido de mensaje chat nuevo pendiente");

        }
        catch(MediaException me)
        {
            System.out.println("Media Exception "+me.toString());
        }
        catch(Exception e)
        {
            System.out.println("No funciona el sonido del mensaje . "+e.toString());
        }
    }


    /**
      * Player events are ignored.
      * @param player
      * @param event
      * @param eventData
      */
    public void playerUpdate(Player player, String event, Object eventData) {
        
        
    }
}
