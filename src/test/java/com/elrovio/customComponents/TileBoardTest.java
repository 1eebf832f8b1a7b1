/*
 * Robolectric test of TileBoard. It checks that adding the board to an activity sets the shared
 * GameConfig.cellSize from the screen width and places 56 tile views, and that flashTile makes
 * only the chosen tile visible, and only until the clock moves a second.
 */
package com.elrovio.customComponents;

import static com.elrovio.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.elrovio.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileBoardTest {

    @Test
    public void boardLaysOutItsTilesAndFlashesOnlyTheOneAsked() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TileBoard board = new TileBoard(host);
        host.setContentView(board);
        // The cell is 90% of the display width, rounded and then divided by 7 in integer maths. A
        // width of 320 px, for example, gives 288 / 7 = 41.
        int cell = Math.round(0.9f * host.getResources().getDisplayMetrics().widthPixels) / 7;

        assertEquals(cell, GameConfig.cellSize);
        assertEquals(56, board.getChildCount());
        ImageView tile = (ImageView) board.getChildAt(9);
        assertEquals(2 * cell, tile.getX(), 0f);
        // Tile 9 sits at x = 2 cells and y = 1.5 cells. With a cell of 41, that is 82 and 41 + 20
        // = 61, since cell / 2 is integer division.
        assertEquals(cell + cell / 2, tile.getY(), 0f);

        board.flashTile(9);
        assertTrue(tile.getDrawable().getAlpha() > 0);
        assertEquals(0, ((ImageView) board.getChildAt(10)).getDrawable().getAlpha());
        idle(1000);
        assertEquals(0, tile.getDrawable().getAlpha());
    }
}
