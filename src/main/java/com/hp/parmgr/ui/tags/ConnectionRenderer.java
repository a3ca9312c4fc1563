package com.hp.parmgr.ui.tags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ConnectionRenderer is used to connect bay detail table columns to their
 * associated rows in the bay summary table.  The output of the renderer is a bunch of
 * table cells holding images whose shapes and spacing simulate lines.
 *
 * The renderer makes assumptions about the width of and spaces between html TABLE cells,
 * so that an image spans one cell.  The cell widths and row heights are given to the
 * renderer when it is created.
 *
 * The basic process is that the user routes connections (origin, endpoint) and renders
 * the images.
 *
 */
public class ConnectionRenderer {      
    
    // types of connection directions
    public static final int NONE  = -1;     
    /**
     * Edge codes name the side of a cell a line enters or leaves by. CROSS is only ever stored as
     * an inEdge, to mark a crossing; NONE/NONE marks an empty cell.
     */
    public static final int TOP   =  0;
    public static final int BOTTOM=  1;
    public static final int LEFT  =  2;
    public static final int RIGHT =  3;
    public static final int CROSS =  4;

    // characters which represent line shapes
    public static final char B    = ' '; // a blank space for row columns not needing a shape     
    public static final char V    = '|';
    public static final char H    = '-';
    public static final char LT   = 'J'; 
    public static final char LB   = '7'; 
    public static final char TR   = 'L'; 
    public static final char BR   = 'r'; 

    // shape of the crossing of lines
    public static final char X    = '+'; 
        
    /**
     * routeVertical moves its target two columns right per retry, and starts its search two rows
     * from the end, toward the begin row.
     */
    private static final int RESERVED_MARGIN = 2;
    private static final int RESERVED_MARGIN_H = 1;

    private int[] rows;
    private int[] cols;    
    private String[] colors;
    private Segment[][] grid;
    
    public ConnectionRenderer() {        
    }
    
    /**
     * Create a new ConnectionRenderer from the width of the columns, the height 
     * of the rows (which are rendered only when render is invoked) and the colors of each column
     * of this grid (which can be null).  This grid is used for routing and building
     * connections.
     * @param cols
     * @param rows
     * @param colors
     */
    public ConnectionRenderer(int[] cols, int[] rows, String[] colors) {
        this.cols = cols;
        this.rows = rows;
        this.colors = colors;
        // The grid is indexed [row][column], so a Segment at (x, y) lives at grid[y][x]. Every
        // cell starts empty so isEmpty holds until a route claims it.
        grid = new Segment[rows.length][];
        for ( int r = 0; r < grid.length; r++ ) {
            Segment[] row = new Segment[cols.length];
            grid[r] = row;
            for ( int c = 0; c < row.length; c++ ) {
                row[c] = new Segment(c, r, NONE, NONE); 
            }
        }
    }
    
    /**
     * Route the given connections, then render all rows of this grid.
     * @param buf buffer used to append html
     */
    public void render(StringBuffer buf, List connections) {
        // Routing happens before any row is written, so every emitted row reflects all the given
        // connections.
        route(connections);
        buf.append("<!-- connector rows -->\n");
        for ( int r = 0; r < grid.length; r++ ) {
            buf.append("  <TR>");
            render(buf, r);
            buf.append("  </TR>");
        }        
    }    
    
    /**
     * Render just the given row.
     * @param buf buffer used to append html
     */
    public void render(StringBuffer buf, int i) {
        // Row i must be in range; colors may be null, which omits all bgcolor attributes.
        render(getShapes(grid[i]), cols, rows[i], colors, buf);        
    }

    /**
     * Route each connection in order of the list.
     * @param connections
     */
    public void route(List connections) {
        for ( Iterator i = connections.iterator(); i.hasNext(); ) {
            Connection connection = (Connection)i.next();
            route(connection);
        }
    }       

