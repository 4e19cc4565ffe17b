/*
 * Draws a drop-down selector as a custom item: a sunken text box with an arrow button and, while
 * expanded, a PopUpList placed above or below it. The key handlers only flip the pressed and
 * expanded flags; the next paint then creates or repositions the pop-up. FIRE in the open list
 * commits the pop-up's choice to selectedIndex and notifies the ItemStateListener. When the chosen
 * text equals personalizedText, a text input screen opens instead, and newText later inserts and
 * selects the typed value.
 */
package DorreRa;

import App.Listeners.ComboBoxListener;
import App.Listeners.InputTextListener;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.MyCustomItem;

import Gui.ScreenInputText;

import Peldetro.Idioma;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.game.GameCanvas;

public class MyComboBox extends MyCustomItem implements InputTextListener{
  /**
   * The entries as strings; the vector passed to the constructor or to setElementos is kept by
   * reference.
   */
  public Vector items;
  public PopUpList popUp=null;

  public ComboBoxListener listener=null;
  public int selectedIndex=0;
  
  public boolean expanded=false;
  public boolean pressed=false;
  public boolean focused=false;

  /**
   * The selected text as paint last drew it, after truncation; used to detect changes for the
   * ComboBoxListener.
   */
  public String lastText=null;
  /**
   * The entry text that opens a free-text input screen instead of being selected; null or empty
   * turns this off.
   */
  public String personalizedText=null;
  public ItemStateListener itemStateListener=null;
  
  public MyComboBox(){
    super(null);
    items=new Vector();
  }
  
  public MyComboBox(Vector aItems){
    super(null);
    items=aItems;
  }

  /**
   * Metodo que reliza el pintado del control
   * Debe redefinirse
   * @param g Contexto gráfico en el que se pintará el control
   * @param w Ancho máximo en la que se puede dibujar el control (puede ser menor)
   * @param h Alto máximo en que se puede dibujar el control
   */
  public void paint(Graphics g,int w, int h){
    super.paint(g,w,h);
    int colAnt=g.getColor();
    int prevtraslY=g.getTranslateY();
    int prevtraslX=g.getTranslateX();

    int myw=w-CommonStaticFunctions.relativiceX(14);
    
    super.pointerX=0;
    drawBox(g,0,0,myw,getMinContentHeight());

    g.setColor(colAnt);
    
    // Resets the translation to the origin and reapplies the saved one, undoing any translation
    // the drawing above may have left.
    g.translate(-g.getTranslateX(),-g.getTranslateY());
    g.translate(prevtraslX,prevtraslY);
  }

