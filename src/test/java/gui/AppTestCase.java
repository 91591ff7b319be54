package gui;

import static org.junit.Assert.fail;

import drawing.DrawModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts the program once, as its main does, and gives each test a new drawing.
 * Commands go through the Action fields of the application and the dialog models.
 */
public abstract class AppTestCase {
	private static boolean started = false;
	/**
	 * Written on the event thread and read after the latch; countDown before await makes the write
	 * visible.
	 */
	private static Throwable actionError;

	@BeforeClass
	public static void startApplication() throws Exception {
		if (!started) {
			onEdt(() -> Application.main(new String[0]));
			started = true;
		}
	}

	protected static void restartApplication() throws Exception {
		started = false;
		startApplication();
	}

	@Before
	public void newDrawing() throws Exception {
		onEdt(() -> app().newModel());
	}

	protected static Application app() {
		return Application.getInstance();
	}

	protected static DrawModel model() {
		return DrawModel.getInstance();
	}

	protected static Object view(String id) {
		return app().getIdMap().get(id);
	}

	protected static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Performs a command as a menu item does; a dialog it shows unexpectedly is closed and fails the test. */
	protected static void perform(Action action, String command) throws Exception {
		call(() -> command(action, command));
	}

	/** Runs r on the event thread; a dialog it shows unexpectedly is closed and fails the test. */
	protected static void call(Runnable r) throws Exception {
		withModal(r, null);
	}

	protected static void command(Action action, String command) {
		action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, command));
	}

	/** A click on the canvas at drawing coordinates x, y (zoom 1, no dimensions). */
	protected static void click(double x, double y, boolean shift) throws Exception {
		GraphicsPanel panel = (GraphicsPanel)view("img");
		// The canvas pixel is the drawing unit minus the view box start plus 40. With a start of
		// -300, x = -100 gives 240.
		int px = (int)Math.round(x - model().getDrawing().getViewBoxStartX()) + 40;
		int py = (int)Math.round(y - model().getDrawing().getViewBoxStartY()) + 40;
		int modifiers = shift ? InputEvent.SHIFT_DOWN_MASK : 0;
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), modifiers, px, py, 1, false)));
	}

	protected static void click(double x, double y) throws Exception {
		click(x, y, false);
	}

	protected static void draw(String figureType, double... xy) throws Exception {
		perform(app().selectFigureTypeAction, figureType);
		// Takes x,y pairs. An odd count throws when it reaches the last x.
		for (int i = 0; i < xy.length; i += 2) click(xy[i], xy[i + 1]);
	}

	/**
	 * Performs a command that shows a modal dialog, runs the steps on that dialog
	 * while it shows, and waits until the command has ended.
	 */
	protected static void withModal(Action action, String command, Consumer<JDialog> steps) throws Exception {
		withModal(() -> command(action, command), steps);
	}

	private static void withModal(Runnable r, Consumer<JDialog> steps) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		actionError = null;
		// Uses invokeLater, not invokeAndWait, because a modal dialog blocks r while the steps
		// still have to run on the event thread.
		SwingUtilities.invokeLater(() -> {
			try {
				r.run();
			}
			catch (Throwable t) { actionError = t; }
			finally { done.countDown(); }
		});
		JDialog dialog = steps == null ? null : waitForModal();
		try {
			if (steps != null) onEdt(() -> steps.accept(dialog));
		}
		finally {
			// Closes a dialog the steps left open so that r can return.
			if (dialog != null && dialog.isShowing()) onEdt(() -> dialog.setVisible(false));
			String unexpected = null;
			// Waits up to 50 rounds of 200 ms, about 10 s. Each round closes any modal dialog
			// still showing so the command can end, and keeps the last message for the failure.
			for (int i = 0; !done.await(200, TimeUnit.MILLISECONDS); i++) {
				if (i == 50) fail("the command did not end");
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && ((JDialog)w).isModal()) {
						JOptionPane pane = find(((JDialog)w).getContentPane(), JOptionPane.class);
						unexpected = pane != null ? "" + pane.getMessage() : ((JDialog)w).getTitle();
						onEdt(() -> w.setVisible(false));
					}
				}
			}
			if (unexpected != null) fail("unexpected dialog: " + unexpected);
			// Wrapped so that callers can read the command's own exception as the cause.
			if (actionError != null) throw new AssertionError("the command failed", actionError);
		}
	}

	private static JDialog waitForModal() throws Exception {
		// 200 tries 50 ms apart, about 10 s in all.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog)w).isModal()) return (JDialog)w;
			}
			Thread.sleep(50);
		}
		fail("no modal dialog showed");
		// Never reached, since fail throws, but needed to compile.
		return null;
	}

	/**
	 * Searches depth first in component order and does not check c itself. Returns null when
	 * nothing matches.
	 */
	protected static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container)child, type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
