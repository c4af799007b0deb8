/*
 * Runs the shark-hunting play screen on its own thread. While goOn is set, each loop checks for
 * the end of the game, advances the sky offsets and the shark engines every repaintDelay
 * iterations, and then repaints synchronously. paint draws the frame and also moves the crosshair
 * by dX and dY, so key handlers only set velocities or flags that take effect on later frames.
 * Firing spends an arrow and hands the crosshair to the engines' check methods. checkIfGameIsOver
 * reads stars, arrows and the win, loss and newStar flags, then switches the display to alerts and
 * the next screens. Pausing and resuming go through wait and notifyAll on this canvas.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

    private final long MIN_MEMORY = 300000; // Minimun free memory needed - otherwise GC will be called.
    /**
     * Starting arrow count; each fire press spends one, and checkIfGameIsOver ends the game once
     * none are left.
     */
    private final int NUM_ARROWS = 200;
    private final int NUM_SHARKS = 100;
    
/**
 * With bloodStep 8 the slots cover strips 0-7, 8-15 and so on, and the last slot takes every x
 * from 168 up.
 */
private final int NUM_BLOOD = 22;
/**
 * Length of the unbroken kill streak in setScore that sets newStar.
 */
private final int SHARKS_TO_NEW_STAR = 50;

    /**
     * Counts presses of key 0; the fifth press sets newStar and restarts the count.
     */
    private int zeroKeyPresses;
    /**
     * Counts presses of the star key only while the white shark is shown; the fifth sets gameWon.
     */
    private int starKeyPresses;
    /**
     * Cycles 0 to 4 and selects the sound in playSomething; it is incremented before use, so the
     * first pound press plays ERROR.
     */
    private int alertSoundIndex;

    private boolean showArrows;

    // screen parameters
    int screenWidth;
    int screenHeight;
    int width;
    int height;
    /**
     * Crosshair limits: moveRight is the left edge, moveDown (the wave image height) the top edge,
     * lowHeight the top of the score bar.
     */
    int moveRight;
    int moveDown;
    int lowHeight;
    int scoreHeight;
    int upperHeight;

    // sharks parameters
    int x;
    int y;
    int backCounter;

    // tracer parameters
    int gorgyLow;
    /**
     * Top-left corner of the crosshair's diam-by-diam square.
     */
    int catchX;
    int catchY;
    /**
     * Per-frame crosshair velocity; keys set it, and keyReleased or a border hit zero it.
     */
    int dX;
    int dY;
    int expX;
    int expY;

    /**
     * Side of the crosshair square, also passed to the engines as the hit size.
     */
    int diam = 16;
    /**
     * Pixels the crosshair moves per paint while a key is held.
     */
    int step = 5;

    // game variables
    int level;
    int stage;
    int score;
    boolean end;
    boolean firstTime;
    /**
     * Current run of consecutive kills; a miss or a zero score resets it.
     */
    int oneAfterAnother;
    int missed;
    int bonusCounter;
    /**
     * Request flag; checkIfGameIsOver turns it into an extra star on the game thread.
     */
    boolean newStar;
    boolean gameWon;
    boolean gameLost;
    int stars;
    int numArrows;
    int numSharks;

    /**
     * Counts loop iterations; the world advances when it reaches repaintDelay.
     */
    private long repaintCounter;
    /**
     * Starts at 3 and drops by one per new star down to 1, so the sharks and sky speed up.
     */
    private int repaintDelay;

    // background and waves images
    private int skyX1;
    /**
     * Two sky offsets that moveBackground scrolls left one pixel per world tick.
     */
    private int skyX2;
    private boolean moveLeft;
    private Image backImg;
    private Image backOverImg;
    private Image[] wavesImg;
    /**
     * Index of the wave image to draw, advanced on every tenth paint.
     */
    private int waveCounter;
    /**
     * Frame counter cycling 0 to 100, used to time the wave animation.
     */
    private int paintCounter;
    
    boolean sound; // True if sound should be played.
    boolean bPlayShot;
    boolean bPlayMissed;
    boolean bPlayNew;
    
    // Game alerts.
    Alert newStageAlert;
    Alert gameOverAlert;
    private String resultStr;
    
    // sharks images
    Image[] blueShark,  whiteShark,  dolphin;
    Image[] bloodImg;
    /**
     * Shark positions taken from sharksEngine at the start of each paint.
     */
    SharksLocation[] locations;
    SoundsEngine soundsEngine;
    SharksEngine sharksEngine;
    WhiteSharkEngine whiteSharkEngine;
    
