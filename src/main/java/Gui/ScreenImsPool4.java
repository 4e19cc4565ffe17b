package Gui;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;

import EldaTia.Ims;
import EldaTia.ImsListWrapper;
import EldaTia.ImsPool;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.ImsAlert;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

// Esta optimizada, pinta en un dos tiempos
public class ScreenImsPool4 extends MyList implements ConfirmationAlertListener, Runnable
{
    private ImsPool imsPool = null;
    private Command openCommand = null;
    private Command deleteCommand = null;
    private Command newCommand = null;
    private Command infoCommand = null;
    private Command backCommand = null;
    /**
     * Holds the item picked for deletion until the user answers the confirmation; Ok reads it
     * then.
     */
    public ImsListWrapper selectedItem = null;
    /** The thread of the latest reload; an older one stops adding once a reload begins. */
    private volatile Thread fillThread = null;
        
    public ScreenImsPool4(String title, ImsPool pool, Displayable previousScreen, ScreenLoaderInterface screenLoader)
    {
        super(title, previousScreen, screenLoader);
        imsPool = pool;

        openCommand = new Command (Idioma.get(77), Command.ITEM, 0);
        newCommand = new Command (Idioma.get(165), Command.ITEM, 1);
        deleteCommand = new Command (Idioma.get(188), Command.ITEM, 2);
        infoCommand = new Command (Idioma.get(279), Command.ITEM, 3);
        backCommand = new Command (Idioma.get(43), Command.BACK, 0);

        addCommand(backCommand);
        addCommand(openCommand);
        addCommand(newCommand);
        addCommand(deleteCommand);
        addCommand(infoCommand);

        // Establecemos el listener para las acciones de los Commands
        this.setCommandListener(this);
      }

    
    
    /** Screen reload only show the first 5 elements. The rest are added from a background thread */
    private void reloadImsList()
    {
        fillThread = null;
        removeAllElements();
        // Takes at most five items. A pool of 3 gives 3 here and the thread adds none; a pool of
        // 12 gives 5 here and 7 in run.
        for(int idx = 0; (idx < 5) && (idx < imsPool.size()); idx++)
        {
            addElement( new ImsListWrapper( (Ims)imsPool.getElementos().elementAt(idx)));
        }
        updateLayout();
        // Pintamos ya los primeros elementos
        this.serviceRepaints();

        // A new thread is started on every reload. MIN_PRIORITY leaves the user interface thread
        // ahead of it.
        Thread t = new Thread(this);
        fillThread = t;
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }
    // Llamada para el resto de los ims (los de despues de los 5 primeros)
    public void run()
    {
        // Starts at index 5, where reloadImsList stopped. It adds the items without updateLayout
        // and repaints once at the end, and stops once a later reload has started another thread.
        for(int idx = 5; (idx < imsPool.size()) && (fillThread == Thread.currentThread()); idx++)
        {
            addElement( new ImsListWrapper( (Ims)imsPool.getElementos().elementAt(idx)));
        }
        this.repaint();
    }

    public void commandAction(Command action, Displayable d)
    {
        // Open, delete and info act on the selected element, so they run only when the list has
        // items. New and back also work on an empty list.
        if(size() > 0)
        {
            if(action == openCommand)
            {
                selecciona();
            }
            else
            if(action == deleteCommand)
            {
                // Kept in a field because the confirmation answers later, through Ok or Cancel.
                selectedItem = (ImsListWrapper)getSeleccionado();
                // Preguntar si de verdad lo quiere borrar
                ConfirmationAlert ia = new ConfirmationAlert    (Idioma.get(188),
                                                                Idioma.get(280) + selectedItem.getNick() + "?",
                                                                null,
                                                                AlertType.CONFIRMATION, this, loader, this,
                                                                Idioma.get(28), Idioma.get(29));
                loader.loadScreen(ia, this);
            }
            else
            if(action == infoCommand)
            {
                ImsListWrapper selected = (ImsListWrapper)getSeleccionado();
                String info = "";
                info += Idioma.get(281) + ": " + selected.getIms().getFrom().getNick() + " <" + selected.getIms().getFrom().getLogin() + "> " + "\n";
                info += Idioma.get(282) + ": " + CommonTextUtils.getDateStringDDMMYYYY(selected.getIms().getFecha().getDia(), selected.getIms().getFecha().getMes(), selected.getIms().getFecha().getAnyo()) + " " + "\n";
                info += Idioma.get(283) + ": " + CommonTextUtils.getHourHHMM(selected.getIms().getFecha().getHoras(),selected.getIms().getFecha().getMinutos());
                ImsAlert ia2 = new ImsAlert(Idioma.get(279) + ":", info, null, AlertType.INFO, this, loader);
                ia2.setTimeout(Alert.FOREVER);
                loader.loadScreen(ia2, this);
            }
        }

        if(action == newCommand)
        {
            ScreenImsEditor2 ie = new ScreenImsEditor2 (Idioma.get(32), null, this, loader);
            loader.loadScreen(ie);
            return;
        }
        else
        if(action == backCommand)
        {
            // En el caso de la opción Volver lo mandamos a la pantalla anterior
            loader.loadScreen(parent);
            freeMemory();
            return;
        }

        // Reaching here with an empty list means an item command had nothing to act on, so an
        // error alert is shown.
        if (size() == 0)
        {
            CommonStaticFunctions.launchErrorAlert(Idioma.get(284));
        }
      }

    public void selecciona()
    {
        // Assumes a selected element; commandAction calls this only when the list is not empty.
        ImsListWrapper selected = (ImsListWrapper)getSeleccionado();
        // Si el mensaje no se ha leido, ponemos su estado a leido
        if (!selected.getIms().getLeido())
        {
            selected.getIms().setLeido(true);
            // The pool is updated before the next screen opens, so it already holds the read
            // state.
            imsPool.update(selected.getIms());
        }

        // Messages of type 2 open in the editor; every other type opens in the viewer.
        if (selected.getIms().getType() == Ims.BORRADOR)
        {
            ScreenImsEditor2 ie = new ScreenImsEditor2 (Idioma.get(277), selected.getIms(), this, loader);
            loader.loadScreen(ie);
            return;
        }
        else
        {
            ScreenImsViewer2 ie = new ScreenImsViewer2 (Idioma.get(264), selected.getIms(), this, loader);
            loader.loadScreen(ie);
            return;
        }
    }
    
    /**
     * The list is rebuilt only when its count differs from the pool's. The rebuild paints and
     * repaints through reloadImsList and run.
     */
    public void NotifyNowAtTop()
    {
        super.NotifyNowAtTop();
        // Comprobar si hay que rehacer la pantalla
        if (getListaIms().size() != size())
        {
            this.reloadImsList();
        }
    }

     // La escucha de las alertas de CONFIRMACION
    public void Ok()
    {
        // Removes the message from the pool first, then from the list. selectedItem is still read
        // afterwards for the server file reference.
        imsPool.remove(selectedItem.getIms());
        removeElement(selectedItem, true);
        // Si el ims tiene un archivo en el servidor, avisamos de su borrado
        if ((selectedItem.getIms().getType() == Ims.BUZON) && (selectedItem.getIms().getContent().getServerFileRef().length() > 0))
        {
            AppEngine.getEngineInstance().NotificaBorrarNoDescargado(selectedItem.getIms().getContent().getServerFileRef());
        }
    }
    public void Cancel()
    {

    }


    public ImsPool getListaIms()
    {
        return this.imsPool;
    }


}
