/*
 * Base for the models EmailSender fills from a JSON reply: it calls the matching parse overload,
 * then isValid. Both parse methods do nothing here, so a subclass must set isValid or override
 * isValid to ever be valid.
 */
package welsavel.pregnancy.calculator.web;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ResponseModel implements Serializable
{
	private static final long serialVersionUID = 2749565075541006056L;

	protected boolean isValid = false;
	
	/**
	 * Parse and set the model data from the JSONObject
	 * @param jsonObject
	 */
	public void parse( JSONObject jsonObject )
	{
		
	}
	
	/**
	 * Parse and set the model data from the JSONArray
	 * @param jsonArray
	 */
	public void parse( JSONArray jsonArray )
	{
		
	}

	/**
	 * Returns whether or not the request was successful and data set
	 * @return true if successful
	 */
	public boolean isValid()
	{
		return isValid;
	}
}
