import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void loaderFillsGaugeAndSplashLeavesForMainListOnKey() throws Exception {
		final SharksHunting midlet = Phone.start();
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return midlet.splashCanvas != null;
			}
		});
		assertEquals(midlet.gauge.getMaxValue(), midlet.gauge.getValue());
		Phone.waitForScreen(midlet.splashCanvas);
		midlet.splashCanvas.keyPressed(-5);
		Phone.waitForScreen(midlet.mainList);
		assertEquals("New game", midlet.mainList.getString(0));
	}
}
