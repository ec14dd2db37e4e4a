/*
 * Lazily makes one shared instance that loads config.properties from the current activity's assets
 * and answers lookups by key, optionally filling placeholders with MessageFormat.
 */
package proj.unions.general;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The app's settings, read once from assets/config.properties.
 */
public class PropertiesData
{
	private static PropertiesData mPropertiesData;
	private Properties properties = new Properties();

	public PropertiesData ()
	{
		try {
			InputStream mStream = SuperTools.getInstance().getCurActivity().getAssets().open( "config.properties" );
			// If the file cannot be opened, properties stays empty and getString returns null.
			properties.load( mStream );
			mStream.close();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}
	public static PropertiesData getInstance ()
	{
		if ( mPropertiesData == null )
		{
			mPropertiesData = new PropertiesData();
		}
		return mPropertiesData;
	}

	public String getString( String key )
	{
		return properties.getProperty( key );
	}
	/**
	 * The value with {0}, {1}... replaced by values, e.g. CHECK_APK_URL with HOST_URL as {0}.
	 */
	public String getString( String key, Object... values )
	{
		// MessageFormat also treats single quotes as escapes and formats numbers by locale, so
		// 1234 becomes "1,234".
		return MessageFormat.format( getString( key ), values );
	}
}
