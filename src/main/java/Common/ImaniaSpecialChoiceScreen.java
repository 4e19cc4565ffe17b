package Common;

import Gui.ScreenLoaderInterface;

import Peldetro.Idioma;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/**
 * Pantalla para elegir entre una lista de opciones el valor de un StringItem,
 * opcionalmente con una opción personalizada.
 */
public class ImaniaSpecialChoiceScreen extends ImaniaForm implements ItemCommandListener, ItemStateListener, CommandListener {

	/**
	 * @param target
	 *            item que recibe la opción elegida
	 * @param choices
	 *            opciones a mostrar
	 * @param withCunstomOp
	 *            si se añade la opción personalizada
	 * @param previous
	 *            displayable que contiene la pantalla de la que procedia esta
	 *            ventana
	 * @param cargador
	 *            cargador de pantallas
	 */
	public ImaniaSpecialChoiceScreen(StringItem target, Vector choices, boolean withCunstomOp, Displayable previous,ScreenLoaderInterface cargador) {
		super(Idioma.get(44), previous,cargador);
		
		//la etiqueta del grupo es la del item destino
		this.choiceGroup = new ChoiceGroup(target.getLabel(), ChoiceGroup.EXCLUSIVE);
		// The group comes first, then a spacer and the two buttons.
		this.append(this.choiceGroup);
		
		this.choiceGroup.setItemCommandListener(this);
		this.setItemStateListener(this);
		
		this.target=target;
		
				//añadimos los commands
		this.backCommand = new Command(Idioma.get(68), Command.BACK, 1);
		// Back and cancel share one label. Back lives on the screen and cancel on the button item.
		this.cancelCommand = new Command(Idioma.get(68), Command.ITEM, 1);
		this.acceptCommand = new Command(Idioma.get(490), Command.ITEM, 1);
	
		
		// A very wide, 2 px high spacer pushes the buttons onto their own row.
		this.append(new Spacer(10000,2));
		this.acceptItem =  new StringItem(null,  " "+Idioma.get(490)+" ", Item.BUTTON);
		this.acceptItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);
		this.acceptItem.setDefaultCommand(this.acceptCommand);
		this.acceptItem.setItemCommandListener(this);
		this.append(this.acceptItem);
		
		this.cancelItem = new StringItem(null,  " "+Idioma.get(68)+" ", Item.BUTTON);
		this.cancelItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);
		this.cancelItem.setDefaultCommand(this.cancelCommand);
		this.cancelItem.setItemCommandListener(this);
		this.append(this.cancelItem);
		
		// A null list is treated as empty.
		if(choices!=null)
			this.options=choices;
		else
			this.options= new Vector();
		
		this.fillChoices(this.options, this.target, withCunstomOp);
		
		this.addCommand(this.backCommand);
		this.setCommandListener(this);
		
	}
	/**
	 * The previous screen is loaded before references are cleared. After this, the screen cannot
	 * navigate again.
	 */
	final private void loadPrevious(){
		this.screenLoader.loadScreen(previousScreen);
		this.freeMemory();
	}
	final private void copyChoice(){
		// This writes straight into the target item shown on the previous screen.
		this.target.setText(this.choiceGroup.getString(this.choiceGroup.getSelectedIndex()));
	}
	public void commandAction(Command command, Item item) {
		if(command==this.cancelCommand){
			this.loadPrevious();
		}
		else if(command == this.acceptCommand){
			this.copyChoice();
			this.loadPrevious();
		}
		
	}
	/**
	 * comando de retroceso de la pantalla.
	 */
	public void commandAction(Command command, Displayable displayable) {
		
		// vuelve a la pantalla anterior
		if (command == this.backCommand) {
			this.loadPrevious();
		}
		
	}
	public void itemStateChanged(Item item) {
		//si lo que cambia es el choicegroup, copiamos la opción y volvemos
		if(item==this.choiceGroup){
			// Any change of selection commits at once, without the accept button.
			this.copyChoice();
			this.loadPrevious();
		}
		
	}
	public void NotifyNowAtTop() {
		
		
	}
	
	/**
	 * Group layout: index 0 is a fixed entry, then the options in order, then the custom entry if
	 * requested. Example: options A, B give [fixed, A, B, custom].
	 */
	final public void fillChoices(Vector options,  StringItem current,boolean withCunstomOp){
		int cusIndex=-1;
		this.choiceGroup.deleteAll();
		this.choiceGroup.append(Idioma.get(155),null);
		
		Enumeration elements = options.elements();
		while(elements.hasMoreElements()){
			this.choiceGroup.append((String)elements.nextElement(),null);
		}
		if(withCunstomOp)
			cusIndex=this.choiceGroup.append(Idioma.get(169),null);
		
		// The target text is used directly, so it must not be null.
		String currentText = current.getText();
				
		int indexOfCurrentValue = -1;
		
		// The index is shifted by one for the fixed first entry. Example: with options A, B and
		// current value B, index 2 is selected.
		if ((indexOfCurrentValue = options.indexOf(currentText)) != -1) {
			this.choiceGroup.setSelectedIndex(indexOfCurrentValue+1,true);
		}
		else if (currentText.toUpperCase().compareTo(Idioma.get(155).toUpperCase()) == 0) {
			this.choiceGroup.setSelectedIndex(0, true);
		}
		else if (withCunstomOp && currentText.compareTo(Idioma.get(169)) == 0) {
			this.choiceGroup.setSelectedIndex(cusIndex, true);
		}
		else {
			// el valor actual no esta entre las opciones: lo añadimos antes
			// de la opcion personalizada
			String customValue = currentText;

			// eliminamos el ultimo elemento
			if (withCunstomOp)
				this.choiceGroup.delete(cusIndex);

			// The current value takes the custom entry's old index, and the custom entry moves to
			// the end. Example: [fixed, A, B, custom] becomes [fixed, A, B, value, custom], and
			// index 3 is selected. Without the custom entry the value is simply appended.
			int valueIndex = this.choiceGroup.append(customValue, null);
			if (withCunstomOp)
				this.choiceGroup.append(Idioma.get(169), null);
			// seleccionamos el valor actual
			this.choiceGroup.setSelectedIndex(valueIndex, true);
		}
		
	}
	private ChoiceGroup choiceGroup=null;
	private StringItem target =null;
	private StringItem acceptItem = null;
	private StringItem cancelItem = null;
	private Vector options = null;


	private Command backCommand = null;

	private Command cancelCommand = null;

	private Command acceptCommand = null;
	public void freeMemory(){
		this.clearReferences();
	}
}
