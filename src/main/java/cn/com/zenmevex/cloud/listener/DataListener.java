/*
 * Callbacks a network request uses to report a JSON result, an error, or a network loss.
 */
package cn.com.zenmevex.cloud.listener;

public interface DataListener {
	public void DataSuccess(String url,String jsonStr) ;
	public void DataFailture(String url,String err) ;
	public void NetFailture() ;
}
