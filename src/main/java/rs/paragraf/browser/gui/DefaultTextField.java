/*
 * The text field of the program's forms and settings tabs (server and proxy host and port, proxy
 * user, backup path); FXML builds it with its no-argument constructor.
 */
package rs.paragraf.browser.gui;

import javafx.scene.control.TextField;

public class DefaultTextField extends TextField {

	public DefaultTextField() {
		super();
	}
}
