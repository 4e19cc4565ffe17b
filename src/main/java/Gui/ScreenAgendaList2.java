/*
 * Contact-selection screen that replaces the inherited confirm command with its own item command.
 * That command gathers the checked contacts, or the focused one when none is checked, as
 * nick/login pairs and opens an IMS editor addressed to them.
 */
package Gui;

import Agenda.AgendaData;

import App.AppEngine;

import EldaTia.Ims;
import EldaTia.ImsContent;
import EldaTia.ImsNickLogin;
import EldaTia.ImsNickLoginVector;

import Peldetro.Idioma;

import DorreRa.MyAlert;
import DorreRa.MyCheckItem;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class ScreenAgendaList2 extends ScreenSelectContact2
{
	public Command selectedCommand;
	public ScreenAgendaList2(String title,Displayable parent,ScreenLoaderInterface loader)
	{
		super(title, new ImsNickLoginVector(), parent,loader);
		// Replaces the inherited okCommand with selectedCommand.
		removeCommand(okCommand);
		selectedCommand=new Command(Idioma.get(31), null, Command.ITEM, 1);
		this.addCommand(selectedCommand);
	}
	
	public void commandAction(Command c, Displayable d)
	{
		// The superclass sees every command first; this override only adds behaviour for
		// selectedCommand.
		super.commandAction(c, d);
		if(c==selectedCommand)
		{
			// The recipient vector is cleared on each use so repeated invocations do not
			// accumulate recipients from earlier selections.
			contacts.removeAllElements();
			
			for (int i = 0; i < checkedItems.size(); i++)
			{
				MyCheckItem it = (MyCheckItem) checkedItems.elementAt(i);
				// Each checked item's text is used as the nick to look up the agenda record that
				// supplies the login.
				contacts.addElement(new ImsNickLogin(it.getText(),agenda.getByNick(it.getText()).getLogin()));
			}
			
			//Si no hay ninguno seleccionado, tomo el que estoy seleccionando
			if(contacts.size()==0)
			{
				MyCheckItem it = (MyCheckItem) this.getSelected();
				AgendaData seleccionado=agenda.getByNick(it.getText());
				contacts.addElement(new ImsNickLogin(seleccionado.getNick(),seleccionado.getLogin()));
			}
			
			if(contacts.size()>0)
			{
				// The message is built from the logged-in account's login, gets empty content and
				// the gathered recipients, and is handed to the editor screen.
				Ims ims=new Ims(0,AppEngine.getEngineInstance().getFicha().getCuenta().getLogin());
				ims.setContent(new ImsContent());
				ims.setTo(contacts);
				ScreenImsEditor2 editor=new ScreenImsEditor2(Idioma.get(32),ims,this,screenLoader);
				screenLoader.loadScreen(editor);
			}
			else
			{
				MyAlert alert=new MyAlert(Idioma.get(6),Idioma.get(33),null,AlertType.ERROR);
				screenLoader.loadScreen(alert,this);
			}
		}
		
	}
	
}