  public final void drawBox(Graphics g, int x, int y, int w, int h){
    // The side of the square arrow button: with y of 0 and h of 25 (a 16-pixel font), sz is 21.
    // Some edges use h without y, so the bevel lines up only for y of 0, which is what paint
    // passes.
    int sz=h-3-(y+1);
    g.setColor(128,128,128);
    g.drawLine(x,y,x+w-1,y);
    g.drawLine(x,y,x,h-1);
    
    g.setColor(0xFFFFFF);
    g.drawLine(x,y+h,x+w,y+h);
    g.drawLine(x+w,y,x+w,h);
    
    g.setColor(0xD4D0C8);
    g.drawLine(x+1,y+h-1,x+w-1,y+h-1);
    g.drawLine(x+w-1,y+1,x+w-1,y+h-1);
    
    g.setColor(64,64,64);
    g.drawLine(x+1,y+1,x+w-2,y+1);
    g.drawLine(x+1,y+2,x+1,h-2);
    
    // The width of the arrow's first row, half the button side, e.g. 10 for an sz of 21.
    int incXY=(int)(((double)sz)/2);
    int x2,y2;
    // When pressed, the button is drawn as a flat frame and the arrow shifts one pixel right and
    // down; otherwise the button is drawn raised and bevelled.
    if (pressed){
      g.setColor(128,128,128);
      g.drawLine(x+w-2,y+2,x+w-2,y+2+sz);
      g.drawLine(x+w-2,y+2+sz,x+w-3-sz,y+2+sz);
      g.drawLine(x+w-3-sz,y+2,x+w-3,y+2);
      g.drawLine(x+w-3-sz,y+2,x+w-3-sz,y+h-3);

      g.setColor(0xD4D0C8);
      g.fillRect(x+w-sz-2,y+3,sz,sz-1);
      g.setColor(64,64,64);
      x2=x+w-sz-2+(int)(((double)sz)/3);
      y2=y+3+(int)(((double)sz)/2)-1;

    }
    else{
      g.setColor(0xD4D0C8);
      g.fillRect(x+w-sz-2,y+3,sz,sz-1);
      
      g.setColor(64,64,64);
      g.drawLine(x+w-2,y+2,x+w-2,y+2+sz);
      g.drawLine(x+w-2,y+2+sz,x+w-3-sz,y+2+sz);
      g.setColor(0xD4D0C8);
      g.drawLine(x+w-3-sz,y+2,x+w-3,y+2);
      g.drawLine(x+w-3-sz,y+2,x+w-3-sz,y+h-3);
      g.setColor(0xFFFFFF);
      g.drawLine(x+w-2-sz,y+3,x+w-4,y+3);
      g.drawLine(x+w-2-sz,y+3,x+w-2-sz,y+h-4);
      
      g.setColor(0x808080);
      g.drawLine(x+w-3,y+3,x+w-3,y+h-3);
      g.drawLine(x+w-2-sz,y+h-3,x+w-3,y+h-3);
      
      g.setColor(0x404040);
      x2=x+w-sz-2+(int)(((double)sz)/3)-1;
      y2=y+3+(int)(((double)sz)/2)-2;
    }
    // An even start lets each row shrink by 2 and stay centred: 10 gives rows reaching 10, 8, 6, 4
    // and 2 pixels past their start, then a single apex pixel.
    if (incXY%2!=0) incXY++;

    while (incXY>0){
      g.drawLine(x2,y2,x2+incXY,y2);
      x2++;
      y2++;
      incXY-=2;
    }
    g.drawLine(x2,y2,x2,y2);

    if (focused){
      g.setColor(0xFFFFFF);
      g.drawRect(x+2,y+2,w-sz-6,h-4);
      
      g.setColor(CommonStaticFunctions.getSelectorColor());
      g.fillRect(x+3,y+3,w-sz-7,h-5);
      g.setColor(255,255,255);
    }
    else{
      g.setColor(0xFFFFFF);
      g.fillRect(x+2,y+2,w-sz-5,h-3);
      g.setColor(0x000000);
    }
    
    if (items.size()>selectedIndex){
      g.setFont(plainFont());
      // The text is cut to the box minus the button, 5 pixels of frame and 10 of padding. The y
      // offset centres it, e.g. (25-16+2)/2 = 5 for y 0.
      String s=CommonTextUtils.prepareText((String)items.elementAt(selectedIndex),g.getFont(),w-sz-5-10);
      g.drawString(s,x+2+5,(h-g.getFont().getHeight()+2+y*2)/2,Graphics.TOP|Graphics.LEFT);
      
      // Changes are detected only here, at paint time: the first paint never notifies, and the
      // comparison uses the truncated text.
      if (listener!=null)
        if ((lastText!=null && lastText.compareTo(s)!=0))
          listener.valueHasChanged(this,s);
      lastText=s;
    }
    
    if (expanded){
      int pW=w;
      int pH=h;
      int ty=g.getTranslateY();
      int pX=x;
      int pY,tam;
      boolean abajo;
      // pY is the box's vertical position on screen, taken as the translation modulo the screen
      // height; the space below and above is measured from it.
      pY=ty%CommonStaticFunctions.getScreenHeight();
      int tamAbajo=CommonStaticFunctions.getScreenHeight()-(y+pH)-pY-1;
      int tamArriba=pY-1;
      int utilAbajo,utilArriba;
      // Each side keeps 90% of its space, and the list opens below unless more fits above. E.g.
      // screen 320, pY 100, h 25: below is 194, cut to 175; above is 99, cut to 90; so the list
      // opens below at y 27.
      utilAbajo=tamAbajo-(int)(tamAbajo*0.1);
      utilArriba=tamArriba-(int)(tamArriba*0.1);
      if (utilArriba<=utilAbajo){
        tam=utilAbajo;
        abajo=true;
        pY=y+pH+2;
      }
      else{
        tam=utilArriba;
        abajo=false;
        pY=y-2;
      }
      
      // The coordinates are reset on every paint because the box may have scrolled; the initial
      // selection is set only when the pop-up is created.
      if (popUp==null){
        popUp=new PopUpList(items);
        popUp.setCoords(pX,pY,pW,tam,abajo);
        popUp.setSelected(selectedIndex);
      }
      else
        popUp.setCoords(pX,pY,pW,tam,abajo);
      
      popUp.paint(g);
    }
  }
  /**
   * Metodo que devuelve la altura mínima necesaria por el control
   * Debe redefinirse
   * @return alto mínimo necesario en pixels
   */
  public int getMinContentHeight(){
    // The font height plus 9 pixels of frame and padding, e.g. 25 for a 16-pixel font.
    return plainFont().getHeight()+8+1;
  }
  
