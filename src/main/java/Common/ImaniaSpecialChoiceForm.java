package Common;

import Gui.ScreenLoaderInterface;

import Peldetro.Idioma;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * This form edits StringItems in place. A choice group picks the value, and the custom option
 * swaps the item for a TextField at the same index until the edit is accepted or cancelled.
 */
public abstract class ImaniaSpecialChoiceForm extends ImaniaForm implements ItemStateListener, ItemCommandListener {
	/**
	 * ChoiceGroup actual para la selección generica
	 */
	public ChoiceGroup choiceGroup = null;
	/**
	 * Item pendiente de recibir la opción elegida
	 */
	public StringItem pendingItem = null;
	/**
	 * Indice del item pendiente de recibir la opción elegida
	 */
	public int pendingIndex = -1;
	/**
	 * Texto libre para un TextField
	 */
	public TextField customTextField = null;
	/**
	 * Item que en este form se observa para disparar la operación de edición de TextField
	 */
	public StringItem editedItem = null;
	/**
	 * indice actual del item editado
	 */
	public int editedIndex = -1;
	/**
	 * Texto del valor TextField opción de usuario
	 */
	public String textoPersonalizado = Idioma.get(169);
	/**
	 * Command para la selección
	 */
	public Command selectCommand = null;
	
	/**
	 * comandos de la caja de texto relativos al temino de la edición.
	 */
	public Command acceptCustomCommand = null;
	public Command cancelCustomCommand = null;
	
/**
 * Constructor
 * @param labelChoiceGroup titulo del formulario
 * @param previousScreen pantalla anterior
 * @param cargador cargador de pantallas
 */
	
	public ImaniaSpecialChoiceForm(String labelChoiceGroup, Displayable previousScreen, ScreenLoaderInterface cargador) {
		super(labelChoiceGroup, previousScreen, cargador);
		
		// commandAction matches this command by identity and runs applySelection.
		this.selectCommand = new Command(Idioma.get(489),Command.ITEM,1);
		
		// The group is not appended here. pendingItem and pendingIndex must be set before it
		// fires.
		this.choiceGroup = new ChoiceGroup(Idioma.get(44)+":",ChoiceGroup.EXCLUSIVE);

		this.choiceGroup.setItemCommandListener(this);
		this.setItemStateListener(this);

	}
	
	/**
	 * cuando se decide la selección hay que evaluar si la selección es una opción personalizada.
	 */
	public final void applySelection(){
		// With no pending item, the selection is ignored.
		if(this.pendingItem!=null){
			// Picking the entry equal to textoPersonalizado opens an empty TextField instead of
			// copying the text.
			if (this.choiceGroup.getString(this.choiceGroup.getSelectedIndex()).compareTo(this.textoPersonalizado)==0){
				
				this.openTextField(pendingItem, pendingIndex, false);
				
				this.pendingItem=null;
				this.pendingIndex=-1;
			}
			else{
				this.pendingItem.setText(this.choiceGroup.getString(this.choiceGroup.getSelectedIndex()));
				// set puts the item back at pendingIndex so the form shows the new text.
				this.set(this.pendingIndex, this.pendingItem);
				this.pendingIndex=-1;
				this.pendingItem=null;
			}
		}
	}
	/**
	 * cierra el text field y vuelve a poner el item; si keepValue copia el texto escrito
	 */
	public final void closeTextField(boolean keepValue){
		// editedIndex -1 means no field is open, so repeated closes do nothing.
		if(this.editedIndex!=-1){
			if(keepValue){
				// An empty entry keeps the previous text even when keepValue is true.
				if(this.customTextField.getString().length()>0){
					this.editedItem.setText(this.customTextField.getString());
				}
			}
			this.set(this.editedIndex, this.editedItem);
			CommonStaticFunctions.getDisplay().setCurrentItem(this.editedItem);

			this.editedIndex=-1;
			this.editedItem=null;
		}
	}
	/**
	 * sustituye el item por una caja de texto para editar su valor
	 */
	public final void openTextField(StringItem item, int index, boolean mostrarValor){
		// Only one field can be open at a time. A previous edit is closed and keeps what was
		// typed.
		if(this.editedIndex!=-1) this.closeTextField(true);
		
		this.editedIndex=index;
		this.editedItem=item;
		
		//añadimos el item del Custom Text
		if(this.customTextField==null){
			// The field and its commands are created once and reused. The field takes up to 150
			// characters of any kind.
			this.customTextField = new TextField ("",  "", 150, TextField.ANY);
			this.acceptCustomCommand = new Command(Idioma.get(490),Command.ITEM,1);
			this.cancelCustomCommand = new Command(Idioma.get(68),Command.ITEM,2);
			this.customTextField.setDefaultCommand(this.acceptCustomCommand);
			this.customTextField.addCommand(this.cancelCustomCommand);
			this.customTextField.setItemCommandListener(this);
		}
		// The label is copied from the item so the field stands in for it.
		this.customTextField.setLabel(this.editedItem.getLabel());
		if(mostrarValor)
			this.customTextField.setString(this.editedItem.getText());
		else
			this.customTextField.setString("");
		// The field takes the item's index, and closeTextField puts the item back at that index.
		this.set(this.editedIndex,this.customTextField);
		CommonStaticFunctions.getDisplay().setCurrentItem(this.customTextField);
	}
	
	/**
	 * Afterwards, command and choice events no longer match any stored reference and are ignored.
	 */
	public void freeMemory(){
		this.choiceGroup = null;
		this.pendingItem=null;
		this.customTextField=null;
		this.selectCommand=null;
		this.acceptCustomCommand=null;
		this.cancelCustomCommand=null;
	}
	/**
	 * Implementación de la interface ItemCommandListener
	 */
	public void commandAction(Command command, Item item) {
		if(command==this.cancelCustomCommand){
			closeTextField(false);
		}
		else if(command==this.acceptCustomCommand){
			closeTextField(true);
		}
		else if(command == this.selectCommand){
			this.applySelection();
		}
	}
	
	/**
	 * implementación de los eventos lanzados por el choice group.
	 */
	public void itemStateChanged(Item item) {
		if(item==this.choiceGroup){
			this.applySelection();
		}
	}
	public String getTextoPersonalizado() {
		return textoPersonalizado;
	}


	public void setTextoPersonalizado(String textoPersonalizado) {
		this.textoPersonalizado = textoPersonalizado;
	}
	
}
