/*
 * Reads a reply carrying a success flag, a reason and a token. EmailSender uses it when the
 * request's own model rejects a JSON object, and saves the token as the new public key.
 */
package welsavel.pregnancy.calculator.web;

import org.json.JSONObject;

public class UnsecureModel extends ResponseModel {
	private static final long serialVersionUID = -8053926821449988057L;
	private boolean mSuccess = true;
	private String mReason;
	private String mSecurityToken;
	
    @Override
    public void parse( JSONObject jsonObject )
    {
            try
            {
                    mSuccess = jsonObject.getBoolean("success");
                    mReason = jsonObject.getString("reason");
                    mSecurityToken = jsonObject.getString("token");
                    // isValid is set only after all three reads succeed. If one throws, isValid
                    // stays false, while fields read earlier keep their new values.
                    isValid = true;
            }
            catch( Exception e )
            {
            }
    }
    
    public boolean isSuccess()
    {
    	return mSuccess;
    }
    
    public String getReason()
    {
    	return mReason;
    }
    
    public String getSecurityToken()
    {
    	return mSecurityToken;
    }
}
