/*
 * A list item for one chat contact: it holds nick, login, user id, status and communication type,
 * and paints a status icon, the nick cut to fit, and a chat icon while a chat is open. Status
 * codes pick the icon from the shared BuddyImagesService and set the sort order used by compareTo.
 * Incoming messages go through chatMessage, which creates the ScreenChat on first use; closeChat
 * frees it. paint and availableWidth check chatScreen to decide whether to leave room for the chat
 * icon.
 */
package Messenger;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import Gui.ScreenBuddyList2;
import Gui.ScreenChat;

import Peldetro.Idioma;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BuddyContact extends MyCustomItem{

    public static Font font = Font.getFont(Font.FACE_SYSTEM);
    /**
     * Item height never drops below 9 pixels, even when the system font is smaller.
     */
    public static int minItemHeight = Math.max(font.getHeight(), 9);

    public final static int CONECTADO=1;
    public final static int NO_CONECTADO=0;
    public final static int NO_CONECTADO_NO_ADMITIDO=2;
    public final static int CONECTADO_NO_ADMITIDO=3;
    public final static int NO_DISPONIBLE=4;

    public final static int BT_COMM_TYPE=1;
    public final static int TCP_COMM_TYPE=2;
    
    private String nick, login, userId;
    //El status puede ser 0 = no conectado;
    //1 = conectado;
    //2= no conectado pero no admitido
    //3= conectado pero no admitido
    //4= no disponible
    private int userStatus, commType;
    /**
     * Set from the status in setUserStatus or replaced by a photo in setFoto; null means the item
     * shows text only.
     */
    private Image icon=null;
    /**
     * Stays -1 until setFormPosition gives the item's place in the form.
     */
    private int formPosition=-1;
    private ScreenChat chatScreen=null;
    /**
     * Set only in chatMessage and paint, and read only while chatScreen is not null.
     */
    private Image chatIcon=null;

    public BuddyContact() {
        super(null);
        this.nick = null;
        this.login = null;
        this.userId = null;
        // Goes through setUserStatus so the icon matches the initial status; false avoids
        // repainting an item that is not shown yet.
        this.setUserStatus(NO_CONECTADO,false);
        this.commType=-1;
        this.chatScreen=null;
    }

    /**
     * serverContact has the form "userId/status/login/nick" and is parsed by unParseServerContact;
     * srcType becomes the comm type.
     */
    public BuddyContact(String serverContact, int srcType) {
        super(null);
        unParseServerContact(serverContact, srcType);
        this.chatScreen=null;
    }

    public BuddyContact(String nick, String login, String userId, int userStatus, int commType) {
        super(null);
        this.nick = nick;
        this.login = login;
        this.userId = userId;
        this.setUserStatus(userStatus,false);
        this.commType=commType;
        this.chatScreen=null;
    }

    public void chatMessage(ChatMessage chatMessage){
        if (this.chatScreen==null){
            // The chat screen is created on the first message, titled with language string 573
            // followed by the nick.
            this.chatScreen=new ScreenChat(Idioma.get(573)+this.getNick()+":",this,ScreenBuddyList2.getInstance(),CommonStaticFunctions.getLoader());
        }
        this.chatScreen.addChatMessage(chatMessage);
        // The icon shows pending or open according to the chat screen's state after the message is
        // added.
        if (chatScreen.isPending()){
          chatIcon=BuddyImagesService.instance().getChatPendiente();

        }else{
          chatIcon=BuddyImagesService.instance().getChatAbierto();
        }
        this.refresh();
    }

    public boolean canChat(){
      // Only connected and not-available contacts can chat; every other status returns false.
      if (this.getUserStatus()==NO_DISPONIBLE){
        return true;
      }

      if (this.getUserStatus()==CONECTADO){
        return true;
      }
      return false;
    }

    public void closeChat(){
      // Needs an open chat; afterwards paint no longer draws the chat icon.
      chatScreen.freeMemory();
      chatScreen=null;
    }

    public ScreenChat getChatScreen(){
      return this.chatScreen;
    }

    /**
     * Splits on the first three '/' characters; everything after the third, slashes included, is
     * the nick, so "7/1/ana/a/b" gives userId "7", status 1, login "ana", nick "a/b". A
     * non-numeric status makes parseInt throw NumberFormatException.
     */
    public void unParseServerContact(String serverContact, int srcType) {
        int pos1, pos2 = 0, pos3;
        pos1 = serverContact.indexOf('/');
        userId = serverContact.substring(pos2, pos1);
        System.out.println("UserId -> " + userId);
        pos2 = pos1 + 1;
        pos3 = serverContact.indexOf("/", pos2);
        String userStatus = serverContact.substring(pos2, pos3);
        System.out.println("UserStatus -> " + userStatus);
        this.setUserStatus(Integer.parseInt(userStatus),false);
        pos2 = pos3 + 1;
        pos3 = serverContact.indexOf("/", pos2);
        this.login = serverContact.substring(pos2, pos3);
        System.out.println("Login -> " + this.login);
        this.nick = serverContact.substring(pos3 + 1);
        System.out.println("nick -> " + this.nick );
        this.commType=srcType;
    }

    public int compareTo(BuddyContact bd){
        int estados=0;
        estados=comparaEstados(bd);
        // Status rank decides first; only contacts of equal rank are ordered by nick, ignoring
        // case.
        if (estados==0){
            return this.getNick().toUpperCase().compareTo(bd.getNick().toUpperCase());
        }else{
            return estados;
        }
    }

    public boolean isAdmitido(){
        return (this.getUserStatus()!=CONECTADO_NO_ADMITIDO && this.getUserStatus()!=NO_CONECTADO_NO_ADMITIDO);
    }

    public int comparaEstados(BuddyContact bd){
        // Negative when this contact sorts before bd, e.g. connected (rank 0) against not
        // connected (rank 4) gives -4.
        return statusOrder(this.getUserStatus())-statusOrder(bd.getUserStatus());
    }

    /**
     * Ranks in order connected, not available, connected-not-admitted, not-connected-not-admitted,
     * not connected; any other code gets 0 and sorts with connected.
     */
    private static int statusOrder(int estado){
        if (estado==CONECTADO){
            return 0;
        }
        if (estado==NO_DISPONIBLE){
            return 1;
        }
        if (estado==CONECTADO_NO_ADMITIDO){
            return 2;
        }
        if (estado==NO_CONECTADO_NO_ADMITIDO){
            return 3;
        }
        if (estado==NO_CONECTADO){
            return 4;
        }
        return 0;
    }

    public void setCommType(int commType) {
        this.commType=commType;
    }

    public int getCommType() {
        return this.commType;
    }

    public void setLogin(String login) {
        this.login=login;
    }

    public String getLogin() {
        return login;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick, boolean refresh) {
        this.nick=nick;
        if (refresh){
            refresh();
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId=userId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int nuevoEstado, boolean refresh) {
        this.userStatus=nuevoEstado;
        System.out.println("Revisar el tema de k los codigos de estado del messenger corresponden con los iconos");
        switch(nuevoEstado){
            case BuddyContact.CONECTADO:icon=BuddyImagesService.instance().getConectadoIcon();break;
            case BuddyContact.NO_CONECTADO:icon=BuddyImagesService.instance().getNoConectadoIcon();break;
            case BuddyContact.NO_CONECTADO_NO_ADMITIDO:icon=BuddyImagesService.instance().getNoConectadoNoAdmitidoIcon();break;
            case BuddyContact.CONECTADO_NO_ADMITIDO:icon=BuddyImagesService.instance().getConectadoNoAdmitidoIcon();break;
            case BuddyContact.NO_DISPONIBLE:icon=BuddyImagesService.instance().getNoDisponible();break;
            // Unknown codes show the connected icon.
            default:icon=BuddyImagesService.instance().getConectadoIcon();
        }
        if (refresh){
            refresh();
        }
    }

    public void setFormPosition(int pos){
        formPosition=pos;
    }

    public int getFormPosition(){
        return formPosition;
    }

    public int getMinContentHeight() {
        if (icon==null){
          return minItemHeight + 2;
        }else{
          // Height is the larger of icon height plus 4 and font height plus 2; e.g. a 16-pixel
          // icon with a 12-pixel font gives 20.
          if (this.icon.getHeight()+4>minItemHeight+2){
            return this.icon.getHeight()+4;
          }else{
            return minItemHeight + 2;
          }
        }
    }

    public int getMinContentWidth() {
        // Width follows the screen less 10 pixels, whatever the content.
        return CommonStaticFunctions.getScreenWidth() - 10;
    }

    /**
     * Pixels left for the nick: the whole width without an icon; with an icon, its width and a
     * 5-pixel gap are taken, and while a chat is open also the chat icon and 8 pixels.
     */
    private int availableWidth(){
      int width=this.getMinContentWidth();
      if (icon!=null){
        if (this.chatScreen==null){
          width=width-icon.getWidth()-5;
        }else{
          width=width-icon.getWidth()-chatIcon.getWidth()-8;
        }
      }
      return width;

    }

    private String truncate(String cadena,Font font){
      int anchoMaximo=this.availableWidth()-2;
      int anchoString=font.stringWidth(cadena);
      if (anchoString>anchoMaximo){
        String aux=null;
        // The first cut is by ratio: a nick 250 pixels wide with 100 available gives inc 2, so
        // about half the characters are kept before "..." is added.
        int inc=(anchoString)/anchoMaximo;

        aux=cadena.substring(0,(cadena.length()-1)/inc);
        aux=aux+"...";
        while (font.stringWidth(aux)>anchoMaximo){
          // Each pass drops the "..." and one more character, then adds "..." back, until the text
          // fits.
          aux=aux.substring(0,aux.length()-4);
          aux=aux+"...";
        }
        return aux;
      }else{
        return cadena;
      }
    }

    public void paint(Graphics g, int w, int h) {
        int fondo = CommonStaticFunctions.getBackgroundColor();
        int tinta = CommonStaticFunctions.getTextColor();

        // Highlighted items swap background and text colours and get rounded corners.
        if (this.isHighLight()) {
            int aux = fondo;
            fondo = tinta;
            tinta = aux;
        }

        g.setColor(fondo);
        if(this.isHighLight()){
            g.fillRoundRect(0, 0, w,h,2,2);
        }else{
            g.fillRect(0, 0, w, h);
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM));
        g.setColor(tinta);

        Image img=null;
        if (this.icon!=null){
          img=icon;
          if (this.getNick()!=null){
            String cadena=truncate(this.getNick(),g.getFont());
            Font font=Font.getFont(Font.FACE_SYSTEM);
            int alturafont=font.getHeight();
            // Centres the text against the icon's box of height plus 4, e.g. a 16-pixel icon and
            // 12-pixel font give (20-12)/2+1 = 5.
            int acentro=(img.getHeight()+4-alturafont)/2+1;
            g.drawString(cadena,5+img.getWidth(), acentro, Graphics.LEFT|Graphics.TOP);
          }
          g.drawImage(img, 2, 3, Graphics.LEFT | Graphics.TOP);
          if (this.chatScreen!=null){// es decir si tenemos icono y tenemos un chat faltaria pintar el icono del chat
            if (chatScreen.isPending()){
              chatIcon=BuddyImagesService.instance().getChatPendiente();
            }else{
              chatIcon=BuddyImagesService.instance().getChatAbierto();
            }
            // Anchored bottom-right, 2 pixels from the right edge and 3 from the bottom.
            g.drawImage(chatIcon, w-2, h-3, Graphics.RIGHT | Graphics.BOTTOM);
          }
        }else{
          if (this.getNick()!=null){
            String cadena=truncate(this.getNick(),g.getFont());
            // Without an icon the nick starts minItemHeight pixels in from the left.
            g.drawString(cadena,minItemHeight , 3, Graphics.LEFT|Graphics.TOP);
          }
        }
        
    }

    public void refresh() {
        // invalidate tells the form the size may have changed, e.g. after a new icon, before the
        // item is repainted.
        this.invalidate();
        this.repaint();
    }

    public int getPrefContentHeight(int w) {
        return this.getMinContentHeight();
    }

    public int getPrefContentWidth(int h) {
        return this.getMinContentWidth();
    }


    public void setFoto(Image imagen, boolean refresh){
        // A photo replaces the status icon; a later setUserStatus call overwrites it.
        icon=imagen;
        if (refresh){
            this.refresh();
        }
    }

    public Image getFoto(){
        return icon;
    }

    public void keyReleased(int keyCode){
        super.keyReleased(keyCode);
    }

    public void pointerReleased(int x, int y){
         super.pointerReleased(x,y);
    }
}
