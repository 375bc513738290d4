/*
 * Moves one enemy through the six target slots. Each call to updateCell is one repaint: the
 * enemy's tick counter rises, and the four tick points BossSprites passes decide when the figure
 * appears in its slot, warns, fires and leaves. The slot kind written into canvas.unitStates is
 * what fireAt and the bomb read; their answers, 8 (hit), 9 (destroyed) and 10 (item lying), are
 * handled here on the next repaint. Hit points live here, one per kind.
 */
package solvofen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CellAnimator {
    /**
     * Slot kind written for each updateCell variant: 0 terror, 1 hostage, 2 item carrier,
     * 3 injil_terror, 4 and 5 the first two bosses, 6 the last boss.
     */
    static final int[] KINDS = {1, 2, 3, 4, 5, 5, 6};
    /**
     * Slot columns; slots 0 to 2 are the top row and 3 to 5 the bottom row.
     */
    static final int[] SLOT_X = {16, 58, 100};
    /**
     * Repaints an item stays in its slot before it goes, about three seconds.
     */
    static final int ITEM_TICKS = 12;

    BossSprites sprites;
    /**
     * Tick counters, indexed by the enemy's number, as resetUnits clears them.
     */
    int[] ticks = new int[3];
    /**
     * Hit points per slot kind: bar0Value to bar4Value for kinds 1 to 5, bar5Value for kind 5 in
     * mode 2 and bar6Value for kind 6.
     */
    int bar0Value    = 1;
    int bar3Value    = 2;
    int bar4Value    = 10;
    int bar5Value    = 15;
    int bar6Value    = 20;
    int bar1Value    = 1;
    int bar2Value    = 1;
    /**
     * Figures destroyed since the last pickup or carrier. From three on, the next figure is an
     * item carrier and the count starts again.
     */
    int combo        = 0;
    /**
     * The item a destroyed carrier leaves: 0 magazine, 1 life, 2 bomb.
     */
    int choice       = 0;
    int frame        = 0;

    public CellAnimator(BossSprites sprites) {
        this.sprites = sprites;
    }

    public void updateCell(int variant, int lane, int appearTick, int leaveTick, int warnTick,
                           int fireTick, int idx, Graphics g) {
        GameCanvas canvas = sprites.canvas;
        int kind = KINDS[variant];
        Image[] images;
        if (variant == 0)      images = sprites.terrorImages;
        else if (variant == 1) images = sprites.injil1Images;
        else if (variant == 2) images = sprites.injil2Images;
        else if (variant == 3) images = sprites.injilTerrorImages;
        else if (variant == 4) images = sprites.boss1Images;
        else if (variant == 5) images = sprites.boss2Images;
        else                   images = sprites.boss3Images;
        int x = SLOT_X[lane % 3];
        int y = lane < 3 ? 30 : (canvas.mode == 3 && canvas.timer == 1 ? 79 : 69);

        if (canvas.unitStates[lane] == 10) {
            // The item lies until it is shot (fireAt pays it and moves this enemy on) or runs out.
            if (choice == 0)      canvas.drawImage(sprites.gun2ItemImage, x, y, g);
            else if (choice == 1) canvas.drawImage(sprites.hartItemImage, x, y, g);
            else                  canvas.drawImage(sprites.wirelessItemImage, x, y, g);
            if (++sprites.slotCounters[idx] >= ITEM_TICKS) {
                sprites.slotCounters[idx] = 0;
                canvas.unitStates[lane] = 0;
                moveToNextSlot(idx);
            }
            return;
        }
        if (canvas.unitStates[lane] == 9) {
            // A destroyed carrier leaves its item; anyone else leaves the slot empty.
            combo++;
            if (kind == 3) {
                canvas.unitStates[lane] = 10;
                return;
            }
            if (kind == 2) sprites.drawOhno(x, y, g);
            canvas.unitStates[lane] = 0;
            moveToNextSlot(idx);
            return;
        }
        if (canvas.unitStates[lane] == 8) {
            // Hit but alive: a boss gets angry and calls its two escorts.
            canvas.drawImage(images[frame], x, y, g);
            if (kind >= 5) {
                sprites.drawBossAnger(x, y - 8, g);
                sprites.escortsCalled = true;
            }
            canvas.unitStates[lane] = kind;
            return;
        }

        int t = ++ticks[idx];
        if (t < appearTick) return;
        if (t == appearTick) canvas.unitStates[lane] = kind;
        if (t >= leaveTick) {
            if (canvas.unitStates[lane] == kind) canvas.unitStates[lane] = 0;
            moveToNextSlot(idx);
            return;
        }
        if (canvas.unitStates[lane] != kind) return;

        canvas.drawImage(images[frame], x, y, g);
        frame = 1 - frame;
        // Hostages call for help; the others, apart from the carrier, warn and then fire.
        if (kind == 2) {
            if (t >= warnTick) sprites.drawHelp(x, y - 8, g);
        } else if (kind != 3) {
            if (t >= warnTick && t < fireTick) sprites.drawAlert(x, y - 8, g);
            if (t == fireTick && canvas.lives > 0) {
                sprites.drawTerrorGunFire(x, y + 8, g);
                canvas.lives--;
                canvas.vibrating = true;
            }
        }
    }

    /**
     * Sends enemy i to the next slot of BossSprites.sequence and picks its next figure and item.
     */
    public void moveToNextSlot(int i) {
        sprites.index = (sprites.index + 1) % (sprites.sequence.length - 2);
        sprites.lanes[i] = sprites.sequence[sprites.index + 2];
        sprites.states[i] = combo >= 3 ? 2 : Math.abs(sprites.random.nextInt() % 3);
        if (combo >= 3) combo = 0;
        choice = Math.abs(sprites.random.nextInt() % 3);
        ticks[i] = 0;
    }
}
