/*
 * Checks that the exit command ends the MIDlet: it waits until the emulator's current MIDlet is
 * another one, then expects the display field cleared.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitCommandEndsTheMIDlet() throws Exception {
		final SharksHunting midlet = Phone.mainList();
		midlet.commandAction(midlet.exitCommand, midlet.mainList);
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		});
		assertNull(midlet.display);
	}
}