    /*
     * Route the points in the given connection, in order of creation.
     * @param connection a source and destination point
     */    
    private void route(Connection connection) {        
        int inEdge = connection.getBegin().getEdge();
        int outEdge = connection.getEnd().getEdge();
        // A route is horizontal only when both ends sit on a LEFT or RIGHT edge; any other mix of
        // edges is routed vertically.
        if ( ((inEdge == LEFT || inEdge == RIGHT) && (outEdge == LEFT || outEdge == RIGHT)) ) {
            routeHorizontal(connection);            
        } else {    
            routeVertical(connection);
        }
    }
    
    /*
     * Connection is assumed to route vertically 
     */
    private void routeVertical(Connection conn) {

        boolean routed = false;
        
        Segment last = new Segment(conn.getBegin());
        
        ConnectionPoint endPoint = conn.getEnd();
        int markerX = endPoint.getX();        
        Segment end = new Segment(markerX, endPoint.getY(), 
                endPoint.getEdge(), endPoint.getEdge());
        
        while ( !routed ) {    
            // Each retry aims at the end's row but at column markerX. A route found on a retry
            // therefore ends right of the end point, e.g. column 3, then 5, then 7.
            routed = routeVertical(last, end);
            if ( routed ) {
                break;
            } else {                
                markerX = markerX + RESERVED_MARGIN;
                // The search ends once greaterThanX reports true for the shifted marker; otherwise
                // the target moves right again.
                if ( endPoint.greaterThanX(markerX) ) {                    
                    break;
                } else {                    
                    end = new Segment(markerX, endPoint.getY(), 
                            endPoint.getEdge(), endPoint.getEdge());
                }
            }
        }
        // On failure only the two end cells are marked, so the page shows two stubs with no
        // joining line.
        if ( !routed ) {
            Segment begin = last;
            last = new Segment(endPoint);
            addSegment(begin);
            addSegment(last);
            System.err.println("can't route " + begin + " to " + last);
        }        	        
    }    
    
    /*
     * Build the vertical connection
     * @param begin the beginning point of the connection
     * @param end the point the begin connection needs to be routed to
     * @return true if a route was found, false otherwise.
     */
    private boolean routeVertical(Segment begin, Segment end) {
        // A candidate route runs vertically from begin to row y, horizontally along row y, then
        // vertically to end. Rows are tried until tryLine accepts one.
        boolean routed = false;

        // create the list of candidate segments, given a sufficient cell layout
        ArrayList list = new ArrayList(20);
        
        if ( begin.x != end.x ) {
            // end1 and end2 are reused for every candidate; buildLine stores only new Segments, so
            // moving them later never alters a built path.
            Segment end1 = new Segment(begin);
            Segment end2 = new Segment(end);
            if ( end.y != begin.y ) {
                int minY = Math.min(begin.y, end.y);
                int maxY = Math.max(begin.y, end.y);

                // dir points from end back toward begin. Example: begin.y 2, end.y 6 gives dir -1,
                // and rows 4 then 3 are tried. With begin.y 2 and end.y 4 the start row 2 fails
                // the guard and nothing is tried here.
                int dir = end.y > begin.y ? -1 : 1;
                for ( int y = end.y + (RESERVED_MARGIN * dir); y > minY && y < maxY; y = y + (dir) ) {
                    end1.y = y;
                    end2.y = y;    		            					            				
                    if ( tryLine(list, begin, end1, end2, end) == true ) {
                        routed = true;
                        break;
                    }
                }
            } else if ( end.y == begin.y ) {
                // procDown
            	for ( int y = end.y+(RESERVED_MARGIN-RESERVED_MARGIN_H); y < rows.length; y++ ) {                    
                    end1.y = y;
                    end2.y = y;
                    if ( tryLine(list, begin, end1, end2, end) == true ) {
                        routed = true;
                        break;
                    }
                }
            }
			// Fallback: search downward from the row above end, then upward from the row below
			// begin. The upward search stops before row 0, so row 0 is never the crossing row.
			if ( routed == false ) {
                // proc down 
    			for ( int y = end.y-RESERVED_MARGIN+(RESERVED_MARGIN-RESERVED_MARGIN_H); y < rows.length; y++ ) {                                        
                    end1.y = y; end2.y = y;
                    if ( tryLine(list, begin, end1, end2, end) ) {
                        routed = true;
                        break;
                    }
    			}
    			// proc up 
                if ( routed == false ) {
        			for ( int y = begin.y+RESERVED_MARGIN-RESERVED_MARGIN_H; y > 0; y-- ) {
                        end1.y = y; end2.y = y;
        				if ( tryLine(list, begin, end1, end2, end) ) {
        					routed = true;
        					break;
        				}
        			}
                }
            }
        } else {
            // straight line to destination pin; draw it from here.
        	list.add(begin);
			buildLine(list, end);
        	routed = true;
        }
                   
        // The list is empty unless a route was accepted, so a failed search adds nothing here.
        addLine(list);
        return routed;
    }
    
