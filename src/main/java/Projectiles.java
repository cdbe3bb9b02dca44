/*
 * Keeps a fixed ring of projectile slots in parallel arrays and looks up each kind's speed, size,
 * lifetime, sheet offsets and damage in the ItemData tables, which must be loaded first. spawn
 * fills the slot at next and wraps, so a full ring reuses its least recently spawned slot even
 * while that shot is in flight. hitTest turns the first flying shot inside a box into an impact
 * and returns its damage. Each drawAll call draws every live slot shifted by Game's offsets, then
 * moves flying shots, steps impact frames and frees finished slots.
 */
import javax.microedition.lcdui.Graphics;

final class Projectiles {
    /**
     * next is the slot spawn fills; searchIndex and drawIndex are the loop cursors of hitTest and
     * drawAll.
     */
    int count = 0, searchIndex = 0, next = 0, drawIndex = 0, spare = 0;

    int[] posX = null, posY = null, offsetX = null, offsetY = null, animTick = null;

    // active: 0 = free slot, 1 = in flight, 2 = playing the impact animation
    byte[] active = null, frame = null, kind = null, width = null,
            velX = null, velY = null;

    public Projectiles(byte count) {
        this.count = count;
        posX = new int[this.count];
        posY = new int[this.count];
        active = new byte[this.count];
        frame = new byte[this.count];
        kind = new byte[this.count];
        offsetX = new int[this.count];
        offsetY = new int[this.count];
        animTick = new int[this.count];
        width = new byte[this.count];
        velX = new byte[this.count];
        velY = new byte[this.count];
    }

    /**
     * Velocity is the kind's speed times dirX or dirY plus offX or offY, cast to a byte; with
     * speed 4, dirX 1 and offX 1, velX is 5. The shot starts half its width plus 2 pixels from
     * baseX in the dirX direction, with its middle on baseY.
     */
    public void spawn(byte kind, int baseX, int baseY, int dirX, int dirY, int offX, int offY) {
        if (this.next > this.count - 1) {
            this.next = 0;
        }
        this.velX[this.next] = (byte) offX;
        this.velY[this.next] = (byte) offY;

        this.kind[this.next] = kind;

        this.velX[this.next] = (byte) (dirX * ItemData.shotSpeeds[kind] + offX);
        this.velY[this.next] = (byte) (dirY * ItemData.shotSpeeds[kind] + offY);

        this.posX[this.next] = baseX + dirX * (ItemData.shotWidths[kind] / 2 + 2);
        this.posY[this.next] = baseY - ItemData.shotHeights[kind] / 2;
        this.offsetX[this.next] = ItemData.shotXOffsets[kind];
        this.offsetY[this.next] = ItemData.shotYOffsets[kind];
        // With dirX 1 the slot's width is the shot width, so hitTest checks the shot's full span,
        // and kinds above 1 also shift the sheet offset right by that width. Any other dirX leaves
        // width 0, so only the shot's left point is checked.
        if (dirX == 1) {
            if (kind > 1) {
                this.offsetX[this.next] = ItemData.shotXOffsets[kind]
                        + ItemData.shotWidths[kind];
            }
            this.width[this.next] = ItemData.shotWidths[kind];
        } else {
            this.width[this.next] = 0;
        }
        this.frame[this.next] = 0;
        this.animTick[this.next] = 0;
        this.active[this.next] = 1;
        this.next++;
    }

