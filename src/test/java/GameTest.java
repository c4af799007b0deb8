/*
 * Plays the running game through the emulator: aiming, shooting, scoring, streak bonuses, swimmers
 * leaving, pausing, sound and keypad extras. Most tests call heldGame, which parks the loop and
 * places one shark and one dolphin as 30x20 boxes well below the crosshair at (80, 40). A test can
 * then set counters, press keys directly and read the results before Phone.release lets the loop
 * run on. Frame contents are read from the emulator's screen pixels, and sound state from a
 * private Sound field via reflection.
 */
import static org.junit.Assert.*;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameTest {

	/**
	 * Colours compared against screen pixels with the alpha byte masked off.
	 */
	static final int BLUE_SHARK = 0x505a6e, DOLPHIN = 0xc8c8d2, STAR = 0xffd700, ARROW = 0xff8c00;

	/** Puts a live shark or dolphin at (x, y), swimming right. */
	static void place(SharksLocation location, int type, int x, int y) {
		location.type = type;
		location.state = SharksLocation.ALIVE;
		location.dir = SharksLocation.RIGHT;
		location.x = x;
		location.y = y;
		// The fixed 30x20 box means the shark placed at (80, 120) spans 80 to 110 across and 120
		// to 140 down.
		location.w = 30;
		location.h = 20;
	}

	/** Starts a new game and holds it, as hold does. */
	static GameCanvas heldGame() throws Exception {
		return hold(Phone.newGame());
	}

	/** Holds the running game with both swimmers far from the crosshair at (80, 40). */
	static GameCanvas hold(GameCanvas game) throws Exception {
		// The loop is parked first, so it cannot move the swimmers or crosshair while they are
		// written.
		Phone.hold();
		place(game.sharksEngine.array[0], SharksLocation.SHARK, 80, 120);
		place(game.sharksEngine.array[1], SharksLocation.DOLPHIN, 80, 160);
		game.catchX = 80;
		game.catchY = 40;
		game.score = 0;
		return game;
	}

	static boolean playing(GameCanvas game, String clip) throws Exception {
		// The clip's Sound object is reached by field name, so a renamed field in the sound engine
		// breaks this lookup.
		return ((Sound) Phone.field(game.soundsEngine, clip)).getState() == Sound.SOUND_PLAYING;
	}

	@Test
	public void newGameStartsLoopAndInsertsContinueOnce() throws Exception {
		GameCanvas game = Phone.newGame();
		// A soft key returns to the main list with the loop parked, so the counters set next stay
		// as written.
		Phone.park(Phone.SOFT1);
		game.numSharks = 12;
		game.oneAfterAnother = 12;
		game.score = 130;
		Phone.choose("New game");
		// dolphins that swim out add to the score once the loop runs again
		assertEquals(0, game.score);
		Phone.waitForScreen(game);
		assertEquals("Continue", Phone.midlet.mainList.getString(0));
		// Six entries after a second new game show that Continue was added only once.
		assertEquals(6, Phone.midlet.mainList.size());
		assertEquals(0, game.numSharks);
		assertEquals(0, game.oneAfterAnother);
		assertEquals(3, game.stars);
		assertEquals(200, game.numArrows);
		final int x = game.sharksEngine.array[0].x;
		final SharksLocation shark = game.sharksEngine.array[0];
		// The shark moving shows that the loop is running again.
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return shark.x != x;
			}
		});
	}

	@Test
	public void frameShowsSwimmersAndStatusBarWithoutPaintErrors() throws Exception {
		final GameCanvas game = Phone.newGame();
		final boolean[] seen = new boolean[3];
		// Output is captured, because a paint failure only shows up as printed text.
		String printed = Phone.printed(new Runnable() {
			public void run() {
				try {
					Phone.waitUntil(new Phone.Condition() {
						public boolean holds() {
							int[] pixels = Phone.screen(game.getWidth(), game.getHeight());
							for (int i = 0; i < pixels.length; i++) {
								int rgb = pixels[i] & 0xffffff;
								seen[0] |= rgb == BLUE_SHARK || rgb == DOLPHIN;
								seen[1] |= rgb == STAR;
								seen[2] |= rgb == ARROW;
							}
							// The seen flags build up across polls, so the three colours may
							// appear in different frames.
							return seen[0] && seen[1] && seen[2];
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertFalse(printed, printed.indexOf("exception in paint") >= 0);
	}

	@Test
	public void aimKeysMoveWhileHeldAndStayInsideTheSea() throws Exception {
		final GameCanvas game = Phone.newGame();
		final int x = game.catchX;
		game.keyPressed(Phone.RIGHT);
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				// Moving more than 20 pixels shows the crosshair keeps going while the key stays
				// down.
				return game.catchX > x + 20;
			}
		});
		game.keyReleased(Phone.RIGHT);
		int stopped = game.catchX;
		// During 100 ms after the release, the crosshair must not move.
		Thread.sleep(100);
		assertEquals(stopped, game.catchX);

		// KEY_NUM1 moves the crosshair up and left until both steps drop to zero at the limits
		// checked next.
		game.keyPressed(Canvas.KEY_NUM1);
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return game.dX == 0 && game.dY == 0;
			}
		});
		assertTrue(game.catchX >= game.moveRight && game.catchX < stopped);
		assertTrue(game.catchY >= game.moveDown);

		game.keyPressed(Canvas.KEY_NUM9);
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return game.dX == 0 && game.dY == 0;
			}
		});
		// The crosshair square, diam wide, must stay within width and lowHeight.
		assertTrue(game.catchX + game.diam <= game.width);
		assertTrue(game.catchY + game.diam <= game.lowHeight);
	}

	@Test
	public void shotThatHitsASharkScoresAndLeavesBloodAtTheBottom() throws Exception {
		final GameCanvas game = heldGame();
		// The shark spans 50 to 80 and 100 to 120, so the crosshair at (55, 105) is inside it.
		place(game.sharksEngine.array[0], SharksLocation.SHARK, 50, 100);
		game.catchX = 55;
		game.catchY = 105;
		game.keyPressed(Phone.FIRE);
		assertEquals(10, game.score);
		assertEquals(199, game.numArrows);
		assertEquals(1, game.numSharks);
		assertEquals(SharksLocation.SHOOT, game.sharksEngine.array[0].state);
		assertTrue(playing(game, "shot"));
		Phone.release();
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				// 65 is the shark's centre across: 50 plus half of 30. Once released, the loop
				// stores it in the blood column indexed by 65 / bloodStep.
				return game.bloodArray[65 / game.bloodStep][0] == 65;
			}
		});
	}

	@Test
	public void shotRules() throws Exception {
		GameCanvas game = heldGame();
		// empty sea: only the arrow is spent
		game.keyPressed(Phone.FIRE);
		assertEquals(199, game.numArrows);
		assertEquals(0, game.score);
		assertEquals(SharksLocation.ALIVE, game.sharksEngine.array[0].state);
		// the crosshair's square just off the shark's edge misses
		game.catchX = 80 + 30 - 1;
		game.catchY = 125;
		game.keyPressed(Phone.FIRE);
		assertEquals(0, game.score);
		// a dolphin hit costs a star and ends the streak
		game.oneAfterAnother = 4;
		// (85, 165) lies inside the dolphin's box, 80 to 110 and 160 to 180.
		game.catchX = 85;
		game.catchY = 165;
		game.keyPressed(Phone.FIRE);
		// Three stars drop to two.
		assertEquals(2, game.stars);
		assertEquals(0, game.oneAfterAnother);
		assertTrue(playing(game, "missedLife"));
		// a hit counts once
		game.catchY = 125;
		game.keyPressed(Phone.FIRE);
		game.keyPressed(Phone.FIRE);
		assertEquals(10, game.score);
	}

	@Test
	public void streakBonusAndStar() throws Exception {
		GameCanvas game = heldGame();
		game.catchX = 85;
		game.catchY = 125;
		// A streak of 9 makes this the tenth shark in a row: 10 points plus a 50 bonus gives 60.
		game.oneAfterAnother = 9;
		game.keyPressed(Phone.FIRE);
		assertEquals(60, game.score);
		assertFalse(game.newStar);

		// The shark was just shot, so it is placed again alive.
		place(game.sharksEngine.array[0], SharksLocation.SHARK, 80, 120);
		// The fiftieth in a row adds 60 again, from 60 to 120, and also earns a star.
		game.oneAfterAnother = 49;
		game.keyPressed(Phone.FIRE);
		assertEquals(120, game.score);
		assertTrue(game.newStar);
		Phone.release();
		assertTrue(Phone.dismissAlert().getString().indexOf("new certification star") > 0);
		Phone.waitForScreen(game);
		assertEquals(4, game.stars);
		// repaintDelay is private and read through reflection.
		assertEquals(new Integer(2), Phone.field(game, "repaintDelay"));
	}

	@Test
	public void swimmersThatLeaveTheSea() throws Exception {
		GameCanvas game = heldGame();
		game.oneAfterAnother = 5;
		// A shark leaving the sea ends the streak and scores nothing.
		place(game.sharksEngine.array[0], SharksLocation.SHARK, game.width + 10, 120);
		game.sharksEngine.tick();
		assertEquals(0, game.oneAfterAnother);
		assertEquals(0, game.score);
		place(game.sharksEngine.array[1], SharksLocation.DOLPHIN, game.width + 10, 160);
		game.sharksEngine.tick();
		// A dolphin leaving the sea adds 5.
		assertEquals(5, game.score);
		// a new swimmer starts inside the sea, above the score bar
		for (int i = 0; i < 200; i++) {
			SharksLocation location = new SharksLocation(game);
			location.init();
			assertFalse(location.ifOutOfBondaries());
			location.init();
			assertTrue(location.y + location.h <= game.lowHeight);
		}
	}

	@Test
	public void softKeyPausesAndContinueResumes() throws Exception {
		final GameCanvas game = Phone.newGame();
		Phone.park(Phone.SOFT2);
		final int x = game.sharksEngine.array[0].x;
		// While parked, the shark's x must hold still for 100 ms.
		Thread.sleep(100);
		assertEquals(x, game.sharksEngine.array[0].x);
		Phone.resume();
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return game.sharksEngine.array[0].x != x;
			}
		});
	}

	@Test
	public void soundEntrySwapsItsLabelAndSilencesTheClips() throws Exception {
		GameCanvas game = heldGame();
		Phone.park(Phone.SOFT1);
		Phone.choose("Turn sound off");
		// Entry 3 swaps its label between off and on.
		assertEquals("Turn sound on", Phone.midlet.mainList.getString(3));
		game.soundsEngine.playMissedLife();
		game.keyPressed(Phone.FIRE);
		// With sound off, a shot leaves the shot clip silent.
		assertFalse(playing(game, "shot"));
		Phone.choose("Turn sound on");
		assertEquals("Turn sound off", Phone.midlet.mainList.getString(3));
		game.keyPressed(Phone.FIRE);
		assertTrue(playing(game, "shot"));
	}

	@Test
	public void keypadExtras() throws Exception {
		GameCanvas game = heldGame();
		// Five presses of 0 grant a star.
		for (int i = 0; i < 5; i++)
			game.keyPressed(Canvas.KEY_NUM0);
		assertTrue(game.newStar);
		game.newStar = false;
		for (int i = 0; i < 5; i++)
			game.keyPressed(Canvas.KEY_STAR);
		// Star presses win only while the white shark is out.
		assertFalse(game.gameWon);
		game.showWhiteShark = true;
		for (int i = 0; i < 5; i++)
			game.keyPressed(Canvas.KEY_STAR);
		assertTrue(game.gameWon);
		game.gameWon = false;
		game.showWhiteShark = false;

		final int[] played = new int[1];
		// The subclass counts playSomething calls, so the pound key can be checked without real
		// sound.
		GameCanvas canvas = new GameCanvas(Phone.midlet) {
			void playSomething() {
				played[0]++;
			}
		};
		canvas.keyPressed(Canvas.KEY_POUND);
		assertEquals(1, played[0]);
		canvas.sound = false;
		// With sound off, the pound key plays nothing.
		canvas.keyPressed(Canvas.KEY_POUND);
		assertEquals(1, played[0]);
	}
}