    /*
     * From side, go left and right is the order.
     */
    private void routeHorizontal(Connection connection) {
        Segment begin, end;
        boolean routed = false;

        // create the list of candidate segments, given a sufficient cell layout
        ArrayList list = new ArrayList(20);
        
        begin = new Segment(connection.getBegin());
        end = new Segment(connection.getEnd());
        if ( begin.y != end.y ) {
        	Segment end1 = new Segment(begin); 
        	Segment end2 = new Segment(end);
        	if ( end.x != begin.x ) {
                int minX = Math.min(begin.x, end.x);
                int maxX = Math.max(begin.x, end.x);

                // Mirror of the vertical case, with a vertical leg in column x. Example: begin.x
                // 0, end.x 3 gives dir -1 and columns 2 then 1; adjacent columns skip straight to
                // the fallback.
                int dir = end.x > begin.x ? -1 : 1;
                for ( int x = end.x + (RESERVED_MARGIN_H * dir); x > minX && x < maxX; x = x + (dir) ) {
                    end1.x = x;
                    end2.x = x;    		            					            				
                    if ( tryLine2(list, begin, end1, end2, end) == true ) {
                        routed = true;
                        break;
                    }
                }
            } else if ( end.x == begin.x ) {
                // procRight
            	for ( int x = end.x+RESERVED_MARGIN_H; x < cols.length; x++ ) {                    
                    end1.x = x;
                    end2.x = x;
                    if ( tryLine2(list, begin, end1, end2, end) == true ) {
                        routed = true;
                        break;
                    }
                }
            }
			if ( routed == false ) {
                // proc left 
    			for ( int x = begin.x+RESERVED_MARGIN_H-RESERVED_MARGIN_H; x >= 0; x-- ) {                                        
                    end1.x = x; end2.x = x;
                    if ( tryLine2(list, begin, end1, end2, end) ) {
                        routed = true;
                        break;
                    }
    			}
    			// proc right
                if ( routed == false ) {
        			for ( int x = end.x-RESERVED_MARGIN_H+RESERVED_MARGIN_H; x < cols.length; x++ ) {
                        end1.x = x; 
                        end2.x = x;
        				if ( tryLine2(list, begin, end1, end2, end) ) {
        					routed = true;
        					break;
        				}
        			}
                }
                
                // On failure only the end cells are marked; the message shows the last candidates
                // tried.
                if ( routed == false ) {
                	this.addSegment(begin);
                	this.addSegment(end);
                    System.err.println("can't route " + end1 + " to " + end2);            	
                }
            }
        } else {
            // horizontal line to destination pin; draw it from here.
        	list.add(begin);
			buildLine(list, end);
        }
		addLine(list);		
    }    
    
