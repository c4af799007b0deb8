import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless host, and waits for what
 * the user would see.
 */
class Phone {

	interface Condition {
		boolean holds() throws Exception;
	}

	private static SharksHunting midlet;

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
}
