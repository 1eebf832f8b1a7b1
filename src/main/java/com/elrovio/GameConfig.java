package com.elrovio;

public class GameConfig {

    /** Side of one board cell in pixels, set by TileBoard from the screen width. */
    public static int cellSize;
}
