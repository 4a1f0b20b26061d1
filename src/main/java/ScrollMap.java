import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tile map drawn through a wrap-around offscreen buffer, or straight to the target Graphics when
 * direct is set. The buffer holds bufCols by bufRows tiles and pixelX/pixelY mark where map tile
 * (tileX, tileY) sits inside it.
 */
public class ScrollMap
{
      // tile data
        /**
         * The byte array holding the tile map data.
         */
        public byte[][] tiles;
    
        public int tileWidth;
        public int tileHeight;
        public int cols;
        public int rows;
  
        
        // The width and height of the map in pixels
        public int mapWidth;
        public int mapHeight;

        // current scroll position in map pixels and the size of the view
        public int offsetX;
        public int offsetY;
        public int viewWidth;
        public int viewHeight;

        public Image buffer;
        public  Graphics bufferGraphics;
      
        //numbers of visible columns/rows
        public int visCols, visRows;
        
        public  int bufCols;  //columns/rows held in the offscreen buffer
        public int bufRows;
        public int bufWidth;  //width and height of the offscreen buffer
        public int bufHeight;
        
        //map coordinates of the tile at the buffer's wrap point
        public int tileX;
        public int tileY;
        public int pixelX; //pixel position of the wrap point within the buffer
        public int pixelY;
        
        public boolean direct;
    
        // number of extra columns/rows kept on each side of the buffer
        private static int extraCols = 0;
        private static int extraRows = 0;
        
        
        /**
         * tiles is indexed [row][column] and must hold at least one row, since the column count is
         * read from tiles[0]. With direct set no buffer is created and every paint redraws the
         * visible tiles.
         */
        public ScrollMap(byte[][] tiles, int tileWidth, int tileHeight, int visibleWidth, int visibleHeight, boolean direct)
        {
            this.tiles = tiles;
            this.cols = tiles[0].length;
            this.rows = tiles.length;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
    
            // set map pixel dimensions now
            this.mapWidth = cols * tileWidth;
            this.mapHeight = rows * tileHeight;
    
            this.viewWidth = visibleWidth;
            this.viewHeight = visibleHeight;
    
            //the number of _visible_ columns+rows
            if (visibleWidth >= mapWidth) {
                viewWidth = mapWidth;	// viewport wider than map
                visCols = viewWidth / tileWidth;
                bufCols = visCols;
                extraCols = 0;			// no extra columns for buffer
            }
            else {
                // One extra column when the view is an exact multiple of the
                // tile width, two otherwise, so partly visible tiles are covered.
                visCols = (visibleWidth % tileWidth == 0) ? visibleWidth / tileWidth + 1 : visibleWidth / tileWidth + 2;
                bufCols = visCols + (extraCols << 1);	// bufCols = visCols + 2*extraCols
            }
            //the same as above but here for visible rows
            if (visibleHeight >= mapHeight) {
                viewHeight = mapHeight;	// viewport higher than map
                visRows = viewHeight / tileHeight;
                bufRows = visRows;
                extraRows = 0;			// no extra buffer rows
            }
            else {
                visRows = (visibleHeight % tileHeight == 0) ? visibleHeight / tileHeight + 1 : visibleHeight / tileHeight + 2;
                bufRows = visRows + (extraRows << 1);	// bufRows = visRows + 2*extraRows
            }
    
            // The view may still ask for more tiles than the map has, so both counts are capped
            // here to keep the buffer no larger than the map.
            if (visCols > cols) {
                // never use more columns than the map has
                bufCols = visCols = cols;
                extraCols = 0;
            }
            if (visRows > rows) {
                bufRows = visRows = rows;
                extraRows = 0;
            }

            offsetX = 0;
            offsetY = 0;

             this.direct = direct;
            // optimization: Allocate buffer only if not direct
            if (!direct) initBuffer();
        }
        // redraw: init
        private void initBuffer() 
        {
            bufWidth = bufCols * tileWidth;
            bufHeight = bufRows * tileHeight;

            // optimization: Allocate buffer only if not direct
            if (!direct)
            {
                buffer = Image.createImage(bufWidth, bufHeight);
                bufferGraphics = buffer.getGraphics();
            }

            tileX = 0;
            tileY = 0;
            pixelX = 0;
            pixelY = 0;

            // optimization: Recalculate number of visible tiles
            visCols = bufCols - (extraCols << 1);
            visRows = bufRows - (extraRows << 1);
        }

        // s.a.
        public final void scrollTo(int x, int y)
        {
            offsetX = x;
            offsetY = y;

            if (direct) return;			// optimization

            //redraw
            tileX = x / tileWidth;
            tileY = y / tileHeight;

            redrawBuffer();
        }
        // redraw the entire buffer from scratch
        private void redrawBuffer() 
        {
            //redraw: draw to offscreen buffer
            int startx = tileX;
            int starty = tileY;
            int startxpos, startypos;
            int endy, endx;
            endy = bufRows + starty - 1;
            endx = bufCols + startx - 1;
            startxpos = 0;
            startypos = 0;

            for( int y = starty; y <= endy; y++){
                for(int x = startx; x <= endx; x++){
                drawTile(bufferGraphics, startxpos, startypos, x, y);
                    startxpos +=this. tileWidth;
                }
            startxpos = 0;
            startypos += tileHeight;
            }
            //wrap-around pointers should always point at top-left tile
            pixelX = 0;
            pixelY = 0;
        }

