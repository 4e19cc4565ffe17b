/*
 * A menu screen for editing a ficha, offering six buttons that open editors for its identity,
 * profile, photo and account, plus a payments screen and a preview. initButtons builds the
 * commands and buttons, and updateButtonLabels picks each label and the thumbnail from which parts
 * of ficha are set. NotifyNowAtTop reruns updateButtonLabels whenever this screen is back on top,
 * so changes made on a sub-screen show up. Each sub-screen receives this screen so it can come
 * back here, and the back command returns to the previous screen and calls freeMemory.
 */
package Gui;

import RalleTec.ButtonsContainer;
import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class ScreenFichaEditor2 extends ScreenEntrada {
	public Command cmdIdentidad;
	public Command cmdPerfil;
	public Command cmdFoto;
	public Command cmdCuenta;
	public Command cmdPagos;
	public Command cmdPreview;
	public Command cmdVolver;
	public ImaniaButton btnIdentidad;
	public ImaniaButton btnPerfil;
	public ImaniaButton btnFoto;
	public ImaniaButton btnCuenta;
	
	/**
	 * Screen that the back command loads again.
	 */
	public Displayable previous;

	public ScreenFichaEditor2(Displayable previous,ScreenLoaderInterface loader) {
		super(Idioma.get(130),loader);
		this.previous=previous;
	}
	
	public final void initButtons(){
		cmdIdentidad=new Command(Idioma.get(131),Command.ITEM,0);
		cmdPerfil=new Command(Idioma.get(132),Command.ITEM,0);
		cmdFoto=new Command(Idioma.get(133),Command.ITEM,0);
		cmdCuenta=new Command(Idioma.get(124),Command.ITEM,0);
		cmdPagos=new Command(Idioma.get(135),Command.ITEM,0);
		cmdPreview=new Command(Idioma.get(136),Command.ITEM,0);
		cmdVolver=new Command(Idioma.get(43),Command.BACK,0);
		addCommand(cmdVolver);
		buttons=new ButtonsContainer();
		buttons.setCicle(true);
		buttons.setListener(this);
		btnIdentidad=new ImaniaButton(Idioma.get(137),cmdIdentidad,0,0);
		btnPerfil=new ImaniaButton(Idioma.get(138),cmdPerfil,0,0);
		btnFoto=new ImaniaButton(Idioma.get(139),cmdFoto,0,0);
		btnCuenta=new ImaniaButton(Idioma.get(140),cmdCuenta,0,0);
		// This call must come after the four stored buttons are created, because
		// updateButtonLabels calls setStr on each of them. The payments and preview buttons are
		// not kept in fields, so their labels never change.
		updateButtonLabels();
		buttons.addButton(btnIdentidad);
		buttons.addButton(btnPerfil);
		buttons.addButton(btnFoto);
		buttons.addButton(btnCuenta);		
		buttons.addButton(new ImaniaButton(Idioma.get(141),cmdPagos,0,0));		
		buttons.addButton(new ImaniaButton(Idioma.get(142),cmdPreview,0,0));		
		buttons.setSelected(0);
	}
	
	/**
	 * A part that is present keeps the label set in initButtons, and a missing part gets a
	 * different text. The photo branch also sets the thumbnail.
	 */
	private void updateButtonLabels(){
		if(ficha.getCuenta()!=null)
			btnCuenta.setStr(Idioma.get(140));
		else
			btnCuenta.setStr(Idioma.get(122));
		if(ficha.getIdentidad()!=null)
			btnIdentidad.setStr(Idioma.get(137));
		else
			btnIdentidad.setStr(Idioma.get(143));
		if(ficha.getPerfil()!=null)
			btnPerfil.setStr(Idioma.get(138));
		else
			btnPerfil.setStr(Idioma.get(144));
		if(ficha.getFoto()!=null){
			btnFoto.setStr(Idioma.get(139));
			// A failure while loading the thumbnail is caught so the screen still opens; it then
			// falls back to the icon.
			try{
				setImage(ficha.getFoto().getImageThumb());
			}
			catch(Exception e){
				System.out.println("Ocurrio ua excepcion intentando cargar la foto de "+(ficha.getIdentidad()!=null?ficha.getIdentidad().getNick():""));
				setImage(null);
			}
		}
		else{
			btnFoto.setStr(Idioma.get(145));
			setImage(null);
		}
	}
	
	/**
	 * A null image falls back to the bundled file icon; if that also fails to load, thumbnail is set to
	 * null.
	 */
	private void setImage(Image img){
		if(img==null)
			try{
				img=Image.createImage("/iconos/icono_fichas.png");
			}catch(Exception e){
				System.out.println("Excepcion al cargar el icono de archivo -> "+e.toString());
			}
			thumbnail=img;
	}
	
	/**
	 * Commands are compared by reference against those built in initButtons. A command that
	 * matches none of them does nothing.
	 */
	public void buttonAction(Command cmd) {
		if(cmd==cmdIdentidad){
			ScreenIdentidadEditor2 step=new ScreenIdentidadEditor2(ficha,this,loader);
			loader.loadScreen(step);
			return;
		}
		if(cmd==cmdPerfil){
			ScreenPerfilEditor2 step=new ScreenPerfilEditor2(ficha,this,loader);
			loader.loadScreen(step);
			return;
		}
		if(cmd==cmdFoto){
			ScreenFotoEditor2 step=new ScreenFotoEditor2(ficha,this,loader);
			loader.loadScreen(step);
			return;
		}
		if(cmd==cmdCuenta){
			ScreenCuentaEditor3 step=new ScreenCuentaEditor3(ficha,this,loader);
			// The account editor is not loaded directly. It is passed to the password screen as
			// its next step, so it opens only after that screen.
			ScreenLoginPassword2 pscreen=new ScreenLoginPassword2(Idioma.get(146),2,this,step,loader);
			pscreen.resetPassword(true);
			loader.loadScreen(pscreen);
			return;
		}
		if(cmd==cmdPagos){
			ScreenPagos2 screen=new ScreenPagos2(this,loader);
			loader.loadScreen(screen);
			return;
		}
		if(cmd==cmdPreview){
			ScreenFichaPreview2 step=new ScreenFichaPreview2(ficha,this,loader);
			loader.loadScreen(step);
			return;
		}
	}

	public void commandAction(Command cmd,Displayable container) {
		if(cmd==cmdVolver){
			loader.loadScreen(previous);
			freeMemory();
			return;
		}
		// Any other command from the command bar is forwarded as a press and release of the
		// selected button.
		pressSelected();
		releaseSelected();
	}
	
	public void NotifyNowAtTop(){
		// Labels are refreshed before the parent's handling runs.
		updateButtonLabels();
		super.NotifyNowAtTop();
	}

}
