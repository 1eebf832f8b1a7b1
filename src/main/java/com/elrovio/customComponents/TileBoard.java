/*
 * Builds a game board of 8 rows by 7 columns of square tile images sized from the screen width,
 * each carrying a red overlay that stays transparent until flashTile fades it. The constructor
 * writes the cell size into GameConfig.cellSize, which buildTiles reads, so it must be set before
 * the tiles are built.
 */
package com.elrovio.customComponents;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.New.Year.Merry.Christmas.Santa.Claus.Snowflake.Holiday.Match.Game.R;
import com.elrovio.GameConfig;
import com.elrovio.helpers.AppSettings;

public class TileBoard extends RelativeLayout {

    int tileSize = 0;
    private int gridOffset;

    public TileBoard(Context context) {
        super(context);

        // With a screen width of 1000 px the board is 900 px wide, cells are 900 / 7 = 128 px by
        // integer division, the offset is 64 and the minimum height is 8 * 128 + 64 = 1088.
        tileSize = Math.round(0.9f * AppSettings.getInstance(context).getScreenWidth());

        setMinimumWidth(tileSize);
        GameConfig.cellSize = Math.round(tileSize / 7);
        gridOffset = GameConfig.cellSize / 2;
        setMinimumHeight(8 * GameConfig.cellSize + gridOffset);
        buildTiles();
    }

    public void buildTiles() {

        LayoutParams layoutParams = new LayoutParams(GameConfig.cellSize, GameConfig.cellSize);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 7; j++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(R.drawable.tile_bg);
                imageView.setImageResource(R.drawable.tile_bg_red);

                // mutate keeps this alpha change on this tile's drawable only; the duration-0
                // animator sets alpha 0 at once so the overlay starts invisible.
                ObjectAnimator colorAlphaAnim = ObjectAnimator.ofInt(imageView.getDrawable().mutate(), "alpha", 0);
                colorAlphaAnim.setDuration(0);
                colorAlphaAnim.start();

                // Children are added row by row, so the tile at row i and column j has child index
                // i * 7 + j.
                imageView.setX(j * GameConfig.cellSize);
                imageView.setY(i * GameConfig.cellSize + gridOffset);
                addView(imageView, layoutParams);
            }
        }
    }

    void flashTile(int index) {
        ImageView v = (ImageView) getChildAt(index);
        // Math.round(229.5f) is 230. With a repeat count of 2 the fade from 230 to 0 plays three
        // times, 600 ms in all.
        int startValue = Math.round(229.5f);

        int endValue = 0;
        ObjectAnimator colorAlphaAnim = ObjectAnimator.ofInt(v.getDrawable(), "alpha", startValue, endValue);
        colorAlphaAnim.setDuration(200);
        colorAlphaAnim.setRepeatCount(2);
        colorAlphaAnim.start();
    }
}
