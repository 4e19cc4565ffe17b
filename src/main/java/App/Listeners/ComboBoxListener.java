/*
 * Declares one callback that passes a MyComboBox together with its new string value.
 */
package App.Listeners;

import DorreRa.MyComboBox;

public interface ComboBoxListener {
    public void valueHasChanged(MyComboBox combo, String newValue);
}
