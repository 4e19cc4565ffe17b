package DorreRa;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;
import Common.StaticTextAccessors;

import Peldetro.Idioma;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Item that draws a sunken check box followed by word-wrapped text.
 */
public class MyCheckItem extends MyCustomItem{

  public String text;
  public int margin=4;
  public boolean checked;
  public Vector lines;
  
  public MyCheckItem(String aText,boolean isChecked){
    super(null);
    setText(aText);
    checked=isChecked;  
  }
  
  /**
   * Metodo que reliza el pintado del control
   * Debe redefinirse
   * @param g Contexto gráfico en el que se pintará el control
   * @param w Ancho máximo en la que se puede dibujar el control (puede ser menor)
   * @param h Alto máximo en que se puede dibujar el control
   */
  public void paint(Graphics g,int w, int h){
    int widthTrueText=getMinContentWidth();
    int heightTrueText=getMinContentHeight();
    super.paint(g,widthTrueText,heightTrueText);
    int altoLinea=plainFont().getHeight();
    
    // left is always 0 because widthTrueText was just taken from getMinContentWidth().
    int left=(widthTrueText-getMinContentWidth())/2;
    int textY=margin+1;
    
    // Extra height of highlightFont over plainFont. It is added per line when not highlighted, so the
    // line step is highlightFont height plus margin in both states, matching getMinContentHeight.
    int altoSelector=highlightFont().getHeight()-plainFont().getHeight();
    if (isHighLight()){
      g.setColor(CommonStaticFunctions.getSelectorColor());
      g.drawRoundRect(left,0,widthTrueText-2,heightTrueText,2,2);
    }

    //Preparamos la imagen
    int prevX;
    int x=prevX=left+margin;
    int y=textY;
    // Box side is the line height minus 2, e.g. a 16-pixel font gives a 14-pixel box.
    int sz=altoLinea-2;
    g.setColor(0x808080);

    // A dark top/left edge and a light bottom/right edge, repeated one pixel inside, make the box
    // look sunken around a white interior.
    g.drawLine(x,y,x,y+sz);
    g.drawLine(x,y,x+sz,y);
    
    g.setColor(0xD4D0C8);
    g.drawLine(x+sz,y+1,x+sz,y+sz);
    g.drawLine(x+sz,y+sz,x+1,y+sz);
    
    x++;
    y++;

    g.setColor(0x404040);
    g.drawLine(x,y,x,y+sz-2);
    g.drawLine(x,y,x+sz-2,y);
    
    g.setColor(0xFFFFFF);
    
    x++;
    y++;
    
    g.fillRect(x,y,sz-2,sz-2);
    
    if (checked){
      // Stroke length of the check mark, e.g. sz=14 gives 11*3/11=3.
      int tam=(sz-3)*3/11;
      // check
      int i=y+sz/2-tam/2-1;
      x++;
    
      g.setColor(0x000000);
      // The first loop draws the falling stroke down to near the box bottom. The second climbs
      // back up without passing the box's right edge or rising above textY+3.
      while(i+tam<textY+(sz-1)){
        g.drawLine(x,i,x,i+tam);
        x++;
        i++;
      }
      x--;
      i--;
      
      while(i>=textY+3 && x<=prevX+sz-2){
        g.drawLine(x,i,x,i+tam);
        x++;
        i--;
      }
    }
    
    g.setColor(CommonStaticFunctions.getTextColor());
    
    if (isHighLight())
      g.setFont(highlightFont());
    else
      g.setFont(plainFont());
    int i;
    
    boolean empty=false;
    if (text==null) empty=true;
    else if (text.length()==0) empty=true;

    // Null or empty text shows Idioma.get(30) instead of the wrapped lines.
    if (empty){
      g.drawString(Idioma.get(30),margin*2+altoLinea,textY,Graphics.TOP | Graphics.LEFT);
      return;
    }
    for (i=0;i<lines.size();i++){
      g.drawString((String)lines.elementAt(i),margin*2+altoLinea,textY,Graphics.TOP | Graphics.LEFT);
      textY+=g.getFont().getHeight()+margin;
      if (!isHighLight())
        textY+=altoSelector;
    }
  }

  /**
   * Metodo que devuelve la altura mínima necesaria por el control
   * Debe redefinirse
   * @return alto mínimo necesario en pixels
   */
  public int getMinContentHeight(){
    // One highlightFont line plus margin per wrapped line, plus 2 pixels.
    return (highlightFont().getHeight()+margin)*lines.size()+2;
  }
  
  /**
   * Metodo que devuelve la anchura mínima necesaria por el control
   * Debe redefinirse
   * @return anchura mínima necesaria en pixels
   */
  public int getMinContentWidth(){
    return CommonStaticFunctions.getScreenWidth()-CommonStaticFunctions.relativiceX(8);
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
  
  private static Font plainFont(){
    return Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
  }
  
  private static Font highlightFont(){
    // Highlighted text uses this underlined system font.
    return Font.getFont(Font.FACE_SYSTEM,Font.STYLE_UNDERLINED,Font.SIZE_MEDIUM);
  }
  
  public void setText(String aText){
    text=aText;
    // The wrap width leaves room for both margins and for the box, which is one plain line high
    // and wide. Lines are rebuilt only here.
    lines=StaticTextAccessors.trozeaEnLineas(text,plainFont(),getMinContentWidth()-(margin*2)-plainFont().getHeight(),0);
  }

  public String getText(){
    return text;
  }
  
  public void setChecked(boolean checked){
    this.checked=checked;
  }
  
  public boolean isChecked(){
    return checked;
  }
}
