/*
 * Writes a draw model as XML to the model's fileName; any failure becomes a stack trace and an
 * alert.
 */
package drawing;

import gui.Application;

import java.io.FileWriter;

class FileSaver {
    public FileSaver() {
    }

    public void save(DrawModel drawmodel) {
        try (FileWriter writer = new FileWriter(drawmodel.fileName)) {
            System.out.println("saving "+drawmodel.fileName);
            XmlSaver saver = new XmlSaver();
            saver.save(drawmodel, writer);
        }
        catch (Exception e) {
            e.printStackTrace();
            Application.getInstance().alert("Error during save");
        }
    }
    
}
