/*
 * Draws the shooting game's heads-up display: splash and title images, the top bar with timer and
 * lives, and the bottom weapon panel with energy, ammo, spare-magazine and bomb counts. All images
 * load once in the constructor. Each draw method then reads game state on the shared canvas and
 * also writes it, so the order and frequency of calls matter. gunAtRest, panelLowered and
 * bombRequested act as switches that a draw method acts on and then flips or clears. Energy,
 * ammo, pendingCount and bombs are refilled or spent as they are drawn. Each count starts 6
 * pixels further left for every extra digit.
 */
package solvofen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GunHud {
    /**
     * Shared game canvas. Every image and number is drawn through its drawImage and drawText, and
     * all game state these methods read or change lives on it.
     */
    GameCanvas canvas;
    Image title1Image;
    Image title2Image;

    Image infoDownImage;
    Image infoDownSubImage;
    Image infoUpImage;
    Image heartInfoImage;
    Image terrorInfoImage;
    Image wirelessImage;
    Image wirelessFire1Image;
    Image wirelessFire2Image;
    Image gunTargetImage;
    Image wirelessTargetImage;

    Image gun1FrameA;
    Image gun1FrameB;

    Image gun2FrameA;
    Image gun2FrameB;

    Image gunFireImage;
    Image magazineInfoImage;
    Image zeroDigitImage;

    Image gun1OnImage;
    Image gun1OffImage;
    Image gun2OnImage;
    Image gun2OffImage;

    /**
     * Ten digit images, where index i holds /res/num/i.png. It is indexed directly by
     * canvas.pendingCount, which must lie in 0..9 or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    Image[] digitImages;

    Image haoxiImage;
    Image mWorksImage;

    /**
     * Loads every image in a fixed order inside one try. If a resource cannot be read, the
     * IOException is only printed, and that image and every one after it stays null.
     */
    public GunHud(GameCanvas canvas) {
        this.digitImages = new Image[10];
        this.canvas = canvas;

        try {
            title1Image = Image.createImage("/res/Title1.png");
            title2Image = Image.createImage("/res/Title2.png");
            haoxiImage = Image.createImage("/res/haoxi.png");
            mWorksImage = Image.createImage("/res/mWorks.png");
            infoUpImage = Image.createImage("/res/info_up.png");

            heartInfoImage = Image.createImage("/res/hart_info.png");
            terrorInfoImage = Image.createImage("/res/terror_info.png");

            infoDownImage = Image.createImage("/res/info_down.png");
            infoDownSubImage = Image.createImage("/res/info_down_sub.png");

            // Digit images 0 through 9 come from /res/num/0.png to /res/num/9.png.
            for (int i = 0; i < 10; i++) {
                digitImages[i] = Image.createImage("/res/num/" + i + ".png");
            }

            gun1FrameA = Image.createImage("/res/gun1_1.png");
            gun1FrameB = Image.createImage("/res/gun1_2.png");

            gun2FrameA = Image.createImage("/res/gun2_1.png");
            gun2FrameB = Image.createImage("/res/gun2_2.png");

            gun1OnImage = Image.createImage("/res/gun1_on.png");
            gun1OffImage = Image.createImage("/res/gun1_off.png");
            gun2OnImage = Image.createImage("/res/gun2_on.png");
            gun2OffImage = Image.createImage("/res/gun2_off.png");
            gunFireImage = Image.createImage("/res/gun_fire.png");
            gunTargetImage = Image.createImage("/res/gun_target.png");
            wirelessTargetImage = Image.createImage("/res/wireless_target.png");
            wirelessImage = Image.createImage("/res/wireless.png");
            wirelessFire1Image = Image.createImage("/res/wireless_fire1.png");
            wirelessFire2Image = Image.createImage("/res/wireless_fire2.png");
            magazineInfoImage = Image.createImage("/res/magazine_info.png");
            zeroDigitImage = Image.createImage("/res/num/00.png");


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the image by halving the leftover space on each axis. For example, a 128-wide canvas
     * and a 40-wide image give x = (128 - 40) / 2 = 44. Integer division puts an odd leftover
     * pixel on the right or bottom side.
     */
    public void drawHaoxiCentered(Graphics g) {
        canvas.drawImage(haoxiImage,
                (canvas.getWidth() - haoxiImage.getWidth()) / 2,
                (canvas.getHeight() - haoxiImage.getHeight()) / 2,
                g);
    }

    /**
     * Same centring as drawHaoxiCentered, applied to the mWorks image.
     */
    public void drawWorksCentered(Graphics g) {
        canvas.drawImage(mWorksImage,
                (canvas.getWidth() - mWorksImage.getWidth()) / 2,
                (canvas.getHeight() - mWorksImage.getHeight()) / 2,
                g);
    }

    /**
     * Draws the two title images at fixed pixel positions rather than centring them.
     */
    public void drawTitles(Graphics g) {
        canvas.drawImage(title1Image, 36, 16, g);
        canvas.drawImage(title2Image, 24, 92, g);
    }

    /**
     * Draws the single-gun bottom panel. When gunAtRest is false it draws one firing frame (target
     * mark, muzzle flash, gun frame B) and then sets gunAtRest, so the flash lasts a single call
     * unless gunAtRest is cleared again. Otherwise it draws resting frame A.
     */
    public void drawGunPanel(Graphics g) {
        canvas.drawImage(infoDownImage, 0, 104, g);

        if (canvas.gunAtRest) {
            canvas.drawImage(gun1FrameA, 54, 100, g);
        } else {
            canvas.drawImage(gunTargetImage, canvas.targetX, canvas.targetY, g);
            canvas.drawImage(gunFireImage, 49, 85, g);
            canvas.drawImage(gun1FrameB, 54, 100, g);
            canvas.gunAtRest = true;
        }

        canvas.drawImage(magazineInfoImage, 90, 113, g);
        canvas.drawImage(zeroDigitImage, 92, 118, g);

        // Energy above 9 is drawn from x 111 and a single digit from x 117. When energy reads 0,
        // the zero is shown for this call and energy is then set to 6, so the next call shows 6.
        if (canvas.energy > 9) {
            canvas.drawText(String.valueOf(canvas.energy), 111, 112, g);
        } else if (canvas.energy == 0) {
            canvas.drawText(String.valueOf(canvas.energy), 117, 112, g);
            canvas.energy = 6;
        } else {
            canvas.drawText(String.valueOf(canvas.energy), 117, 112, g);
        }
    }

    /**
     * Draws the bomb-equipped bottom panel, with panelLowered choosing the layout. With it set, it
     * draws a compact panel for the selected gun, clears it and returns early, so the
     * wireless icon at the end is skipped. Otherwise it draws the full panel with gun-selection
     * icons and the bomb count, and fires one bomb when bombRequested is set.
     */
    public void drawWirelessHud(Graphics g) {
        if (canvas.panelLowered) {
            canvas.drawImage(infoDownImage, 0, 98, g);
            canvas.drawImage(infoDownImage, 0, 104, g);
            canvas.drawImage(magazineInfoImage, 90, 113, g);

            for (int i = 0; i < 2; i++) {
                canvas.drawImage(infoDownSubImage, 0, (104 + (i * 3)), g);
            }

            // gun1Selected true shows gun 1 with its energy count. False shows gun 2 with the
            // pendingCount digit and the ammo count.
            if (canvas.gun1Selected) {
                canvas.drawImage(gun1FrameA, 54, 100, g);
                canvas.drawImage(zeroDigitImage, 92, 118, g);

                if (canvas.energy > 9) {
                    canvas.drawText(String.valueOf(canvas.energy), 111, 112, g);
                } else {
                    canvas.drawText(String.valueOf(canvas.energy), 117, 112, g);
                }
            } else {
                canvas.drawImage(gun2FrameA, 57, 95, g);
                canvas.drawImage(digitImages[canvas.pendingCount], 98, 117, g);

                if (canvas.ammo > 9) {
                    canvas.drawText(String.valueOf(canvas.ammo), 111, 112, g);
                } else {
                    canvas.drawText(String.valueOf(canvas.ammo), 117, 112, g);
                }
            }
            // Clearing panelLowered makes the next call take the full-panel branch. drawGunPanelAlt
            // sets it again when it runs with panelLowered clear.
            canvas.panelLowered = false;
            return;

        } else {
            canvas.drawImage(infoDownImage, 0, 92, g);
            canvas.drawImage(infoDownImage, 0, 104, g);

            for (int i = 0; i < 2; i++) {
                canvas.drawImage(infoDownSubImage, 0, (104 + (i * 3)), g);
            }

            canvas.drawImage(magazineInfoImage, 90, 113, g);

            // The on and off icons swap so that the selected gun is shown lit.
            if (canvas.gun1Selected) {
                canvas.drawImage(gun1OnImage, 5, 107, g);
                canvas.drawImage(gun2OffImage, 25, 107, g);
                canvas.drawImage(gun1FrameA, 54, 100, g);
                canvas.drawImage(zeroDigitImage, 92, 118, g);

                if (canvas.energy > 9) {
                    canvas.drawText(String.valueOf(canvas.energy), 111, 112, g);
                } else {
                    canvas.drawText(String.valueOf(canvas.energy), 117, 112, g);
                }
            } else {
                canvas.drawImage(gun1OffImage, 5, 107, g);
                canvas.drawImage(gun2OnImage, 25, 107, g);
                canvas.drawImage(gun2FrameA, 57, 95, g);
                canvas.drawImage(digitImages[canvas.pendingCount], 98, 117, g);

                if (canvas.ammo > 9) {
                    canvas.drawText(String.valueOf(canvas.ammo), 111, 112, g);
                } else {
                    canvas.drawText(String.valueOf(canvas.ammo), 117, 112, g);
                }
            }

            // bombRequested asks for one bomb. It is cleared at the end of this block whether or
            // not a bomb was left, so a request made with zero bombs is dropped rather than kept.
            if (canvas.bombRequested) {
                if (canvas.bombs > 0) {
                    canvas.bombs--;

                    // Scans the six slots; each slot whose unit state is 1, 3, 4, 5, 6 or 7 gets a
                    // target mark and takes damage. Slots 0 to 2 form the top row at y 30 and
                    // slots 3 to 5 the bottom row at y 69, lowered to y 79 when mode is 3 and
                    // timer is 1. The columns are at x 16, 58 and 100.
                    for (int i = 0; i < 6; i++) {
                        if (canvas.unitStates[i] == 1 || canvas.unitStates[i] == 3 ||
                                canvas.unitStates[i] == 4 || canvas.unitStates[i] == 5 ||
                                canvas.unitStates[i] == 6 || canvas.unitStates[i] == 7) {

                            if (i == 0) {
                                canvas.drawImage(wirelessTargetImage, 16, 30, g);
                            } else if (i == 1) {
                                canvas.drawImage(wirelessTargetImage, 58, 30, g);
                            } else if (i == 2) {
                                canvas.drawImage(wirelessTargetImage, 100, 30, g);
                            } else if (i == 3) {
                                if (canvas.mode == 3 && canvas.timer == 1) {
                                    canvas.drawImage(wirelessTargetImage, 16, 79, g);
                                } else {
                                    canvas.drawImage(wirelessTargetImage, 16, 69, g);
                                }
                            } else if (i == 4) {
                                if (canvas.mode == 3 && canvas.timer == 1) {
                                    canvas.drawImage(wirelessTargetImage, 58, 79, g);
                                } else {
                                    canvas.drawImage(wirelessTargetImage, 58, 69, g);
                                }
                            } else if (i == 5) {
                                if (canvas.mode == 3 && canvas.timer == 1) {
                                    canvas.drawImage(wirelessTargetImage, 100, 79, g);
                                } else {
                                    canvas.drawImage(wirelessTargetImage, 100, 69, g);
                                }
                            }

                            // Finds through unitManager.lanes which of the three enemies sits in
                            // slot i, then takes 3 off the health value that matches the slot's
                            // state. If the value stays above zero the slot goes to state 8. At
                            // zero or below it goes to state 9 (10 for state 3), the matching
                            // destroyed counter rises and timer drops. Example: bar0Value 5
                            // becomes 2, giving state 8; a second bomb takes it to -1, giving
                            // state 9 and destroyedTypeOne plus one.
                            for (int j = 0; j < 3; j++) {
                                if (canvas.unitManager.lanes[j] == i) {
                                    if (canvas.unitStates[i] == 1 || canvas.unitStates[i] == 7) {
                                        canvas.unitManager.enemies[j].bar0Value -= 3;

                                        if (canvas.unitManager.enemies[j].bar0Value > 0) {
                                            canvas.unitStates[i] = 8;
                                        } else {
                                            canvas.unitStates[i] = 9;
                                            canvas.destroyedTypeOne++;

                                            // In this branch and the next two the timer is lowered
                                            // only while above 1, so these kills never bring it
                                            // below 1.
                                            if (canvas.timer > 1) {
                                                canvas.timer--;
                                            }
                                        }
                                    } else if (canvas.unitStates[i] == 3 || canvas.unitStates[i] == 7) {
                                        canvas.unitManager.enemies[j].bar2Value -= 3;

                                        if (canvas.unitManager.enemies[j].bar2Value > 0) {
                                            canvas.unitStates[i] = 8;
                                        } else {
                                            canvas.unitStates[i] = 10;
                                            canvas.destroyedTypeThree++;

                                            if (canvas.timer > 1) {
                                                canvas.timer--;
                                            }
                                        }
                                    } else if (canvas.unitStates[i] == 4 || canvas.unitStates[i] == 7) {
                                        canvas.unitManager.enemies[j].bar3Value -= 3;

                                        if (canvas.unitManager.enemies[j].bar3Value > 0) {
                                            canvas.unitStates[i] = 8;
                                        } else {
                                            canvas.destroyedTypeFour++;
                                            canvas.unitStates[i] = 9;

                                            if (canvas.timer > 1) {
                                                canvas.timer--;
                                            }
                                        }
                                    } else if (canvas.unitStates[i] == 5 || canvas.unitStates[i] == 7) {
                                        // The health value a state-5 unit loses depends on mode:
                                        // bar4Value in modes 1 and 3, bar5Value in mode 2, and
                                        // nothing in any other mode.
                                        if (canvas.mode == 1 || canvas.mode == 3) {
                                            canvas.unitManager.enemies[j].bar4Value -= 3;

                                            if (canvas.unitManager.enemies[j].bar4Value > 0) {
                                                canvas.unitStates[i] = 8;
                                            } else {
                                                canvas.unitStates[i] = 9;
                                                canvas.destroyedTypeFive++;
                                                canvas.timer--;
                                            }
                                        } else if (canvas.mode == 2) {
                                            canvas.unitManager.enemies[j].bar5Value -= 3;

                                            if (canvas.unitManager.enemies[j].bar5Value > 0) {
                                                canvas.unitStates[i] = 8;
                                            } else {
                                                canvas.unitStates[i] = 9;
                                                canvas.destroyedTypeFive++;
                                                canvas.timer--;
                                            }
                                        }
                                    } else if (canvas.unitStates[i] == 6 || canvas.unitStates[i] == 7) {
                                        canvas.unitManager.enemies[j].bar6Value -= 3;

                                        if (canvas.unitManager.enemies[j].bar6Value > 0) {
                                            canvas.unitStates[i] = 8;
                                        } else {
                                            canvas.unitStates[i] = 9;
                                            canvas.destroyedTypeFive++;
                                            canvas.timer--;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The fire images appear only when a bomb was spent. The count shown is after
                    // the decrement, so 3 bombs before firing shows 2.
                    canvas.drawImage(wirelessFire1Image, 82, 90, g);
                    canvas.drawImage(wirelessFire2Image, 100, 90, g);

                    if (canvas.bombs > 9) {
                        canvas.drawText(String.valueOf(canvas.bombs), 111, 98, g);
                    } else {
                        canvas.drawText(String.valueOf(canvas.bombs), 117, 98, g);
                    }
                } else {
                    canvas.drawText(String.valueOf(canvas.bombs), 117, 98, g);
                }
                canvas.bombRequested = false;
            } else {
                if (canvas.bombs > 9) {
                    canvas.drawText(String.valueOf(canvas.bombs), 111, 98, g);
                } else {
                    canvas.drawText(String.valueOf(canvas.bombs), 117, 98, g);
                }
            }
        }
        // Reached only on the full-panel path, because the panelLowered branch returns before it.
        canvas.drawImage(wirelessImage, 94, 98, g);
    }

    /**
     * Alternates on panelLowered. With it clear it draws the full panel and sets it; with it set it
     * draws the compact panel, where the firing frame and refills happen. In both, gunAtRest
     * false shows frame B once and then sets gunAtRest.
     */
    public void drawGunPanelAlt(Graphics g) {
        if (!canvas.panelLowered) {
            canvas.drawImage(infoDownImage, 0, 98, g);
            canvas.drawImage(infoDownImage, 0, 104, g);

            for (int i = 0; i < 2; i++) {
                canvas.drawImage(infoDownSubImage, 0, (104 + (i * 3)), g);
            }

            canvas.drawImage(magazineInfoImage, 90, 113, g);
            if (canvas.gun1Selected) {
                if (canvas.gunAtRest) {
                    canvas.drawImage(gun1FrameA, 54, 100, g);
                } else {
                    canvas.drawImage(gun1FrameB, 54, 100, g);
                    canvas.gunAtRest = true;
                }

                canvas.drawImage(zeroDigitImage, 92, 118, g);

                if (canvas.energy > 9) {
                    canvas.drawText(String.valueOf(canvas.energy), 111, 112, g);
                } else {
                    canvas.drawText(String.valueOf(canvas.energy), 117, 112, g);
                }
            } else {
                if (canvas.gunAtRest) {
                    canvas.drawImage(gun2FrameA, 57, 95, g);
                } else {
                    canvas.drawImage(gun2FrameB, 57, 95, g);
                    canvas.gunAtRest = true;
                }

                canvas.drawImage(digitImages[canvas.pendingCount], 98, 117, g);

                if (canvas.ammo > 9) {
                    canvas.drawText(String.valueOf(canvas.ammo), 111, 112, g);
                } else {
                    canvas.drawText(String.valueOf(canvas.ammo), 117, 112, g);
                }
            }
            // panelLowered is only ever set here, so later calls keep taking the branch below until
            // drawWirelessHud clears it.
            canvas.panelLowered = true;
        }
        else {
            canvas.drawImage(infoDownImage, 0, 104, g);

            canvas.drawImage(magazineInfoImage, 90, 113, g);

            if (canvas.gun1Selected) {
                if (canvas.gunAtRest) {
                    canvas.drawImage(gun1FrameA, 54, 100, g);
                } else {
                    // The gun-2 flash further down sits at (50, 80) instead of (49, 85).
                    canvas.drawImage(gunTargetImage, canvas.targetX, canvas.targetY, g);
                    canvas.drawImage(gunFireImage, 49, 85, g);
                    canvas.drawImage(gun1FrameB, 54, 100, g);
                    canvas.gunAtRest = true;
                }
                canvas.drawImage(zeroDigitImage, 92, 118, g);

                // Gun-1 energy that reads 0 is shown as 0 and then refilled to 10, not to 6 as in
                // drawGunPanel.
                if (canvas.energy > 9) {
                    canvas.drawText(String.valueOf(canvas.energy), 111, 112, g);
                } else if (canvas.energy == 0) {
                    canvas.drawText(String.valueOf(canvas.energy), 117, 112, g);
                    canvas.energy = 10;
                } else {
                    canvas.drawText(String.valueOf(canvas.energy), 117, 112, g);
                }
            } else {
                if (canvas.gunAtRest) {
                    canvas.drawImage(gun2FrameA, 57, 95, g);
                } else {
                    canvas.drawImage(gunTargetImage, canvas.targetX, canvas.targetY, g);
                    canvas.drawImage(gunFireImage, 50, 80, g);
                    canvas.drawImage(gun2FrameB, 57, 95, g);
                    canvas.gunAtRest = true;
                }

                // The spare-magazine digit is drawn before the refill below, so a reload shows the
                // old pendingCount for one call.
                canvas.drawImage(digitImages[canvas.pendingCount], 98, 117, g);
                if (canvas.pendingCount >= 0) {
                    if (canvas.ammo > 9) {
                        canvas.drawText(String.valueOf(canvas.ammo), 111, 112, g);
                    } else if (canvas.ammo == 0) {
                        canvas.drawText(String.valueOf(canvas.ammo), 117, 112, g);

                        // A spare magazine is spent only when ammo is 0. For example, pendingCount
                        // 2 and ammo 0 show 0 now, then become 1 and 20.
                        if (canvas.pendingCount > 0) {
                            canvas.pendingCount--;
                            canvas.ammo = 20;
                        }
                    } else {
                        canvas.drawText(String.valueOf(canvas.ammo), 117, 112, g);
                    }

                    // With no spare magazine and no ammo left, setting gun1Selected switches to gun
                    // 1, so the next call draws the energy display.
                    if (canvas.pendingCount == 0 && canvas.ammo == 0) {
                        canvas.gun1Selected = true;
                    }
                }
            }
        }
    }

    /**
     * The timer starts at x 17, 23 or 29 for three, two or one digits, so 120 is drawn at 17 and 7
     * at 29. Lives start at 109 when 10 or more and at 115 otherwise.
     */
    public void drawTopBar(Graphics g) {
        canvas.drawImage(infoUpImage, 0, 0, g);
        canvas.drawImage(terrorInfoImage, 1, 1, g);

        if (canvas.timer > 99) {
            canvas.drawText(String.valueOf(canvas.timer), 17, 1, g);
        } else if (canvas.timer > 9) {
            canvas.drawText(String.valueOf(canvas.timer), 23, 1, g);
        } else {
            canvas.drawText(String.valueOf(canvas.timer), 29, 1, g);
        }

        canvas.drawImage(heartInfoImage, 90, 4, g);

        if (canvas.lives < 10) {
            canvas.drawText(String.valueOf(canvas.lives), 115, 2, g);
        } else {
            canvas.drawText(String.valueOf(canvas.lives), 109, 2, g);
        }
    }
}
