/*
 * Shows a checkbox list of languages, with the stored choice pre-checked, and reacts to OK or the
 * FIRE key. When it has no input box, the chosen language becomes the application language and is
 * saved to the configuration. When it has an input box, the language's display name is written
 * into that box instead. In both cases it then returns to the previous screen, or to a new entry
 * screen if there is none.
 */
package Gui;

import App.AppConfigData2;

import Common.MyCustomItem;

import Peldetro.Idioma;

import DorreRa.MyCheckItem;
import DorreRa.MyForm;
import DorreRa.MyInputTextBox;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ScreenSeleccionaIdioma extends MyForm implements ScreenInterface, CommandListener {

    /**
     * Created anew in init, so the pre-checked item reflects the stored configuration at the
     * moment the screen is built.
     */
    public AppConfigData2 config;
    public MyCheckItem espanolItem;
    public MyCheckItem inglesItem;
    public MyCheckItem francesItem;
    public MyCheckItem alemanItem;
    /**
     * These indices are what config.getIdioma returns and what saveLanguage stores, and each item
     * is pre-checked by comparing against them.
     */
    public static final int ESPANOL = 0;
    public static final int INGLES = 1;
    public static final int FRANCES = 2;
    public static final int ALEMAN = 3;
    public Command okCommand;
    public Displayable previousScreen;
    public ScreenLoaderInterface screenLoader;

    /**
     * Chooses the mode: null saves the language, and non-null only writes the language name into
     * this box.
     */
    public MyInputTextBox inputBox = null;

    public ScreenSeleccionaIdioma(Displayable previousScreen, ScreenLoaderInterface sl) {
        init(previousScreen, sl);
    }

    public ScreenSeleccionaIdioma(MyInputTextBox inputBox, Displayable previousScreen, ScreenLoaderInterface sl) {
        this.inputBox = inputBox;
        init(previousScreen, sl);
    }

    private void init(Displayable previousScreen, ScreenLoaderInterface sl) {
        this.setTitle(Idioma.get(582));
        this.screenLoader = sl;
        this.previousScreen = previousScreen;
        config = new AppConfigData2();
        // When the stored index is -1, no item starts checked.
        espanolItem = new MyCheckItem("Español", config.getIdioma() == ESPANOL);
        inglesItem = new MyCheckItem("English", config.getIdioma() == INGLES);
        francesItem = new MyCheckItem("Français", config.getIdioma() == FRANCES);
        alemanItem = new MyCheckItem("Deutsch", config.getIdioma() == ALEMAN);

        // Sin idioma configurado (-1) o en ingles se usa el texto fijo "Ok"
        if (this.config.getIdioma() == -1 || this.config.getIdioma() == INGLES) {
            okCommand = new Command("Ok", Command.SCREEN, 0);
        } else {
            // For every other stored language, the label comes from the current language table.
            okCommand = new Command(Idioma.get(93), Command.SCREEN, 0);
        }
        this.addElement(espanolItem);

        this.addElement(inglesItem);
        updateScrollBar();
        // The selected row is a check item, so getCommand yields okCommand and the soft key is
        // there from the start.
        this.addCommand(getCommand(getSelected()));
        this.selectIndex(0);
        this.setCommandListener(this);
    }

    public void NotifyNowAtTop() {
    }

    public void freeMemory() {
    }

    /**
     * Every check item maps to the same OK command, and any other item gets none.
     */
    public final Command getCommand(MyCustomItem o) {
        Command retorno = null;
        if (o instanceof MyCheckItem) {
            retorno = okCommand;
        }
        return retorno;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            MyCheckItem item = (MyCheckItem) this.getSelected();
            // Choosing the item that is already checked changes nothing and only returns to the
            // previous screen.
            if (!item.isChecked()) {
                // Clearing all items first leaves exactly one item checked once the selected item
                // is set.
                uncheckAll();
                item.setChecked(true);
                this.repaint();
                // Forces the new check mark to be drawn before the language is saved and the
                // screen is left.
                this.serviceRepaints();

                if (inputBox == null) {
                    saveLanguage();
                } else {
                    //se supone que se selecciono un idioma
                    String idioma = "";
                    // The checks run in item order and the last match wins, but after uncheckAll
                    // only one item can match.
                    if (espanolItem.isChecked()) {
                        idioma = espanolItem.getText();
                    }
                    if (inglesItem.isChecked()) {
                        idioma = inglesItem.getText();

                    }
                    if (francesItem.isChecked()) {
                        idioma = francesItem.getText();
                    }
                    if (alemanItem.isChecked()) {
                        idioma = alemanItem.getText();
                    }
                    // The box receives the display name (for example "English"), not the language
                    // index.
                    this.inputBox.setText(idioma);

                }
            }
            returnToPrevious();
        }
    }

    private void uncheckAll() {
        if (espanolItem.isChecked()) {
            espanolItem.setChecked(false);
        }
        if (inglesItem.isChecked()) {
            inglesItem.setChecked(false);
        }
        if (francesItem.isChecked()) {
            francesItem.setChecked(false);
        }
        if (alemanItem.isChecked()) {
            alemanItem.setChecked(false);
        }
    }

    private void saveLanguage() {
        /*
         * Dependiendo de la opción seleccionada
         * elegir el nuevo Idioma
         */
        if (espanolItem.isChecked()) {
            // Both the live language table and the configuration are updated, so the change shows
            // at once and persists after config.save.
            Peldetro.Idioma.Instance().setNewLanguage(ESPANOL);
            config.setIdioma(ESPANOL);
        }
        if (inglesItem.isChecked()) {
            Peldetro.Idioma.Instance().setNewLanguage(INGLES);
            config.setIdioma(INGLES);
        }
        if (francesItem.isChecked()) {
            Peldetro.Idioma.Instance().setNewLanguage(FRANCES);
            config.setIdioma(FRANCES);
        }
        if (alemanItem.isChecked()) {
            Peldetro.Idioma.Instance().setNewLanguage(ALEMAN);
            config.setIdioma(ALEMAN);
        }
        config.save();
    }

    private void returnToPrevious() {
        // With no previous screen, the entry screen is built here as the fallback.
        if (previousScreen != null) {
            screenLoader.loadScreen(previousScreen);
        } else {
            screenLoader.loadScreen(new ScreenEntrada(screenLoader));
        }
        this.freeMemory();
    }

    public void keyPressed(int keyCode) {
        // Only UP and DOWN move the selection. Every key press repaints.
        switch (getGameAction(keyCode)) {
            case UP:
                this.selectPrevious();
                break;
            case DOWN:
                this.selectNext();
                break;
        }
        this.repaint();
    }

    public void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
            // FIRE is handled on key release as if OK were chosen.
            case FIRE:
                commandAction(okCommand, this);
        }
    }
}