    /**
     * Checks slots in index order and consumes only the first flying shot whose span from posX to
     * posX+width and whose posY lie strictly inside the box from (x1, y1) to (x2, y2). That slot
     * switches to its impact and the method returns its kind's damage, or 0 when nothing hits.
     */
    public byte hitTest(int x1, int y1, int x2, int y2) {
        this.searchIndex = 0;
        while (this.searchIndex < this.count) {
            if (this.active[this.searchIndex] == 1
                    && (this.posX[this.searchIndex] + this.width[this.searchIndex]) > x1
                    && this.posY[this.searchIndex] > y1
                    && this.posX[this.searchIndex] < x2
                    && this.posY[this.searchIndex] < y2) {
                // Kinds above 1 are raised by half their impact height, and the impact frames then
                // play at that spot.
                if (this.kind[this.searchIndex] > 1) {
                    this.posY[this.searchIndex] = (this.posY[this.searchIndex]
                            - ItemData.impactHeights[this.kind[this.searchIndex]] / 2);
                }
                this.active[this.searchIndex] = 2;
                return ItemData.damageValues[this.kind[this.searchIndex]];
            }
            this.searchIndex++;
        }
        return 0;
    }

    public void drawAll(Graphics graphics) {
        this.drawIndex = 0;
        while (this.drawIndex < this.count) {
            if (this.active[this.drawIndex] == 1) {
                this.animTick[this.drawIndex]++;
                // A flying shot expires after shotLifetimes ticks and is still drawn on that last
                // tick.
                if (this.animTick[this.drawIndex] > ItemData.shotLifetimes[this.kind[this.drawIndex]]) {
                    this.active[this.drawIndex] = 0;
                    this.animTick[this.drawIndex] = 0;
                }
                // The clip is the shot's box on screen; drawing the whole sheet shifted back by
                // the slot's offsets leaves only the shot's own frame visible.
                graphics.setClip(this.posX[this.drawIndex] + Game.offsetX,
                        this.posY[this.drawIndex] + Game.offsetY,
                        ItemData.shotWidths[this.kind[this.drawIndex]],
                        ItemData.shotHeights[this.kind[this.drawIndex]]);
                graphics.drawImage(ItemData.spriteSheet,
                        this.posX[this.drawIndex] + Game.offsetX
                                - this.offsetX[this.drawIndex],
                        this.posY[this.drawIndex] + Game.offsetY
                                - this.offsetY[this.drawIndex], 0);
                // Motion is applied after drawing, so a new shot is first drawn where spawn put
                // it.
                this.posX[this.drawIndex] += this.velX[this.drawIndex];
                this.posY[this.drawIndex] += this.velY[this.drawIndex];
            } else if (this.active[this.drawIndex] == 2) {
                // Impact frames sit side by side on the sheet, each impactWidths wide, beginning
                // impactXOffsets from the left.
                this.offsetX[this.drawIndex] = (this.frame[this.drawIndex]
                        * ItemData.impactWidths[this.kind[this.drawIndex]])
                        + ItemData.impactXOffsets[this.kind[this.drawIndex]];
                this.offsetY[this.drawIndex] = ItemData.impactYOffsets[this.kind[this.drawIndex]];
                // With impactWidths 8 and impactXOffsets 16, frames 0, 1 and 2 draw from sheet x
                // 16, 24 and 32; an impact does not move.
                this.frame[this.drawIndex]++;
                // Frames run from 0 up to impactLastFrames, then the slot is freed.
                if (this.frame[this.drawIndex] > ItemData.impactLastFrames[this.kind[this.drawIndex]]) {
                    this.frame[this.drawIndex] = 0;
                    this.active[this.drawIndex] = 0;
                }
                // The frame is still drawn on the tick its slot is freed, so the last impact frame
                // shows once.
                graphics.setClip(this.posX[this.drawIndex] + Game.offsetX,
                        this.posY[this.drawIndex] + Game.offsetY,
                        ItemData.impactWidths[this.kind[this.drawIndex]],
                        ItemData.impactHeights[this.kind[this.drawIndex]]);
                graphics.drawImage(
                        ItemData.spriteSheet,
                        this.posX[this.drawIndex] + Game.offsetX
                                - this.offsetX[this.drawIndex],
                        this.posY[this.drawIndex] + Game.offsetY
                                - this.offsetY[this.drawIndex], 0);
            }
            this.drawIndex++;
        }
    }
}
