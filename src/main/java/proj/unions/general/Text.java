/*
 * Loads localized strings from a properties asset chosen by the stored "internationalVer" value
 * into a singleton, created on first use. Properties.load reads bytes as ISO-8859-1, so the string
 * getters re-encode to those bytes and decode them as UTF-8, recovering UTF-8 text. The language
 * is fixed when the singleton is built. If the asset fails to load, properties stays null and
 * every getter throws NullPointerException.
 */
package proj.unions.general;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Properties;

public class Text
{
	private static Text mText;
	private Properties properties = null;
	
	public Text ()
	{
		Activity activity = SuperTools.getInstance().getCurActivity();
		
		try{
			// For example, a stored "1" selects the asset "zh_1.properties".
			String languages = "zh_" + SuperTools.getInstance().readLocalFile( "internationalVer" );
			
			/* fill the properties data */
			InputStream stream = activity.getAssets().open( languages +".properties" );
			properties = new Properties();
			properties.load( stream );
			stream.close();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}
	public static Text getInstance ()
	{
		if ( mText == null )
		{
			mText = new Text();
		}
		return mText;
	}
	
	public boolean getBoolean( String key )
	{
		// This is true only for "true" in any letter case; any other value gives false.
		return Boolean.parseBoolean( this.getString( key ));
	}
	public String getString( String key )
	{
		try {
			// A missing key makes getProperty return null, so this throws NullPointerException.
			return  new String (properties.getProperty( key ).getBytes("ISO-8859-1"),"UTF-8");
		} catch ( UnsupportedEncodingException e ) {
			return properties.getProperty( key );
		}
	}
	public static String getKey( String key )
	{
		try {
			return new String (getInstance().properties.getProperty( key ).getBytes("ISO-8859-1"),"UTF-8");
		} catch ( UnsupportedEncodingException e ) {
			return getInstance().properties.getProperty( key );
		}
	}
	public String getString( String key, Object... values )
	{
		try {
			String value = new String (properties.getProperty( key ).getBytes("ISO-8859-1"),"UTF-8");
			// For example, the value "Lv {0}" with argument 5 becomes "Lv 5".
			return MessageFormat.format(value, values);
		} catch ( UnsupportedEncodingException e ) {
			return properties.getProperty( key );
		}
	}
	public Integer getInteger(String key){
		String  value=properties.getProperty( key );
		Integer  result = null;
		if(value!=null){
			// This returns null for a missing key. It reads the value without UTF-8 re-decoding
			// and throws NumberFormatException if the value is not an integer.
			result = Integer.parseInt(value);
		}
		return result;
	}
}
