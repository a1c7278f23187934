/*
 * Carries one result string, set at construction and only read afterwards, to signal a finished
 * login.
 */
package cn.com.zenmevex.cloud.event;

public class EventLoginComplete {
	
	private String result;

	public EventLoginComplete(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}

}
