import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless host, drives it as a user
 * would and waits for what the user then sees.
 */
class Phone {

	static final int FIRE = -5, RIGHT = -4, SOFT1 = -6, SOFT2 = -7;

	interface Condition {
		boolean holds() throws Exception;
	}

	static SharksHunting midlet;

	static synchronized SharksHunting start() throws Exception {
		if (midlet == null) {
			new Thread() {
				public void run() {
					Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
						"--propertiesjad", "SharksHunting.jad", "SharksHunting"});
				}
			}.start();
			waitUntil(new Condition() {
				public boolean holds() {
					return MIDletBridge.getCurrentMIDlet() instanceof SharksHunting;
				}
			});
			midlet = (SharksHunting) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	/** Starts the MIDlet and passes its splash with a key, as far as the main list. */
	static SharksHunting mainList() throws Exception {
		start();
		if (midlet.mainList == null) {
			waitUntil(new Condition() {
				public boolean holds() {
					return midlet.splashCanvas != null && midlet.display.getCurrent() == midlet.splashCanvas;
				}
			});
			midlet.splashCanvas.keyPressed(FIRE);
		}
		midlet.display.setCurrent(midlet.mainList);
		waitForScreen(midlet.mainList);
		return midlet;
	}

	static void waitUntil(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	static void waitForScreen(final Displayable screen) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				return midlet.display.getCurrent() == screen;
			}
		});
	}

	/** Picks the main list's entry with this label. */
	static void choose(String label) {
		List list = midlet.mainList;
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(label)) {
				list.setSelectedIndex(i, true);
				midlet.commandAction(List.SELECT_COMMAND, list);
				return;
			}
		}
		throw new AssertionError("no entry " + label);
	}

	static GameCanvas newGame() throws Exception {
		mainList();
		choose("New game");
		waitForScreen(midlet.gameCanvas);
		waitForLoop(false);
		return midlet.gameCanvas;
	}

	/** Pauses the game with a soft key and waits until its loop has stopped to wait. */
	static void park(int softKey) throws Exception {
		midlet.gameCanvas.keyPressed(softKey);
		waitForScreen(midlet.mainList);
		waitForLoop(true);
	}

	/** Holds the game loop while the game stays on screen, so a test can set up a moment of play. */
	static void hold() throws Exception {
		midlet.gameCanvas.pauseAnimation();
		waitForLoop(true);
	}

	static void release() {
		midlet.gameCanvas.resumeAnimation();
	}

	static void resume() throws Exception {
		choose("Continue");
		waitForScreen(midlet.gameCanvas);
	}

	static void waitForLoop(final boolean parked) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				return loopParked() == parked;
			}
		});
	}

	static boolean loopParked() {
		for (Iterator it = Thread.getAllStackTraces().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			StackTraceElement[] stack = (StackTraceElement[]) entry.getValue();
			for (int i = 0; i < stack.length; i++) {
				if (stack[i].getClassName().equals("GameCanvas") && stack[i].getMethodName().equals("run"))
					return ((Thread) entry.getKey()).getState() == Thread.State.WAITING;
			}
		}
		return false;
	}

	/** Waits for an alert and presses its OK, as the user does. */
	static Alert dismissAlert() throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				return midlet.display.getCurrent() instanceof Alert;
			}
		});
		Alert alert = (Alert) midlet.display.getCurrent();
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
		return alert;
	}

	/** The pixels the phone's screen shows now. */
	static int[] screen(int width, int height) {
		MutableImage image = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Runs the task and returns what it printed. */
	static String printed(Runnable task) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			task.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}
}
