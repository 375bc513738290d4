/*
 * Runs the game on a full-screen 128 by 128 canvas, combining drawing, input handling and game
 * state in one class. A background thread calls repaint every 250 ms, and paint() chooses what to
 * draw from stage, screen, view and mode. paint() also advances part of the stage state machine,
 * so some transitions happen one repaint after the state is set. keyPressed() changes that state
 * from soft keys, arrow keys and number keys, and fireAt() resolves shots against six target
 * slots. MenuScreen, GunHud, CityBackdrop and BossSprites receive this canvas and share its
 * public fields as common game state.
 */
package solvofen;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Kill counters per target kind, incremented by fireAt. Slot states 5 and 6 both count toward
     * destroyedTypeFive.
     */
    int destroyedTypeOne   = 0;
    int destroyedTypeFour  = 0;
    int destroyedTypeThree = 0;
    int destroyedTypeFive  = 0;
    int destroyedTypeTwo   = 0;
    /**
     * Top-level state. 0 covers splash and menus, 1 to 3 are play stages, 4 to 6 are transition
     * stages that paint() advances on its own, 7 draws the boss trail and 8 the game-over card.
     */
    int stage         = 0;
    int menuIndex     = 0;
    int view          = 0;
    int mode          = 0;
    /**
     * Starts at 1, so the first repaints show the splash and title path. 0 is the card screen and
     * 2 is the help screen.
     */
    int screen        = 1;
    int selection     = 0;
    int vibrateCount  = 0;
    int frameCount    = 0;
    int resetCounter  = 0;
    int inSubMenu     = 0;
    /**
     * In play stages this counts down as targets are destroyed, and its value (greater than 1,
     * equal to 1, or 0) picks the branch in paint() and keyPressed(). Each mode change sets it to
     * 50, 75 or 100.
     */
    int timer         = 50;
    /**
     * A pickup raises lives only while lives is below 6, so 6 is the highest value reachable that
     * way. At 0, keyPressed ignores every key except the left soft key.
     */
    int lives         = 5;
    /**
     * Shots cost one energy while gun1Selected is true and one ammo while it is false.
     */
    int energy        = 10;
    int ammo          = 20;
    int bombs         = 2;
    int pendingCount  = 0;
    int targetX       = 0;
    int targetY       = 0;
    /**
     * Per-slot state, indexed by fire key (keys 1 to 6 map to slots 0 to 5). Values 1 to 6 are
     * hittable kinds, 8 means hit but still alive, 9 means destroyed and 10 is a pickup.
     * resetUnits sets them all back to 0.
     */
    int[] unitStates  = {0, 0, 0, 0, 0, 0};
    /**
     * Pause dialog choice: 0 resumes and 1 exits the MIDlet. The up key selects 0 and the down key
     * selects 1.
     */
    int dialogChoice;
    boolean panelLowered   = true;
    boolean gunAtRest      = true;
    /**
     * Picks the weapon in fireAt. true costs energy and deals 1 damage; false costs ammo and deals
     * 2.
     */
    boolean gun1Selected   = true;
    boolean animating      = false;
    /**
     * Set when a slot-2 target is shot. paint() consumes it in play stages to flash red and
     * vibrate.
     */
    boolean vibrating      = false;
    boolean paused         = false;
    /**
     * Gates the automatic hops in stages 4 to 6. paint() sets it to true again when stage 1's
     * animation ends.
     */
    boolean advanceAllowed = true;
    boolean bombRequested  = false;
    public Thread gameThread;
    public GunHud       gunHud;
    public CityBackdrop cityBackdrop;
    public BossSprites  unitManager;
    public MenuScreen   menuScreen;
    public SolvoFen_Midlet midlet;

    /**
     * The helpers are built before the thread starts because run() calls repaint() at once, and
     * paint() dereferences all four helpers.
     */
    public GameCanvas(SolvoFen_Midlet midlet) {
        this.midlet        = midlet;
        this.menuScreen    = new MenuScreen(this);
        this.gunHud        = new GunHud(this);
        this.cityBackdrop  = new CityBackdrop(this);
        this.unitManager   = new BossSprites(this);
        gameThread = new Thread(this);
        gameThread.start();
    }

    public void drawImage(Image image, int x, int y, Graphics graphics) {
        graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Every string drawn here is yellow and anchored top-left.
     */
    public void drawText(String text, int x, int y, Graphics graphics) {
        graphics.setColor(255, 255, 80);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the weapon panel for the current view (0 gun panel, 1 wireless HUD, any other value
     * the alternate panel). The top bar is drawn last so it sits over the panel.
     */
    public void renderGame(Graphics graphics) {
        if (view == 0)
            gunHud.drawGunPanel(graphics);
        else if (view == 1)
            gunHud.drawWirelessHud(graphics);
        else
            gunHud.drawGunPanelAlt(graphics);
        gunHud.drawTopBar(graphics);
    }

    protected void paint(Graphics graphics) {
        // Clears the whole 128 by 128 area each frame, because every branch below draws over
        // earlier output.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 128, 128);
        // While paused, only the title and the pause dialog are drawn, and no stage logic runs.
        if (!paused) {
            if (stage == 0) {
                if (screen == 0) {
                    // menuIndex 0 to 2 picks one of three cards. The left and right keys keep it
                    // within that range.
                    if (menuIndex == 0)
                        menuScreen.drawSaradaCard(graphics);
                    else if (menuIndex == 1)
                        menuScreen.drawJakarCard(graphics);
                    else if (menuIndex == 2)
                        menuScreen.drawBindCard(graphics);
                } else if (screen == 1) {
                    if (inSubMenu == 0) {
                        // Splash: frameTick counts repaints from 0 to 19. Frames 0 to 9 show the
                        // first splash and frames 10 to 19 the second, which at 250 ms per repaint
                        // is about 2.5 seconds each. After that the title stays until a soft-key
                        // press sets inSubMenu. frameTick is not reset anywhere in this class, so
                        // the splash plays once per run.
                        if (frameTick < 20) {
                            running = true;
                            graphics.setColor(255, 255, 255);
                            graphics.fillRect(0, 0, getWidth(), getHeight());
                            if (frameTick < 10)
                                gunHud.drawHaoxiCentered(graphics);
                            else
                                gunHud.drawWorksCentered(graphics);
                            frameTick++;
                            if (frameTick >= 20)
                                running = false;
                        } else {
                            gunHud.drawTitles(graphics);
                        }
                    } else {
                        menuScreen.drawMainMenu(graphics);
                    }
                } else if (screen == 2) {
                    menuScreen.drawHelpScreen(graphics);
                }
            } else if (stage == 1) {
                cityBackdrop.drawRoomsA(graphics);
                // Once animating, enemies are drawn while timer is above 1. When timer reaches 1
                // or 0, selection decides whether that value ends the animation. With selection 0
                // the animation ends at timer 1, and modes 1 to 3 all continue to stage 4.
                if (animating) {
                    if (timer > 1) {
                        unitManager.drawEnemies(graphics);
                    } else if (timer == 1) {
                        if (selection == 0) {
                            animating      = false;
                            advanceAllowed = true;
                            if (mode == 1)      stage = 4;
                            else if (mode == 2) stage = 4;
                            else if (mode == 3) stage = 4;
                        } else if (selection == 1) {
                            unitManager.drawEnemies(graphics);
                        }
                    } else if (timer == 0) {
                        if      (selection == 1) animating = false;
                        else if (selection == 0) unitManager.drawEnemies(graphics);
                    }
                    renderGame(graphics);
                } else {
                    // Between waves the mode's message card is drawn. resetUnits runs on every
                    // such repaint, so slots stay cleared until the soft key restarts the
                    // animation.
                    renderGame(graphics);
                    if (mode == 1)      { menuScreen.drawTerrorOne(graphics);   resetUnits(); }
                    else if (mode == 2) { menuScreen.drawTerrorTwo(graphics);   resetUnits(); }
                    else if (mode == 3) { menuScreen.drawTerrorThree(graphics); resetUnits(); }
                }
            } else if (stage == 2) {
                cityBackdrop.drawRoomsB(graphics);
                // Works like stage 1, except that the inner mode checks test timer == 0 inside a
                // timer == 1 branch.
                if (animating) {
                    if (timer > 1) {
                        unitManager.drawEnemies(graphics);
                    } else if (timer == 1) {
                        if (selection == 0) {
                            animating = false;
                            if      (mode == 1 && timer == 0) stage = 5;
                            else if (mode == 2 && timer == 0) stage = 5;
                        } else if (selection == 1) {
                            unitManager.drawEnemies(graphics);
                        }
                    } else {
                        if      (selection == 1) animating = false;
                        else if (selection == 0) unitManager.drawEnemies(graphics);
                    }
                    renderGame(graphics);
                } else {
                    // The message branch also sets selection, which paint() reads on later
                    // repaints. After the timer-1 card, selection 1 keeps the animation running
                    // through timer 1 and ends it at timer 0. After the other card, selection 0
                    // ends it at timer 1.
                    renderGame(graphics);
                    if (mode == 1) {
                        if (timer == 1)     { menuScreen.drawInjilOne(graphics);  selection = 1; resetUnits(); }
                        else if (timer == 0){ menuScreen.drawInjilTwo(graphics);  selection = 0; resetUnits(); }
                    } else if (mode == 2) {
                        if (timer == 1)     { menuScreen.drawInjilThree(graphics); selection = 1; resetUnits(); }
                        else                { menuScreen.drawInjilFour(graphics);  selection = 0; resetUnits(); }
                    }
                }
            } else if (stage == 3) {
                cityBackdrop.drawSkyAndRoofs(graphics);
                // Same animating and selection scheme as stages 1 and 2, but no stage change
                // happens here. Leaving stage 3 happens in keyPressed when timer is 0.
                if (animating) {
                    if (timer > 1) {
                        unitManager.drawEnemies(graphics);
                    } else if (timer == 1) {
                        if      (selection == 0) animating = false;
                        else if (selection == 1) unitManager.drawEnemies(graphics);
                    } else {
                        if      (selection == 1) animating = false;
                        else if (selection == 0) unitManager.drawEnemies(graphics);
                    }
                    renderGame(graphics);
                } else {
                    renderGame(graphics);
                    if (timer == 1) { menuScreen.drawGunFireOne(graphics); selection = 1; resetUnits(); }
                    else            { menuScreen.drawGunFireTwo(graphics); selection = 0; resetUnits(); }
                }
            } else if (stage == 4) {
                // Transition stage: it draws the scene and then, if advanceAllowed, changes stage
                // within the same paint, so the next repaint draws the new stage. Example in mode
                // 2 with timer 40: stage 4 goes to 1. In mode 2 with timer 1: stage 4 goes to 5,
                // then 5 goes to 2.
                cityBackdrop.drawRoomsTop(graphics);
                if (view == 1) gunHud.drawWirelessHud(graphics);
                else           gunHud.drawGunPanelAlt(graphics);
                gunHud.drawTopBar(graphics);
                if (advanceAllowed) {
                    if (mode == 1) {
                        if (timer == 1) stage = 5;
                    } else if (mode == 2) {
                        if (timer > 1) stage = 1;
                        else if (timer == 1) stage = 5;
                    } else if (mode == 3) {
                        if (timer > 1) stage = 1;
                        else if (timer == 1) stage = 5;
                    }
                }
            } else if (stage == 5) {
                cityBackdrop.drawRoomsOffset(graphics);
                if (view == 1) gunHud.drawWirelessHud(graphics);
                else           gunHud.drawGunPanelAlt(graphics);
                gunHud.drawTopBar(graphics);
                // Together with stage 4, this gives, at timer 1: mode 1 goes 5 to 2, mode 2 goes 5
                // to 2, and mode 3 goes 5 to 6 and on to 3. With timer above 1, modes 2 and 3
                // bounce back to stage 4 and from there to stage 1.
                if (advanceAllowed) {
                    if (mode == 1) {
                        if (timer == 1) stage = 2;
                    } else if (mode == 2) {
                        if (timer > 1) stage = 4;
                        else if (timer == 1) stage = 2;
                    } else if (mode == 3) {
                        if (timer > 1) stage = 4;
                        else if (timer == 1) stage = 6;
                    }
                }
            } else if (stage == 6) {
                cityBackdrop.drawRoofBand(graphics);
                if (view == 1) gunHud.drawWirelessHud(graphics);
                else           gunHud.drawGunPanelAlt(graphics);
                gunHud.drawTopBar(graphics);
                // Stage 6 is only a one-repaint hop into stage 3 when advanceAllowed is set.
                if (advanceAllowed) stage = 3;
            } else if (stage == 7) {
                cityBackdrop.drawRoofBand(graphics);
                if (view == 1) gunHud.drawWirelessHud(graphics);
                else           gunHud.drawGunPanelAlt(graphics);
                gunHud.drawTopBar(graphics);
                // Stage 7 stays on screen until the left soft key moves it to stage 8.
                menuScreen.drawBossTrail(graphics);
            } else if (stage == 8) {
                menuScreen.drawGameOver(graphics);
            }
            // Hit feedback, only in play stages and only outside view 1. While lives remain, one
            // red frame is drawn and a 250 ms vibration starts, then the flag clears. At 0 lives
            // the flag stays set, so vibrateCount rises every repaint: the first frame flashes and
            // vibrates, and later frames draw the boss trail. In view 1 the flag is simply
            // dropped.
            if (stage == 1 || stage == 2 || stage == 3) {
                if (view != 1) {
                    if (vibrating) {
                        if (lives > 0) {
                            graphics.setColor(255, 32, 0);
                            graphics.fillRect(0, 0, 128, 128);
                            vibrating = false;
                            // Errors from DeviceControl.startVibra are printed and ignored, so
                            // painting carries on.
                            try { DeviceControl.startVibra(50, 250L); }
                            catch (Exception ex) { System.out.println(ex); }
                        } else {
                            vibrateCount++;
                            if (vibrateCount == 1) {
                                graphics.setColor(255, 32, 0);
                                graphics.fillRect(0, 0, 128, 128);
                                try { DeviceControl.startVibra(50, 250L); }
                                catch (Exception ex) { System.out.println(ex); }
                            } else {
                                menuScreen.drawBossTrail(graphics);
                            }
                        }
                    }
                } else {
                    if (vibrating) vibrating = false;
                }
            }
        } else {
            // frameCount is advanced only while paused.
            frameCount++;
            gunHud.drawTitles(graphics);
            if (dialogChoice == 0) menuScreen.drawPauseMenu(graphics);
            else                  menuScreen.drawPauseMenuAlt(graphics);
        }
    }

    // Resolves a shot at slot `type`; gun 2 (gun1Selected false) deals double damage.
    public void fireAt(int type, int x, int y) {
        // For each match, the loops find the enemy whose BossSprites lanes entry is this slot, and
        // only that enemy takes damage. A shot that matches no slot state still uses up energy or
        // ammo and records the shot position in targetX and targetY.
        int i, j;
        if (gun1Selected) {
            // With no energy left, the shot does nothing at all, and gunAtRest and the target
            // position stay unchanged.
            if (energy > 0) {
                gunAtRest = false;
                targetX = x;
                targetY = y;
                --energy;
                // Slot kind 1 uses bar0Value as hit points. After resetUnits in mode 1 it is 1, so
                // 1 - 1 = 0 and one shot destroys it (state 9). A survivor is marked 8. The timer
                // > 1 guard means these kills never take timer below 1.
                if (unitStates[type] == 1) {
                    for (i = 0; i < 3; i++) {
                        if (unitManager.lanes[i] == type) {
                            unitManager.enemies[i].bar0Value--;
                            if (unitManager.enemies[i].bar0Value > 0) {
                                unitStates[type] = 8;
                            } else {
                                unitStates[type] = 9;
                                if (timer > 1) --timer;
                                ++destroyedTypeOne;
                            }
                        }
                    }
                } else if (unitStates[type] == 2) {
                    // Shooting slot kind 2 always costs a life and marks the slot 9, whatever
                    // bar1Value holds. The vibrating flag makes paint() flash and vibrate.
                    for (j = 0; j < 3; j++) {
                        if (unitManager.lanes[j] == type)
                            unitManager.enemies[j].bar1Value--;
                    }
                    unitStates[type] = 9;
                    --lives;
                    ++destroyedTypeTwo;
                    vibrating = true;
                } else if (unitStates[type] == 3) {
                    for (j = 0; j < 3; j++) {
                        if (unitManager.lanes[j] == type) {
                            unitManager.enemies[j].bar2Value--;
                            if (unitManager.enemies[j].bar2Value > 0) {
                                unitStates[type] = 8;
                            } else {
                                unitStates[type] = 9;
                                if (timer > 1) --timer;
                                ++destroyedTypeThree;
                            }
                        }
                    }
                } else if (unitStates[type] == 10) {
                    // Pickup slot: combo is cleared on all three enemies, matching or not. choice
                    // 0 adds to pendingCount, choice 1 adds a life below 6, and choice 2 adds a
                    // bomb. The matching enemy's counter and frame restart, moveToNextSlot gets
                    // its index, and the slot goes back to 0.
                    for (i = 0; i < 3; i++) {
                        unitManager.enemies[i].combo = 0;
                        if (unitManager.lanes[i] == type) {
                            if (unitManager.enemies[i].choice == 0)
                                ++pendingCount;
                            else if (unitManager.enemies[i].choice == 1) {
                                if (lives < 6) ++lives;
                            } else if (unitManager.enemies[i].choice == 2) {
                                ++bombs;
                            }
                            if (unitManager.slotCounters[i] != 0) unitManager.slotCounters[i] = 0;
                            unitManager.enemies[i].frame = 0;
                            unitManager.enemies[i].moveToNextSlot(i);
                            unitStates[type] = 0;
                        }
                    }
                } else if (unitStates[type] == 4) {
                    // Kind 4 uses bar3Value, which resetUnits sets to 2 or 3. Example with 2: the
                    // first shot leaves 1 (state 8) and the second leaves 0 (state 9, timer down
                    // if above 1).
                    for (i = 0; i < 3; i++) {
                        if (unitManager.lanes[i] == type) {
                            unitManager.enemies[i].bar3Value--;
                            if (unitManager.enemies[i].bar3Value > 0) {
                                unitStates[type] = 8;
                            } else {
                                unitStates[type] = 9;
                                if (timer > 1) --timer;
                                ++destroyedTypeFour;
                            }
                        }
                    }
                } else if (unitStates[type] == 5) {
                    // Kind 5 draws on bar4Value in modes 1 and 3 (10 after resetGame) and on
                    // bar5Value in mode 2 (15). Unlike kinds 1 and 4, a kill here lowers timer
                    // with no floor and clears unitManager.escortsCalled. From timer 1 this
                    // reaches 0, which opens the timer == 0 branches elsewhere.
                    if (mode == 1 || mode == 3) {
                        for (i = 0; i < 3; i++) {
                            if (unitManager.lanes[i] == type) {
                                unitManager.enemies[i].bar4Value--;
                                if (unitManager.enemies[i].bar4Value > 0) {
                                    unitStates[type] = 8;
                                } else {
                                    unitStates[type] = 9;
                                    --timer;
                                    ++destroyedTypeFive;
                                    unitManager.escortsCalled = false;
                                }
                            }
                        }
                    } else if (mode == 2) {
                        for (i = 0; i < 3; i++) {
                            if (unitManager.lanes[i] == type) {
                                unitManager.enemies[i].bar5Value--;
                                if (unitManager.enemies[i].bar5Value > 0) {
                                    unitStates[type] = 8;
                                } else {
                                    unitStates[type] = 9;
                                    --timer;
                                    ++destroyedTypeFive;
                                    unitManager.escortsCalled = false;
                                }
                            }
                        }
                    }
                } else if (unitStates[type] == 6) {
                    // Kind 6 uses bar6Value, which resetGame sets to 20, so it takes 20 shots with
                    // gun 1. Its kill lowers timer with no floor, counts toward
                    // destroyedTypeFive and clears unitManager.escortsCalled.
                    for (i = 0; i < 3; i++) {
                        if (unitManager.lanes[i] == type) {
                            unitManager.enemies[i].bar6Value--;
                            if (unitManager.enemies[i].bar6Value > 0) {
                                unitStates[type] = 8;
                            } else {
                                unitStates[type] = 9;
                                --timer;
                                ++destroyedTypeFive;
                                unitManager.escortsCalled = false;
                            }
                        }
                    }
                }
            }
        } else {
            // The alternate weapon runs the same slot rules but subtracts 2 per shot and spends
            // ammo. Example: bar6Value 20 falls in steps 18, 16 and so on to 0 on the tenth shot.
            if (pendingCount >= 0 && ammo > 0) {
                gunAtRest = false;
                targetX = x;
                targetY = y;
                --ammo;
                if (unitStates[type] == 1) {
                    for (i = 0; i < 3; i++) {
                        if (unitManager.lanes[i] == type) {
                            unitManager.enemies[i].bar0Value -= 2;
                            if (unitManager.enemies[i].bar0Value > 0) {
                                unitStates[type] = 8;
                            } else {
                                unitStates[type] = 9;
                                if (timer > 1) --timer;
                                ++destroyedTypeOne;
                            }
                        }
                    }
                } else if (unitStates[type] == 2) {
                    // As with gun 1, a slot-2 target always costs a life here, even
                    // though bar1Value drops by 2.
                    for (j = 0; j < 3; j++) {
                        if (unitManager.lanes[j] == type)
                            unitManager.enemies[j].bar1Value -= 2;
                    }
                    unitStates[type] = 9;
                    --lives;
                    ++destroyedTypeTwo;
                    vibrating = true;
                } else if (unitStates[type] == 3) {
                    for (j = 0; j < 3; j++) {
                        if (unitManager.lanes[j] == type) {
                            unitManager.enemies[j].bar2Value -= 2;
                            if (unitManager.enemies[j].bar2Value > 0) {
                                unitStates[type] = 8;
                            } else {
                                unitStates[type] = 9;
                                if (timer > 1) --timer;
                                ++destroyedTypeThree;
                            }
                        }
                    }
                } else if (unitStates[type] == 10) {
                    // Pickup handling is the same for both weapons, so a pickup grants exactly one
                    // bonus per shot whatever the damage.
                    for (i = 0; i < 3; i++) {
                        unitManager.enemies[i].combo = 0;
                        if (unitManager.lanes[i] == type) {
                            if (unitManager.enemies[i].choice == 0)
                                ++pendingCount;
                            else if (unitManager.enemies[i].choice == 1) {
                                if (lives < 6) ++lives;
                            } else if (unitManager.enemies[i].choice == 2) {
                                ++bombs;
                            }
                            if (unitManager.slotCounters[i] != 0) unitManager.slotCounters[i] = 0;
                            unitManager.enemies[i].frame = 0;
                            unitManager.enemies[i].moveToNextSlot(i);
                            unitStates[type] = 0;
                        }
                    }
                } else if (unitStates[type] == 4) {
                    for (i = 0; i < 3; i++) {
                        if (unitManager.lanes[i] == type) {
                            unitManager.enemies[i].bar3Value -= 2;
                            if (unitManager.enemies[i].bar3Value > 0) {
                                unitStates[type] = 8;
                            } else {
                                unitStates[type] = 9;
                                if (timer > 1) --timer;
                                ++destroyedTypeFour;
                            }
                        }
                    }
                } else if (unitStates[type] == 5) {
                    // With damage 2, an odd value skips zero. For example 15 goes 13, 11 and so on
                    // to 1, then -1, which still counts as destroyed because the test is > 0.
                    if (mode == 1 || mode == 3) {
                        for (i = 0; i < 3; i++) {
                            if (unitManager.lanes[i] == type) {
                                unitManager.enemies[i].bar4Value -= 2;
                                if (unitManager.enemies[i].bar4Value > 0) {
                                    unitStates[type] = 8;
                                } else {
                                    unitStates[type] = 9;
                                    --timer;
                                    ++destroyedTypeFive;
                                    unitManager.escortsCalled = false;
                                }
                            }
                        }
                    } else if (mode == 2) {
                        for (i = 0; i < 3; i++) {
                            if (unitManager.lanes[i] == type) {
                                unitManager.enemies[i].bar5Value -= 2;
                                if (unitManager.enemies[i].bar5Value > 0) {
                                    unitStates[type] = 8;
                                } else {
                                    unitStates[type] = 9;
                                    --timer;
                                    ++destroyedTypeFive;
                                    unitManager.escortsCalled = false;
                                }
                            }
                        }
                    }
                } else if (unitStates[type] == 6) {
                    for (i = 0; i < 3; i++) {
                        if (unitManager.lanes[i] == type) {
                            unitManager.enemies[i].bar6Value -= 2;
                            if (unitManager.enemies[i].bar6Value > 0) {
                                unitStates[type] = 8;
                            } else {
                                unitStates[type] = 9;
                                --timer;
                                ++destroyedTypeFive;
                                unitManager.escortsCalled = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Nokia soft keys arrive as -6 (left) and -7 (right), and arrows as -1 up, -2 down, -3 left
     * and -4 right. Codes 49 to 56 are the number keys 1 to 8. Input goes to one of three
     * handlers: game over, normal play and menus, or the pause dialog.
     */
    protected void keyPressed(int keyCode) {
        // After lives reach 0, only the left soft key does anything, and it restarts from the
        // title.
        if (lives == 0) {
            switch (keyCode) {
                case -6: resetGame(); break;
                default: break;
            }
        } else if (!paused) {
            switch (keyCode) {
                // The right soft key opens the pause dialog with resume preselected.
                case -7:
                    paused    = true;
                    dialogChoice = 0;
                    break;
                case -6:
                    // Menu navigation is driven by the selection count. From the title, the first
                    // press makes selection 1 and opens the main menu (inSubMenu 1). The next
                    // press makes it 2 and follows menuSelection: 0 opens the cards, 1 opens help
                    // and 2 exits. From help, one press returns to the main menu. From the cards,
                    // a press starts level one in mode 1.
                    if (stage == 0) {
                        ++selection;
                        if (screen == 0) {
                            screen    = 1;
                            selection = 0;
                            startLevel();
                            mode = 1;
                        } else if (screen == 2) {
                            screen       = 1;
                            selection    = 1;
                            inSubMenu    = 1;
                        }
                        if (selection == 1) {
                            inSubMenu = 1;
                        } else {
                            inSubMenu = 0;
                            if (menuScreen.menuSelection == 0)
                                screen = 0;
                            else if (menuScreen.menuSelection == 1)
                                screen = 2;
                            else if (menuScreen.menuSelection == 2) {
                                // The exit path calls destroyApp and then notifyDestroyed. Any
                                // exception is printed and the canvas stays in its current state.
                                try {
                                    midlet.destroyApp(false);
                                    midlet.notifyDestroyed();
                                } catch (Exception ex) { ex.printStackTrace(); }
                            }
                        }
                    } else if (stage == 1) {
                        // Presses only act between waves. At timer above 1, the first press steps
                        // the message and the second starts the animation. At timer 1, three
                        // presses start it and clear the slots. At timer 0 the stage moves to 5.
                        if (!animating) {
                            if (timer > 1) {
                                if (menuScreen.messageStep == 0)
                                    menuScreen.messageStep++;
                                else {
                                    animating             = true;
                                    menuScreen.messageStep = 0;
                                    screen                = 1;
                                }
                            } else if (timer == 1) {
                                if (menuScreen.messageStep <= 3) {
                                    menuScreen.messageStep++;
                                    if (menuScreen.messageStep == 3) {
                                        animating             = true;
                                        menuScreen.messageStep = 0;
                                        resetUnits();
                                    }
                                }
                            } else {
                                stage = 5;
                            }
                        }
                    } else if (stage == 2) {
                        if (!animating) {
                            // messageStep counts presses, and the third press starts the animation
                            // and clears unitManager.escortsCalled. The <= 3 guard has no effect on
                            // the count, because reaching 3 resets it to 0 straight away.
                            if (timer > 1) {
                                if (menuScreen.messageStep <= 3) {
                                    menuScreen.messageStep++;
                                    if (menuScreen.messageStep == 3) {
                                        unitManager.escortsCalled = false;
                                        animating             = true;
                                        menuScreen.messageStep = 0;
                                    }
                                }
                            } else if (timer == 1) {
                                if (menuScreen.messageStep <= 3) {
                                    menuScreen.messageStep++;
                                    if (menuScreen.messageStep == 3) {
                                        animating             = true;
                                        menuScreen.messageStep = 0;
                                    }
                                }
                            } else {
                                // Leaving stage 2 at timer 0 raises the mode and refills timer:
                                // mode 1 becomes 2 with 75, and mode 2 becomes 3 with 100. Both
                                // continue through transition stage 4.
                                if (mode == 1) {
                                    stage  = 4;
                                    timer  = 75;
                                    mode   = 2;
                                } else if (mode == 2) {
                                    stage  = 4;
                                    timer  = 100;
                                    mode   = 3;
                                }
                            }
                        }
                    } else if (stage == 3) {
                        if (!animating) {
                            if (timer > 1) {
                                if (menuScreen.messageStep <= 3) {
                                    menuScreen.messageStep++;
                                    if (menuScreen.messageStep == 3) {
                                        unitManager.escortsCalled = false;
                                        animating             = true;
                                        menuScreen.messageStep = 0;
                                    }
                                }
                            } else if (timer == 1) {
                                if (menuScreen.messageStep <= 3) {
                                    menuScreen.messageStep++;
                                    if (menuScreen.messageStep == 3) {
                                        animating             = true;
                                        menuScreen.messageStep = 0;
                                    }
                                }
                            } else {
                                // Finishing stage 3 at timer 0 leads to the boss trail (stage 7),
                                // with mode and timer back at their starting values of 1 and 50.
                                stage = 7;
                                mode  = 1;
                                timer = 50;
                            }
                        }
                    } else if (stage == 7) {
                        stage = 8;
                    } else if (stage == 8) {
                        resetGame();
                    }
                    break;
                case -4:
                    // Right arrow: on the cards it moves to the next card, up to index 2. On help
                    // it turns to the next page, up to page 2. Elsewhere it does nothing.
                    if (screen == 0) {
                        if (menuIndex < 2) menuIndex++;
                    } else if (screen == 2) {
                        if (menuScreen.helpPage < 2) menuScreen.helpPage++;
                    }
                    break;
                case -3:
                    if (screen == 0) {
                        if (menuIndex > 0) menuIndex--;
                    } else if (screen == 2) {
                        if (menuScreen.helpPage > 0) menuScreen.helpPage--;
                    }
                    break;
                case -2:
                    // Down and up move the main-menu highlight, limited to 0 to 2, and only while
                    // the main menu is open.
                    if (inSubMenu == 1) {
                        if (menuScreen.menuSelection < 2)
                            menuScreen.menuSelection++;
                        else
                            menuScreen.menuSelection = 2;
                    }
                    break;
                case -1:
                    if (inSubMenu == 1) {
                        if (menuScreen.menuSelection > 0)
                            menuScreen.menuSelection--;
                        else
                            menuScreen.menuSelection = 0;
                    }
                    break;
                case KEY_NUM1:
                    // Keys 1 to 3 fire at the top row (targetY 30, targetX 16, 58 or 100) in
                    // views 0 and 2. In view 1, keys 1 and 2 instead choose the weapon: key 1
                    // selects gun 1 and key 2 gun 2.
                    if (stage == 1 || stage == 2 || stage == 3)
                        if (view == 0 || view == 2) fireAt(0, 16, 30);
                        else if (view == 1)         gun1Selected = true;
                    break;
                case KEY_NUM2:
                    if (stage == 1 || stage == 2 || stage == 3)
                        if (view == 0 || view == 2) fireAt(1, 58, 30);
                        else if (view == 1)         gun1Selected = false;
                    break;
                case KEY_NUM3:
                    if ((stage == 1 || stage == 2 || stage == 3) &&
                            (view == 0 || view == 2))
                        fireAt(2, 100, 30);
                    break;
                case KEY_NUM4:
                    if ((stage == 1 || stage == 2 || stage == 3) &&
                            (view == 0 || view == 2)) {
                        // Keys 4 to 6 fire at the bottom row at targetY 69. In mode 3 with timer
                        // 1 the marker moves to 79.
                        if (mode == 3 && timer == 1) fireAt(3, 16, 79);
                        else                         fireAt(3, 16, 69);
                    }
                    break;
                case KEY_NUM5:
                    if ((stage == 1 || stage == 2 || stage == 3) &&
                            (view == 0 || view == 2)) {
                        if (mode == 3 && timer == 1) fireAt(4, 58, 79);
                        else                         fireAt(4, 58, 69);
                    }
                    break;
                case KEY_NUM6:
                    if ((stage == 1 || stage == 2 || stage == 3) &&
                            (view == 0 || view == 2)) {
                        if (mode == 3 && timer == 1) fireAt(5, 100, 79);
                        else                         fireAt(5, 100, 69);
                    }
                    break;
                case KEY_NUM7:
                    // Key 7 only arms the bomb flag, and only in view 1 with bombs left. This
                    // handler does not spend a bomb.
                    if ((stage == 1 || stage == 2 || stage == 3) &&
                            view == 1 && bombs > 0)
                        bombRequested = true;
                    break;
                case KEY_NUM8:
                    // Key 8 switches view: views 0 and 2 go to 1, and view 1 goes to 2. After the
                    // first press the view alternates between 1 and 2, and view 0 returns only
                    // through startLevel or resetGame.
                    if (stage == 1 || stage == 2 || stage == 3)
                        if (view == 0 || view == 2) view = 1;
                        else if (view == 1)         view = 2;
                    break;
                default: break;
            }
        } else {
            switch (keyCode) {
                case -6:
                    // In the pause dialog, the left soft key either resumes or exits the MIDlet,
                    // depending on dialogChoice.
                    if (dialogChoice == 0) paused = false;
                    if (dialogChoice == 1) {
                        try {
                            midlet.destroyApp(false);
                            midlet.notifyDestroyed();
                        } catch (Exception ex) { ex.printStackTrace(); }
                    }
                    break;
                case -2: dialogChoice = 1; break;
                case -1: dialogChoice = 0; break;
                default: break;
            }
        }
    }

    /**
     * Clears all six slot states. Only enemies 0 to 2 also have their tick counter and hit points
     * refilled. Mode 1, or mode 2 with timer above 0, gives 1 and 2 hit points. Every other case,
     * including mode 3, gives 2 and 3, so later modes need more shots.
     */
    public void resetUnits() {
        for (int i = 0; i < unitStates.length; i++) {
            if (i == 0 || i == 1 || i == 2) {
                unitManager.enemies[i].ticks[i] = 0;
                if (mode == 1 || (mode == 2 && timer > 0)) {
                    unitManager.enemies[i].bar0Value = 1;
                    unitManager.enemies[i].bar3Value = 2;
                } else {
                    unitManager.enemies[i].bar0Value = 2;
                    unitManager.enemies[i].bar3Value = 3;
                }
            }
            unitStates[i] = 0;
        }
    }

    /**
     * Play always starts in view 0 with a fresh enemy order from BossSprites. Callers set mode
     * themselves.
     */
    public void startLevel() {
        stage = 1;
        view  = 0;
        unitManager.shuffleSequence();
    }

    /**
     * frameTick counts splash repaints and stops mattering after 20. running is true only while
     * the splash is showing.
     */
    int frameTick  = 0;
    boolean running  = true;

    /**
     * A fixed loop: about four repaints per second, since all animation and stage hops in paint()
     * are tied to repaint count. It never exits. An interrupt is printed and the loop goes on.
     */
    public void run() {
        while (true) {
            repaint();
            try {
                Thread.sleep(250L);
                // System.gc is requested after every sleep, so collection runs between frames.
                System.gc();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores each enemy's hit points, then returns every field to the title and main-menu state,
     * including mode 1 and timer 50. This game starts with 0 bombs, where the field's first value
     * is 2. resetUnits runs last, after mode and timer are set, so it applies the mode-1 values of
     * 1 and 2.
     */
    public void resetGame() {
        for (int i = 0; i < 3; i++) {
            unitManager.enemies[i].bar4Value    = 10;
            unitManager.enemies[i].bar5Value    = 15;
            unitManager.enemies[i].bar6Value    = 20;
            unitManager.enemies[i].bar0Value    = 1;
            unitManager.enemies[i].bar1Value    = 1;
            unitManager.enemies[i].bar2Value    = 1;
            unitManager.enemies[i].bar3Value    = 2;
        }
        stage              = 0;
        mode               = 1;
        timer              = 50;
        bombRequested      = false;
        unitManager.escortsCalled = false;
        animating          = false;
        screen             = 1;
        panelLowered       = true;
        gunAtRest          = true;
        gun1Selected       = true;
        vibrating          = false;
        vibrateCount       = 0;
        advanceAllowed     = true;
        inSubMenu          = 0;
        resetCounter       = 0;
        menuIndex          = 0;
        view               = 0;
        selection          = 0;
        frameCount         = 0;
        lives              = 5;
        energy             = 10;
        ammo               = 20;
        bombs              = 0;
        pendingCount       = 0;
        menuScreen.messageStep = 0;
        menuScreen.menuSelection = 0;
        unitManager.shuffleSequence();
        resetUnits();
    }
}
