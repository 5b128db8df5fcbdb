/*
 * Swing icon that draws a small white triangle with a black outline, pointing in one of four
 * directions, inside a fixed 11 by 11 pixel box. The constructor checks the direction and reads
 * the look-and-feel "controlText" colour. paintIcon picks the triangle's corners from the
 * direction and the given origin. The width and height getters report the same box size for every
 * direction.
 */
package com.torlelor.datalic.gui.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

public class HiderIcon implements Icon {

    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;

    /**
     * Integer division gives the half-size 11 / 2 = 5, so the triangles span offsets 0, 5 and 10
     * within the box.
     */
    private static final int DEFAULT_SIZE = 11;
    private Color fill;

    private int direction;

    public HiderIcon(int direction) {
        // Any value outside the four constants fails at construction, so paintIcon's switch only
        // ever sees a listed direction.
        switch (direction) {
        case UP:
        case LEFT:
        case RIGHT:
        case DOWN:
            break;
        default:
            throw new IllegalArgumentException("Invalid direction: " + direction);
        }
        this.direction = direction;
        // Read once per instance, so later changes to the UIManager default do not reach an icon
        // that already exists.
        fill = UIManager.getColor("controlText");

    }

    public void paintIcon(Component c, Graphics g, int x, int y) {

        g.setColor(fill);
        switch (direction) {
        // Each branch shifts x one pixel left before drawing, then fills in white and outlines the
        // same points in black. Each branch returns as soon as it has drawn.
        case DOWN:
            x--;
            g.setColor(Color.white);
            // Worked example at origin (0, 0): x becomes -1, giving corners (-1,5), (9,5) and
            // (4,10), a downward triangle in the lower half of the box.
            g.fillPolygon(new int[] { x, x + DEFAULT_SIZE - 1, x + DEFAULT_SIZE / 2 }, new int[] { y + DEFAULT_SIZE / 2, y + DEFAULT_SIZE / 2, y + DEFAULT_SIZE - 1 },
                    3);
            g.setColor(Color.black);
            g.drawPolygon(new int[] { x, x + DEFAULT_SIZE - 1, x + DEFAULT_SIZE / 2 }, new int[] { y + DEFAULT_SIZE / 2, y + DEFAULT_SIZE / 2, y + DEFAULT_SIZE - 1 },
                    3);
            return;
        // Apex on the left edge at mid-height, with the vertical base at x + 5 spanning the full
        // height, which covers the left half of the box.
        case LEFT:
            x--;
            g.setColor(Color.white);
            g.fillPolygon(new int[] { x, x + DEFAULT_SIZE / 2, x + DEFAULT_SIZE / 2 }, new int[] { y + DEFAULT_SIZE / 2, y, y + DEFAULT_SIZE - 1 }, 3);
            g.setColor(Color.black);
            g.drawPolygon(new int[] { x, x + DEFAULT_SIZE / 2, x + DEFAULT_SIZE / 2 }, new int[] { y + DEFAULT_SIZE / 2, y, y + DEFAULT_SIZE - 1 }, 3);
            return;
        // Vertical base at x + 5 spanning the full height, with the apex at x + 10 at mid-height,
        // which covers the right half of the box.
        case RIGHT:
            x--;
            g.setColor(Color.white);
            g.fillPolygon(new int[] { x + DEFAULT_SIZE / 2, x + DEFAULT_SIZE / 2, x + DEFAULT_SIZE - 1 }, new int[] { y, y + DEFAULT_SIZE - 1, y + DEFAULT_SIZE / 2 },
                    3);
            g.setColor(Color.black);
            g.drawPolygon(new int[] { x + DEFAULT_SIZE / 2, x + DEFAULT_SIZE / 2, x + DEFAULT_SIZE - 1 }, new int[] { y, y + DEFAULT_SIZE - 1, y + DEFAULT_SIZE / 2 },
                    3);
            return;
        // Mirrors DOWN: the horizontal base is at mid-height and the apex is at the top, so the
        // triangle covers the upper half of the box.
        case UP:
            x--;
            g.setColor(Color.white);
            g.fillPolygon(new int[] { x, x + DEFAULT_SIZE - 1, x + DEFAULT_SIZE / 2 }, new int[] { y + DEFAULT_SIZE / 2, y + DEFAULT_SIZE / 2, y }, 3);
            g.setColor(Color.black);
            g.drawPolygon(new int[] { x, x + DEFAULT_SIZE - 1, x + DEFAULT_SIZE / 2 }, new int[] { y + DEFAULT_SIZE / 2, y + DEFAULT_SIZE / 2, y }, 3);
            return;

        }
    }

    /**
     * Returns 11 for every direction, although each triangle fills only half of that box.
     */
    public int getIconWidth() {
        return DEFAULT_SIZE;
    }

    public int getIconHeight() {
        return DEFAULT_SIZE;
    }

}
