/*
 * Builds and runs the drawing application's main window and keeps one shared instance of this
 * class. main renders the window from an XML resource with SwixML's SwingEngine, using this object
 * as the engine's client, and stores the engine's map of component ids. It then calls bindGUI,
 * which wires the canvas, the window-close handler and the selection tree, and finally calls
 * bindModel. bindModel connects the current DrawModel singleton to the canvas, the selection tree
 * and list, and the property listeners. newModel swaps the model and calls bindModel again, so the
 * id map must be set before any of these calls.
 */
package gui;

import actions.AlignmentAction;
import actions.ColorAction;
import actions.CurveToLineAction;
import actions.EditAction;
import actions.FigureAction;
import actions.FigurePropsDialogAction;
import actions.FileAction;
import actions.HelpAction;
import actions.InsertSegmentsAction;
import actions.ItemAction;
import actions.LineToCurveAction;
import actions.OptionAction;
import actions.PageAction;
import actions.PanAction;
import actions.PointAction;
import actions.SelectFigureTypeAction;
import actions.WindowAction;
import actions.ZoomAction;
import actions.ZoomOutAction;

import drawing.DrawModel;
import drawing.Drawing;
import drawing.FigureCollection;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

import org.swixml.SwingEngine;

public class Application {
	  /**
	   * The single instance, created lazily by getInstance and shared by every caller.
	   */
	  private static Application app;
	  
	  /**
	   * Map from the XML component ids to rendered components; bindGUI, bindModel and the toggles
	   * look components up here and cast them, so it must be set before they run.
	   */
	  private Map idMap;
	  private JFrame mainFrame;
	  private BufferedImage img;
	  private GraphicsPanel panel;
	  private TaskRunner taskRunner;
	  private FigurePanelUpdater figurePanelUpdater;
	  
	    /**
	     * Track whether the panels are currently shown; both start true so the first toggle hides
	     * them.
	     */
	    private boolean toolbarsVisible = true;
	    private boolean sidebarVisible = true;
	  
	  private Application() {
		  mainFrame = new JFrame();
	  }
	  
	  public JFrame getFrame() {
		  return mainFrame;
	  }
	  
	  public void setFrame(JFrame f) {
		  mainFrame = f;
	  }
	  
	  public Map getIdMap() {
		  return idMap;
	  }
	  
      public void setIdMap(Map map) {
    	  idMap = map;
      }
      
      public DrawModel getDrawModel() {
    	  return DrawModel.getInstance();
      }

      /**
       * Disposes the current model and rebinds the GUI to whatever DrawModel.getInstance returns
       * afterwards.
       */
      public void newModel() {
        getDrawModel().dispose();
        bindModel();
      }
          
      /**
       * Creates a fresh model with the given page size, resolution and origin placement, then
       * rebinds so the canvas, tree, list and listeners follow the new instance instead of the
       * disposed one.
       */
      public void newModel(int width, int height, double resolution, boolean origoCentered) {
        getDrawModel().dispose();
        DrawModel.createInstance(width, height, resolution, origoCentered);
        bindModel();
      }
	
