package drawing;

/**
 * This is a point of the alignmentlines.
 */
public class AlignmentPoint {
  public boolean isSet = false;
  public double X;
  public double Y;  
}
