/*
 * Plays the game through the same entry points a phone uses: MicroEmulator's headless runner
 * starts the MIDlet, and each test then calls keyPressed and paint on the canvas and reads its
 * fields or the pixels of an off-screen image. Every helper advances the game one repaint at a
 * time, so each assertion depends on how many paints have run since startMidlet. The first group
 * of tests plays whole jobs from the splash to game over. The second calls fireAt, updateCell,
 * shuffleSequence and the HUD draw methods directly to pin the slot codes 8, 9 and 10 and the
 * counters those jobs rest on.
 */
package solvofen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * One test per job of the game, played with keyPressed and paint as the phone would, then the
 * rules those jobs rest on.
 */
class GameTest {
    /**
     * KEY1 plus n is the digit key n + 1, so KEY1 + slot shoots that slot, KEY1 + 6 is key 7 (the
     * bomb) and KEY1 + 7 is key 8 (switch view), as the help pages list them.
     */
    static final int OK = -6, PAUSE = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, KEY1 = GameCanvas.KEY_NUM1;

    SolvoFen_Midlet midlet;
    GameCanvas game;
    Image screen;
    Graphics g;

    /**
     * MicroEmulator starts the MIDlet, which builds the canvas. The display is then handed to an
     * empty form so that the canvas's own repaint thread no longer paints, and each test paints it.
     */
    @BeforeEach
    void startMidlet() {
        // The cast on the next line needs the MIDlet class to come from the same class loader as
        // this test, which the system option asks for.
        Headless.main(new String[]{"--appclassloader", "system", "solvofen.SolvoFen_Midlet"});
        midlet = (SolvoFen_Midlet) MIDletBridge.getCurrentMIDlet();
        game = midlet.gameCanvas;
        // The splash test needs 21 paints before the title shows, so only the test's own paints
        // may count.
        Display.getDisplay(midlet).setCurrent(new Form(""));
        screen = Image.createImage(128, 128);
        g = screen.getGraphics();
    }

    /**
     * One game.paint call is one repaint, the unit that tick counters such as CellAnimator.ticks
     * and the splash count advance by.
     */
    void paint(int times) {
        for (int i = 0; i < times; i++) game.paint(g);
    }

    /**
     * Painting after each key lets a pixel comparison made right after press see the effect of
     * that key.
     */
    void press(int... keys) {
        for (int key : keys) {
            game.keyPressed(key);
            paint(1);
        }
    }

    void paintUntil(BooleanSupplier done) {
        // The cap of 2000 repaints turns a state that never comes into a failed assertion instead
        // of a hung test.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) paint(1);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Shoots whatever enemy shows in a slot, sparing hostages and items, until done.
     */
    void playUntil(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            for (int slot = 0; slot < 6; slot++) {
                int kind = game.unitStates[slot];
                // Kinds 1 and 3 to 6 are the terror, the carrier, injil_terror and the bosses;
                // hostages (2) are spared because shooting one costs a life, and slots holding 8,
                // 9 or 10 are left for updateCell to settle on the next repaint.
                if (kind == 1 || kind >= 3 && kind <= 6) game.keyPressed(KEY1 + slot);
            }
            paint(1);
        }
        assertTrue(done.getAsBoolean(), () -> "stage " + game.stage + " mode " + game.mode + " timer " + game.timer + " lives " + game.lives + " anim " + game.animating + " slots " + Arrays.toString(game.unitStates));
    }

    /**
     * Past the splash, into the menu, onto the first card, into level 1 and through its card.
     */
    void startWave() {
        // Twenty paints plus the paint after the first press make the 21 the splash needs before
        // the title answers OK.
        paint(20);
        // The OKs go title to menu, Start to the first card, play to level 1's wave card, title to
        // prompt on that card, then start the wave.
        press(OK, OK, OK, OK, OK);
        assertTrue(game.animating);
    }

    int[] pixels() {
        int[] rgb = new int[128 * 128];
        screen.getRGB(rgb, 0, 128, 0, 0, 128, 128);
        return rgb;
    }

