/*
 * Holds a target aspect ratio and the tolerance allowed around it.
 */
package unnamed;

public final class AspectRatio
{
    float ratio;
    float tolerance;

    public AspectRatio(float ratio, float tolerance) {
        this.ratio = ratio;
        this.tolerance = tolerance;
    }
    
}