    /**
     * All three legs are checked before the list is touched, so a rejected candidate leaves the
     * list empty.
     */
    private boolean tryLine(ArrayList list, Segment begin, Segment end1, Segment end2, Segment end) {
    	// return true if can route the found path.

		if( !canDrawHorizontalLine(end1, end2) ) return false;
		if( !canDrawVerticalLine(begin, end1) ) return false;		
		if( !canDrawVerticalLine(end2, end) ) return false;
		
		buildLine(list, begin);
        buildLine(list, end1);
		buildLine(list, end2);
        buildLine(list, end);
		return true;	
    }
    
    private boolean tryLine2(ArrayList list, Segment begin, Segment end1, Segment end2, Segment end) {
    	// return true if can route the found path.

		if( !canDrawVerticalLine(end1, end2) ) return false;
		if( !canDrawHorizontalLine(begin, end1) ) return false;		
		if( !canDrawHorizontalLine(end2, end) ) return false;
		
		buildLine(list, begin);
        buildLine(list, end1);
		buildLine(list, end2);
        buildLine(list, end);
		return true;	
    }
    
    /**
     * Extends the path one cell at a time, x first and then y, so a diagonal step becomes an L
     * with the horizontal leg first. Each step points the previous cell's outEdge at the new cell;
     * the new cell's outEdge stays provisional until the next step or the end.
     */
    private void buildLine(ArrayList list, Segment end) {
    	// add the pixel positions to this path. these path prerequisits are assumed to be true.
    	
        if ( list.isEmpty() ) {
        	list.add( new Segment(end) );
        	return;
        }
        
        Segment begin = (Segment) list.get(list.size() - 1);
        // Reaching a point already at the path's tip (e.g. a corner on begin's row) only carries
        // over the outEdge, so no cell is duplicated.
        if ( end.x == begin.x && end.y == begin.y ) {			
			begin.outEdge = end.outEdge;
			return;		
        }
		int x = begin.x;
		int y = begin.y;

		while (end.x > x) {
		    begin.outEdge = RIGHT;
            begin = new Segment(x+1, y, LEFT, end.outEdge);
            list.add(begin);
            x = x + 1;
		}
		while (end.x < x) {
            begin.outEdge = LEFT;
            begin = new Segment(x-1, y, RIGHT, end.outEdge);
            list.add(begin);
            x = x - 1;
		}
		while (end.y > y) {
            begin.outEdge = BOTTOM;
            begin = new Segment(x, y+1, TOP, end.outEdge);            
            list.add(begin);
            y = y + 1;
		}
		while (end.y < y) {
            begin.outEdge = TOP;
            begin = new Segment(x, y-1, BOTTOM, end.outEdge);            
            list.add(begin);
            y = y - 1;
		}                 	    
    }
        
    /**
     * Both points are taken to be on one row; cells strictly between them must be empty or a
     * vertical line, which becomes a crossing.
     */
    private boolean canDrawHorizontalLine(Segment begin, Segment end) {
    	// Check if there's not blocked cells by other points between begin and end. 
    	// Return true if there's no blocked cells, otherwise false.
    	
        Segment m1 = begin;
        Segment m2 = end;
        if ( begin.x > end.x ) {
        	m1 = end; m2 = begin;
        }
        
        if ( !canExitHorizontally(m1) ) return false;        	
        if ( !canExitHorizontally(m2) ) return false;
        try {
	        for( int i = m1.x + 1; i < m2.x; i++ ) {
				Segment object = grid[m1.y][i];
	
				if ( object.isEmpty() ) continue;
				if ( !object.isVertical() ) return false;
	        }
        } catch ( ArrayIndexOutOfBoundsException ouch ) {
        	return false;
        }
        
        return true;
    }
    	
    /**
     * Keyed on the probe's inEdge, which is the connection point's edge: a TOP/BOTTOM probe needs
     * an empty cell, a LEFT/RIGHT probe may also cross a vertical line, CROSS always fails, and
     * NONE passes.
     */
    private boolean canExitHorizontally(Segment p) {  // point
    	
		boolean result = true;

		Segment nt;
		try {
			nt = grid[p.y][p.x];
		} catch ( ArrayIndexOutOfBoundsException ouch ) {
			return false;			
		}
		switch(p.inEdge) {
		case TOP: case BOTTOM:  // up. down
			if ( !nt.isEmpty() ) result = false;
			break;				
		case LEFT:			    // left
		case RIGHT: 			// right
			if ( !nt.isEmpty() && !nt.isVertical() ) result = false;
			break;
		case CROSS:
			result = false; 
	    }
    	
		return result;
    }    

