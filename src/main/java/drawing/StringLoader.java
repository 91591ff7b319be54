/*
 * Fills the given model by feeding the XML string to XmlLoader through a StringReader; any
 * exception is printed and shown as an alert, never thrown.
 */
package drawing;

import gui.Application;

import java.io.StringReader;

/**
 * Loads a drawing model from an XML string.
 */
class StringLoader {

	public void load(DrawModel model, String str) {
		try {
			// A null string makes StringReader throw a NullPointerException, which ends in the
			// same alert.
			StringReader reader = new StringReader(str);
			XmlLoader loader = new XmlLoader();
			loader.load(model, false, reader);
		} catch (Exception e) {
			e.printStackTrace();
			Application.getInstance().alert("Error during load");
		}
	}

}
