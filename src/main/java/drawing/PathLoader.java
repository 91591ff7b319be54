package drawing;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class loads an SVG path definition
 * and turns it into something that can be interpreted by
 * the java class GeneralPath.
 * Only the m, l, q, c and z commands are supported.
 */


class PathLoader {
	
	//Last path co-ordinates.
	double xpos = 0;
	double ypos = 0;
	/**
	 * Start point for z, in untransformed coordinates. It is taken from the first moving point
	 * this loader ever reads and is never reassigned.
	 */
	double xstart = 0;
	double ystart = 0;
	/**
	 * The last point read. After applyTransform, it holds transformed coordinates.
	 */
	double lastX = 0;
	double lastY = 0;
	boolean startAssigned = false;
	//True if the current command is relative.
	boolean relativeCommand = false;
	//Path commands - remember these are case sensitive
	Pattern commands = Pattern.compile("^\\s*([mMlLqQcCzZ])\\s*");
	//Match to a number.
	Pattern number = Pattern.compile("^(-?\\d*(?:\\.\\d*)?)");
	//List of optional separators between coordinates. Note that commas or whitepace are optional.
	Pattern separator = Pattern.compile("^[ ,\t\f\r\n]*");
	

	
	/**
	 * Each command reads exactly one set of points, so "L 1 2 3 4" fails at "3". A null or empty d
	 * gives an empty path, and tr must not be null.
	 */
	public GeneralPath parse(String d, AffineTransform tr) {
		GeneralPath p = new GeneralPath();
		//Process each command in turn. End is reached when there are no more commands.
		while (d != null && !d.equals("")) {
			
			Matcher m = commands.matcher(d);
			if (m.lookingAt()) {
				final String cmd = m.group(1);
				d = d.substring(m.end());
				// Lower-case letters mark relative commands.
				relativeCommand = cmd.toLowerCase().equals(cmd);
				if (cmd.equals("m") || cmd.equals("M")) {
					d = readMovingPoint(d, tr);
					p.moveTo((float) lastX, (float) lastY);
				} else if (cmd.equals("l")|| cmd.equals("L")) {
					d = readMovingPoint(d, tr);
					p.lineTo((float) lastX, (float) lastY);
				} else if (cmd.equals("q") || cmd.equals("Q")) {
					d = readPoint(d, tr);
					double x1 = lastX, y1 = lastY;
					d = readMovingPoint(d, tr);
					p.quadTo((float) x1, (float) y1, (float) lastX, (float) lastY);
				} else if (cmd.equals("c")|| cmd.equals("C")) {
					// For relative c and q, every point is offset from the same current point,
					// since only readMovingPoint advances xpos.
					d = readPoint(d, tr);
					double x1 = lastX, y1 = lastY;
					d = readPoint(d, tr);
					double x2 = lastX, y2 = lastY;
					d = readMovingPoint(d, tr);
					p.curveTo((float) x1, (float) y1, (float) x2, (float) y2, (float) lastX, (float) lastY);
				} else if (cmd.equals("z")|| cmd.equals("Z")) {
					p.closePath();
					// z returns to the first point ever read, not to the start of the latest
					// subpath, because startAssigned is never reset.
					xpos = xstart;
					ypos = ystart;
				}
			} else {
				throw new RuntimeException("Unknown command, offending input : " + d);
			}
		}
		return p;
	}
	
	  /**
     * Parses a point, records the path start if not yet set and the current point, and applies transform to point.
     * @param d Path definition.
     * @param tr Transform.
     * @return The remaining path definition.
     */
	private String readMovingPoint(String d, AffineTransform tr) {
		d = readRawPoint(d);
		if (!startAssigned) {
			xstart = lastX;
			ystart = lastY;
			startAssigned = true;
		}
		// xpos keeps the untransformed point as the base for the next relative command.
		xpos = lastX;
		ypos = lastY;
		applyTransform(tr);
		return d;
	}

	/**
     * Reads point and applies transform.
     * @param d Path definition.
     * @param tr Transform.
     * @return The remaining path definition.
     */
	private String readPoint(String d, AffineTransform tr) {
		d = readRawPoint(d);
		applyTransform(tr);
		return d;
	}

	private String readRawPoint(String d) {
		Matcher m = number.matcher(d);
		if (m.lookingAt()) {
			// The number pattern also matches an empty string, so a missing number surfaces as a
			// NumberFormatException from parseDouble. No exponent or plus sign is accepted.
			// Separators are optional: "1-2" reads as 1 and -2.
			lastX = Double.parseDouble(m.group(1));
			d = d.substring(m.end());
			d = trimpath(d);
		} else
			throw new RuntimeException("number expected. Offending string : " + d);
		m = number.matcher(d);
		if (m.lookingAt()) {
			lastY = Double.parseDouble(m.group(1));
			d = d.substring(m.end());
			d = trimpath(d);
			// Offsets are added before the transform, so relative arithmetic stays in source
			// coordinates.
			if (relativeCommand) {
				lastX += xpos;
				lastY += ypos;
			}
		} else
			throw new RuntimeException("number expected. Offending string : " + d);
		return d;
	}

	private void applyTransform(AffineTransform tr) {
		Point2D.Double a = new Point2D.Double(lastX, lastY);
		Point2D.Double b = new Point2D.Double(0,0);
		tr.transform(a,b);
		lastX = b.getX();
		lastY = b.getY();
	}
	
	/**
     * Strip out the leading whitespace and ,
     * 
     * @return the tail minus the leading commas and whitespace.
     */
    String trimpath(String d) {
        final Matcher m = separator.matcher(d);
        if (m.lookingAt())
            d = d.substring(m.end());
        return d;
    }
    
}
