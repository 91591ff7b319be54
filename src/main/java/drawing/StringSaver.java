package drawing;

import java.io.StringWriter;

/**
 * Saves a drawing model to an XML string, which StringLoader reads back.
 */
class StringSaver {

	public String save(DrawModel model) {
		StringWriter writer = new StringWriter();
		XmlSaver saver = new XmlSaver();
		saver.save(model, writer);
		return writer.toString();
	}

}
