/*
 * Covers the ends of a game and the persisted store of the five best scores. Each test opens the
 * MIDlet and empties the store first. insert fills the store the way the game does, asking
 * isHighScore for a rank and inserting only at a rank of 0 or more. highScores opens the list
 * screen, reads its text and returns to the main list. The remaining tests end a held game through
 * particular counters, then follow the alert to the name form or back to the list.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class GameOverTest {

	@Before
	public void noScores() throws Exception {
		// mainList runs first so that the emulator, and with it the record store, is up before the
		// store is opened.
		Phone.mainList();
		ScoresDB scores = new ScoresDB("scores.db");
		scores.clearScores();
		scores.close();
	}

	static void insert(int score, boolean certified, boolean whiteShark) throws Exception {
		ScoresDB scores = new ScoresDB("scores.db");
		ScoreItem item = new ScoreItem(score, certified, whiteShark);
		// Each entry is named after its score, so the list text can be predicted.
		item.setName("P" + score);
		int rank = scores.isHighScore(score);
		if (rank >= 0)
			scores.insertScore(rank, item);
		scores.close();
	}

	static String highScores() throws Exception {
		Phone.choose("High scores");
		Phone.waitForScreen(Phone.midlet.highScoresForm);
		String text = StartTest.text(Phone.midlet.highScoresForm);
		// Going back leaves the main list current, so the next step of a test starts from there.
		Phone.midlet.commandAction(Phone.midlet.backCommand, Phone.midlet.highScoresForm);
		Phone.waitForScreen(Phone.midlet.mainList);
		return text;
	}

	@Test
	public void outOfArrowsSaysWhyAndSavesTheNameInTheTopFive() throws Exception {
		GameCanvas game = GameTest.heldGame();
		game.score = 120;
		game.numSharks = 12;
		// One arrow left: the shot, which misses the held swimmers, spends it.
		game.numArrows = 1;
		game.keyPressed(Phone.FIRE);
		Phone.release();
		String message = Phone.dismissAlert().getString();
		assertTrue(message, message.indexOf("no more arrows") > 0);
		assertTrue(message, message.indexOf("You shot 12 sharks and your score is 120!") > 0);
		SharksHunting midlet = Phone.midlet;
		Phone.waitForScreen(midlet.enterNameForm);
		// After the game ends, "New game" is again the first entry.
		assertEquals("New game", midlet.mainList.getString(0));
		((TextField) midlet.enterNameForm.get(1)).setString("Ann");
		midlet.commandAction(midlet.okCommand, midlet.enterNameForm);
		Phone.waitForScreen(midlet.mainList);
		// The store was emptied before the test, so the only saved score is at index 0.
		ScoreItem saved = new ScoresDB("scores.db").getHighScores()[0];
		assertEquals(120, saved.score);
		assertEquals("Ann", saved.name);
		assertFalse(saved.certified);
	}

	@Test
	public void outOfStarsComesFirstAndAnEmptyNameIsSavedWithoutOne() throws Exception {
		insert(500, false, false);
		GameCanvas game = GameTest.heldGame();
		game.score = 40;
		game.stars = 0;
		game.numArrows = 0;
		// Stars, arrows and a win all end the game at once; the message expected is the one for
		// stars.
		game.gameWon = true;
		Phone.release();
		String message = Phone.dismissAlert().getString();
		assertTrue(message, message.indexOf("no more certification stars") > 0);
		SharksHunting midlet = Phone.midlet;
		Phone.waitForScreen(midlet.enterNameForm);
		// OK with the name field left empty saves the score under no name.
		midlet.commandAction(midlet.okCommand, midlet.enterNameForm);
		Phone.waitForScreen(midlet.mainList);
		// The nameless entry lacks the " - name" part that P500 has.
		assertTrue(highScores().startsWith("1) 500 points - P500\n\n2) 40 points\n\n"));
	}

	@Test
	public void lowScoreOutsideTheTopFiveGoesBackToTheList() throws Exception {
		// Five scores from 10 to 50 fill the list, so 5 ranks below every one of them and no name
		// form follows.
		for (int score = 10; score <= 50; score += 10)
			insert(score, false, false);
		GameCanvas game = GameTest.heldGame();
		game.score = 5;
		game.stars = 0;
		Phone.release();
		Phone.dismissAlert();
		Phone.waitForScreen(Phone.midlet.mainList);
	}

	@Test
	public void highScoresListNamesAndCertification() throws Exception {
		assertEquals("No scores yet.", highScores());
		insert(70, true, false);
		insert(90, true, true);
		assertEquals("1) 90 points - P90 (Senior Certified Hunter)\n\n"
			+ "2) 70 points - P70 (Certified Hunter)\n\n", highScores());
	}

	@Test
	public void scoreStoreKeepsFiveSortedAndInsertsAtRank() throws Exception {
		// After five inserts the store holds 50, 40, 30, 20, 10. Then 60 takes rank 0 and pushes
		// 10 out.
		int[] added = {30, 50, 10, 40, 20, 60};
		for (int i = 0; i < added.length; i++)
			insert(added[i], false, false);
		ScoresDB scores = new ScoresDB("scores.db");
		int[] kept = {60, 50, 40, 30, 20};
		for (int i = 0; i < kept.length; i++)
			assertEquals(kept[i], scores.getHighScores()[i].score);
		assertEquals("P40", scores.getHighScores()[2].name);
		// A score equal to a stored one gets that entry's rank, 2 for 40 here.
		assertEquals(2, scores.isHighScore(40));
		// 19 is below the lowest kept score of 20, so it has no rank.
		assertEquals(-1, scores.isHighScore(19));
		assertFalse(scores.firstTime);
		scores.close();
	}
}
