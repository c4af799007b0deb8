/*
 * This MIDlet runs the menus and screens around a shark-shooting game. startApp shows a loading
 * form with a gauge while a background thread creates the commands, loads the image arrays, and
 * builds the main list and game canvas; a splash canvas then hands over to the main list after a
 * key press or five seconds. commandAction picks a main-list action by comparing the selected
 * item's text, so the "Continue" item inserted at index 0 shifts every later item down by one.
 * High scores go through a ScoresDB that is opened and closed on each use. isHighScore stores the
 * slot that the enter-name form later fills. The two certificate canvases show an image, then
 * certAlert, then nextDisplayable, so both fields must be set before those canvases receive a key.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class SharksHunting extends MIDlet implements CommandListener {
	
	static boolean REAL_DEVICE = true;
	/**
	 * Gates the console trace output printed by the menu and form code.
	 */
	static boolean DEBUG = false;	
	static StringBuffer testSB = new StringBuffer();
	
	Display display;
	/**
	 * currentDisplayable is the screen startApp shows again on resume. nextDisplayable is where
	 * the certificate canvases go after their alert.
	 */
	Displayable currentDisplayable, nextDisplayable;
	private Alert alert;
	private Form loadingForm;
	private Thread thread;
	Gauge gauge;
	int gaugeCounter; // member, just for increasing its value by time
	CertCanvas certCanvas;
	CertSeniorCanvas certSeniorCanvas;
	/**
	 * Rebuilt on every call to getCertCanvas or getCertSeniorCanvas, and shown by the canvases'
	 * dismiss.
	 */
	private Alert certAlert;
	private Form helpForm, aboutForm;
	
	ScoresDB scores;
	Form enterNameForm;
	private StringItem congratsItem;
	private String congratsStr;
	private TextField nameField;
	Form highScoresForm;
	/**
	 * Slot index returned by ScoresDB.isHighScore. -1 means no place or a failed lookup. Later
	 * read when the enter-name form's command arrives.
	 */
	int newHighScoreID;
	ScoreItem newRecord;
	private Alert clearAlert;
	Command okCommand, backCommand, exitCommand, saveCommand;
	
	List mainList;
	/**
	 * commandAction matches these labels by text. The list built from them has five items, so its
	 * size equals mainStr.length until "Continue" is inserted.
	 */
	String[] mainStr = {
		"New game", "High scores",
		"Turn sound off", "Help", "About",
	};
	
	SplashCanvas splashCanvas;
	GameCanvas gameCanvas;
	
	Image certImg;
	Image certSeniorImg;
	Image backImg, backOverImg;
	Image[] wavesImg;
	Image[] blueShark;
	Image[] whiteShark;
	Image[] dolphin;
	Image[] bloodImg;
	Image starImg;
	Image arrowImg;
	Image icon;
	
	private int width, height;	
	
	/**
	 * Goes into the resource names of the background and icon images, e.g.
	 * "/SharksHunting_7650_back.png".
	 */
	final String DEVICE_STR = "7650";
	final String APP_NAME = "SharksHunting";
	final String APP_SPLASH = "/SharksHuntingSplash.png";
	/**
	 * getAppProperty returns null for a missing attribute, which would give the text "ver null".
	 */
	final String APP_VERSION = "ver "+ getAppProperty("MIDlet-Version");
									
	final String ABOUT_STR = APP_NAME +", version "+
		getAppProperty("MIDlet-Version") +
		"\nCopyright 2003 Marlin Soft, Ltd. All rights reserved. " +
		"Developed by "+ getAppProperty("MIDlet-Vendor")+" "+
		getAppProperty("MIDlet-Info-URL") +"\nSoftware is provided " +
		"\"AS IS\" without warranty of any kind. In no event, shall we be liable for any claim, damages or other liability.";
										
	final String HELP_STR = 
		"Hunt the sharks and become a Reefco Certified Sharks Hunter! " +
		"Use the navigation keys to move the sight of your gun. You can " +
		"use \'1\', \'3\', \'7\' and \'9\' numeric keys to move diagonally. " +
		"Press the fire key to shoot. When the game starts you receive 3 certification stars and " +
		"200 arrows. If you hit a blue shark you get 10 points. " +
		"When you succeed to hit 10 blue sharks repeatedly, " +
		"you get a bonus of 50 points. When you repeatedly hit 50 blue sharks you gain a certification star. " +
		"The speed of the game increases with every new star you get. When you reach 5 stars, " +
		"you become a Reefco Certified Sharks Hunter. When that happens, you get the chance to " +
		"hunt the dangerous white shark. To kill the white shark you need to hit it 20 times. " +
		"Be careful not to hit the dolphins. If you hit a dolphin you lose a certification star. " +
		"For every dolphin you allow to get out of the screen you receive 5 points. " + 
		"\nFor more information please contact us at SharksHunting@reefco.example.";
		
	/**
	 * The main list is IMPLICIT, so a selection arrives as List.SELECT_COMMAND. That is not
	 * exitCommand, so control reaches the label comparisons below.
	 */
	public void commandAction(Command cmd, Displayable d){
		if(d == mainList){
			if(cmd == exitCommand)
				exit();
			else {
				if(mainList.getString(mainList.getSelectedIndex()).equals(
					mainStr[0])){
					// new game				
					gameCanvas.init();
					currentDisplayable = gameCanvas;
					display.setCurrent(currentDisplayable);			
					// "Continue" is inserted only on the first new game. Afterwards the size is
					// six, and this check stops a second insert.
					if(mainList.size() == mainStr.length)
						mainList.insert(0, "Continue", null);
				}
				else if(mainList.getString(mainList.getSelectedIndex()).equals(
							"Continue")){
					// continue
					currentDisplayable = gameCanvas;
					display.setCurrent(currentDisplayable);
				}
				else if(mainList.getString(mainList.getSelectedIndex()).equals(
							mainStr[1])){
					// high scores
					currentDisplayable = getHighScoresForm();
					display.setCurrent(currentDisplayable);
				}
				else if(mainList.getString(mainList.getSelectedIndex()).equals(
					mainStr[2])){
					// sound off
					// change the game state
					gameCanvas.sound = false;
					
					// change the list
					if(mainList.size() == mainStr.length)
						mainList.set(2, "Turn sound on", null);
					else
						mainList.set(3, "Turn sound on", null);
										
					// The main list stays current with its relabelled item, instead of leaving the
					// menu.
					currentDisplayable = mainList;
					display.setCurrent(currentDisplayable);
				}
				else if(mainList.getString(mainList.getSelectedIndex()).equals(
					"Turn sound on")){
					// sound on
					gameCanvas.sound = true;
					// The sound item is at index 2 with five items. After "Continue" the list
					// reads Continue, New game, High scores, sound item, so the sound item is at
					// index 3.
					if(mainList.size() == mainStr.length)
						mainList.set(2, "Turn sound off", null);
					else
						mainList.set(3, "Turn sound off", null);
					currentDisplayable = mainList;
					display.setCurrent(currentDisplayable);					
				}
				else if(mainList.getString(mainList.getSelectedIndex()).equals(
					mainStr[3])){
					// help
					currentDisplayable = getHelpForm();
					if(DEBUG) System.out.println("currentDisplayable = "+
						currentDisplayable);
					display.setCurrent(currentDisplayable);
				}
				else if(mainList.getString(mainList.getSelectedIndex()).equals(
					mainStr[4])){
					// about
					currentDisplayable = getAboutForm();
					display.setCurrent(currentDisplayable);
				}
			}			
		}
		else if(d == highScoresForm){
			// Back is the only command this form gets, so any command returns to the menu.
			currentDisplayable = mainList;
			display.setCurrent(currentDisplayable);
		}
		else if(d == enterNameForm) {
			// The name goes into the record passed to getEnterNameForm. The record is stored in
			// the slot isHighScore found earlier.
			newRecord.setName(nameField.getString());
			try {
				// If opening or inserting throws, the error is only printed and the menu is still
				// shown, so the entry is not saved.
				scores = new ScoresDB("scores.db");
				scores.insertScore(newHighScoreID, newRecord);
				scores.close();
			}
			catch (Exception e){
				e.printStackTrace();
			}
			currentDisplayable = mainList;
			display.setCurrent(currentDisplayable);			
		}
		else { // default - return to the main list
			// Covers the help and about forms, whose Back command lands here.
			currentDisplayable = mainList;
			display.setCurrent(currentDisplayable);
		}
	}
	
	/**
	 * Runs on first launch and on every resume. display is null only before the first setup or
	 * after destroyApp has cleared it.
	 */
	public void startApp(){
		if(display == null){
			display = Display.getDisplay(this);
			loadingForm = new Form("Loading...");
			currentDisplayable = loadingForm;

			// The maximum is 9 and the loader thread makes nine increments, so the gauge is full
			// when loading ends.
			gauge = new Gauge("Please wait", false, 9, 0);
			loadingForm.append(gauge);
			gaugeCounter = 0;
			gauge.setValue(gaugeCounter);

			display.setCurrent(loadingForm);
			
			// Loading runs on its own thread so startApp returns promptly and the loading form can
			// be drawn while the images are read.
			thread = new Thread(){
				public void run(){
					try {
						okCommand = new Command(
							"OK", Command.OK, 4);
						backCommand = new Command(
							"Back", Command.BACK, 2);
						exitCommand =
							new Command("Exit", Command.EXIT, 5);
						saveCommand =
							new Command("Save", Command.OK, 4);
						gauge.setValue(++gaugeCounter);
						
						backImg = Image.createImage("/SharksHunting_"+
							DEVICE_STR +"_back.png");
						starImg = Image.createImage("/star.png");
						arrowImg = Image.createImage("/arrow.png");
						icon = Image.createImage("/SharksHunting_"+
							DEVICE_STR +"_icon.png");
						gauge.setValue(++gaugeCounter);

						if(SharksHunting.DEBUG) 
							System.out.println("back images loaded");
						
						// Wave frames are numbered from 1, giving Layer_1 to Layer_5.
						wavesImg = new Image[5];
						for(int i = 0; i < wavesImg.length; i++){
							wavesImg[i] = Image.createImage("/waves/Layer_"+
								(i+1) +".png");
						}
						gauge.setValue(++gaugeCounter);
						
						blueShark = new Image[5];
						for(int i = 0; i < blueShark.length; i++){
							blueShark[i] = Image.createImage("/blueShark"+
								"/blueShark_"+ (i+1) +".png");
						}
						gauge.setValue(++gaugeCounter);
						
						dolphin = new Image[5];
						for(int i = 0; i < dolphin.length; i++){
							dolphin[i] = Image.createImage("/dolphin/dolphin_"+ (i+1) +
								".png");
						}
						gauge.setValue(++gaugeCounter);
						
						whiteShark = new Image[8];
						for(int i = 0; i < whiteShark.length; i++){
							whiteShark[i] = Image.createImage("/"+
							"whiteShark/whiteShark_"+ (i+1) +".png");
						}
						gauge.setValue(++gaugeCounter);
												
						// Blood frames are numbered from 0, giving blood_0 to blood_2.
						bloodImg = new Image[3];
						for(int i = 0; i < bloodImg.length; i++){
							bloodImg[i] = Image.createImage("/blood/blood_"+
								i +".png");
						}
						gauge.setValue(++gaugeCounter);
						
						mainList = new List(APP_NAME, List.IMPLICIT, mainStr, null);
						mainList.addCommand(exitCommand);
						mainList.setCommandListener(SharksHunting.this);
						gauge.setValue(++gaugeCounter);
						
						gameCanvas = new GameCanvas(SharksHunting.this);
						gauge.setValue(++gaugeCounter);
						
						// The main list is set as the screen the splash leaves for. The
						// SplashCanvas constructor makes itself current.
						currentDisplayable = mainList;
						splashCanvas = new SplashCanvas(SharksHunting.this,
							currentDisplayable);
					}
					catch (Exception e){
						// Any failure while loading is only printed. Later fields stay null and
						// the loading form remains on screen.
						e.printStackTrace();
					}
				}
			};
			thread.start();
			
		}
		else { // already initialized
			display.setCurrent(currentDisplayable);
		}		
	}
	
	/**
	 * Returns true when ScoresDB gives a slot of 0 or more. An exception forces -1, so the score
	 * is treated as not qualifying.
	 */
	boolean isHighScore(int score){
		try {
			scores = new ScoresDB("scores.db");
			newHighScoreID = scores.isHighScore(score);
			scores.close();
		}
		catch (Exception e){
			e.printStackTrace();
			newHighScoreID = -1;
		}
		if(newHighScoreID >= 0) return true;
		else return false;
	}
	
	/**
	 * The form is built once. Each call replaces newRecord and clears the field so the previous
	 * player's name is not carried over.
	 */
	Form getEnterNameForm(ScoreItem newRecord){
		if(enterNameForm == null){
			enterNameForm = new Form("Well done!");
			enterNameForm.addCommand(okCommand);
			enterNameForm.setCommandListener(this);
			congratsStr = "You are in our Top Five list!";
			// Allows at most 20 characters. Constraint 0 is TextField.ANY.
			nameField = new TextField("Your name", null, 20, 0);
			enterNameForm.append(congratsStr);
			enterNameForm.append(nameField);
		}
		
		this.newRecord = newRecord;
		nameField.setString("");
		return enterNameForm;
	}
	
	Form getHighScoresForm(){
		if(highScoresForm == null){
			highScoresForm = new Form("Top five");
			highScoresForm.addCommand(backCommand);
			highScoresForm.setCommandListener(this);
			
			if(DEBUG) System.out.println("highScoresForm created");
		}
		// The form only ever holds the single text item appended below, so removing item 0 drops
		// the old listing before it is rebuilt.
		if(highScoresForm.size() > 0)
			highScoresForm.delete(0);

		StringBuffer buffer = new StringBuffer();
		try {
			scores = new ScoresDB("scores.db");
			if(!scores.isEmpty()){
				// Reads exactly five slots and skips those with score 0. The number shown is the
				// slot position, so with slot 3 empty the lines read 1), 2), 4).
				for(int i = 0; i < 5; i++) {
					if(scores.getHighScores()[i].score > 0){
						buffer.append(String.valueOf(i+1));
						buffer.append(") ");
						buffer.append(String.valueOf(scores.getHighScores()[i].score));
						buffer.append(" points");
						if(!scores.getHighScores()[i].name.trim().equals("")) {
							buffer.append(" - ");
							buffer.append(scores.getHighScores()[i].name);
						}
						if(scores.getHighScores()[i].certified) {
							buffer.append(" (");
							// "Senior" is added only when the entry is both certified and marked
							// whiteShark.
							if(scores.getHighScores()[i].whiteShark) {
								buffer.append("Senior "); 
							}
							buffer.append("Certified Hunter)");
						}
						buffer.append("\n");
						buffer.append("\n");
					}
				}
			}
			else buffer.append("No scores yet.");
			// Reached only if nothing above threw. Otherwise the database is left unclosed and
			// only the text built so far is shown.
			scores.close();
			if(DEBUG) System.out.println("scores closed");
		}
		catch (Exception e){
			e.printStackTrace();
		}

		highScoresForm.append(buffer.toString());
		return highScoresForm;
	}
	
	Form getHelpForm(){
		if(helpForm == null){
			helpForm = new Form("Help");
			helpForm.append(HELP_STR);
			helpForm.addCommand(backCommand);
			if(DEBUG) System.out.println("helpForm : okCommand added");
			helpForm.setCommandListener(this);
			
			if(DEBUG) System.out.println("helpForm created");
		}
		return helpForm;
	}
	
	Form getAboutForm(){
		if(aboutForm == null){
			aboutForm = new Form("About");
			aboutForm.append(ABOUT_STR);
			aboutForm.addCommand(backCommand);
			aboutForm.setCommandListener(this);
		}
		
		return aboutForm;
	}
	
	/**
	 * The canvas is created once, but the alert is rebuilt on each call. Its image is
	 * blueShark[3], so the loader must have finished.
	 */
	CertCanvas getCertCanvas(){
		if(certCanvas == null)
			certCanvas = new CertCanvas(this);
		certAlert = new Alert("Well done!", 
	    	"The blood on the bottom is very attractive to the white shark! Now you can kill it!", 
	    	blueShark[3], null);
		certAlert.setTimeout(Alert.FOREVER);

		// Setting an alert type is what lets the device play its alert sound, so no type is set
		// while sound is off.
		if(gameCanvas.sound)  certAlert.setType(AlertType.INFO);
		
		return certCanvas;
	}
	
	/**
	 * Same flow as getCertCanvas, with the alert text supplied by the caller.
	 */
	CertSeniorCanvas getCertSeniorCanvas(String message){
		if(certSeniorCanvas == null)
			certSeniorCanvas = new CertSeniorCanvas(this);
		certAlert = new Alert("Well done!", 
			message,
			blueShark[3], null);
		certAlert.setTimeout(Alert.FOREVER);

		if(gameCanvas.sound) certAlert.setType(AlertType.INFO);

		return certSeniorCanvas;
	}
	
	/**
	 * notifyDestroyed ends the MIDlet. destroyApp is then called directly to drop references, and
	 * any exception from it is ignored.
	 */
	public void exit(){
		notifyDestroyed();
		try {
			destroyApp(true);
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Records the screen in use so startApp shows it again on resume. While the main list is
	 * current the stored value is left as it is.
	 */
	public void pauseApp(){
		if(currentDisplayable != mainList){
			currentDisplayable = display.getCurrent();
		}
	}
	
	/**
	 * Clearing display makes a later startApp run the full load again.
	 */
	public void destroyApp(boolean unconditional){
		display = null;
		currentDisplayable = null;
		mainList = null;
		loadingForm = null;
		helpForm = null;
		aboutForm = null;
		okCommand = null;
		backCommand = null;
		splashCanvas = null;
		gauge = null;
		gameCanvas = null;
		thread = null;
	}
	
	/**
	 * Full-screen splash showing the splash image, or the name and version if the image failed to
	 * load. It leaves for curDisplayable after five seconds or on the first key or tap.
	 */
	static class SplashCanvas extends FullCanvas {
	    private Font bigFont;
	    private Font smallFont;
	    private Timer timer;
	    private Image splashImg;
	    private int width, height, x, y1, y2;
	    private Displayable curDisplayable;

	    private final SharksHunting owner;

	    SplashCanvas(SharksHunting owner, Displayable curDisplayable) {
	    	this.owner=owner;
	    	this.timer = new Timer();
	        this.bigFont =
	        	Font.getFont(Font.FACE_SYSTEM,
	        		Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	        this.smallFont =
	        	Font.getFont(Font.FACE_SYSTEM,
	        		Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	        this.curDisplayable = curDisplayable;
	                
	        // The size is read once here and used for centring in paint.
	        width = getWidth();
	        height = getHeight();
	        
			try {
				splashImg = Image.createImage(owner.APP_SPLASH);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			// The canvas makes itself current from its own constructor. showNotify then starts the
			// countdown.
			owner.display.setCurrent(this);
	    }

	    /**
	     * Schedules a one-shot CountDown each time the canvas becomes visible.
	     */
	    protected void showNotify() {
	        // set dismissal for 5 seconds
	        timer.schedule(new CountDown(this), 5000);
	    }

	    protected void keyPressed(int keyCode) {
	        // dismiss upon keypress
	        dismiss();
	    }

	    protected void pointerPressed(int x, int y) {
	        // dismiss upon stylus input
	        dismiss();
	    }

	    protected void paint(Graphics g) {
	    	if(splashImg == null) {
		        // render background
		        g.setColor(0, 0, 180);
		        // The fallback background fills a fixed 176x208 area, while the text is centred
		        // using the measured width and height.
		        g.fillRect(0, 0, 176, 208);
		        
		        // render program name
		        g.setColor(160, 0, 0);
		        g.setFont(bigFont);
		        // The name ends 10 pixels above the centre (BOTTOM anchor) and the version starts
		        // 10 pixels below it, leaving a 20-pixel gap.
		        g.drawString(owner.APP_NAME, width / 2, height / 2 - 10,
	        		Graphics.HCENTER | Graphics.BOTTOM);

		        g.setFont(smallFont);
		        g.drawString(owner.APP_VERSION, width / 2, height / 2 + 10,
	        		Graphics.HCENTER | Graphics.TOP);
	    	}
	    	else { // try to display the splash image
	    		g.drawImage(splashImg, 0, 0, Graphics.LEFT | Graphics.TOP);
	    	}
	    }

	    /**
	     * Can be reached from a key, a tap or the timer. Timer.cancel drops any pending CountDown,
	     * and calling it again has no effect.
	     */
	    private void dismiss() {
	        // cancel dismissal in case of early keypress
	        timer.cancel();
	        // advances to the MainScreen, really hides the splash
			owner.display.setCurrent(curDisplayable);
	    }

	    /**
	     * Static nested task holding an explicit reference to the canvas it dismisses.
	     */
	    private static class CountDown extends TimerTask {
	        private final SplashCanvas canvas;

	        private CountDown(SplashCanvas canvas) {
	            this.canvas = canvas;
	        }

	        public void run() {
	            canvas.dismiss();
	        }
	    }
	}
	
	/**
	 * Loads cert.png into the owner's certImg when created. If loading fails, paint draws nothing.
	 */
	static class CertCanvas extends FullCanvas {

	    private final SharksHunting owner;

	    private CertCanvas(SharksHunting owner) {
	    	this.owner=owner;
			try {
				owner.certImg = Image.createImage("/cert.png");
			}
			catch (IOException e) {
				e.printStackTrace();
			}
	    }

	    protected void paint(Graphics g) {
	    	if(owner.certImg != null) {
		        g.drawImage(owner.certImg, 0, 0, Graphics.LEFT | Graphics.TOP);
	    	}
	    }

	    protected void keyPressed(int keyCode) {
	        // dismiss upon keypress
	        dismiss();
	    }

	    protected void pointerPressed(int x, int y) {
	        // dismiss upon stylus input
	        dismiss();
	    }

	    /**
	     * Display.setCurrent(Alert, Displayable) shows certAlert first, then switches to
	     * nextDisplayable when the alert is dismissed.
	     */
	    private void dismiss() {
	        // shows the alert, then the next screen
			owner.currentDisplayable = owner.nextDisplayable;
			owner.display.setCurrent(owner.certAlert, owner.currentDisplayable);
	    }
	
	}

	/**
	 * Same flow as CertCanvas, drawing certSenior.png loaded into the owner's certSeniorImg.
	 */
	static class CertSeniorCanvas extends FullCanvas {

	    private final SharksHunting owner;

	    private CertSeniorCanvas(SharksHunting owner) {
	    	this.owner=owner;
			try {
				owner.certSeniorImg = Image.createImage("/certSenior.png");
			}
			catch (IOException e) {
				e.printStackTrace();
			}
	    }

	    protected void paint(Graphics g) {
	    	if(owner.certSeniorImg != null) {
		        g.drawImage(owner.certSeniorImg, 0, 0,
	        		Graphics.LEFT | Graphics.TOP);
	    	}
	    }

	    protected void keyPressed(int keyCode) {
	        // dismiss upon keypress
	        dismiss();
	    }

	    protected void pointerPressed(int x, int y) {
	        // dismiss upon stylus input
	        dismiss();
	    }

	    /**
	     * Uses the alert last built by getCertSeniorCanvas, then moves on to nextDisplayable.
	     */
	    private void dismiss() {
	        // shows the alert, then the next screen
			owner.currentDisplayable = owner.nextDisplayable;
			owner.display.setCurrent(owner.certAlert, owner.currentDisplayable);
	    }
	
	}
}