    private boolean canDrawVerticalLine(Segment begin, Segment end) {
    	// Check if there's not blocked cells by other points between begin and end. 
    	// Return true if there's no blocked cells, otherwise false.
    	
        Segment m1 = begin;
        Segment m2 = end;
    	if( m1.y > m2.y ) {
    		m1 = end; m2 = begin;
    	}
    	
    	if( !canExitVertically(m1) ) return false;    	
    	if( !canExitVertically(m2) ) return false;
        
        try {
	    	for ( int i = m1.y + 1; i < m2.y; i++ ) {
				Segment object = grid[i][m1.x];	
				if ( object.isEmpty() ) continue;
				if ( !object.isHorizontal() ) return false;
	    	}
        } catch ( ArrayIndexOutOfBoundsException ouch ) {        	
        	return false;
        }
    	
    	return true; // empty cell; ok to draw vertical line.
    }

    /**
     * Mirror of canExitHorizontally: a LEFT/RIGHT probe needs an empty cell, while a TOP/BOTTOM
     * probe may cross a horizontal line.
     */
    private boolean canExitVertically(Segment p) {  // point
    	boolean result = true;
        Segment nt;
        
        try {
        	nt = grid[p.y][p.x];
        } catch ( ArrayIndexOutOfBoundsException ouch ) {        	
        	return false;
        }
		
		switch( p.inEdge ){
		case TOP: case BOTTOM:  // up. down
			if ( !nt.isEmpty() && !nt.isHorizontal() ) result = false;
			break;
		case LEFT: 			    // left
		case RIGHT: 			// right
			if ( !nt.isEmpty() ) result = false;
			break;
		case CROSS:
			result = false;
		}

    	return result;
    }
    
    /*
     * Adds this positional set of segment representations to the grid.
     */
    private void addLine(List list) {            
        for ( Iterator i = list.iterator(); i.hasNext(); ) {
            Segment segment = (Segment)i.next();
            addSegment(segment);
        }
    }
    
    /*
     * Attempts to add the given segment to the grid at its position.  If this
     * segment intersects a segment already in the grid, then the intersection
     * character with be used ('+').
     */
    private void addSegment(Segment segment) {
        // An empty cell takes the segment's edges, and a straight line over a perpendicular
        // straight line becomes a crossing. Any other overlap (corners, parallel lines) leaves the
        // cell unchanged, so that part of the later line is not drawn. Out-of-range positions
        // throw here, unlike in the checks.
        int x = segment.x;
        int y = segment.y;
        Segment entry = grid[y][x];
        if ( entry.isEmpty() ) {
            entry.set(segment);            
        } else if ( (segment.isHorizontal() && entry.isVertical()) || 
                (segment.isVertical() && entry.isHorizontal()) ) {
            entry.inEdge  = CROSS;
            entry.outEdge = NONE;
        }                
    }
    
    /**
     * Renders an html row given the shapes in an array of characters, the
     * given column widths, the given row height and the given colors of each column.
     * @param shapes the array of characters to render into shapes
     * @param cols list of column widths
     * @param height height of row
     * @param colors column colors (null for no color)
     * @param buf buffer to append image to.
     */
    public void render(char[] shapes, int[] cols, int height, String[] colors, StringBuffer buf) {
        
        // One cell per shape; cols, and colors when non-null, must be at least shapes.length long.
        // Width is omitted when cols[c] is not positive, while height is always written.
        for ( int c = 0; c < shapes.length; c++ ) {
            buf.append("<TD");
            if ( colors != null && colors[c] != null ) {
                buf.append(" bgcolor=\"").append(colors[c]).append("\"");
            }
            buf.append(">");
            buf.append("<img");
            if ( cols[c] > 0 ) {
                buf.append(" width=\"").append(Integer.toString(cols[c])).append("\"");
            }
            buf.append(" height=\"").append(Integer.toString(height));
            buf.append("\" border=\"0\" src=\"");
            buf.append("/parmgr").append("/");
            buf.append("images").append("/");
            buf.append(getImage(shapes[c]));
            buf.append("\"></TD>\n");
        }
    }
    
