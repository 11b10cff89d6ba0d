/*
 * Runs the front-end menu: a five-entry main menu, plus two five-page screens that show the credit
 * and help texts. Key input and drawing share the static state, selection and subIndex fields. The
 * constructor loads the menu, help and credit strings and two images, then picks the starting
 * screen from GameMain.mode. handleKey moves between screens and pages. From the main menu it
 * either raises GameMain.exitDialog or writes GameMain.level, mode and updateState to leave the
 * menu. paint reads the same fields to choose what to draw, using what the constructor loaded.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuScreen {
    final int width;
    final int height;
    /**
     * Screen shown, as dispatched by paint: 0 is the main menu, 1 the credit pages, 2 the help
     * pages.
     */
    static byte state;
    /**
     * Used only to call advanceLoading in the constructor; it is cleared when a main-menu choice
     * leaves the menu.
     */
    private static GameMain game = null;
    String[] helpTexts;
    String[] creditTexts;
    /**
     * Main-menu entry, kept in 0..4 by wrapping; it also indexes menuTexts and decides which
     * confirmation the dialog shows.
     */
    static int selection;
    static Image titleImage = null;
    static Image characterImage = null;
    static String[] menuTexts = null;
    static Font font = null;
    /**
     * Page within the credit or help screen, 0..4; it is reset to 0 whenever either screen is
     * entered.
     */
    static byte subIndex;

    MenuScreen(GameMain gameMain) {
        game = gameMain;
        this.width = GameMain.screenWidth;
        this.height = GameMain.screenHeight;
        font = Font.getDefaultFont();
        // The indices read later require at least 6 menu strings, 19 help strings and 17 credit
        // strings.
        ResourceLoader loader = new ResourceLoader();
        menuTexts = loader.loadStrings("res/smm1");
        this.helpTexts = loader.loadStrings("res/shelp1");
        this.creditTexts = loader.loadStrings("res/scred1");
        // If a load throws, the exception is ignored and this call leaves that image field, and
        // any after it, unassigned.
        try {
            titleImage = Image.createImage("/res/title.png");
            characterImage = Image.createImage("/res/character.png");
        } catch (IOException ex) {
        }

        state = 0;
        // Mode 3 opens directly on page 0 of the screen that paint draws as credits, instead of
        // the main menu.
        if (GameMain.mode == 3) {
            subIndex = 0;
            state = 1;
        }

        // Called only after every string and image above has been requested.
        game.advanceLoading();
    }

    /**
     * Static, so it reads and writes only static fields. Keys 52 and 54 are the digit keys 4 and 6
     * (Canvas.KEY_NUM4 and KEY_NUM6), and 53 is the digit key 5.
     */
    static void handleKey(int keyCode) {
        switch (state) {
            case 0:
                // While the confirmation is up, only its answer keys are handled and menu
                // navigation is blocked. Key -6 or '1' (49) accepts, and -7 or '3' (51) cancels.
                // With any other selection every key is ignored.
                if (GameMain.exitDialog) {
                    if (selection == 0) {
                        if (keyCode == -6 || keyCode == 49) {
                            GameMain.exitDialog = false;
                            // Accepting the entry-0 confirmation sets level 1, mode 0 and
                            // updateState 3, then drops the game reference.
                            GameMain.level = 1;
                            GameMain.mode = 0;
                            GameMain.updateState = 3;
                            game = null;
                            return;
                        }

                        if (keyCode == -7 || keyCode == 51) {
                            GameMain.exitDialog = false;
                        }
                        break;
                    }

                    if (selection == 4) {
                        if (keyCode == -6 || keyCode == 49) {
                            GameMain.exitDialog = false;
                            // Accepting the entry-4 confirmation clears GameMain.running.
                            GameMain.running = false;
                            return;
                        }

                        if (keyCode == -7 || keyCode == 51) {
                            GameMain.exitDialog = false;
                        }
                    }
                    break;
                }

                switch (keyCode) {
                    case -4:
                    case 54:
                        // Example: at entry 4, pressing 6 gives 5, which wraps to 0; at entry 0,
                        // pressing 4 gives -1, which wraps to 4.
                        ++selection;
                        if (selection >= 5) {
                            selection = 0;
                        }
                        break;
                    case -3:
                    case 52:
                        --selection;
                        if (selection < 0) {
                            selection = 4;
                        }
                        break;
                    case -7:
                        // Toggles the flag and always stops the current sound, whether sound is
                        // now on or off.
                        GameMain.soundOn = !GameMain.soundOn;
                        GameMain.sound.stop();
                        break;
                    case -6:
                    case -5:
                    case 53:
                        switch (selection) {
                            case 0:
                                // Entries 0 and 4 do not act at once: they play sound 8 and raise
                                // the confirmation that the block above answers.
                                if (!GameMain.exitDialog) {
                                    GameMain.playSound((byte) 8);
                                    GameMain.exitDialog = true;
                                }
                                break;
                            case 1:
                                // Entry 1 leaves without confirmation, setting level 1, mode 1 and
                                // updateState 3 after stopping sound.
                                GameMain.level = 1;
                                GameMain.sound.stop();
                                GameMain.mode = 1;
                                GameMain.updateState = 3;
                                game = null;
                                break;
                            case 2:
                                subIndex = 0;
                                state = 1;
                                break;
                            case 3:
                                subIndex = 0;
                                state = 2;
                                break;
                            default:
                                break;
                            case 4:
                                if (!GameMain.exitDialog) {
                                    GameMain.playSound((byte) 8);
                                    GameMain.exitDialog = true;
                                }
                        }
                }
                break;
            case 1:
                // Back keys are 4, -3 and -6, and forward keys are 6, -4 and -7; any other key is
                // ignored. Example: on page 4, pressing 6 fails subIndex < 4 and returns to the
                // main menu. On page 0, a back key does the same.
                if (keyCode != 52 && keyCode != -3 && keyCode != -6) {
                    if (keyCode == 54 || keyCode == -4 || keyCode == -7) {
                        if (subIndex < 4) {
                            ++subIndex;
                            break;
                        }

                        state = 0;
                    }
                    break;
                }

                if (subIndex != 0) {
                    --subIndex;
                } else {
                    state = 0;
                }
                break;
            case 2:
                switch (keyCode) {

                    // The same back and forward keys as the other paged screen, with the same
                    // exits at pages 0 and 4.
                    case -6:
                    case -3:
                    case 52:
                        if (subIndex == 0) {
                            state = 0;
                        } else {
                            --subIndex;
                        }
                        break;
                    case -7:
                    case -4:
                    case 54:
                        if (subIndex < 4) {
                            ++subIndex;
                        } else {
                            state = 0;
                        }
                        break;
                }
                break;
        }

    }

    /**
     * Draws the current screen first, so the confirmation text is overlaid on top of it. Only
     * entries 0 and 4 can raise exitDialog, so these two checks cover every open dialog.
     */
    final void paint(Graphics graphics) {
        switch (state) {
            case 0:
                this.paintMain(graphics);
                break;
            case 1:
                this.paintCredits(graphics);
                break;
            case 2:
                this.paintHelp(graphics);
        }

        if (GameMain.exitDialog) {
            if (selection == 0) {
                GameMain.drawWrappedText(graphics, font, menuTexts[5]);
            }

            if (selection == 4) {
                GameMain.drawWrappedText(graphics, font, "Are you sure you want to exit?");
            }
        }

    }

    private void paintMain(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.setClip(0, 0, this.width, this.height);
        graphics.fillRect(0, 0, this.width, this.height);
        // Anchor 36 is BOTTOM|LEFT, so the image sits in the lower-left corner; the title at
        // anchor 24 (TOP|RIGHT) ends 5 px from the right edge.
        graphics.drawImage(characterImage, 0, this.height, 36);
        GameMain.drawFrame(graphics, 0, 10239019, true);
        graphics.drawImage(titleImage, this.width - 5, 15, 24);
        graphics.setColor(0);
        // The black band, from height-70 and 26 px tall, lies behind the selected entry's label,
        // which is drawn top-anchored at height-64.
        graphics.fillRect(0, this.height - 70, this.width, 26);
        // Each label is drawn three times in black, at 3, 2 and 1 px above its final position, and
        // then once in white. This gives the text a dark edge above it. Anchor 17 is TOP|HCENTER,
        // so the label is centred; '<' is left-anchored at x 8 and '>' is right-anchored 6 px from
        // the right edge.
        graphics.drawString(menuTexts[selection], this.width >> 1, this.height - 64 - 3, 17);
        graphics.drawString("<", 8, this.height - 64 - 3, 20);
        graphics.drawString(">", this.width - 6, this.height - 64 - 3, 24);
        graphics.drawString(menuTexts[selection], this.width >> 1, this.height - 64 - 2, 17);
        graphics.drawString("<", 8, this.height - 64 - 2, 20);
        graphics.drawString(">", this.width - 6, this.height - 64 - 2, 24);
        graphics.drawString(menuTexts[selection], this.width >> 1, this.height - 64 - 1, 17);
        graphics.drawString("<", 8, this.height - 64 - 1, 20);
        graphics.drawString(">", this.width - 6, this.height - 64 - 1, 24);
        graphics.setColor(16777215);
        graphics.drawString(menuTexts[selection], this.width >> 1, this.height - 64, 17);
        graphics.drawString("<", 8, this.height - 64, 20);
        graphics.drawString(">", this.width - 6, this.height - 64, 24);
        graphics.setColor(0);
        // The same black-then-white layering. Anchor 36 puts this string at the bottom-left, and
        // anchor 40 (BOTTOM|RIGHT) puts the sound label at the bottom-right.
        graphics.drawString(GameMain.strings[2], 0, this.height - 3, 36);
        graphics.drawString(GameMain.strings[2], 0, this.height - 2, 36);
        graphics.drawString(GameMain.strings[2], 0, this.height - 1, 36);
        graphics.setColor(16777215);
        graphics.drawString(GameMain.strings[2], 0, this.height, 36);
        // The label reflects GameMain.soundOn, which key -7 toggles on the main menu.
        if (GameMain.soundOn) {
            graphics.setColor(0);
            graphics.drawString("Sound", this.width, this.height - 3, 40);
            graphics.drawString("Sound", this.width, this.height - 2, 40);
            graphics.drawString("Sound", this.width, this.height - 1, 40);
            graphics.setColor(16777215);
            graphics.drawString("Sound", this.width, this.height, 40);
        } else {
            graphics.setColor(0);
            graphics.drawString("No Sound", this.width, this.height - 3, 40);
            graphics.drawString("No Sound", this.width, this.height - 2, 40);
            graphics.drawString("No Sound", this.width, this.height - 1, 40);
            graphics.setColor(16777215);
            graphics.drawString("No Sound", this.width, this.height, 40);
        }
    }

    private void paintCredits(Graphics graphics) {
        graphics.setFont(font);
        int xCenter = this.width >> 1;
        graphics.setClip(0, 0, this.width, this.height);
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.width, this.height);
        GameMain.drawFrame(graphics, 0, 10239019, false);
        switch (subIndex) {
            case 0:
                graphics.setColor(49897);
                graphics.drawString(this.creditTexts[0], xCenter, 35, 33);
                graphics.setColor(16777215);
                graphics.drawString(this.creditTexts[1], xCenter, 57, 33);
                graphics.drawString(this.creditTexts[2], xCenter, 76, 33);
                graphics.drawString(this.creditTexts[3], xCenter, 95, 33);
                graphics.drawString(this.creditTexts[4], xCenter, 114, 33);
                graphics.drawString(this.creditTexts[16], xCenter, 133, 33);
                break;
            case 1:
                graphics.setColor(49897);
                graphics.drawString(this.creditTexts[5], xCenter, 35, 33);
                graphics.setColor(16777215);
                graphics.drawString(this.creditTexts[6], xCenter, 57, 33);
                graphics.drawString(this.creditTexts[7], xCenter, 76, 33);
                graphics.drawString(this.creditTexts[8], xCenter, 95, 33);
                graphics.drawString(this.creditTexts[9], xCenter, 114, 33);
                graphics.drawString(this.creditTexts[10], xCenter, 133, 33);
                break;
            case 2:
                graphics.setColor(49897);
                graphics.drawString(this.creditTexts[11], xCenter, 35, 33);
                graphics.setColor(16777215);
                graphics.drawString(this.creditTexts[12], xCenter, 57, 33);
                break;
            case 3:
                graphics.setColor(49897);
                graphics.drawString(this.creditTexts[13], xCenter, 35, 33);
                graphics.setColor(16777215);
                graphics.drawString(this.creditTexts[1], xCenter, 57, 33);
                graphics.drawString(this.creditTexts[7], xCenter, 76, 33);
                graphics.drawString(this.creditTexts[14], xCenter, 95, 33);
                graphics.drawString(this.creditTexts[3], xCenter, 114, 33);
                break;
            case 4:
                graphics.setColor(16777215);
                // The first line's bottom sits 10 px above the vertical middle, and the second
                // line is top-anchored at the middle.
                graphics.drawString("copyright 2005", xCenter, (this.height >> 1) - 10, 33);
                graphics.drawString(this.creditTexts[15], xCenter, this.height >> 1, 17);
            default:
        }

        // These footers mirror the key handling. A back press on page 0 and a forward press on
        // page 4 both return to the main menu, so those ends show strings[3] instead of an icon.
        if (subIndex > 0) {
            GameMain.drawIcon(graphics, 0, this.height - 10, 268435455, 4);
        } else {
            graphics.setColor(16777215);
            graphics.drawString(GameMain.strings[3], 0, this.height - font.getHeight(), 20);
        }

        if (subIndex < 4) {
            GameMain.drawIcon(graphics, this.width - 6, this.height - 10, 268435455, 8);
        } else {
            graphics.setColor(16777215);
            // The x value right-aligns the text by hand, because the anchor is TOP|LEFT.
            graphics.drawString(GameMain.strings[3], this.width - font.stringWidth(GameMain.strings[3]), this.height - font.getHeight(), 20);
        }

    }

    private void paintHelp(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.setClip(0, 0, this.width, this.height);
        graphics.fillRect(0, 0, this.width, this.height);
        GameMain.drawFrame(graphics, 0, 10239019, false);
        graphics.setColor(16777215);
        // Every help line is drawn in white, except the coloured bars on page 1.
        switch (subIndex) {
            case 0:
                graphics.drawString(this.helpTexts[0], 10, 20, 20);
                graphics.drawString(this.helpTexts[1], 10, 42, 20);
                graphics.drawString(this.helpTexts[2], 10, 61, 20);
                graphics.drawString(this.helpTexts[3], 10, 80, 20);
                graphics.drawString(this.helpTexts[4], 10, 99, 20);
                graphics.drawString("*: ", 10, 119, 20);
                // Set only on page 0. The GameView.drawFrame calls on the other pages pass
                // graphics explicitly and leave GameView.gfx unchanged.
                GameView.gfx = graphics;
                GameView.drawFrame(graphics, GameMain.iconsImage, 40, 124, 8, 26);
                graphics.drawString("0: ", 10, 135, 20);
                GameView.drawFrame(graphics, GameMain.iconsImage, 40, 140, 4, 26);
                graphics.drawString("#: ", 10, 151, 20);
                GameView.drawFrame(graphics, GameMain.iconsImage, 40, 156, 7, 26);
                break;
            case 1:
                graphics.drawString(this.helpTexts[17], 10, 20, 20);
                graphics.drawString(this.helpTexts[10], 34, 38, 20);
                graphics.setColor(16711680);
                graphics.fillRect(16, 41, 15, 5);
                graphics.setColor(16777215);
                graphics.drawString(this.helpTexts[11], 34, 54, 20);
                graphics.setColor(255);
                graphics.fillRect(16, 57, 15, 5);
                graphics.setColor(16777215);
                graphics.drawString(this.helpTexts[18], 34, 70, 20);
                graphics.setColor(65280);
                graphics.fillRect(16, 73, 15, 5);
                break;
            case 2:
                // Pages 2 and 4 take frames from iconsImage and page 3 from statusImage, drawing
                // each icon at the left with its text to the right.
                GameView.drawFrame(graphics, GameMain.iconsImage, 15, 27, 1, 26);
                graphics.drawString(this.helpTexts[8], 35, 21, 20);
                GameView.drawFrame(graphics, GameMain.iconsImage, 15, 47, 0, 26);
                graphics.drawString(this.helpTexts[9], 35, 41, 20);
                GameView.drawFrame(graphics, GameMain.iconsImage, 15, 67, 5, 26);
                graphics.drawString(this.helpTexts[10], 35, 61, 20);
                GameView.drawFrame(graphics, GameMain.iconsImage, 15, 87, 2, 26);
                graphics.drawString(this.helpTexts[11], 35, 81, 20);
                break;
            case 3:
                GameView.drawFrame(graphics, GameMain.statusImage, 17, 23, 2, 16);
                graphics.drawString(this.helpTexts[12], 37, 21, 20);
                GameView.drawFrame(graphics, GameMain.statusImage, 17, 43, 3, 16);
                graphics.drawString(this.helpTexts[13], 37, 41, 20);
                GameView.drawFrame(graphics, GameMain.statusImage, 17, 66, 6, 16);
                graphics.drawString(this.helpTexts[14], 37, 61, 20);
                GameView.drawFrame(graphics, GameMain.statusImage, 17, 86, 8, 16);
                graphics.drawString(this.helpTexts[15], 37, 81, 20);
                GameView.drawFrame(graphics, GameMain.statusImage, 17, 108, 10, 16);
                graphics.drawString(this.helpTexts[16], 37, 101, 20);
                break;
            case 4:
                GameView.drawFrame(graphics, GameMain.iconsImage, 17, 32, 9, 26);
                graphics.drawString(this.helpTexts[5], 37, 32, 20);
                GameView.drawFrame(graphics, GameMain.iconsImage, 17, 55, 10, 26);
                graphics.drawString(this.helpTexts[6], 37, 52, 20);
                GameView.drawFrame(graphics, GameMain.iconsImage, 17, 78, 11, 26);
                graphics.drawString(this.helpTexts[7], 37, 72, 20);
        }

        // The same footer rules as the credit pages, matching the same key exits at pages 0 and 4.
        if (subIndex > 0) {
            GameMain.drawIcon(graphics, 0, this.height - 10, 268435455, 4);
        } else {
            graphics.setColor(16777215);
            graphics.drawString(GameMain.strings[3], 0, this.height - font.getHeight(), 20);
        }

        if (subIndex < 4) {
            GameMain.drawIcon(graphics, this.width - 6, this.height - 10, 268435455, 8);
        } else {
            graphics.setColor(16777215);
            graphics.drawString(GameMain.strings[3], this.width - font.stringWidth(GameMain.strings[3]), this.height - font.getHeight(), 20);
        }

    }
}
