/*
 * Reads the model's file through XmlLoader, then marks the model as just loaded and empties its
 * undo history. Any exception is printed and reported through an alert, and the undo state is left
 * as it was.
 */
package drawing;

import gui.Application;

import java.io.FileReader;
import java.util.ArrayList;

class FileLoader {
    public FileLoader() {
    }

    public void load(DrawModel model, boolean forceGroup) {
        try {
            String fileName = model.fileName;
            FileReader reader = new FileReader(fileName);
            XmlLoader loader = new XmlLoader();
            loader.load(model, forceGroup, reader);
            model.lastChange = "File loaded";
            // Puts back the name read before loading, replacing anything loader.load may have
            // stored in fileName.
            model.fileName = fileName;
            // A fresh buffer with position -1 means edits made before the load cannot be undone
            // into the loaded content.
            model.undoPosition = -1;
            model.undoBuffer = new ArrayList();
        }
        catch (Exception e) {
            e.printStackTrace();
            Application.getInstance().alert("Error during load");
        }
    }
}
