/*
 * Drives the end game through the shared emulator. A fifth certification star opens the
 * certificate screen and then the white shark, and twenty hits on the shark win, leading to the
 * senior certificate and name entry. It also checks where a hit on the shark lands, and that its
 * last allowed escape loses. Each test starts from GameTest's held game, so fields can be set
 * while the loop is parked. Phone.release then lets the loop act on them, and dismissAlert answers
 * the alerts it raises.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CertificationTest {

	/** Holds a game whose white shark is out, still, at the middle of the sea. */
	static GameCanvas whiteSharkOut() throws Exception {
		GameCanvas game = GameTest.heldGame();
		game.showWhiteShark = true;
		// x and y are written after init, so any position init chooses is replaced by the centre
		// the hit checks below rely on.
		game.whiteSharkEngine.init();
		game.whiteSharkEngine.x = 88;
		game.whiteSharkEngine.y = 110;
		return game;
	}

	@Test
	public void fifthStarShowsCertificateThenWhiteSharkWhoseTwentyHitsWin() throws Exception {
		GameCanvas game = GameTest.heldGame();
		SharksHunting midlet = Phone.midlet;
		// With four stars and newStar set, the loop awards the fifth star as soon as release lets
		// it run.
		game.stars = 4;
		game.newStar = true;
		Phone.release();
		assertTrue(Phone.dismissAlert().getString().indexOf("5 certification stars") > 0);
		Phone.waitForScreen(midlet.certCanvas);
		assertNotNull(midlet.certImg);
		// Pressing fire on the certificate moves on to the alert that announces the shark.
		midlet.certCanvas.keyPressed(Phone.FIRE);
		assertTrue(Phone.dismissAlert().getString().indexOf("white shark") > 0);
		Phone.waitForScreen(game);
		assertTrue(game.showWhiteShark);

		// The loop is running again after the certificate, so it must be held before the shark and
		// crosshair are placed.
		GameTest.hold(game);
		game.score = 300;
		game.whiteSharkEngine.x = 88;
		game.whiteSharkEngine.y = 110;
		// catchX is still 80 from hold, so the 16-wide fire square covers 80 to 96 across and 102
		// to 118 down. That lies inside the 60x30 sprite centred on (88, 110), which spans 58 to
		// 118 and 95 to 125, so every shot hits.
		game.catchY = 102;
		// Nineteen hits fall one short of the twenty needed to win.
		for (int i = 0; i < 19; i++)
			game.keyPressed(Phone.FIRE);
		assertFalse(game.gameWon);
		game.keyPressed(Phone.FIRE);
		assertTrue(game.gameWon);
		Phone.release();
		assertTrue(Phone.dismissAlert().getString().indexOf("killed the dangerous white shark") > 0);
		Phone.waitForScreen(midlet.certSeniorCanvas);
		assertNotNull(midlet.certSeniorImg);
		midlet.certSeniorCanvas.keyPressed(Phone.FIRE);
		assertTrue(Phone.dismissAlert().getString().indexOf("your score is 300") > 0);
		Phone.waitForScreen(midlet.enterNameForm);
		// The saved record carries both the certified and the white-shark flags that the
		// high-score list prints.
		assertTrue(midlet.newRecord.certified && midlet.newRecord.whiteShark);
		assertEquals("New game", midlet.mainList.getString(0));
	}

	@Test
	public void whiteSharkIsHitWhereItIsDrawn() throws Exception {
		GameCanvas game = whiteSharkOut();
		// the sprite is 60x30, centred on (88, 110); the fire square is 16 wide
		game.whiteSharkEngine.check(88 - 28, 110 - 14, 16);
		assertEquals(1, game.whiteSharkEngine.hitCounter);
		game.whiteSharkEngine.check(88 + 31, 110, 16);
		game.whiteSharkEngine.check(88, 110 + 16, 16);
		assertEquals(1, game.whiteSharkEngine.hitCounter);
	}

	@Test
	public void fourthEscapeLosesTheGame() throws Exception {
		GameCanvas game = whiteSharkOut();
		game.whiteSharkEngine.dir = WhiteSharkEngine.RIGHT;
		// With the escape counter preset to 2, one crossing only turns the shark, and the next one
		// ends the game.
		game.whiteSharkEngine.timesCounter = 2;
		game.whiteSharkEngine.x = game.width + 40;
		game.whiteSharkEngine.tick();
		assertFalse(game.gameLost);
		assertEquals(WhiteSharkEngine.LEFT, game.whiteSharkEngine.dir);

		game.whiteSharkEngine.x = -40;
		game.whiteSharkEngine.tick();
		assertTrue(game.gameLost);
		// The score is zeroed before the loop resumes, and after the alert the test expects the
		// main list rather than the name form.
		game.score = 0;
		Phone.release();
		assertTrue(Phone.dismissAlert().getString().indexOf("white shark has just succeeded to escape") > 0);
		Phone.waitForScreen(Phone.midlet.mainList);
	}
}
