import java.util.TimerTask;

import javax.microedition.lcdui.Image;

class EnemyMoveTask extends TimerTask {

    // tile sheet that every TileMap draws from
    static Image sheet;
    // tiles per row of the sheet
    static int sheetColumns = 4;
    static int tileCount;
    // one image per tile number, built once by TileMap.setTile
    static Image[] tileImages = new Image[tileCount];

    TileMap[] enemies;

    EnemyMoveTask(TileMap[] enemyMaps) {
        enemies = enemyMaps;
    }

    /**
     * Nothing builds a TileMap or loads a sheet yet, so there is no enemy to move.
     */
    public void run() {
    }
}
