package proj.unions.resource;

/**
 * The update page's progress bar, shared by the resource steps.
 */
public class ResManager
{
	/* the share of the bar done, 0 to 1 */
	public static float mCountPercent = 0;
	/* the bar's length, set by UpdateRes */
	public static int mImageTotalLength = 1;
}
