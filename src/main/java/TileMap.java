import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {

    private int rows, columns;
    private int[][] tiles;
    // set once the map has been constructed
    private boolean ready;
    // boolean if one of the tile changes
    private boolean dirty;
    // width and height of the tiles
    private int tileWidth, tileHeight;
    // draw tiles position
    private int offsetX, offsetY;

    public TileMap(int columns, int rows, int tileWidth, int tileHeight) {
        // check if image file is valid
        if (EnemyMoveTask.sheet.getWidth() % tileWidth != 0 || EnemyMoveTask.sheet.getHeight() % tileHeight != 0) {
            throw new IllegalArgumentException();
        }
        // original size of the map
        this.columns = columns;
        this.rows = rows;
        // set map array
        tiles = new int[rows][columns];

        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        ready = true;

    }

    public void setTile(int column, int row, int num) {

        if (column < 0 || column >= this.columns || row < 0 || row >= this.rows) {
            throw new IndexOutOfBoundsException();
        } else if (num > EnemyMoveTask.tileCount) {
            throw new IndexOutOfBoundsException();
        }
        tiles[row][column] = num;
        num--;

        // generate tile if not available
        if (num >= 0 && EnemyMoveTask.tileImages[num] == null) {
            // Tile images are shared through EnemyMoveTask and built only once per number.
            // Zero-based index num sits at sheet cell (num % sheetColumns, num / sheetColumns);
            // with 4 columns of 16 px tiles, index 5 is column 1, row 1, drawn from -16, -16.
            try {
                // make the tile as a empty image
                EnemyMoveTask.tileImages[num] = Image.createImage(tileWidth, tileHeight);
                // set graphics for tile image
                Graphics tileGraphics = EnemyMoveTask.tileImages[num].getGraphics();

                // set the background for the tile
                tileGraphics.setColor(0xbeddf3);
                tileGraphics.fillRect(0, 0, tileWidth, tileHeight);
                // draw the tile on expected place to the image
                tileGraphics.drawImage(EnemyMoveTask.sheet, -(num % EnemyMoveTask.sheetColumns) * tileWidth, -(num / EnemyMoveTask.sheetColumns) * tileHeight, 0);
            } catch (Exception e) {
            }
        }
        // Set even when the stored number did not change.
        dirty = true;
    }// setTile()

    // to change current position of tile
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }


}
