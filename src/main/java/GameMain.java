/*
 * Runs the game's canvas: the constructor loads strings, icons and the sound object, then starts a
 * thread whose run loop calls updateScreen and then repaints about every 50 ms. updateScreen
 * builds the splash images, the menu or the game board according to updateState, and paint draws
 * whichever of these paintState selects. Key events switch the states: any key ends the splash,
 * and later keys go to the menu or the board. The static helpers draw the frame bands, small
 * triangle icons and word-wrapped text, and play the tone sequences, so other screens can call
 * them without an instance.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameMain extends FullCanvas implements Runnable {

	/**
	 * Cached once in the constructor so the static drawing helpers can size themselves without a
	 * canvas reference.
	 */
	static int screenWidth;
	static int screenHeight;
	/**
	 * Counts loading steps from 0 up to 9, and the progress bar in paint case 1 scales this to 100
	 * px.
	 */
	static int loadProgress;

	static boolean paused;
	static boolean running;
	static boolean exitDialog;
	static int level;

    private static Image logoImage = null;
    private static Image splashImage = null;

    private static AnitoCotL midlet = null;

	static MenuScreen menuScreen = null;
	static GameView gameBoard = null;

    /**
     * paintState chooses the paint and key branch and updateState chooses the update branch, so
     * the two can differ for a frame while loading.
     */
    static byte paintState;
    static byte updateState;
    static byte mode;

    static String[] strings = null;
    static Image iconsImage = null;
    static Image statusImage = null;
    static Sound sound = null;

    static byte [] startupSound = new byte [] {
        2,74,58,64,4,0,81,26,-125,-119,73,84,26,97,-58,40,-101,18,114,-118,39,68,-100,105,
        -90,32,-30,12,32,-68,75,-96,-29,18,97,-123,-40,85,4,-40,85,8,52,-61,-111,57,4,-109,
        -126,14,32,-69,13,32,-71,12,32,0
    };

    static byte [] winSound = new byte [] {
        2,74,58,64,4,0,125,18,74,5,-32,74,6,-96,-125,80,73,38,-110,-127,122,26,-95,38,32,
        -44,14,49,37,96,-125,-112,73,88,32,-28,18,94,8,57,4,-110,97,40,23,-119,120,-105,
        -127,122,26,-95,40,23,-127,56,18,-127,8,18,-127,-104,32,-27,18,78,-120,56,-44,-110,
        -127,8,32,-44,18,74,5,-32,-125,80,73,40,23,-128,0
    };

    static byte [] tickSound = new byte [] {
        2,74,58,64,4,0,9,24,98,-120,49,64,0
    };

    static byte [] failSound = new byte [] {
        2,74,58,64,4,0,81,24,74,-123,-30,86,5,-32,-125,80,73,40,23,-126,11,-63,36,-96,106,8,
        53,4,-105,-127,42,21,-119,40,32,-43,78,81,36,-94,94,4,-96,-125,48,73,120,25,-126,12,
        -63,37,-24,106,-123,-32,0
    };

    static byte [] moveSound = new byte [] {
        2,74,58,64,4,0,29,16,-125,-111,73,58,32,-30,13,64,-28,13,80,-27,13,64,-61,10,-96,0
    };

    static byte [] bonusSound = new byte [] {
        2,74,58,64,4,0,15,24,-125,-112,73,88,24,-127,-88,0,0
    };

    static byte [] cancelSound = new byte [] {
        2,74,58,64,4,0,17,24,-125,80,73,24,19,-126,13,64,0
    };

    static byte [] attackSound = new byte [] {
        2,74,58,64,4,0,17,24,-125,116,57,68,-111,-95,42,20,-96,0
    };

    /**
     * Grows by 100 on each splash paint and is never reset, so the splash sequence can only run
     * once.
     */
    private static int splashTime;

	static StringBuffer textBuffer = null;
    /**
     * When false, playSound returns before touching the sound object, so a playing tone is not
     * even stopped.
     */
    static boolean soundOn = true;

	/**
	 * All statics are filled before the thread starts, because run calls updateScreen and paint,
	 * which read them. A failed image load is swallowed, and that image stays null.
	 */
	GameMain(AnitoCotL midlet) {

		screenWidth = getWidth();
		screenHeight = getHeight();

		GameMain.midlet = midlet;

		this.sound = new Sound(0, 1);
		this.sound.setGain(255);

        this.paintState = 1;
		this.strings = new ResourceLoader().loadStrings("res/sglb1");
        try {
            this.iconsImage = Image.createImage("/res/game_icons.png");
            this.statusImage = Image.createImage("/res/status.png");
        } catch (IOException error) {}
		this.updateState = 0;

		new Thread(this).start();
	}

    /**
     * A spin-wait loop: while paused it only yields, and once running turns false it leaves the
     * loop and ends the midlet.
     */
    public final void run() {

		long newTime = System.currentTimeMillis();

		running = true;
		paused = false;

		while (running) {

			while (paused) {
				Thread.yield();
			}

            // The deadline is taken before the update and paint, so their time counts toward the
            // 50 ms (at most about 20 frames a second), and an overlong frame is followed by no
            // wait.
            newTime = (System.currentTimeMillis() + 50);

			updateScreen();

			repaint();
			serviceRepaints();

			while (newTime > System.currentTimeMillis()) {
				Thread.yield();
			}
		}

        midlet.notifyDestroyed();
	}

	/**
	 * updateState 1 and any other value not listed do nothing here.
	 */
	private void updateScreen() {
		switch (updateState) {

            case 0://Show the splash logos
				// The null check makes the images load once, and the startup tone plays only on
				// that first pass.
				if (logoImage == null) {

                    GameMain.playSound((byte)0);

					try {
                        splashImage = Image.createImage("/res/anino.png");
						logoImage = Image.createImage("/res/mz_logo.png");
						advanceLoading();
					} catch (IOException error) {}
				}

                paintState=0;

                break;

            case 2://Load Menu Values and Logo
				// The null check makes the menu build once, and gameBoard is dropped so a new game
				// starts from scratch the next time updateState 3 is reached.
				if (menuScreen == null) {

					loadProgress = 0;
                    gameBoard = null;

					advanceLoading();

					menuScreen = new MenuScreen(this);

                    paintState=2;
				}

                break;

            case 3://Load GameBoard Values and Images
				// Once the board exists, each loop pass advances the game by one tick.
				if (gameBoard != null) {

					GameView.tick();
				} else {

					loadProgress = 0;
					// The loading bar is painted first, as at the splash's exit, so no paint
					// reaches the dropped menu.
					paintState = 1;
					menuScreen = null;

					advanceLoading();

					try {
						gameBoard = new GameView(this);
					} catch (Exception error) {
                        error.printStackTrace();
                    }

                    paintState=3;
				}

                break;
		}
	}

	public final void paint(Graphics graphics) {

		int x, y;
		switch (paintState) {

            case 0://Show the splash logos

				// With 100 per paint, the logo shows for paints 1 to 19 (100 to 1900), the splash
				// image for paints 20 to 39 (2000 to 3900), and the 40th paint calls
				// keyPressed(0), which ends the splash.
				splashTime += 100;

				x = screenWidth >> 1;
				y = screenHeight >> 1;

				if (splashTime < 2000) {
					graphics.setColor(0);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					// Anchor 3 is HCENTER|VCENTER, so the image is centred on the screen's
					// midpoint.
					graphics.drawImage(logoImage, x, y, 3);
				} else if (splashTime < 4000) {
					graphics.setColor(0x00FFFFFF);
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.drawImage(splashImage, x, y, 3);
				} else {
					keyPressed(0);
				}

                return;

            case 1://Loading Progress bar
				graphics.setColor(0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(0x00E57A06);
				// The filled width is 100 * loadProgress / 9 with integer division, so 3 steps
				// give 33 px and 9 steps fill the 100 px outline.
				graphics.fillRect((screenWidth - 100) >> 1, screenHeight-40, (100 * loadProgress / 9), 5);
				graphics.setColor(0);
				graphics.drawRect(((screenWidth - 100) >> 1), screenHeight-40, 100, 5);
                break;

            case 2: //Menu images and Values
				menuScreen.paint(graphics);
                return;

            case 3: //Game board images and Values
				// GameView renders through this static field, so it must be set before render on
				// every paint.
				GameView.gfx = graphics;
				GameView.render();
                if (GameView.state == 0) {
                    return;
                }
                break;
		}
	}

	public final void hideNotify() {

		if (gameBoard == null) {
            return;
        }

		// Only the game screen in its state 0 is moved to state 2 when the canvas is hidden, and
		// the other screens are left as they are.
		if (updateState == 3 && GameView.state == 0) {
           GameView.state = 2;
        }
	}

	//CallBacks
	public final void keyReleased(int keyCode) {

		switch (paintState) {

			case 3:
				GameView.resetAim();
                break;
		}
	}

	public final void keyPressed(int keyCode) {

		switch (paintState) {

			// Any key, including the keyPressed(0) from paint, drops the splash images and shows
			// the loading bar, and the next loop pass builds the menu under updateState 2.
			case 0:
				paintState = 1;
				logoImage = null;
                splashImage = null;
                updateState = 2;
                break;

			case 2:
				MenuScreen.handleKey(keyCode);
                break;

			case 3:
				gameBoard.onKey(keyCode);
                break;
		}
	}

	//Game Functions
	public final void advanceLoading() {

		// Clamped so that extra calls never draw the bar past its 100 px outline.
		if (++loadProgress > 9) {
			loadProgress = 9;
        }

		// The repaint is forced at once because the callers run inside updateScreen on the loop
		// thread, where the loop's own repaint would come only after the loading finishes.
		repaint();
		serviceRepaints();
	}

    /**
     * Fills a 9 px band at the top and one at posY in bgColor. For screenHeight 208, posY is 201
     * when flipped and 181 when not, which raises the lower band 20 px.
     */
    static void drawFrame(Graphics graphics, int color, int bgColor, boolean flipped) {

		int posY = screenHeight - 9 + 2;

		if (!flipped) {
			posY -= 20;
		}

		graphics.setColor(bgColor);

		graphics.fillRect(0, 0, screenWidth, 9);
		graphics.fillRect(0, posY, screenWidth, 9);

		// Each 8 px cell gets four lines from x+z to x+6-z, giving widths 7, 5, 3 and 1, which
		// form a small downward triangle in both bands.
		for (int x = 0; x < screenWidth; x += 8) {
			for (int z = 0; z < 4; z++) {
				graphics.setColor(color);
				graphics.drawLine(x + z, 2 + z , x + (6 - z), 2 + z);

                if (!flipped) {
                    graphics.drawLine(x + z, (screenHeight - 20) - 2 - z, x + (6 - z), (screenHeight - 20) - 2 - z);
				} else {
					graphics.drawLine(x + z, screenHeight - 2 - z, x + (6 - z), screenHeight - 2 - z);
				}
			}
		}

		graphics.setColor(bgColor);

		// Quarter arcs in bgColor round off the four corners of the framed area.
		graphics.fillArc(screenWidth - 13, -4, 13, 26, 270, 90);
		graphics.fillArc(0, -4, 13, 26, 180, 90);
		graphics.fillArc(screenWidth - 13, posY - 13, 13, 26, 0, 90);
		graphics.fillArc(0, posY - 13, 13, 26, 90, 90);

		graphics.setColor(color);

		graphics.drawLine(screenWidth - 7, 11, screenWidth - 7, 21);
		graphics.drawLine(screenWidth - 6, 13, screenWidth - 6, 19);
		graphics.drawLine(screenWidth - 7, posY - 2, screenWidth - 7, posY - 12);
		graphics.drawLine(screenWidth - 6, posY - 4, screenWidth - 6, posY - 10);

		graphics.drawLine(6, 11, 6, 21);
		graphics.drawLine(5, 13, 5, 19);
		graphics.drawLine(6, posY - 2, 6, posY - 12);
		graphics.drawLine(5, posY - 4, 5, posY - 10);

		graphics.setColor(bgColor);
		graphics.drawLine(screenWidth - 7, 9, screenWidth, 9);
    }

    /**
     * Each of the 4 lines changes length with i. Type 2 gives a downward triangle, type 4 a
     * triangle whose apex points left, and type 8 one whose apex points right. Any other type only
     * sets the colour.
     */
    static void drawIcon(Graphics graphics, int coordX, int coordY, int color, int iconType) {

        graphics.setColor(color);

		for (int i = 0; i < 4; i++) {
			if (iconType == 2) {
				graphics.drawLine(coordX + i, coordY + i, coordX + (6 - i), coordY + i);
			} else if (iconType == 4) {
				graphics.drawLine(coordX + i, coordY + 3 - i, coordX + i, coordY + 3 + i);
			} else if (iconType == 8) {
				graphics.drawLine(coordX + i, coordY + i, coordX + i, coordY + (6 - i));
			}
		}
	}

	/**
	 * Greedy word wrap. A word is added to the current line unless that would go past the 4 px
	 * margins, in which case the line is drawn centred first. The screen is cleared black
	 * beforehand, and a bottom bar shows strings[0] at the left and strings[1] at the right.
	 */
	static void drawWrappedText(Graphics graphics, Font font, String text) {

		int y = 20, cp = 0, sp = 0;
		int n = text.length();
		if (textBuffer==null) {
			textBuffer = new StringBuffer();
		} else {
			textBuffer.setLength(0);
        }

		String s = null;
		graphics.setFont(font);
		graphics.setColor(0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0x00FFFFFF);

		while (sp < n) {
			cp = nextWordEnd(text, sp);
			s = text.substring(sp, cp);
			int wf = 4 + font.stringWidth(textBuffer.toString()) + font.stringWidth(s);
			if (wf > screenWidth-4) {
				// Centres within the margins. For screenWidth 176 and a 100 px line, xi is (176 -
				// 108) >> 1 = 34, so the text starts at x 38. Anchor 20 is TOP|LEFT.
				int xi = (screenWidth - (8 + font.stringWidth(textBuffer.toString()))) >> 1;
				graphics.drawString(textBuffer.toString(), 4+xi, y, 20);
                y=y+font.getHeight()+5;
                textBuffer.setLength(0);
			}
			textBuffer.append(s);

            sp = cp;
		}

        int x = (screenWidth - (8 + font.stringWidth(textBuffer.toString()))) >> 1;
        graphics.drawString(textBuffer.toString(), 4+x, y, 20);

        int barPos=screenHeight -font.getHeight();
        graphics.setColor(0);
        graphics.fillRect(0, barPos, screenWidth, font.getHeight());
        graphics.setColor(0x00FFFFFF);
        graphics.drawString(strings[0], 0,  barPos,20);
        graphics.drawString(strings[1],  screenWidth-font.stringWidth(strings[1]),barPos,20);
	}

	/**
	 * Returns the index just past the next space, or the text length if there is none, so the
	 * space stays with its word. For "ab cd" from 0 it returns 3, giving "ab ".
	 */
	static int nextWordEnd(String text, int start) {
		int offset = start;
		int end = text.length();
		// Travels only to the next space and then stops
		for (int i = start; i < end; i++) {
			offset++;
			if (text.charAt(i) == ' ') {
                break;
            }
		}
		return offset;
	}

    /**
     * Stops any playing tone, loads the chosen tone data and plays it. Index 0 passes 3 to play
     * instead of 1. Indexes 6 and any unlisted value return after the stop, so they still silence
     * the current tone.
     */
    static void playSound(byte index) {

        if (!soundOn) {
            return;
        }

		sound.stop();

		int time = 1;

		switch (index) {
			case 0:
				sound.init(startupSound, Sound.FORMAT_TONE);
				time = 3;
				break;

			case 1:
				sound.init(moveSound, Sound.FORMAT_TONE);
				break;

			case 2:
				sound.init(attackSound, Sound.FORMAT_TONE);
				break;

			case 3:
				sound.init(winSound, Sound.FORMAT_TONE);
				break;

			case 4:
				sound.init(failSound, Sound.FORMAT_TONE);
				break;

			case 5:
				sound.init(tickSound, Sound.FORMAT_TONE);
				break;

			case 7:
				sound.init(cancelSound, Sound.FORMAT_TONE);
				break;

			case 8:
				sound.init(bonusSound, Sound.FORMAT_TONE);
				break;

			default:
				return;
		}

		sound.play(time);
	}
}
