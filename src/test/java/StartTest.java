/*
 * Checks the MIDlet's start-up, its help and about screens, and host pause and resume. Methods run
 * in name order, so the test whose name starts with "first" sees the splash. The others reuse the
 * running MIDlet through Phone.mainList.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The first test sees the MIDlet start; the others share it afterwards. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	/**
	 * The text comes from the form's first item, which is expected to be a StringItem.
	 */
	static String text(Form form) {
		return ((StringItem) form.get(0)).getText();
	}

	@Test
	public void firstStartFillsGaugeAndSplashLeavesForMainListOnKey() throws Exception {
		final SharksHunting midlet = Phone.start();
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return midlet.splashCanvas != null;
			}
		});
		// The gauge must be full once the splash exists.
		assertEquals(midlet.gauge.getMaxValue(), midlet.gauge.getValue());
		Phone.waitForScreen(midlet.splashCanvas);
		midlet.splashCanvas.keyPressed(Phone.FIRE);
		Phone.waitForScreen(midlet.mainList);
		assertEquals("New game", midlet.mainList.getString(0));
	}

	@Test
	public void helpAndAboutShowTheirTextAndBackReturns() throws Exception {
		SharksHunting midlet = Phone.mainList();
		Phone.choose("Help");
		Phone.waitForScreen(midlet.getHelpForm());
		assertTrue(text(midlet.getHelpForm()).indexOf("SharksHunting@reefco.example") > 0);
		midlet.commandAction(midlet.backCommand, midlet.getHelpForm());
		Phone.waitForScreen(midlet.mainList);

		Phone.choose("About");
		Form about = midlet.getAboutForm();
		Phone.waitForScreen(about);
		String text = text(about);
		assertTrue(text, text.indexOf("version 1.0.0") > 0);
		assertTrue(text, text.indexOf("Developed by Marlin Soft, Ltd. http://www.reefco.example") > 0);
		midlet.commandAction(midlet.backCommand, about);
		Phone.waitForScreen(midlet.mainList);
	}

	@Test
	public void hostPauseAndResumeShowTheSameScreen() throws Exception {
		SharksHunting midlet = Phone.mainList();
		Phone.choose("Help");
		Phone.waitForScreen(midlet.getHelpForm());
		midlet.pauseApp();
		// The host may show another screen while paused. startApp must then restore the screen
		// shown before the pause, the help form, rather than whatever is current.
		midlet.display.setCurrent(midlet.mainList);
		Phone.waitForScreen(midlet.mainList);
		midlet.startApp();
		Phone.waitForScreen(midlet.getHelpForm());
	}
}
