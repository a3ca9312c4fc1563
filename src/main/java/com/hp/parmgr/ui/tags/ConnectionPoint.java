/*
 * Holds a point, or a range running from x to maxX and from y to maxY, together with an edge
 * value, and tests coordinates against that range.
 */
package com.hp.parmgr.ui.tags;

public class ConnectionPoint {
      // max* values bound the range of coordinates the point covers.
      private int x;
      private int maxX;
      private int y;
      private int maxY;
      private int edge;

      public ConnectionPoint(int x, int y, int edge)
      {
        this.maxX = this.x = x;
        this.maxY = this.y = y;
        this.edge = edge;
      }

      public ConnectionPoint(int x, int maxX, int y, int maxY, int edge)
      {
        this(x, y, edge);
        this.maxX = maxX;
        this.maxY = maxY;
      }

      /**
       * Copies a point shifted by the offsets, moving both ends of the range; for example, x 5 and
       * maxX 8 shifted by 2 cover 7 to 10.
       */
      public ConnectionPoint(ConnectionPoint point, int x, int y)
      {
        this(point.x + x,
             point.maxX + x,
             point.y + y,
             point.maxY + y,
             point.edge);
      }

      public int     getX() { return x; }
      public int     getY() { return y; }
      public int  getEdge() { return edge; }

      /**
       * The less-than tests compare with the low end and the greater-than tests with the high end,
       * so a value inside the range is neither and its equals test is true.
       */
      public boolean lessThanX  (int x)   { return x < this.x; }
      public boolean greaterThanX(int x)  { return x > this.maxX; }
      public boolean equalsX    (int x)   { return x >= this.x && x <= this.maxX; }

      public boolean lessThanY  (int y)   { return y < this.y; }
      public boolean greaterThanY(int y)   { return y > this.maxY; }
      public boolean equalsY    (int y)   { return y >= this.y && y <= this.maxY; }
}