        // s.a.
        // optimization: set map position to be relative with curr pos.
        public final void scrollBy(int dx, int dy)
        {
            if (dx == 0 && dy == 0) return;

            // calculate new settings
            offsetX += dx;
            offsetY += dy;
            if (direct) return;			// optimization

            boolean hScroll = false, vScroll = false; // directions we scroll into, if any

            int nBufTX = tileX; // first tile and buffer position to redraw
            int nBufTY = tileY;
            int nBufPX = pixelX;
            int nBufPY = pixelY;
            int hInc = 0;  //how much we scroll in hor...
            int vInc = 0;  //...resp. ver. direction
            int TW = tileWidth; //tile dimensions

            // A scroll is needed once the bottom of the view passes the last buffered row. Worked
            // example: tileY 0, 12 rows of 16, view 176 and offsetY 10 give 186 > 192 as false, so
            // nothing scrolls, while offsetY 20 gives 196 > 192 and vInc = 4/16+1 = 1.
            if (offsetY + viewHeight > (tileY + bufRows) * tileHeight) {
                // num tiles to move down
                vInc = (offsetY + viewHeight - (tileY + bufRows) * tileHeight) / tileHeight + 1;
                nBufTY = tileY + bufRows;
                nBufPY = pixelY;
                vScroll = true;
            } 
            else {
                if (offsetY < tileY * tileHeight) {
                    // num tiles to move up
                    vInc = -((tileY * tileHeight - offsetY) / tileHeight + 1);
                    nBufTY = tileY + vInc;
                    nBufPY = pixelY + (vInc * tileHeight);
                    // A negative buffer position wraps round to the bottom, so the buffer behaves
                    // as a ring.
                    if (nBufPY < 0) nBufPY += bufHeight;
                    vScroll = true;
                }
            }
    
            if (offsetX + viewWidth > (tileX + bufCols) * tileWidth) {
                // num tiles to move right
                hInc = (offsetX + viewWidth - (tileX + bufCols) * tileWidth) / tileWidth + 1;
                hScroll = true;
            }
            else {
                if (offsetX < tileX * tileWidth) {
                    // num tiles to move left
                    hInc = -((tileX * tileWidth - offsetX) / tileWidth + 1);
                    hScroll = true;
                }
            }
    
            // did we move too far for an incremental scroll?
            if (Math.abs(vInc) > 3 || Math.abs(hInc) > 3)
            {
                // redraw everything at the new position
                scrollTo(offsetX, offsetY);
                return;
            }

            if (vScroll) {
                // redraw the rows scrolled into
                redrawCols(nBufTX, nBufPY, nBufTY, vInc, hInc); //redraw
                // wrap pointer
                tileY += vInc;
                pixelY += (vInc * tileHeight);
                if (pixelY >= bufHeight) pixelY -= bufHeight;
                if (pixelY < 0) pixelY += bufHeight;
            }
            if (hScroll) {
    if (hInc > 0) {
        nBufTX = tileX + bufCols;
        nBufTY = tileY;
        nBufPX = pixelX;
    }
    if (hInc < 0) {
        nBufTX = tileX + hInc;
        nBufPX = pixelX + (hInc * tileWidth);
        if (nBufPX < 0) nBufPX += bufWidth;
        nBufTY = tileY;
    }
    if (hScroll) {
        // redraw the new RIGHT/LEFT columns
        redrawRows(nBufTX, nBufPX, nBufTY, hInc); //redraw
        tileX += hInc;
        pixelX += hInc * TW;
        // Keeps pixelX inside 0 to bufWidth-1 after moving.
        if (pixelX >= bufWidth) pixelX -= bufWidth;
        if (pixelX < 0) pixelX += bufWidth;
            }
        }
    }
        // redraw the columns scrolled into, row by row
        private void redrawRows(int startCol, int startRow, int startTileX, int vInc)
        {
            if (vInc < 0) vInc = -vInc;
            int y, nextRow;

            y = pixelY;

            // Every buffered row is refreshed for each new column. The x position wraps at
            // bufWidth.
            for(int row = 0; row < bufRows; row++){
                nextRow = startRow;
                for(int col = 0; col < vInc; col++){
                drawTile(bufferGraphics, nextRow, y, col + startCol, row + startTileX);
                    nextRow += tileWidth;
                    if(nextRow >= bufWidth) nextRow -= bufWidth;
                }
                y += tileHeight;
                if(y >= bufHeight) y -= bufHeight;
            }
        }

