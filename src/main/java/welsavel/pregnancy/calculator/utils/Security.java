/*
 * Builds the "key" field sent with each web request. It joins the public key last stored in the
 * default shared preferences with a secret token read from string resources, hashes the result
 * with SHA-1, and writes the hash as lowercase hex. EmailSender stores new public keys through
 * savePublicKey, and WebIO reads the result.
 */
package welsavel.pregnancy.calculator.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.security.MessageDigest;

import welsavel.pregnancy.calculator.R;

public class Security {

	private Context mContext;
	private String mSecretToken;
	
	public Security(Context context)
	{
		mContext = context;
		mSecretToken = context.getResources().getString(R.string.secretKey);
	}
	
	public String getSecretPassword()
	{
		String password = "";
		try {
			// If hashing throws, the empty default is returned and the exception is not passed on.
			password = shaSum((getPublicKey() + mSecretToken).getBytes());
		} catch (Exception e) {
		}
		
		return password;
	}
	
	private String getPublicKey()
    {
    	return PreferenceManager.getDefaultSharedPreferences(mContext).getString(Constants.PUBLICKEY, "");
    }
    
    public void savePublicKey(String publicKey)
    {
    	PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(Constants.PUBLICKEY, publicKey).commit();
    }
	
	private String shaSum(byte[] convertme) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		return byteArrayToHexString(md.digest(convertme));
	}
	
	private static String byteArrayToHexString(byte[] b)
        throws Exception
    {
        String result = "";
        // Adding 256 gives three hex digits, so substring(1) keeps a zero-padded pair. For
        // example, byte 0x0A gives 266, then "10a", then "0a"; byte -1 gives 511, then "1ff", then
        // "ff".
        for(int i = 0; i < b.length; i++)
            result += Integer.toString((b[i] & 0xff) + 256, 16).substring(1);

        return result;
    }

}