/**
 * One slot per bloodStep-wide strip of the bottom edge: {x, blood image index}. An x of -100 marks
 * an empty slot.
 */
int[][] bloodArray = new int[NUM_BLOOD][2];
int bloodCounter;
/**
 * Width in pixels of each bottom-edge strip that holds one blood splash.
 */
int bloodStep = 8;
    
    	

    /**
     * Game thread; stopAnimation clears it so the next startAnimation creates a new one.
     */
    private Thread t;
    /**
     * The loop in run continues only while this is true.
     */
    boolean goOn;
    /**
     * When true the thread waits on this canvas's monitor at the top of its next loop.
     */
    boolean goWait;
    /**
     * Milliseconds slept per loop; it is 0, so the loop runs as fast as repaints are serviced.
     */
    private int delay;
    boolean showWhiteShark;

    Font myFont;
    SharksHunting midlet;

    Random random;

    DirectGraphics dg;
    GameCanvas(SharksHunting midlet) {
		super();
		random = new Random();
		this.midlet = midlet;

		// Initialize images:
		backImg = this.midlet.backImg;
		blueShark = this.midlet.blueShark;
		whiteShark = this.midlet.whiteShark;
		dolphin = this.midlet.dolphin;
		bloodImg = this.midlet.bloodImg;
		wavesImg = this.midlet.wavesImg;

		// Build the alerts:
		newStageAlert = new Alert("Well done!", resultStr, this.midlet.icon, null);
		gameOverAlert = new Alert("Game over", resultStr, this.midlet.icon, null);


		myFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		screenWidth = getWidth();
		screenHeight = getHeight();
		height = screenHeight;
		width = screenWidth;
		moveRight = 0;
		// The play area starts below the wave strip, so the crosshair cannot rise into it.
		moveDown = wavesImg[0].getHeight();
		if (SharksHunting.DEBUG) {
			System.out.println("moveDown = " + moveDown);
		}

		// The score bar is one line of the small bold font plus 4 pixels.
		scoreHeight = myFont.getHeight() + 4;
		if (SharksHunting.DEBUG) {
			System.out.println("scoreHeight = " + scoreHeight);
		}

		// Blood is drawn centred on this line and the crosshair is kept above it.
		lowHeight = height - scoreHeight;

		// Build the sharks engine:
		sharksEngine = new SharksEngine(this);

		// Build the Sound engine
		soundsEngine = new SoundsEngine();
		
		locations = null;
		whiteSharkEngine = new WhiteSharkEngine(this);
		sound = true;
		delay = 0;
	}

    /**
     * Resets the game for a fresh start: 3 stars, NUM_ARROWS arrows, zero score and streak, no
     * white shark, slowest speed, and an empty blood row.
     */
    public void init() {

		end = false;
		stage = 1;
		stars = 3;
		score = 0;
		numSharks = 0;
		oneAfterAnother = 0;
		numArrows = NUM_ARROWS;

		gameWon = false;
		gameLost = false;
		newStar = false;

		resultStr = "";

		showWhiteShark = false;

		showArrows = false;

		skyX1 = 0;
		skyX2 = screenWidth;
		moveLeft = true;
		waveCounter = 0;
		paintCounter = 0;
		// Centres the crosshair; on a 128-pixel-wide screen with diam 16, catchX is 0 + 64 - 8 =
		// 56.
		catchX = moveRight + width / 2 - diam / 2;
		catchY = moveDown + height / 2 - diam / 2;

		dY = 0;
		dX = 0;

		repaintDelay = 3;
		repaintCounter = 0;
		sharksEngine.init();
		
        // Clears the blood row so a new game starts without stains.
        for(int i = 0; i < bloodArray.length; i++) {
            bloodArray[i][0] = -100;
            bloodArray[i][1] = 0;
        }
        bloodCounter = 0;

        // Initialize the Sound buffers:
		bPlayShot = false;
		bPlayMissed = false;
		bPlayNew = false;

    }

    public void run() {
		try {

			while (goOn) {

				// goWait is read again under the monitor, so a resumeAnimation that has already
				// cleared it does not leave the thread waiting.
				if (goWait) {
					try {

						synchronized (this) {
							if (goWait) this.wait();
						}

					} catch (Exception e) {}
				}

				// Runs every iteration, not just on world ticks; if it calls stopAnimation, the
				// rest of this pass still runs and the loop ends at the next goOn test.
				checkIfGameIsOver();

				repaintCounter++;
				// With repaintDelay 3, the sky and sharks move on every third pass while paint,
				// and with it the crosshair, runs on every pass.
				if (repaintCounter >= repaintDelay) {

					repaintCounter = 0;

					moveBackground();

					sharksEngine.tick();

					if (showWhiteShark) {
						whiteSharkEngine.tick();
					}
				}
				repaint();

				// Blocks until paint has finished, so a frame never overlaps the next tick.
				serviceRepaints();

				try {
					Thread.sleep(delay);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {

			// Any exception escaping the loop ends the thread.
			if (SharksHunting.DEBUG) {
				System.out.println("exception in run");
			}
		}
    }

    /**
     * Stores a splash at x position xx in the strip slot that contains it: slot 0 takes any xx
     * below 8, including negatives, slot i takes 8*i to 8*i+7, and the last slot takes everything
     * from 168 up. A strip holds one splash, so another splash in an occupied strip is dropped.
     * Example: xx = 45 goes to slot 5 (40-47).
     */
    void addBlood(int xx) {

		boolean out = false;

		try {

			int i = 0;
			while(i < NUM_BLOOD) {

				boolean insert = false;

				switch (i) {
					case 0:
						if (bloodArray[i][0] == -100 && xx < bloodStep) {
							insert = true;
						}
						break;

					case NUM_BLOOD - 1:
						if (bloodArray[i][0] == -100 && xx >= bloodStep * i) {
							insert = true;
						}
						break;

					default:
						if (bloodArray[i][0] == -100 && xx >= bloodStep * i && xx < bloodStep * ( i + 1)) {
							insert = true;
						}
						break;
				}

				if (insert) {
					bloodArray[i][0] = xx;
					// nextInt may be negative, so % 3 yields -2 to 2; abs turns that into an image
					// index from 0 to 2.
					bloodArray[i][1] =  Math.abs(random.nextInt() % 3);
					out = true;
					break;
				}

				i++;
			}
			if (SharksHunting.DEBUG) {
				System.out.println("xx = " + xx + " : i = " + i + " : out = " + out);
			}

		} catch (ArrayIndexOutOfBoundsException e) {

			if (SharksHunting.DEBUG) {
				System.out.println("bloodArray ArrayIndexOutOfBoundsException");
			}
			e.printStackTrace();
		}

	}


    /**
     * When an offset has moved more than a screen width past the left edge, it jumps to just right
     * of the other one, so the pair tiles a repeating strip; with width 128, skyX1 at -129 becomes
     * skyX2 + 127.
     */
    void moveBackground() {
		if (skyX1 < -1 * screenWidth) {
			skyX1 = skyX2 + screenWidth - 1;
		} else {
			skyX1--;
		}
		if (skyX2 < -1 * screenWidth) {
			skyX2 = skyX1 + screenWidth;
		} else {
			skyX2--;
		}
	}

    /**
     * Pauses when another screen, such as the menu or an alert, replaces this canvas; showNotify
     * starts or resumes play on return.
     */
    protected void hideNotify() {
		pauseAnimation();
	}

    protected void showNotify() {
		startAnimation();
	}

    /**
     * The first call creates and starts the thread. While goOn is set it only resumes. After
     * stopAnimation, goOn is false and t is null, so a fresh thread starts.
     */
    void startAnimation() {

		// Frees memory first if less than MIN_MEMORY is available.
		if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) {
			System.gc();
		}

		if (goOn) {

			resumeAnimation();

		} else {
			goOn = true;
			// If goOn is false but the old thread reference remains, no second thread is started.
			if (t == null) {
				t = new Thread(this);
				t.start();
			}
		}
	}

    void resumeAnimation() {

		if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) {
			System.gc();
		}

		// goWait is cleared before notifyAll so the woken thread does not find it set and wait
		// again.
		goWait = false;

		synchronized (this) {
			this.notifyAll();
		}
	}

    /**
     * The thread is neither interrupted nor joined; it stops at its next goOn test.
     */
    void stopAnimation() {
		goOn = false;
		t = null;
	}

    /**
     * Only a running game can be paused, and the thread blocks at the top of its next loop, not at
     * once.
     */
    void pauseAnimation() {
		if (goOn) {
			goWait = true;
		}
	}

    /**
     * Draws one frame back to front: background, waves, settled blood, blood on shot sharks,
     * dolphins, the white shark, blue sharks, the crosshair and the score bar, so later items
     * cover earlier ones.
     */
    public void paint(Graphics gr) {

		try {


			// DirectGraphics wraps this paint's Graphics, which holds only during this call.
			dg = DirectUtils.getDirectGraphics(gr);

			// The counter runs 99, 100, 0, 1, so the 100 and 0 frames both advance the waves.
			if (paintCounter == 100) {
				paintCounter = -1;
			}
			paintCounter++;

			// Without a background image the screen is filled with a solid colour.
			if (backImg == null) {
				gr.setColor(0x64b87b);
				gr.fillRect(0, 0, screenWidth, screenHeight);
			} else {
				gr.drawImage(backImg, 0, 0, Graphics.TOP | Graphics.LEFT);
			}

			gr.drawImage(wavesImg[waveCounter], 0, 0, Graphics.TOP | Graphics.LEFT);

			if (paintCounter % 10 == 0) {
				waveCounter++;
				if (waveCounter == wavesImg.length) {
					waveCounter = 0;
				}
			}

			// Refreshed every frame so drawing uses the engine's latest positions.
			locations = sharksEngine.getLocations();

			int i = 0;
			for (i = 0; i < NUM_BLOOD; ++i) {
				// Only occupied slots, those with x above -100, are drawn, centred on the top edge
				// of the score bar.
				if (bloodArray[i][0] > -100) {
					gr.drawImage(bloodImg[bloodArray[i][1]], bloodArray[i][0], lowHeight, Graphics.HCENTER | Graphics.VCENTER);
				}
			}

			for (i = 0; i < locations.length; ++i ) {
				// A shark in state SHOOT gets blood at its centre, mirrored on odd frames so the
				// splash alternates.
				if (locations[i].state == SharksLocation.SHOOT) {
					if (locations[i].frame % 2 == 0) {
						gr.drawImage(bloodImg[0], locations[i].x + locations[i].w / 2, locations[i].y + locations[i].h / 2, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						dg.drawImage(bloodImg[0], locations[i].x + locations[i].w / 2, locations[i].y + locations[i].h / 2, Graphics.HCENTER | Graphics.VCENTER, DirectGraphics.FLIP_HORIZONTAL);
					}
				}
			}

			for (i = 0; i < locations.length; ++i) {
				if (locations[i].type == SharksLocation.DOLPHIN) {
					if (dolphin[locations[i].frame] != null) {
						// Dolphins face the image's way for dir LEFT; blue sharks below do so for dir
						// RIGHT. Other values are mirrored.
						if (locations[i].dir == SharksLocation.LEFT) {
							gr.drawImage(dolphin[locations[i].frame], locations[i].x, locations[i].y, Graphics.LEFT | Graphics.TOP);
						} else {
							dg.drawImage(dolphin[locations[i].frame], locations[i].x, locations[i].y, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
						}
					}
				}
			}


			if (showWhiteShark) {
				if (whiteShark[whiteSharkEngine.getFrame()] != null) {
					// Only dir LEFT or RIGHT draws the white shark; any other value skips it.
					if (whiteSharkEngine.getDir() == WhiteSharkEngine.LEFT) {
						gr.drawImage(whiteShark[whiteSharkEngine.getFrame()], whiteSharkEngine.getX(), whiteSharkEngine.getY(), Graphics.HCENTER | Graphics.VCENTER);
					} else if  (whiteSharkEngine.getDir() == WhiteSharkEngine.RIGHT) {
						dg.drawImage(whiteShark[whiteSharkEngine.getFrame()], whiteSharkEngine.getX(), whiteSharkEngine.getY(), Graphics.HCENTER | Graphics.VCENTER, DirectGraphics.FLIP_HORIZONTAL);
					}
				}
			}


			for (i = 0; i < locations.length; ++i ) {
				if (locations[i].type == SharksLocation.SHARK) {
					if (blueShark[locations[i].frame] != null) {
						if (locations[i].dir == SharksLocation.RIGHT) {
							gr.drawImage(blueShark[locations[i].frame], locations[i].x, locations[i].y, Graphics.LEFT | Graphics.TOP);
						} else {
							dg.drawImage(blueShark[locations[i].frame], locations[i].x, locations[i].y, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
						}
					}
				}
			}

			gr.setColor(0, 0, 0);

			// At a border the velocity is cancelled and the crosshair is put one pixel inside
			// before the move is added. The crosshair can pass an edge by up to step for one
			// frame. With width 128 and diam 16, catchX 117 becomes 111.
			if (dX < 0 && catchX < moveRight) { // left border
				dX = 0;
				catchX = moveRight + 1;
			}

			if (dX > 0 && catchX > moveRight + width - diam) { // right border
				dX = 0;
				catchX = moveRight + width - diam - 1;
			}

			catchX = catchX + dX;

			// The same clamp applies vertically between moveDown and lowHeight minus diam.
			if (dY < 0 && catchY < moveDown) { // up border
				dY = 0;
				catchY = moveDown + 1;
			}

			if (dY > 0 && catchY > lowHeight - diam) { // low border
				dY = 0; catchY = lowHeight - diam - 1;
			}

			catchY = catchY + dY;

			// Crosshair: an outer circle, an inner circle of half the size, and four ticks diam/4
			// long pointing inward from the outer edge.
			gr.drawArc(catchX, catchY, diam, diam, 0, 360);
			gr.drawArc(catchX + diam / 4, catchY + diam / 4, diam / 2, diam / 2, 0, 360);
			gr.drawLine(catchX + diam / 2, catchY, catchX + diam / 2, catchY + diam / 4);
			gr.drawLine(catchX + diam / 2, catchY + diam - diam / 4, catchX + diam / 2, catchY + diam);
			gr.drawLine(catchX, catchY + diam / 2, catchX + diam / 4, catchY + diam / 2);
			gr.drawLine(catchX + diam - diam / 4, catchY + diam / 2, catchX + diam, catchY + diam / 2);

			gr.setFont(myFont);
			gr.setColor(0, 0, 0);
			// Black bar across the bottom scoreHeight pixels, with the score in the centre and the
			// arrow icon and count at the left.
			gr.fillRect(0, lowHeight, width, scoreHeight);
			gr.setColor(0x9cffff);
			gr.drawString(String.valueOf(score), width / 2, height - 1, Graphics.HCENTER | Graphics.BOTTOM);

			gr.drawImage(midlet.arrowImg, 2, screenHeight - scoreHeight / 2 , Graphics.LEFT | Graphics.VCENTER);
			gr.drawString(String.valueOf(numArrows), midlet.arrowImg.getWidth() + 4, height - 1, Graphics.BOTTOM | Graphics.LEFT);

			// The right side shows the white shark's hitCounter while it is in play, otherwise one
			// star icon per remaining star, placed 6 pixels apart.
			if (showWhiteShark) {
				// show white shark HP
				gr.setColor(255, 0, 0);
				gr.drawString(String.valueOf(whiteSharkEngine.hitCounter), width - 2, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				// show stars
				int starx = width - 2;
				for (int iii = 0; iii < stars; ++iii) {
					gr.drawImage(midlet.starImg, starx, screenHeight - scoreHeight / 2 , Graphics.VCENTER | Graphics.RIGHT);
					starx -= 6;
				}
			}

		} catch (Exception e) {

			// A failure skips the rest of this frame but leaves the game thread running.
			System.out.println("exception in paint:");
			e.printStackTrace();
			System.out.println("\n---");
		}

    }

    /**
     * Any key release stops the crosshair on both axes, including keys that set no motion.
     */
    protected void keyReleased(int keyCode) {

		dX = 0;
		dY = 0;

	}

    protected void keyPressed(int keyCode) {


		// soft keys pause the game and return to the menu
		if (keyCode == -6 || keyCode == -7) {

			// The thread is paused, not stopped, so the game can resume when this canvas returns.
			pauseAnimation();

			midlet.currentDisplayable = midlet.mainList;
			midlet.display.setCurrent(midlet.currentDisplayable);

		} else if (getGameAction(keyCode) == GameCanvas.RIGHT) {

			dX = step;

		} else if (getGameAction(keyCode) == GameCanvas.LEFT) {

			dX = -1 * step;

		} else if (getGameAction(keyCode) == GameCanvas.UP) {

			dY = -1 * step;

		} else if (getGameAction(keyCode) == GameCanvas.DOWN) {

			dY = step;

		} else if (keyCode == GameCanvas.KEY_NUM1) {

			dY = -1 * step;
			dX = -1 * step;

		} else if (keyCode == GameCanvas.KEY_NUM3) {

			dY = -1 * step;
			dX = step;

		} else if (keyCode == GameCanvas.KEY_NUM7) {

			dY = step;
			dX = -1 * step;

		} else if (keyCode == GameCanvas.KEY_NUM9) {

			dY = step;
			dX = step;

		} else if (getGameAction(keyCode) == GameCanvas.FIRE) {

			// Fire
			if (sound) soundsEngine.playShot();
			
			// Each press spends an arrow whether or not it hits; the white shark is tested only
			// while it is shown.
			numArrows--;
			sharksEngine.check(catchX, catchY, diam);

			if (showWhiteShark) {
				whiteSharkEngine.check(catchX, catchY, diam);
			}

		} else if (keyCode == Canvas.KEY_NUM0) {

			// Easter eggs
			zeroKeyPresses++;

			// The fifth press sets newStar, which checkIfGameIsOver turns into an extra star.
			if (zeroKeyPresses > 4) {
				zeroKeyPresses = 0;
				newStar = true;
			}

		} else if (keyCode == Canvas.KEY_STAR) {

			if (showWhiteShark) {

				starKeyPresses++;
				if (starKeyPresses > 4) {
					starKeyPresses = 0;
					gameWon = true;
				}
			}

		} else if (keyCode == Canvas.KEY_POUND) {


			// Each press moves to the next sound and wraps from 4 to 0.
			alertSoundIndex++;
			if (alertSoundIndex > 4) {
				alertSoundIndex = 0;
			}
			if (sound) playSomething();
		}

	}

    /**
     * Plays the MIDP alert sound matching alertSoundIndex; an index outside 0 to 4 plays nothing.
     */
    void playSomething() {

		switch(alertSoundIndex) {

			case 0 :
				AlertType.INFO.playSound(midlet.display);
				break;

			case 1 :
				AlertType.ERROR.playSound(midlet.display);
				break;

			case 2 :
				AlertType.ALARM.playSound(midlet.display);
				break;

			case 3 :
				AlertType.CONFIRMATION.playSound(midlet.display);
				break;

			case 4 :
				AlertType.WARNING.playSound(midlet.display);
				break;

			default:
				break;
		}


	}


    /**
     * Negative loses a star and ends the streak; zero ends the streak. Exactly SHARK_POINTS counts as a
     * kill. Every 10th kill in a row adds 50, and every 50th grants a star, e.g. the 50th kill
     * scores 10 + 50 and a star.
     */
    void setScore(int sc) {

		// Losing the last star ends the game on the next loop through checkIfGameIsOver.
		if (sc < 0) {
			
			stars--;

			if ( sound )
			{
				soundsEngine.playMissedLife();
			}
        
			oneAfterAnother = 0;

		} else if (sc == 0) {

			oneAfterAnother = 0;

		} else {

			score = score + sc;

			// Other positive values only raise the score; they leave numSharks and the streak
			// alone.
			if (sc == SharksLocation.SHARK_POINTS) {

				numSharks++;
				oneAfterAnother++;
				if (oneAfterAnother > 0) {

					if (oneAfterAnother % 10 == 0) {
						score += 50;
					}
					// Give new star every SHARKS_TO_NEW_STAR sharks killed
					if (oneAfterAnother % SHARKS_TO_NEW_STAR == 0) {
						newStar = true;
					}

				}
			}
		}
	}

    /**
     * Called once per loop on the game thread. With stars and arrows left, it handles gameWon
     * first, then gameLost, then a pending newStar; with none of these it does nothing. Each
     * ending stops the thread, removes entry 0 of mainList, and shows gameOverAlert before the
     * next screen, offering name entry when the score is above 0 and isHighScore accepts it.
     */
    private void checkIfGameIsOver() {

		// The game goes on while stars and arrows are left:
		if ( (stars > 0) && (numArrows > 0)) {

			if (gameWon) {

				stopAnimation();

				resultStr = "You are the best!!! \nYou have just killed the dangerous white shark and became a Fintide Senior Certified Hunter!";
				gameOverAlert.setString(resultStr);
				gameOverAlert.setTimeout(Alert.FOREVER);

				StringBuffer sb = new StringBuffer();
				sb.append("In addition to the white shark you shot ");
				sb.append(String.valueOf( numSharks ) );
				sb.append(" sharks and your score is ");
				sb.append(String.valueOf(score));
				sb.append("!");

				midlet.currentDisplayable = midlet.getCertSeniorCanvas(sb.toString());
				if (score > 0 && midlet.isHighScore(score)) {
					// After a win, the name form follows the certificate screen; the ScoreItem
					// flags are true, true here, true, false for the escape loss, and false, false
					// for running out.
					midlet.nextDisplayable = midlet.getEnterNameForm(new ScoreItem(score, true, true));
				} else {
					midlet.nextDisplayable = midlet.mainList;
				}
				midlet.mainList.delete(0);

				if ( sound ) {
					soundsEngine.playNewLife();
				}
				
				midlet.display.setCurrent(gameOverAlert, midlet.currentDisplayable);

			}  else if (gameLost) {

				// Stop the game:
				stopAnimation();

				StringBuffer sb = new StringBuffer();
				sb.append("Sorry, you lost... \nThe white shark has just succeeded to escape.\n");
				sb.append("You shot ");
				sb.append( String.valueOf( numSharks ) );
				sb.append(" blue sharks and your score is ");
				sb.append(String.valueOf(score));
				sb.append("!");



				if (score > 0 && midlet.isHighScore(score)) {
					midlet.currentDisplayable = midlet.getEnterNameForm(new ScoreItem(score, true, false));
				} else {
					midlet.currentDisplayable = midlet.mainList;
				}

				resultStr = sb.toString();
				gameOverAlert.setString(resultStr);
				gameOverAlert.setTimeout(Alert.FOREVER);

				midlet.mainList.delete(0);

				if ( sound ) {
					soundsEngine.playNewLife();
				}
				
				midlet.display.setCurrent(gameOverAlert, midlet.currentDisplayable);

			} else {

				if (newStar) {

					// Pausing keeps the thread alive so play can continue after the alert.
					pauseAnimation();

					newStar = false;
					stars++;
					// Each star restarts the shark engine and shortens repaintDelay: 3, then 2,
					// then 1.
					sharksEngine.init();
					if(repaintDelay > 1) {
						repaintDelay--;
					}
					if (SharksHunting.DEBUG) {
						System.out.println("newStar: stars="+stars+" repaintDelay="+repaintDelay);
					}

					// Below 5 stars only a message is shown; exactly 5 brings in the white shark
					// and the certificate screen with this canvas queued next; above 5 the
					// previous resultStr is reused.
					if (stars < 5) {

						resultStr = "Your shot 50 blue sharks in a row!  You get a new certification star!";

					} else if (stars == 5) {

						showWhiteShark = true;
						if (whiteSharkEngine == null) {
							whiteSharkEngine = new WhiteSharkEngine(this);
						}
						whiteSharkEngine.init();

						midlet.currentDisplayable = midlet.getCertCanvas();
						midlet.nextDisplayable = this;

						resultStr = "You have 5 certification stars. You are a Fintide Certified Sharks Hunter!"; 
					}

					newStageAlert.setString(resultStr);
					newStageAlert.setTimeout(Alert.FOREVER);
					// Play sound:
					if ( sound ) {
						soundsEngine.playNewLife();
					}

					midlet.display.setCurrent(newStageAlert, midlet.currentDisplayable);
				}
			}
		} else {

			// Out of stars or arrows; the message names stars when none are left, otherwise
			// arrows.
			stopAnimation();

			// user has lost
			StringBuffer fb = new StringBuffer();
			fb.append("Sorry... You lost...\n");
			if ( stars < 1 ) {
				fb.append("You have no more certification stars...");
			} else {
				fb.append("You have no more arrows...");
			}
			fb.append("\nYou shot ");
			fb.append(String.valueOf(numSharks));
			fb.append(" sharks and your score is ");
			fb.append(String.valueOf(score));
			fb.append("!");

			if (score > 0 && midlet.isHighScore(score)) {
				midlet.currentDisplayable = midlet.getEnterNameForm(new ScoreItem(score, false, false));
			} else {
				midlet.currentDisplayable = midlet.mainList;
			}

			resultStr = fb.toString();
			gameOverAlert.setString(resultStr);
			gameOverAlert.setTimeout(Alert.FOREVER);

			if ( sound ) {
				soundsEngine.playNewLife();
			}
			
			midlet.mainList.delete(0);

			midlet.display.setCurrent(gameOverAlert, midlet.currentDisplayable);

		}

	}
}
