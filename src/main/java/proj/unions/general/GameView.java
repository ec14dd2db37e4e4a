/*
 * Decodes the named asset images once, when built, and on each draw stretches every loaded one
 * over the whole view, later images over earlier ones; two static helpers return scaled copies of
 * a bitmap.
 */
package proj.unions.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Draws the named asset images, in order, stretched to the view's size (the pages' backgrounds).
 */
public class GameView extends View
{
	private Bitmap[] mBitmaps;

	public GameView ( Context context, AttributeSet attrs, String[] assetImages )
	{
		super( context, attrs );
		mBitmaps = new Bitmap[assetImages.length];
		for ( int i = 0; i < assetImages.length; ++i )
		{
			try {
				InputStream in = context.getAssets().open( assetImages[i] );
				// An unreadable asset leaves its slot null, as does data BitmapFactory cannot
				// decode; onDraw skips null slots.
				mBitmaps[i] = BitmapFactory.decodeStream( in );
				in.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDraw ( Canvas canvas )
	{
		Rect dst = new Rect( 0, 0, getWidth(), getHeight() );
		for ( Bitmap bitmap : mBitmaps )
		{
			if ( bitmap != null )
			{
				// A null source rectangle takes the whole bitmap, so its aspect ratio is not kept.
				canvas.drawBitmap( bitmap, null, dst, null );
			}
		}
	}

	/** the bitmap scaled to the screen */
	public static Bitmap getNewBitmap ( Bitmap bitmap )
	{
		return Bitmap.createScaledBitmap( bitmap, SuperTools.getInstance().getWidth(), SuperTools.getInstance().getHeight(), true );
	}

	/** the bitmap scaled by sx and sy */
	public static Bitmap getNewBitmap ( Bitmap bitmap, float sx, float sy )
	{
		Matrix matrix = new Matrix();
		matrix.postScale( sx, sy );
		// A 200x100 bitmap with sx 1.5 and sy 2 becomes 300x200; true turns on filtering.
		return Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
	}
}
