package es.pelvovio.afirma.client.beans;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AsyncResponse extends GenericResponse  {

	private String asyncResponseId;
	private Calendar asyncResponseTime;
	
	/**
	 * <p>Return the value of asyncResponseId</p>
	 */
	public String getAsyncResponseId () {
		return asyncResponseId;	
	}
	   
	/**
	 * <p>Sets the value of asyncResponseId</p>
	 * @param asyncResponseId   asyncResponseId
	 */
	public void setAsyncResponseId (String asyncResponseId) {
		this.asyncResponseId = asyncResponseId;
	}
	
	
	/**
	 * <p>Return the value of asyncResponseTime</p>
	 */
	public Calendar getAsyncResponseTime () {
		return asyncResponseTime;	
	}
	   
	/**
	 * <p>Sets the value of asyncResponseTime</p>
	 * @param asyncResponseTime   asyncResponseTime
	 */
	public void setAsyncResponseTime (Calendar asyncResponseTime) {
		this.asyncResponseTime = asyncResponseTime;
	}
	
	
	
	/**
	 * Build a string representation of this object.
	 */
    @Override
    public String toString() 
    {
    	StringBuilder sb = new StringBuilder();
    	
        sb.append("AsyncResponse\n");
        sb.append(super.toString());
        if (asyncResponseId != null){
            sb.append("  - asyncResponseId :: " + asyncResponseId + "\n");
        }
    	if (asyncResponseTime != null){
    		sb.append("  - asyncResponseTime :: " + 
    				new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z").format(asyncResponseTime.getTime()) + "\n");
    	}
     	
    	return sb.toString();
    }

}