        // s.a.
        // optimization: direct drawing
        public final void paint(Graphics g)
        {
            
            if (direct) {
                int sx, sy, fx, fy, dx, dy;
                int TW = tileWidth; //tile dimensions
                int TH = tileHeight;

                sx = offsetX / TW;
                sy = offsetY / TH;
                fx = visRows + sy;  //visible hor. and ver. range...
                fy = visCols + sx;
                //hor. and ver. drawing offsets...
                dx = 0 - (offsetX % TW);
                dy = 0 - (offsetY % TH);
                for (int x = sy; x < fx; x++) {
                    for (int y = sx; y < fy; y++) {
                        drawTile(g, dx, dy, y, x);
                        dx += TW;
                    }
                    dy += TH;
                    dx = 0 - (offsetX % TW);
                }
                return;
            }

            // The buffer wraps around, so the view is drawn in up to four parts.
            int tx = tileX + 0;
            int ty = tileY + 0;
            int px = pixelX;
            int py = pixelY;

            // This is how far the view starts into the first buffered tile, in pixels.
            int mapFillX = (offsetX - tx * tileWidth);
            int mapFillY = (offsetY - ty * tileHeight);

            // top-left: from the view position to the buffer's right/bottom edge
            int wid = bufWidth - px - mapFillX;
            int hi = bufHeight - py - mapFillY;
            int nBufPX = px + mapFillX;
            int nBufPY = py + mapFillY;
            if(wid > viewWidth) wid = viewWidth; else if (wid < 0) wid = 0;
            if(hi > viewHeight) hi = viewHeight; else if (hi < 0) hi = 0;
            if (wid > 0 && hi > 0) drawRegion(g, buffer, nBufPX, nBufPY, wid, hi, 0, 0, 0);

            // bottom-left: rows wrapped around to the top of the buffer
            int oY = hi;
            int sizeX = wid;
            int sizeY = viewHeight - hi;
            // This is the buffer y where the wrapped part starts. It equals
            // py+mapFillY-bufHeight+hi.
            int wrapPY = py + mapFillY - (bufHeight - hi);
            if(sizeX > 0 && sizeY > 0) drawRegion(g, buffer, nBufPX, wrapPY, sizeX, sizeY, 0, 0, oY);

            // top-right: columns wrapped around to the left of the buffer
            int oX = wid;
            sizeX = viewWidth - wid;
            sizeY = hi;
            int wrapPX = px + mapFillX - (bufWidth - wid);
            if(sizeX > 0 && sizeY > 0) drawRegion(g, buffer, wrapPX, nBufPY, sizeX, sizeY, 0, oX, 0);

            // bottom-right: wrapped in both directions
            sizeX = viewWidth - wid;
            sizeY = viewHeight - hi;
            if(sizeX > 0 && sizeY > 0) drawRegion(g, buffer, wrapPX, wrapPY, sizeX, sizeY, 0, oX, oY);
        }

        // draws the map tile (tileX, tileY) at (x, y); cells outside the map are filled
        private final void drawTile(Graphics g, int x, int y, int tileX, int tileY)
        {
            // tiles are indexed [row][column]
            if (tileX < 0 || tileY < 0 || tileY >= rows || tileX >= cols)
            {
                // tile is out of map
                fillCell(g, x, y);
            }
            else {
                paintTile(g, x, y, tiles[tileY][tileX]);
            }
        }
        //Draws tile p at (x, y); by default the cell is just filled
        public void paintTile(Graphics g, int x, int y, int p) 
        {
            fillCell(g, x, y);
        }
        //Fills a cell of the offscreen buffer
        public final void fillBlankCell(int x, int y)
        {
            fillCell(bufferGraphics, x, y);
        }
        //Fills a tile-sized rectangle at (x, y) in the given Graphics object
        public final void fillCell(Graphics g, int x, int y)
        {
            g.fillRect(x, y, tileWidth, tileHeight);
        }
        
        //Copies a region of src to g with no transform, anchored top-left
        public static void drawRegion(Graphics g, Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest)
        {
            g.drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, 0);
        }
        // redraw the rows scrolled into, column by column
        private void redrawCols(int startCol, int startRow, int startTileY, int hInc, int vInc)
        {
            if (hInc < 0) hInc = -hInc;
            int x, nextRow;

            x = pixelX;

            for(int col = 0; col < bufCols; col++){
                nextRow = startRow;
                // The column filter is skipped for any vInc of 0 or below. A positive vInc skips
                // the first vInc columns.
                if(col >= vInc && col < (bufCols + vInc)){
                for(int row = 0; row < hInc; row++){
                    drawTile(bufferGraphics, x, nextRow, col + startCol, row + startTileY);
                    nextRow += tileHeight;
                    if(nextRow >= bufHeight) nextRow -= bufHeight;
                        }
                }
                x += tileWidth;
                if(x >= bufWidth) x -= bufWidth;
            }
        }

}