  /**
   * Metodo que devuelve la anchura mínima necesaria por el control
   * Debe redefinirse
   * @return anchura mínima necesaria en pixels
   */
  public int getMinContentWidth(){
    return CommonStaticFunctions.getScreenWidth()-CommonStaticFunctions.relativiceX(16);
  }  

  private static Font plainFont(){
    return Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
  }

  /**
   * Metodo que devuelve la altura preferida por el control
   * Debe redefinirse
   * @return alto preferido en pixels
   */
  public int getPrefContentHeight(int w){
    return getMinContentHeight();
  }
  
  /**
   * Metodo que devuelve la anchura preferida por el control
   * Debe redefinirse
   * @return anchura preferida en pixels
   */
  public int getPrefContentWidth(int height){
    return getMinContentWidth();    
  }
  
  /**
   * Pressing opens the list; releasing (suelta) clears only pressed, so the list stays open.
   */
  public void pulsa(){
    pressed=true;
    expanded=true;
  }

  public void suelta(){
    pressed=false;
  }
  
  public void keyPressed(int keyCode){
    //el if de despiece es por si realmente estoy en ele PopUpList.
    if (expanded)
      switch (getGameAction(keyCode)){
        case GameCanvas.UP:{
            if (popUp!=null){
              popUp.anterior();
            }
          }
          break;
        case GameCanvas.DOWN:{
          if (popUp!=null){
            popUp.siguiente();
          }
        }
          break;
        // FIRE closes the list. Picking the personalizedText entry opens the input screen and puts
        // the pop-up back on the committed index instead of changing selectedIndex.
        case GameCanvas.FIRE:{
            if (popUp!=null){
              expanded=false;
              boolean personalizado=false;
              if (personalizedText!=null && personalizedText.length()>0)
                if (((String)items.elementAt(popUp.getSelected())).compareTo(personalizedText)==0){
                  launchPersonalizadoScreen();
                  popUp.setSelected(selectedIndex);
                  personalizado=true;
                }
              
              if (!personalizado){
                selectedIndex=popUp.getSelected();
                if (itemStateListener!=null) itemStateListener.itemStateChanged(this);
              }
            }
          }
          break;
      }
    else
      switch (getGameAction(keyCode)){
        case GameCanvas.FIRE:
          pulsa();
          break;
      }
  }
  
  public void keyReleased(int keyCode){
    switch(getGameAction(keyCode)){
      case GameCanvas.FIRE:
        suelta();
        repaint();
        break;        
    }    
  }
  public void launchPersonalizadoScreen(){
    // This combo is the InputTextListener, so the typed text comes back through newText; the
    // current displayable is the screen to return to.
    ScreenInputText scrn=new ScreenInputText(Idioma.get(231),Idioma.get(231)+":","",80,this,CommonStaticFunctions.getDisplay().getCurrent(),CommonStaticFunctions.getLoader());
    CommonStaticFunctions.getLoader().loadScreen(scrn);
  }
  
  /**
   * Null or empty input is ignored. The text is capitalized and inserted before the last entry,
   * which stays last; this needs at least one entry, since an empty list gives index -1.
   */
  public void newText(String s){
    if (s!=null)
      if (s.length()>0){
        String capitalized=CommonStaticFunctions.capitalize(s);
        if (popUp!=null)
          popUp.insertOption(capitalized,items.size()-1);
        else
          items.insertElementAt(capitalized,items.size()-1);
        setSelected(capitalized);
        if (itemStateListener!=null) itemStateListener.itemStateChanged(this);
      }
  }
  