      public void bindGUI() {
          // The canvas must be stored in the field before bindModel, which registers it as the
          // model's listener.
          panel = (GraphicsPanel)getIdMap().get("img");
          panel.addMouseListener(new DrawPanelMouseHandler());
          // With focus traversal keys disabled, Tab and Shift-Tab reach the canvas as key events
          // instead of moving focus away.
          panel.setFocusTraversalKeysEnabled(false);
          panel.requestFocus();
          
		  mainFrame.addWindowListener(new WindowAdapter() {
              // Closing the window goes through exit, so the user is asked about saving before the
              // process ends.
              public void windowClosing(WindowEvent e) { Application.this.exit(); }
          });
		  
		  JTree selectionTree = (JTree)getIdMap().get("selectionTree");
		  selectionTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		  selectionTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Object node = selectionTree.getLastSelectedPathComponent();
				// The last selected component is null when the tree selection is cleared, and then
				// the selection root stays as it was.
				if(node == null) return;
				
				// Picking the drawing root clears the selection root, and picking a figure
				// collection limits selection to that collection; any other node leaves the root
				// unchanged.
				if(node instanceof Drawing)
					getDrawModel().setSelectionRoot(null);
				else if(node instanceof FigureCollection)
					getDrawModel().setSelectionRoot((FigureCollection)node);
			}
		  });
		  
		  bindModel();
      }
      
      /**
       * Runs on every new model: it builds a new tree model over the model's drawing and a new
       * list selection model, and registers them together with the property updaters as listeners
       * of the current model.
       */
      public void bindModel() {
    	  DrawModel.getInstance().setListener(panel);
    	  
          figurePanelUpdater = FigurePanelUpdater.getInstance();
          getDrawModel().addFigureSelectionListener(figurePanelUpdater);
          
          // selection tree
          JTree selectionTree = (JTree)getIdMap().get("selectionTree");
          SelectionTreeModel selectionTreeModel = new SelectionTreeModel(getDrawModel().getDrawing());
          getDrawModel().setDrawingStructureListener(selectionTreeModel);
          selectionTree.setModel(selectionTreeModel);
          
          // selection list
          JList selectionList = (JList)getIdMap().get("selectionList");
          // The list shows the tree model's list model, and its selection model is a figure
          // selection listener, so model selection and list highlighting stay in step.
          selectionList.setModel(selectionTreeModel.getListModel());
          FigureSelectionModel fsmodel = new FigureSelectionModel();
          getDrawModel().addFigureSelectionListener(fsmodel);
          getDrawModel().addFigureSelectionListener(FigurePropsDialog.getInstance());
          
          selectionList.setSelectionModel(fsmodel);          
          // Pushes the model's whole current state to all registered listeners so every view shows
          // it at once.
          DrawModel.getInstance().fireAll();
      }

      public void exit() {
          DrawModel model = DrawModel.getInstance();
          
              String fileName = model.getFileName();
              // A model that has no file name yet is named as [Untitled] in the prompt.
              if(fileName.equals("")) fileName = "[Untitled]";
    	      int answer = JOptionPane.showConfirmDialog(null,
    	                                                 "Do you wish to save \n" + 
    	                                                 fileName + 
    	                                                 "\n first?",
    	                                                 "Confirm exit",
    	                                                 JOptionPane.YES_NO_CANCEL_OPTION);
    	      if(answer == JOptionPane.YES_OPTION) {
    	      
        	      // save file
    	          if(!Application.getInstance().getDrawModel().save()) {
                      JFileChooser fileChooser = ((FileAction)fileAction).getFileChooser();
                      int returnVal = fileChooser.showSaveDialog(Application.getInstance().getFrame());
                      if (returnVal == JFileChooser.APPROVE_OPTION) {
                          model.save(fileChooser.getSelectedFile());
                          mainFrame.dispose();
                          mainFrame = null;
                          System.exit(0);
                      }
    	          }
    	          else {
    	      	      mainFrame.dispose();
    	      	      mainFrame = null;
    	      	      System.exit(0);
    	          }
    	      }
    	      // No exits without saving; Cancel or closing the prompt returns and the application
    	      // keeps running.
    	      if(answer == JOptionPane.NO_OPTION) {
    	      	  mainFrame.dispose();
    	      	  mainFrame = null;
    	      	  System.exit(0);
    	      }
      }
	  
      /**
       * Each action is created once together with the singleton.
       */
      public Action fileAction       = new FileAction();
      public Action editAction       = new EditAction();
      public Action pageAction       = new PageAction();
      public Action zoomAction       = new ZoomAction();
      public Action zoomOutAction    = new ZoomOutAction();
      public Action panAction        = new PanAction();
      public Action itemAction       = new ItemAction();
      public Action optionAction     = new OptionAction();
      public Action figureAction     = new FigureAction();
      public Action figurePropsDialogAction  = new FigurePropsDialogAction();
      public Action curveToLineAction = new CurveToLineAction();
      public Action lineToCurveAction = new LineToCurveAction();
      public Action insertSegmentsAction = new InsertSegmentsAction();
      public Action pointAction      = new PointAction();
      public Action alignmentAction  = new AlignmentAction();
      public Action windowAction     = new WindowAction();
      public Action helpAction       = new HelpAction();
      public Action colorAction      = new ColorAction();
      public Action selectFigureTypeAction = new SelectFigureTypeAction();
      
      /**
       * Hides or shows the north and south panels together and flips the flag, so two calls
       * restore the first state.
       */
      public void toggleToolbarVisibility() {
          if (toolbarsVisible){
              JPanel pnl_North = (JPanel)getInstance().getIdMap().get("pnl_North");
              pnl_North.setVisible(false);
              
              JPanel pnl_South = (JPanel)getInstance().getIdMap().get("pnl_South");
              pnl_South.setVisible(false);
              
              toolbarsVisible = false;
          }
          else {
              JPanel pnl_North = (JPanel)getInstance().getIdMap().get("pnl_North");
              pnl_North.setVisible(true);
              
              JPanel pnl_South = (JPanel)getInstance().getIdMap().get("pnl_South");
              pnl_South.setVisible(true);
              
              toolbarsVisible = true;
          }
      }
      
      /**
       * Same toggle for the east panel alone.
       */
      public void toggleSidebarVisibility() {
          if(sidebarVisible) {
              JPanel pnl_East = (JPanel)getInstance().getIdMap().get("pnl_East");
              pnl_East.setVisible(false);
              sidebarVisible = false;
          }
          else {
              JPanel pnl_East = (JPanel)getInstance().getIdMap().get("pnl_East");
              pnl_East.setVisible(true);
              sidebarVisible = true;
          }
      }
      
	  public void alert(String s){
	      JOptionPane.showMessageDialog(null,
			      s,
			      "Draw - alert",
			      JOptionPane.INFORMATION_MESSAGE);    
	  }
	  
      /**
       * Renders a dialog only the first time for a given model, judged by its id map still being
       * null; later calls reuse the same JDialog. Errors while rendering are printed and not
       * rethrown.
       */
      public void renderDialog(String xmlResource, DialogModel mod) {
    	  try { 
   	    	  if(mod.getIdMap() == null) {
  	    		  // render
    	    	  SwingEngine engine = new SwingEngine(mod);
			      InputStream in = getClass().getResourceAsStream(xmlResource);
			      // The DrawPanel tag is registered so the dialog XML can declare that panel type.
			      engine.getTaglib().registerTag("DrawPanel", DrawPanel.class);
    			  JDialog d = (JDialog)engine.render(new InputStreamReader(in));
    			  // The id map and dialog are set on the model before its bindGUI, which looks
    			  // components up by id.
    			  mod.setIdMap(engine.getIdMap());
    			  mod.setJDialog(d);
                  mod.bindGUI();
    	      }
    	  }
          catch(Exception e) { e.printStackTrace(); }
      }
      
      public void showDialog(String xmlResource, DialogModel mod,  boolean modal) {
    	  renderDialog(xmlResource, mod);
	      // bindModel runs on every show, so a dialog rendered earlier is refreshed with current
	      // data before it becomes visible.
	      mod.bindModel();
	      mod.getJDialog().setModal(modal);
	      mod.getJDialog().setVisible(true);
      }
      
      public static void main(String[] args) {
    	  Application app = getInstance();
    	  SwingEngine engine = new SwingEngine(app);
    	  engine.getTaglib().registerTag("GraphicsPanel", GraphicsPanel.class);
    	  engine.getTaglib().registerTag("DrawPanel", DrawPanel.class);
    	  try {
    		  // The leading slash makes the resource path absolute on the classpath instead of
    		  // relative to this package.
    		  InputStream in = Application.class.getResourceAsStream("/resources/mainwindow.xml");
    		  app.setFrame((JFrame)engine.render(new InputStreamReader(in)));
    	  }
    	  catch(Exception e) { throw new RuntimeException(e); }
    	  app.setIdMap(engine.getIdMap());
    	  // the arrow keys move points, they do not scroll the canvas
    	  ((JComponent)engine.find("img_scrollpane")).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).setParent(null);
    	  // bindGUI needs the id map set above; the frame is shown only after everything is wired.
    	  app.bindGUI();
    	  app.getFrame().setVisible(true);
      }
      
      /**
       * Lazy creation on first call; later calls return the same object.
       */
      public static Application getInstance() {
    	  if(app == null)
    	     app = new Application();
    	  return app;
      }
}
