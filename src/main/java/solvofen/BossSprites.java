/*
 * Holds and draws the three enemies and the boss sprites of a stage. The constructor loads
 * two-frame image pairs and creates one CellAnimator per enemy, each given this object.
 * shuffleSequence fills a 100-entry random list of values 0 to 5 and copies its first three
 * entries into lanes. drawEnemies picks a variant number for each enemy from canvas.mode,
 * canvas.timer and that enemy's states entry, and passes it with the enemy's lanes value to
 * updateCell. The small helpers draw single fixed images at caller-given coordinates.
 */
package solvofen;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BossSprites {
    GameCanvas canvas;
    Random random;
    /**
     * One value in 0..5 per enemy, passed as updateCell's second argument. It starts as 0, 1, 2
     * and is replaced by shuffleSequence.
     */
    int[] lanes;
    int[] sequence;
    int index;
    int enemyCount;
    /**
     * Per-enemy selector read by drawEnemies. Only 0, 1 and 2 lead to a draw, so while timer is
     * above 1 any other value leaves that enemy undrawn.
     */
    int[] states;
    /**
     * Per-enemy count of repaints an item has been lying in its slot; CellAnimator clears the item
     * when it runs out, and a pickup in fireAt resets it.
     */
    int[] slotCounters;

    Image[] injil1Images;
    Image[] injil2Images;
    Image[] terrorImages;
    Image[] injilTerrorImages;

    Image bossAngerImage;
    Image[] boss1Images;
    Image[] boss2Images;
    Image[] boss3Images;

    Image terrorGunFireImage;
    Image alertImage;
    Image gun2ItemImage;
    Image hartItemImage;
    Image wirelessItemImage;
    Image helpImage;
    Image ohnoImage;

    /**
     * While timer is 1, enemy 0 is always drawn, and enemies 1 and 2 only when this is true.
     */
    boolean escortsCalled;
    public CellAnimator[] enemies;
    boolean visible;

    /**
     * Creates the CellAnimators before loading images, inside the same try. An IOException is
     * printed, leaving the failed image and every later one null.
     */
    public BossSprites(GameCanvas canvas)
    {
        this.random = new Random();

        this.lanes = new int[]{0, 1, 2};
        this.sequence = new int[100];
        this.index = 0;
        this.enemyCount = 3;
        this.states = new int[]{0, 0, 0};
        this.slotCounters = new int[3];

        this.injil1Images = new Image[2];
        this.injil2Images = new Image[2];
        this.terrorImages = new Image[2];
        this.injilTerrorImages = new Image[2];

        this.boss1Images = new Image[2];
        this.boss2Images = new Image[2];
        this.boss3Images = new Image[2];

        this.escortsCalled = false;
        this.enemies = new CellAnimator[3];
        this.visible = true;
        this.canvas = canvas;
        
        try {
            for (int i = 0; i < 3; i++) {
                this.enemies[i] = new CellAnimator(this);
            }

            this.gun2ItemImage = Image.createImage("/res/terror_and_injil/item_gun2.png");
            this.hartItemImage = Image.createImage("/res/terror_and_injil/item_hart.png");
            this.wirelessItemImage = Image.createImage("/res/terror_and_injil/item_wireless.png");

            // Each animated set has exactly two frames, the files ending -0.png and -1.png.
            for (int i = 0; i < 2; i++) {
                this.injil1Images[i] = Image.createImage("/res/terror_and_injil/injil1-" + i + ".png");
                this.injil2Images[i] = Image.createImage("/res/terror_and_injil/injil2-" + i + ".png");
                this.terrorImages[i] = Image.createImage("/res/terror_and_injil/terror-" + i + ".png");

                this.injilTerrorImages[i] = Image.createImage("/res/terror_and_injil/injil_terror-" + i + ".png");

                this.boss1Images[i] = Image.createImage("/res/terror_and_injil/boss1-" + i + ".png");
                this.boss2Images[i] = Image.createImage("/res/terror_and_injil/boss2-" + i + ".png");
                this.boss3Images[i] = Image.createImage("/res/terror_and_injil/boss3-" + i + ".png");
            }
            
            this.terrorGunFireImage = Image.createImage("/res/terror_and_injil/terror_gun_fire.png");
            this.alertImage = Image.createImage("/res/terror_and_injil/!.png");

            this.bossAngerImage = Image.createImage("/res/terror_and_injil/boss_anger.png");
            this.helpImage = Image.createImage("/res/terror_and_injil/help.png");
            this.ohnoImage = Image.createImage("/res/terror_and_injil/ohno.png");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each draw is Math.abs(nextInt() % 6). The remainder lies in -5..5, so the result is 0..5. A
     * value equal to any of the previous five entries (fewer near the start) is redrawn until it
     * differs. With six values and at most five excluded, one always remains, so each loop ends
     * with probability 1. Entries 0 to 5 come out all different. From index 5 on, the only allowed
     * value is the one missing from the last five, so each entry equals the one six places back.
     */
    public void shuffleSequence() {
        for (int i = 0; i < sequence.length; i++) {
            sequence[i] = Math.abs(random.nextInt() % 6);

            if (i > 4) {
                if (sequence[i] == sequence[i-1] || sequence[i] == sequence[(i-2)] || sequence[i] == sequence[(i-3)] || sequence[i] == sequence[(i-4)] || sequence[i] == sequence[(i-5)]) {
                    do {

                        sequence[i] = Math.abs(random.nextInt() % 6);

                    } while (sequence[i] == sequence[i-1] || sequence[i] == sequence[(i-2)] || sequence[i] == sequence[(i-3)] || sequence[i] == sequence[(i-4)] || sequence[i] == sequence[(i-5)]);
                }
            } else if (i > 3) {
                if (sequence[i] == sequence[i-1] || sequence[i] == sequence[(i-2)] || sequence[i] == sequence[(i-3)] || sequence[i] == sequence[(i-4)]) {
                    do {
                        sequence[i] = Math.abs(random.nextInt() % 6);
                    } while (sequence[i] == sequence[i-1] || sequence[i] == sequence[(i-2)] || sequence[i] == sequence[(i-3)] || sequence[i] == sequence[(i-4)]);
                }
            } else if (i > 2) {
                if (sequence[i] == sequence[i-1] || sequence[i] == sequence[(i-2)] || sequence[i] == sequence[(i-3)]) {
                    do {
                        sequence[i] = Math.abs(random.nextInt() % 6);
                    } while (sequence[i] == sequence[i-1] || sequence[i] == sequence[(i-2)] || sequence[i] == sequence[(i-3)]);
                }
            } else if (i > 1) {
                if (sequence[i] == sequence[i-1] || sequence[i] == sequence[(i-2)]) {
                    do {
                        sequence[i] = Math.abs(random.nextInt() % 6);
                    } while (sequence[i] == sequence[i-1] || sequence[i] == sequence[(i-2)]);
                }
            } else if (i > 0) {
                if (sequence[i] == sequence[i-1]) {
                    do {
                        sequence[i] = Math.abs(random.nextInt() % 6);
                    } while (sequence[i] == sequence[i-1]);
                }
            }
        }

        // The first three entries differ pairwise, so the enemies start with three distinct lanes
        // values. For example, a sequence beginning 4, 1, 5 gives lanes {4, 1, 5}.
        for (int i = 0; i < 3; i++) {
            lanes[i] = sequence[i];
        }
    }

    /**
     * Draws the help image at the caller's coordinates; the helpers below do the same for their
     * own single images.
     */
    public void drawHelp(int x, int y, Graphics g) {
        canvas.drawImage(helpImage, x, y, g);
    }
    
    public void drawOhno(int x, int y, Graphics g) {
        canvas.drawImage(ohnoImage, x, y, g);
    }

    public void drawAlert(int x, int y, Graphics g) {
        canvas.drawImage(alertImage, x, y, g);
    }

    public void drawTerrorGunFire(int x, int y, Graphics g) {
        canvas.drawImage(terrorGunFireImage, x, y, g);
    }

    public void drawBossAnger(int x, int y, Graphics g) {
        canvas.drawImage(bossAngerImage, x, y, g);
    }
    
    /**
     * Each enemy keeps fixed trailing updateCell arguments: (4, 15, 10, 12, 0) for enemy 0, (7,
     * 20, 17, 19, 1) for enemy 1 and (10, 18, 14, 16, 2) for enemy 2; only the first argument
     * varies. Modes 1 and 2 draw only while canvas.animating is set. A timer of 0 or less, or any
     * other mode, draws nothing.
     */
    public void drawEnemies(Graphics g) {
        if (canvas.mode == 1) {
            if (canvas.animating) {
                if (canvas.timer > 1) {
                    // State 0 picks variant 0 or 3 by mode and enemy: in mode 1 enemies 0, 1, 2
                    // get 0, 3, 0, and in modes 2 and 3 they get 3, 0, 3. States 1 and 2 pass 1
                    // and 2 in every mode.
                    if (states[0] == 0) {
                        enemies[0].updateCell(0, lanes[0], 4, 15, 10, 12, 0, g);
                    } else if (states[0] == 1) {
                        enemies[0].updateCell(1, lanes[0], 4, 15, 10, 12, 0, g);
                    } else if (states[0] == 2) {
                        enemies[0].updateCell(2, lanes[0], 4, 15, 10, 12, 0, g);
                    }

                    if (states[1] == 0) {
                        enemies[1].updateCell(3, lanes[1], 7, 20, 17, 19, 1, g);
                    } else if (states[1] == 1) {
                        enemies[1].updateCell(1, lanes[1], 7, 20, 17, 19, 1, g);
                    } else if (states[1] == 2) {
                        enemies[1].updateCell(2, lanes[1], 7, 20, 17, 19, 1, g);
                    }

                    if (states[2] == 0) {
                        enemies[2].updateCell(0, lanes[2], 10, 18, 14, 16, 2, g);
                    } else if (states[2] == 1) {
                        enemies[2].updateCell(1, lanes[2], 10, 18, 14, 16, 2, g);
                    } else if (states[2] == 2) {
                        enemies[2].updateCell(2, lanes[2], 10, 18, 14, 16, 2, g);
                    }
                } else if (canvas.timer == 1) {

                    // At timer 1, enemy 0 gets variant 4 here, 5 in mode 2 and 6 in mode 3. When
                    // escortsCalled is set, enemies 1 and 2 get 0 and 0 here, 3 and 0 in mode 2,
                    // and 3 and 3 in mode 3.
                    enemies[0].updateCell(4, lanes[0], 4, 15, 10, 12, 0, g);

                    if (escortsCalled) {
                        enemies[1].updateCell(0, lanes[1], 7, 20, 17, 19, 1, g);
                        enemies[2].updateCell(0, lanes[2], 10, 18, 14, 16, 2, g);
                    }
                }
            }
        } else if (canvas.mode == 2) {
            if (canvas.animating) {
                if (canvas.timer > 1) {
                    if (states[0] == 0) {
                        enemies[0].updateCell(3, lanes[0], 4, 15, 10, 12, 0, g);
                    } else if (states[0] == 1) {
                        enemies[0].updateCell(1, lanes[0], 4, 15, 10, 12, 0, g);
                    } else if (states[0] == 2) {
                        enemies[0].updateCell(2, lanes[0], 4, 15, 10, 12, 0, g);
                    }

                    if (states[1] == 0) {
                        enemies[1].updateCell(0, lanes[1], 7, 20, 17, 19, 1, g);
                    } else if (states[1] == 1) {
                        enemies[1].updateCell(1, lanes[1], 7, 20, 17, 19, 1, g);
                    } else if (states[1] == 2) {
                        enemies[1].updateCell(2, lanes[1], 7, 20, 17, 19, 1, g);
                    }

                    if (states[2] == 0) {
                        enemies[2].updateCell(3, lanes[2], 10, 18, 14, 16, 2, g);
                    } else if (states[2] == 1) {
                        enemies[2].updateCell(1, lanes[2], 10, 18, 14, 16, 2, g);
                    } else if (states[2] == 2) {
                        enemies[2].updateCell(2, lanes[2], 10, 18, 14, 16, 2, g);
                    }
                } else if (canvas.timer == 1) {
                    enemies[0].updateCell(5, lanes[0], 4, 15, 10, 12, 0, g);

                    if (escortsCalled) {
                        enemies[1].updateCell(3, lanes[1], 7, 20, 17, 19, 1, g);
                        enemies[2].updateCell(0, lanes[2], 10, 18, 14, 16, 2, g);
                    }
                }
            }
        }
        else if (canvas.mode == 3) {
            if (canvas.timer > 1) {
                if (states[0] == 0) {
                    enemies[0].updateCell(3, lanes[0], 4, 15, 10, 12, 0, g);
                } else if (states[0] == 1) {
                    enemies[0].updateCell(1, lanes[0], 4, 15, 10, 12, 0, g);
                } else if (states[0] == 2) {
                    enemies[0].updateCell(2, lanes[0], 4, 15, 10, 12, 0, g);
                }

                if (states[1] == 0) {
                    enemies[1].updateCell(0, lanes[1], 7, 20, 17, 19, 1, g);
                } else if (states[1] == 1) {
                    enemies[1].updateCell(1, lanes[1], 7, 20, 17, 19, 1, g);
                } else if (states[1] == 2) {
                    enemies[1].updateCell(2, lanes[1], 7, 20, 17, 19, 1, g);
                }

                if (states[2] == 0) {
                    enemies[2].updateCell(3, lanes[2], 10, 18, 14, 16, 2, g);
                } else if (states[2] == 1) {
                    enemies[2].updateCell(1, lanes[2], 10, 18, 14, 16, 2, g);
                } else if (states[2] == 2) {
                    enemies[2].updateCell(2, lanes[2], 10, 18, 14, 16, 2, g);
                }
            } else if (canvas.timer == 1) {
                enemies[0].updateCell(6, lanes[0], 4, 15, 10, 12, 0, g);

                if (escortsCalled) {
                    enemies[1].updateCell(3, lanes[1], 7, 20, 17, 19, 1, g);
                    enemies[2].updateCell(3, lanes[2], 10, 18, 14, 16, 2, g);
                }
            }
        }
    }
}