    /**
     * Returns the lines in this grid as a string using the character cell
     * definitions.
     */
    public String toString() {
        
        StringBuffer buf = new StringBuffer();
        for ( int r = 0; r < grid.length; r++ ) {
            if ( r == 0 ) {
                // header
                buf.append("  ");                    
                for ( int c = 0; c < grid[r].length; c++ ) {
                    // Column headers use c%10, so they stay one character wide past nine columns.
                    buf.append(Integer.toString(c%10));
                }
                buf.append("\n");
            }
            buf.append(Integer.toString(r));
            buf.append(" ");
            buf.append(getShapes(grid[r]));
            buf.append("\n");                                 
        }
        return buf.toString();
    }

    /**
     * Returns the image file name for the given character definition.
     * @param shape character which represents a shape
     */
    public static String getImage(char shape) {
        switch(shape) {
        case B: 
            return "cb.gif";
        case H: 
            return "ch.gif";
        case V: 
            return "cv.gif";
        case X: 
            return "cx.gif";
        case LT: 
            return "clt.gif";
        case LB: 
            return "clb.gif";
        case TR: 
            return "ctr.gif";
        case BR: 
            return "cbr.gif";
        // Unknown characters fall back to the blank image.
        default:            
            return "cb.gif";
        }        
    }       
    
    private static char[] getShapes(Segment[] row) {
        char[] chars = new char[row.length];
        for ( int c = 0; c < row.length; c++ ) {
            chars[c] = getShape(row[c]);
        }
        return chars;
    }
    
    /*
     * Returns a sequence of segments from the given shape representation.  This
     * list contains segments whose in and out edges must be inferred.  Assuming
     * the infer connections occur, the segments will pass the isVertical and 
     * isHorizontal tests, which are used when routing new connections.
     */
    private Segment[] getShapes(char[] shapes) {
        Segment[] row = new Segment[shapes.length];
        for ( int c = 0; c < shapes.length; c++ ) {
            
            switch(shapes[c]) {
            case B: 
                row[c] = new Segment(c, 0, NONE, NONE);
                break;
            case H: 
                row[c] = new Segment(c, 0, LEFT, RIGHT);
                break;
            case V: 
                row[c] = new Segment(c, 0, TOP, BOTTOM);
                break;
            case X: 
                row[c] = new Segment(c, 0, CROSS, NONE);
                break;
            case LT: 
                row[c] = new Segment(c, 0, LEFT, TOP);
                break;
            case LB: 
                row[c] = new Segment(c, 0, LEFT, BOTTOM);
                break;
            case TR: 
                row[c] = new Segment(c, 0, TOP, RIGHT);
                break;
            case BR: 
                row[c] = new Segment(c, 0, BOTTOM, RIGHT);
                break;
            default:            
                row[c] = new Segment(c, 0, NONE, NONE);
                break;
            }            
        }
        return row;            
    }