    int pixel(int x, int y) {
        // Masking off alpha lets pixels be compared with plain RGB values such as 0xFFFFFF.
        return pixels()[y * 128 + x] & 0xFFFFFF;
    }

    void assertExited() {
        // Leaving is seen as MicroEmulator's bridge no longer reporting this MIDlet as current.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    // ---- the jobs ----

    @Test
    void startShowsTwoSplashScreensThenTheTitle() {
        paint(1);
        assertEquals(0xFFFFFF, pixel(0, 0));
        paint(14);
        assertEquals(0xFFFFFF, pixel(0, 0));
        paint(6);
        assertEquals(0, pixel(0, 0));
        assertFalse(game.running);
        assertEquals(0, game.inSubMenu);
    }

    @Test
    void mainMenuOpensMovesAndChoosesHelp() {
        paint(20);
        press(OK);
        assertEquals(1, game.inSubMenu);
        int[] start = pixels();
        // Three DOWNs from Start end on Exit (2), not back on Start, so the highlight stops at the
        // last entry.
        press(DOWN, DOWN, DOWN);
        assertEquals(2, game.menuScreen.menuSelection);
        assertFalse(Arrays.equals(start, pixels()));
        press(UP, OK);
        assertEquals(2, game.screen);
    }

    @Test
    void cardsTurnAndStartLevelOne() {
        paint(20);
        press(OK, OK);
        assertEquals(0, game.screen);
        int[] first = pixels();
        // The third RIGHT stays on the third card, index 2; LEFT then OK plays the second.
        press(RIGHT, RIGHT, RIGHT);
        assertEquals(2, game.menuIndex);
        assertFalse(Arrays.equals(first, pixels()));
        press(LEFT, OK);
        assertEquals(1, game.stage);
        assertEquals(1, game.mode);
    }

    @Test
    void helpPagesTurnAndGoBackToTheMenu() {
        paint(20);
        press(OK, DOWN, OK);
        assertEquals(2, game.screen);
        for (int page = 1; page <= 3; page++) {
            int[] before = pixels();
            press(RIGHT);
            // The third RIGHT leaves the screen unchanged, so the pages stop at index 2.
            assertEquals(page < 3, !Arrays.equals(before, pixels()));
        }
        assertEquals(2, game.menuScreen.helpPage);
        press(LEFT, OK);
        assertEquals(1, game.screen);
        assertEquals(1, game.inSubMenu);
    }

    @Test
    void waveCardStartsTheWaveAndKeysShootTheSlots() {
        paint(20);
        press(OK, OK, OK, OK);
        assertFalse(game.animating);
        press(OK);
        assertTrue(game.animating);
        BossSprites sprites = game.unitManager;
        // Forces the next figures: enemy 1 becomes a hostage (state 1, kind 2) and enemy 2 a
        // carrier (state 2, kind 3) that leaves item 2, a bomb.
        sprites.states[1] = 1;
        sprites.states[2] = 2;
        sprites.enemies[2].choice = 2;
        int terror = sprites.lanes[0], hostage = sprites.lanes[1], carrier = sprites.lanes[2];
        paintUntil(() -> game.unitStates[terror] == 1);
        press(KEY1 + terror);
        // One shot destroys a terror with its single hit point, takes the figure count from 50 to
        // 49 and spends one energy.
        assertEquals(49, game.timer);
        assertEquals(9, game.energy);
        paintUntil(() -> game.unitStates[hostage] == 2);
        press(KEY1 + hostage);
        assertEquals(4, game.lives);
        paintUntil(() -> game.unitStates[carrier] == 3);
        press(KEY1 + carrier);
        // fireAt leaves 9 and the paint in press turns a destroyed carrier into 10; the second
        // shot picks up the bomb, 2 to 3.
        assertEquals(10, game.unitStates[carrier]);
        press(KEY1 + carrier);
        assertEquals(3, game.bombs);
    }

    @Test
    void weaponsSwitchAndTheBombHitsTheSlots() {
        startWave();
        press(KEY1 + 7);
        assertEquals(1, game.view);
        press(KEY1 + 1);
        assertFalse(game.gun1Selected);
        press(KEY1);
        assertTrue(game.gun1Selected);
        int terror = game.unitManager.lanes[0];
        paintUntil(() -> game.unitStates[terror] == 1);
        // Key 7 spends a bomb, 2 to 1, and destroys the terror, so the count drops to 49.
        press(KEY1 + 6);
        assertEquals(1, game.bombs);
        assertEquals(49, game.timer);
        press(KEY1 + 1, KEY1 + 7, KEY1 + 2);
        assertEquals(2, game.view);
        // The last key spends one gun-2 round, 20 to 19.
        assertEquals(19, game.ammo);
    }

    @Test
    void anEnemyLeftAloneFiresDownToGameOver() {
        startWave();
        paintUntil(() -> game.lives < 5);
        // The repaint that takes a life is expected to leave 0xFF2000 at the centre of the screen.
        assertEquals(0xFF2000, pixel(64, 64));
        paintUntil(() -> game.lives == 0);
        press(KEY1, PAUSE);
        // With no lives left, key 1 spends no energy and the pause key is ignored; OK then returns
        // to stage 0 with five lives, and the second run shows the state was reset.
        assertEquals(10, game.energy);
        assertFalse(game.paused);
        press(OK);
        assertEquals(0, game.stage);
        assertEquals(5, game.lives);
        startWave();
        paintUntil(() -> game.lives == 0);
        assertEquals(0xFF2000, pixel(64, 64));
    }

    @Test
    void wavesAndBossesLeadThroughTheThreeModesToGameOver() {
        startWave();
        for (int mode = 1; mode <= 3; mode++) {
            assertEquals(mode, game.mode);
            game.timer = 2;                    // the wave's last figure
            // Modes 1 and 2 show their boss card at stage 2, mode 3 at stage 3; the three OKs are
            // the three presses a boss card takes.
            int bossStage = mode == 3 ? 3 : 2;
            playUntil(() -> game.stage == bossStage);
            press(OK, OK, OK);
            playUntil(() -> game.timer == 0);
            paint(1);                          // the boss-down card
            press(OK);
            if (mode < 3) {
                // Indexed by mode + 1, the table gives the next wave's figure count: 75 after mode
                // 1 and 100 after mode 2.
                assertEquals(new int[]{0, 0, 75, 100}[mode + 1], game.timer);
                press(OK, OK);
            }
        }
        assertEquals(7, game.stage);
        press(OK);
        assertEquals(8, game.stage);
        press(OK);
        assertEquals(0, game.stage);
    }

    @Test
    void pauseStopsTheWaveThenResumesOrExits() {
        startWave();
        press(PAUSE);
        assertTrue(game.paused);
        int ticks = game.unitManager.enemies[0].ticks[0];
        press(DOWN);
        assertEquals(1, game.dialogChoice);
        press(UP, OK);
        assertFalse(game.paused);
        // The paints made while paused did not move the tick counter; only the paint after the
        // resuming OK added one.
        assertEquals(ticks + 1, game.unitManager.enemies[0].ticks[0]);
        press(PAUSE, DOWN, OK);
        assertExited();
    }

    @Test
    void exitFromTheMainMenuDestroysTheMidlet() {
        paint(20);
        press(OK, DOWN, DOWN, OK);
        assertExited();
    }

    // ---- the rules the jobs rest on ----

    @Test
    void fireAtDamagesOnlyTheEnemyInThatSlotByWeapon() {
        CellAnimator[] enemies = game.unitManager.enemies;
        game.unitStates[0] = 1;
        enemies[0].bar0Value = 2;
        // Enemy 0 has two hit points, so the first shot leaves slot 0 hit (8) and enemy 1's own
        // hit points stay at 1.
        game.fireAt(0, 16, 30);
        assertEquals(8, game.unitStates[0]);
        assertEquals(1, enemies[1].bar0Value);
        game.unitStates[0] = 1;
        game.fireAt(0, 16, 30);
        assertEquals(9, game.unitStates[0]);
        assertEquals(49, game.timer);
        // The second shot destroys it: count 49, and two gun-1 shots have left energy at 8.
        assertEquals(8, game.energy);

        game.gun1Selected = false;
        game.unitStates[1] = 4;
        game.fireAt(1, 58, 30);
        // A single gun-2 shot destroys a kind-4 figure with its two hit points and spends one
        // round.
        assertEquals(9, game.unitStates[1]);
        assertEquals(19, game.ammo);

        game.mode = 2;
        game.timer = 1;
        game.unitManager.escortsCalled = true;
        game.unitStates[2] = 5;
        enemies[2].bar5Value = 2;
        game.fireAt(2, 100, 30);
        // In mode 2 a kind-5 boss uses bar5Value; the one shot ends it, the count falls from 1 to
        // 0 and the escorts are dismissed.
        assertEquals(0, game.timer);
        assertFalse(game.unitManager.escortsCalled);

        game.gun1Selected = true;
        game.energy = 0;
        game.unitStates[2] = 1;
        game.fireAt(2, 100, 30);
        // With energy at 0 gun 1 does not fire, so the slot stays 1.
        assertEquals(1, game.unitStates[2]);
    }

    @Test
    void aHostageCostsALifeAndPickupsPay() {
        game.unitManager.shuffleSequence();
        int[] lanes = game.unitManager.lanes;
        // Shooting a hostage costs a life and starts vibration.
        game.unitStates[lanes[0]] = 2;
        game.fireAt(lanes[0], 16, 30);
        assertEquals(4, game.lives);
        assertTrue(game.vibrating);
        for (int choice = 0; choice < 3; choice++) {
            int lane = lanes[1];
            game.unitStates[lane] = 10;
            game.unitManager.enemies[1].choice = choice;
            game.fireAt(lane, 58, 30);
            assertEquals(0, game.unitStates[lane]);
        }
        // The three items in turn pay one magazine, one life (4 to 5) and one bomb (2 to 3), and
        // each clears its slot.
        assertEquals(1, game.pendingCount);
        assertEquals(5, game.lives);
        assertEquals(3, game.bombs);
        game.lives = 6;
        // Every enemy's item is set to a life so the pickup pays one whichever enemy fireAt
        // consults; at six lives it adds none.
        for (CellAnimator enemy : game.unitManager.enemies) enemy.choice = 1;
        game.unitStates[lanes[1]] = 10;
        game.fireAt(lanes[1], 58, 30);
        assertEquals(6, game.lives);
    }

    @Test
    void theBombHitsEveryEnemySlotAndSparesHostages() {
        game.mode = 1;
        game.unitManager.lanes = new int[]{0, 1, 5};
        game.unitStates[0] = 1;
        game.unitStates[1] = 2;
        game.unitStates[5] = 5;
        game.panelLowered = false;
        game.bombs = 1;
        game.bombRequested = true;
        game.gunHud.drawWirelessHud(g);
        // The terror is destroyed (9), the hostage spared, and the kind-5 figure in lane 5, enemy
        // 2, is hit (8) with bar4Value falling from 10 to 7; lanes 2 to 4 held nothing and stay 0.
        assertArrayEquals(new int[]{9, 2, 0, 0, 0, 8}, game.unitStates);
        assertEquals(7, game.unitManager.enemies[2].bar4Value);
        assertEquals(0, game.bombs);
        game.bombRequested = true;
        game.unitStates[5] = 5;
        game.gunHud.drawWirelessHud(g);
        assertFalse(game.bombRequested);
        // With no bombs left the request is cleared and the figure in lane 5 is not hit.
        assertEquals(5, game.unitStates[5]);
    }

    @Test
    void energyAndAmmoRefillAsTheHudDrawsThem() {
        game.energy = 0;
        game.gunHud.drawGunPanel(g);
        // From empty, drawGunPanel sets energy to 6 and drawGunPanelAlt to 10.
        assertEquals(6, game.energy);
        game.energy = 0;
        game.gunHud.drawGunPanelAlt(g);
        assertEquals(10, game.energy);
        game.gun1Selected = false;
        game.ammo = 0;
        game.pendingCount = 1;
        game.gunHud.drawGunPanelAlt(g);
        // An empty gun 2 with one waiting magazine reloads to 20; empty with none, it hands back
        // to gun 1.
        assertEquals(20, game.ammo);
        game.ammo = 0;
        game.gunHud.drawGunPanelAlt(g);
        assertTrue(game.gun1Selected);
    }

    @Test
    void shuffleSequenceKeepsSixNeighboursApart() {
        BossSprites sprites = game.unitManager;
        for (int run = 0; run < 20; run++) {
            sprites.shuffleSequence();
            for (int i = 0; i < sprites.sequence.length; i++)
                for (int k = Math.max(0, i - 5); k < i; k++)
                    assertNotEquals(sprites.sequence[k], sprites.sequence[i]);
            assertArrayEquals(Arrays.copyOf(sprites.sequence, 3), sprites.lanes);
        }
    }

    @Test
    void anEnemyAppearsWarnsFiresAndLeaves() {
        BossSprites sprites = game.unitManager;
        sprites.shuffleSequence();
        CellAnimator terror = sprites.enemies[0];
        int lane = sprites.lanes[0];
        for (int t = 1; t <= 14; t++) {
            // Appear at 4, warn at 10, fire at 12, leave at 15: the slot is 0 for ticks 1 to 3,
            // kind 1 from tick 4, and the one life goes at tick 12.
            terror.updateCell(0, lane, 4, 15, 10, 12, 0, g);
            assertEquals(t < 4 ? 0 : 1, game.unitStates[lane]);
            assertEquals(t < 12 ? 5 : 4, game.lives);
        }
        // Tick 15 clears the slot, resets ticks[0] and moves lanes[0] to sequence[index + 2].
        terror.updateCell(0, lane, 4, 15, 10, 12, 0, g);
        assertEquals(0, game.unitStates[lane]);
        assertEquals(0, terror.ticks[0]);
        assertEquals(sprites.sequence[sprites.index + 2], sprites.lanes[0]);

        CellAnimator hostage = sprites.enemies[1];
        // The hostage appears at 7 and calls for help from 17 but never fires, so lives stay at 4.
        for (int t = 1; t <= 20; t++) hostage.updateCell(1, sprites.lanes[1], 7, 20, 17, 19, 1, g);
        assertEquals(4, game.lives);
    }

    @Test
    void hitDestroyedAndItemSlotsAreHandledOnTheNextRepaint() {
        BossSprites sprites = game.unitManager;
        CellAnimator enemy = sprites.enemies[0];
        game.unitStates[2] = 8;
        // A boss (variant 4, kind 5) found in state 8 goes back to 5 and calls its escorts.
        enemy.updateCell(4, 2, 4, 15, 10, 12, 0, g);
        assertEquals(5, game.unitStates[2]);
        assertTrue(sprites.escortsCalled);

        game.unitStates[2] = 9;
        enemy.updateCell(2, 2, 4, 15, 10, 12, 0, g);
        assertEquals(10, game.unitStates[2]);
        // ITEM_TICKS (12) repaints later the item is gone and slotCounters[0] is back to 0.
        for (int i = 0; i < CellAnimator.ITEM_TICKS; i++) enemy.updateCell(2, 2, 4, 15, 10, 12, 0, g);
        assertEquals(0, game.unitStates[2]);
        assertEquals(0, sprites.slotCounters[0]);

        game.unitStates[3] = 9;
        int index = sprites.index;
        enemy.updateCell(0, 3, 4, 15, 10, 12, 0, g);
        assertEquals(0, game.unitStates[3]);
        // A destroyed terror leaves slot 3 empty and sends its enemy on, one step along the
        // sequence.
        assertEquals(index + 1, sprites.index);
    }
}
