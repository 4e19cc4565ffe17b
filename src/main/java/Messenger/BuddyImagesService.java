/*
 * Supplies the icons for contact status and chat state from a single shared instance. Each getter
 * loads its PNG resource on its first call and keeps it. On an IOException it prints a message and
 * returns null, and the next call tries to load it again. freeMemory drops all cached images and
 * the shared instance, so the next instance() call starts empty.
 */
package Messenger;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class BuddyImagesService {

    private Image conectadoIcon=null;
    private Image noConectadoIcon=null;
    private Image conectadoNoAdmitidoIcon=null;
    private Image noConectadoNoAdmitidoIcon=null;
    private Image noDisponibleIcon=null;
    private Image chatAbiertoIcon=null;
    private Image chatPendienteIcon=null;
    /**
     * Created on the first instance() call and cleared again by freeMemory.
     */
    private static BuddyImagesService instance=null;

    public static BuddyImagesService instance(){
        if (instance==null){
            instance=new BuddyImagesService();
        }
        return instance;
    }
    
    
    public Image getConectadoIcon(){
        // Null means not yet loaded or a failed earlier load, so a failure is retried on each
        // call.
        if (conectadoIcon==null){
            try {
                conectadoIcon=Image.createImage("/iconos/icono_conectado.png");
            }
            catch (IOException ex) {
                System.out.println("Error al cargar las imagenes de conectado");
            }
        }
        return conectadoIcon;
    }
    
    public Image getNoConectadoIcon(){
        if (noConectadoIcon==null){
            try {
                noConectadoIcon=Image.createImage("/iconos/icono_desconectado.png");
            }
            catch (IOException ex) {
                System.out.println("Error al cargar las imagenes de noConectado. " + ex.toString());
            }
        }
        return noConectadoIcon;
    }
    
    public Image getConectadoNoAdmitidoIcon(){
        if (conectadoNoAdmitidoIcon==null){
            try {
                conectadoNoAdmitidoIcon=Image.createImage("/iconos/icono_conectadonoadmitido.png");
            }
            catch (IOException ex) {
                System.out.println("Error al cargar las imagenes de conectadoNoAdmitido");
            }
        }
        return conectadoNoAdmitidoIcon;
    }
    
    public Image getNoConectadoNoAdmitidoIcon(){
        if (noConectadoNoAdmitidoIcon==null){
            try {
                noConectadoNoAdmitidoIcon=Image.createImage("/iconos/icono_desconectadonoadmitido.png");
            }
            catch (IOException ex) {
                System.out.println("Error al cargar las imagenes de noConectadoNoAdmitido");
            }
        }
        return noConectadoNoAdmitidoIcon;
    }

    /**
     * Same on-demand loading; BuddyContact shows this icon for the not-available status.
     */
    public Image getNoDisponible(){
        if (this.noDisponibleIcon==null){
          try{
            noDisponibleIcon=Image.createImage("/iconos/icono_conectadonodisponible.png");
          }catch (IOException ex) {
                System.out.println("Error al cargar las imagenes de noDisponible");
          }
        }
        return noDisponibleIcon;
    }

    public Image getChatAbierto(){
        // Shown by BuddyContact while its chat has nothing pending.
        if (chatAbiertoIcon==null){
            try {
              chatAbiertoIcon=Image.createImage("/iconos/chatnopendiente.png");
            } catch (IOException ex) {
              System.out.println("Error al cargar las imagenes de chatnopendiente");
            }
        }
        return chatAbiertoIcon;
    }
            

    public Image getChatPendiente(){
        if (chatPendienteIcon==null){
            try {
              chatPendienteIcon=Image.createImage("/iconos/chatpendiente.png");
            } catch (IOException ex) {
              System.out.println("Error al cargar las imagenes de chatpendiente");
            }
        }
        return chatPendienteIcon;
    }

    /**
     * Also nulls the static instance, so instance() builds a new service and every icon is loaded
     * again when next asked for.
     */
    public void freeMemory(){
        this.conectadoIcon=null;
        this.noConectadoIcon=null;
        this.conectadoNoAdmitidoIcon=null;
        this.noConectadoNoAdmitidoIcon=null;
        this.noDisponibleIcon=null;
        this.chatAbiertoIcon=null;
        this.chatPendienteIcon=null;
        instance=null;
    }

}