    /*
     * Returns the shape character which corresponds to the in and out edges
     * of the given segment.
     */
    public static char getShape(Segment segment) {
        // Corners map by their pair of edges in either order, e.g. TOP/LEFT and LEFT/TOP both give
        // LT. An outEdge that names no other side, as on an end stub whose edges are equal, falls
        // back to the straight shape of the inEdge's axis.
        switch(segment.inEdge) {
        case NONE:
            return B;
        case TOP:
            switch(segment.outEdge) {
            case BOTTOM:
                return V;
            case LEFT:
                return LT;
            case RIGHT:
                return TR;
            }
            return V;    
        case BOTTOM:
            switch(segment.outEdge) {
            case TOP:
                return V;
            case LEFT:
                return LB;
            case RIGHT:
                return BR;
            }
            return V;    
        case LEFT:
            switch(segment.outEdge) {
            case TOP:
                return LT;
            case BOTTOM:
                return LB;
            case RIGHT:
                return H;
            }
            return H;    
        case RIGHT:
            switch(segment.outEdge) {
            case TOP:
                return TR;
            case BOTTOM:
                return BR;
            case LEFT:
                return H;
            }
            return H;    
        case CROSS:
            return X;            
        default:
            return B;
        }
    }
            
    
    /**
     * One grid cell: its position and the edges its line enters and leaves by. isVertical and
     * isHorizontal hold in either direction.
     */
    class Segment {

    	private int x;
        private int y;
        private int inEdge;
        private int outEdge;
        
        public Segment(int x, int y, int inEdge, int outEdge) {
            this.x = x;            
            this.y = y;
            this.inEdge = inEdge;
            this.outEdge = outEdge;            
        }
        
        /*
         * Constructs a segment at same position of given connection point
         */
        public Segment(ConnectionPoint p) {
            this(p.getX(), p.getY(), p.getEdge(), p.getEdge());            
        }
        
        /*
         * Constructs a segment at same position of given segment
         */
        public Segment(Segment p) {
            this(p.x, p.y, p.inEdge, p.outEdge);            
        }
                
        public void set(Segment p) {
            // must be the same x and y
            this.inEdge = p.inEdge;        
            this.outEdge = p.outEdge;      
        }
        
        /**
         * Is this a vertical line?
         */
        public boolean isVertical() {
            if ( (inEdge == TOP && outEdge == BOTTOM) || 
                    (inEdge == BOTTOM && outEdge == TOP) ) {
                return true;
            } else {
                return false;
            }                
        }
               
        /**
         * Is this a horizontal line?
         */
        public boolean isHorizontal() {
            if ( (inEdge == LEFT && outEdge == RIGHT) || 
                    (inEdge == RIGHT && outEdge == LEFT) ) {
                return true;
            } else {
                return false;
            }                
        }
        
        /**
         * Is this an empty segment?
         */
        public boolean isEmpty() {
            if ( inEdge == NONE && outEdge == NONE ) {
                return true;
            } else {
                return false;
            }   
        }
        
        public String toString() {
            return "" + x + "," + y + " inEdge=" + 
                inEdge + " outEdge=" + outEdge;
        }
    }
    
    /**
     * Routes four connections on a 17-row, 4-column grid, printing the grid after each. The first
     * shares a row and draws straight; the second tries columns 2 then 1 for its vertical leg.
     */
    public static void main(String[] args) {
        
        int[] rows = new int[]{14,8,14,8,14,8,14,14,14,14,8,14,8,14,8,14,8};
        int[] cols = new int[]{12,12,12,12};
        int last = cols.length - 1;
        
        ConnectionRenderer grid = new ConnectionRenderer(cols, rows, null);
        Connection conn1= new Connection(new ConnectionPoint(0, 0, LEFT),
                new ConnectionPoint(last, 0, RIGHT));
        grid.route(conn1);   
        System.out.println(grid.toString());
        Connection conn2= new Connection(new ConnectionPoint(0, 2, LEFT),
                new ConnectionPoint(last, 6, RIGHT));
        grid.route(conn2);   
        System.out.println(grid.toString());
        Connection conn3= new Connection(new ConnectionPoint(0, 4, LEFT),
                new ConnectionPoint(last, 9, RIGHT));
        grid.route(conn3);   
        System.out.println(grid.toString());
        Connection conn4= new Connection(new ConnectionPoint(0, 6, LEFT),
                new ConnectionPoint(last, 15, RIGHT));
        grid.route(conn4);   
        System.out.println(grid.toString());
    }    
}