  /**
   * Makes the same transitions as keyPressed and keyReleased, with these differences: it marks the
   * combo focused after a choice, releases only when pressed, does not repaint, and returns true
   * when the key was used.
   */
  public boolean eventoTeclado(int eventType, int key){
    boolean procesado=false;
    // 0: tecla pulsada, 1: tecla soltada
    if (eventType==0)
      if (expanded)
        switch (getGameAction(key)){
          case GameCanvas.UP:{
              if (popUp!=null){
                  popUp.anterior();
                  procesado=true;
              }
          }
          break;
          case GameCanvas.DOWN:{
              if (popUp!=null){
                  popUp.siguiente();
                  procesado=true;
              }
          }
          break;
          case GameCanvas.FIRE:{
              if (popUp!=null){
                boolean personalizado=false;
                if (personalizedText!=null && personalizedText.length()>0)
                  if (((String)items.elementAt(popUp.getSelected())).compareTo(personalizedText)==0){
                    launchPersonalizadoScreen();
                    popUp.setSelected(selectedIndex);
                    personalizado=true;
                  }
                
                if (!personalizado){
                  selectedIndex=popUp.getSelected();
                  if (itemStateListener!=null) itemStateListener.itemStateChanged(this);
                }
                expanded=false;
                focused=true;
                procesado=true;
              }
          }
          break;
        }
      else
        switch (getGameAction(key)){
          case GameCanvas.FIRE:
            pulsa();
            procesado=true;
            break;
        }
    else if (eventType==1)
        switch(getGameAction(key)){
          case GameCanvas.FIRE:
            if (pressed){
              suelta();
              procesado=true;
            }
            break;        
        }
    return procesado;
  }
  
  public void setPersonalizadoString(String s){
    personalizedText=s;
  }
  
  public void setFocus(boolean v){
    focused=v;
  }

  public boolean isFocused(){
    return focused;
  }
  
  public void setListener(ComboBoxListener aListener){
    listener=aListener;
  }
  
  public ComboBoxListener getListener(){
    return listener;
  }

  public String getSelected(){
    return (String)items.elementAt(selectedIndex);
  }
  
  public void setHighLight(boolean v){
    super.setHighLight(v);
    setFocus(v);
  }
  
  /**
   * -1 is ignored; any other index is stored without a range check and mirrored into the pop-up if
   * one exists.
   */
  public void setSelected(int index){
    if (index!=-1){
      selectedIndex=index;
      if (popUp!=null)
        popUp.setSelected(index);
    }
  }
  
  /**
   * Selects the first equal entry. An unknown string is inserted before the last entry and
   * selected: items [A, B, Other] with C gives [A, B, C, Other] and index 2.
   */
  public void setSelected(String s){
    int posicion=-1;
    String elem;
    for (int i=0;i<items.size() && posicion==-1;i++){
      elem=(String)items.elementAt(i);
      if (elem.equals(s))
        posicion=i;
    }
    if (posicion!=-1){
      selectedIndex=posicion;
      if (popUp!=null)
        popUp.setSelected(posicion);
    }
    else{
      int lst=items.size()-1; //Última posición
      if (popUp!=null){
        popUp.insertOption(s,lst);
        popUp.setSelected(lst);
        selectedIndex=lst;
      }
      else{
        items.insertElementAt(s,lst);
        selectedIndex=lst;
      }
    }
  }

  public String getText(){
    return getSelected();
  }
  
  public boolean isDesplegado(){
    return expanded;
  }
  
  /**
   * Discards the highlighted choice by putting the pop-up back on selectedIndex. Nothing happens
   * before the first paint has created the pop-up, even if expanded is set.
   */
  public void cierraPopUpList(){
    if (popUp!=null){
      if (popUp.getSelected()!=selectedIndex)
        popUp.setSelected(selectedIndex);
      expanded=false;
    }
  }
  
  public void setItemStateListener(ItemStateListener il){
    itemStateListener=il;  
  }
  
  /**
   * Resets the selection and drops the pop-up, so the next expansion builds one over the new
   * vector; expanded is left as it was.
   */
  public void setElementos(Vector v){
    items=v;
    selectedIndex=0;
    if (popUp!=null){
      popUp.freeMem();
    }    
    popUp=null;
    repaint();
  }
}
