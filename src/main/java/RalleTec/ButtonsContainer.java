/*
 * Keeps an ordered list of ImaniaButtons with one selected index and moves the selection forward
 * or back, either wrapping around or stopping at the ends. Each change deselects the old button,
 * selects the new one and passes the new button's command to the listener; losing focus passes
 * null. focusIn or setSelected must run before any stepping, because selectedIndex starts at -1
 * and the step methods read the current button first.
 */
package RalleTec;

import java.util.Vector;

public class ButtonsContainer {

	private Vector buttons=null;
	/**
	 * -1 means no button is selected; focusIn sets it to 0.
	 */
	public int selectedIndex=-1;
	private boolean focused;
	private boolean cycle=true;
	private ButtonListener listener=null;
	
	
	public ButtonsContainer() {
		super();
		this.buttons = new Vector();
		this.focused=false;
	}

	public void addButton(ImaniaButton button){
		this.buttons.addElement(button);
	}
	
	/**
	 * Needs a valid selectedIndex. With fewer than two buttons nothing changes. In cycle mode the
	 * last button wraps to index 0; otherwise the last button stays selected and its index is
	 * returned.
	 */
	public int seleccionaSiguiente(){
		if(isCicle()){
			if(buttons.size()>1){
					((ImaniaButton)buttons.elementAt(selectedIndex)).deSeleccionaBoton();
					selectedIndex++;
					if(selectedIndex>=buttons.size()){
						selectedIndex=0;
					}
						((ImaniaButton)buttons.elementAt(selectedIndex)).seleccionaBoton();
					if(listener!=null){
						listener.selectedCommand(((ImaniaButton)buttons.elementAt(selectedIndex)).getCommand());
					}
			}	
		}else{
			if(buttons.size()>1){
				if(selectedIndex+1<buttons.size()){
					((ImaniaButton)buttons.elementAt(selectedIndex)).deSeleccionaBoton();
					selectedIndex++;
					if(selectedIndex>=buttons.size()){
						selectedIndex=0;
					}
						((ImaniaButton)buttons.elementAt(selectedIndex)).seleccionaBoton();
					if(listener!=null){
						listener.selectedCommand(((ImaniaButton)buttons.elementAt(selectedIndex)).getCommand());
					}
				}
			}				
		}
		return selectedIndex;
	}
	
	/**
	 * Without cycling, stepping back from index 0 leaves selectedIndex at -1 with no button
	 * selected and drops focus, which notifies the listener with null. The returned -1 tells the
	 * caller that focus moved out. With cycling, index 0 wraps to the last button.
	 */
	public int seleccionaAnterior(){
		if(isCicle()){
			if(buttons.size()>1){
				((ImaniaButton)buttons.elementAt(selectedIndex)).deSeleccionaBoton();
				selectedIndex--;
				if(selectedIndex<0){
					selectedIndex=buttons.size()-1;
				}		
					((ImaniaButton)buttons.elementAt(selectedIndex)).seleccionaBoton();
				if(listener!=null){
					listener.selectedCommand(((ImaniaButton)buttons.elementAt(selectedIndex)).getCommand());
				}
			}	
		}else{
			if(buttons.size()>1){
				((ImaniaButton)buttons.elementAt(selectedIndex)).deSeleccionaBoton();
				selectedIndex--;
				if(selectedIndex<0){
					setFocused(false);
				}else{
						((ImaniaButton)buttons.elementAt(selectedIndex)).seleccionaBoton();
					if(listener!=null){
						listener.selectedCommand(((ImaniaButton)buttons.elementAt(selectedIndex)).getCommand());
					}	
				}
			}			
		}
		return selectedIndex;
	}
	
	public ImaniaButton elementAt(int index) {
		return ((ImaniaButton)buttons.elementAt(index));
	}

	public int size() {
		return buttons.size();
	}

	public ImaniaButton getSelected() {
		return (ImaniaButton)buttons.elementAt(selectedIndex);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * The listener hears null only when focus changes from focused to unfocused.
	 */
	public void setFocused(boolean focused) {
		if(this.focused && !focused){
			if(listener!=null){
				listener.selectedCommand(null);
			}	
		}
		this.focused = focused;
	}

	public boolean isFocused() {
		return focused;
	}

	/**
	 * Deselects the current button when the index is valid, then selects the button at index
	 * selected and notifies the listener. selected must be in range, since getSelected reads that
	 * element.
	 */
	public void setSelected(int selected) {
		System.out.println("Selected -> "+selectedIndex);
		System.out.println("a Seleccionar -> "+selected);
		ImaniaButton bSeleccionado=null;
		if(selectedIndex>=0 && this.size()>0){
			bSeleccionado=getSelected(); 
			System.out.println("Deseleccionar  -> "+bSeleccionado.getStr());
		}
		if(bSeleccionado!=null){
			bSeleccionado.deSeleccionaBoton();
		}
		selectedIndex=selected;
		bSeleccionado=getSelected(); 
		bSeleccionado.seleccionaBoton();
		if(listener!=null){
			listener.selectedCommand(bSeleccionado.getCommand());
		}
	}

	/**
	 * A button that is not in the container gives indexOf -1, which getSelected cannot read.
	 */
	public void setSelected(ImaniaButton selected) {
		setSelected(buttons.indexOf(selected));
	}
	
	public void setCicle(boolean cycle) {
		this.cycle = cycle;
	}

	public boolean isCicle() {
		return cycle;
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	public ButtonListener getListener() {
		return listener;
	}
	
	/**
	 * Requires at least one button. The listener receives the first button's command once from
	 * setSelected and once more here.
	 */
	public void focusIn(){
		setFocused(true);
		setSelected(0);
		if(listener!=null){
			listener.selectedCommand(getSelected().getCommand());
		}	
	}

	/**
	 * Scans in order and returns the first button whose areCoordsIn accepts the point, or null
	 * when none does.
	 */
	public ImaniaButton searchButton(final int x,final int y) {
		boolean find=false;
		ImaniaButton actual=null;
		int i=0;
		while(i<buttons.size() && !find){
			actual=(ImaniaButton)buttons.elementAt(i);
			find=actual.areCoordsIn(x,y);
			i++;
		}
		if(find){
			return actual;
		}else{
			return null;
		}
	}
}
