/*
 * Accepts every reply as valid, so EmailSender never retries or reports a parse error for it.
 */
package welsavel.pregnancy.calculator.web;

public class GenericModel extends ResponseModel {
	private static final long serialVersionUID = 7166042531884258120L;
	@Override
	public boolean isValid()
	{
		return true;
	}
}
