package drawing;

/**
 * A helper class for performing coordinate transformations when
 * displaying figures.
 */
public class PointTransformer {

	double baseX, baseY;
	double zoomX, zoomY;
	double transformX, transformY;
	
	/**
	 * Sets the transforms.
	 */
	void setTransforms(double baseX, double baseY, double transformX, double transformY, double zoomX, double zoomY) {
		this.baseX = baseX;
		this.baseY = baseY;
		this.zoomX = zoomX;
		this.zoomY = zoomY;
		this.transformX = transformX;
		this.transformY = transformY;
	}
	
	/**
	 * Transforms the x coordinate.
	 */
	float tX(double x) {
		return (float) (((x - baseX) * zoomX) + baseX + transformX);
	}
	
	/**
	 * Transforms the y coordinate.
	 */
	float tY(double y) {
		return (float) (((y - baseY) * zoomY) + baseY + transformY);
	}
	
	/**
	 * Transforms the x coordinate at double precision.
	 */
	double dtX(double x) {
		return (((x - baseX) * zoomX) + baseX + transformX);
	}
	
	/**
	 * Transforms the y coordinate at double precision.
	 */
	double dtY(double y) {
		return (((y - baseY) * zoomY) + baseY + transformY);
	}
	
}
