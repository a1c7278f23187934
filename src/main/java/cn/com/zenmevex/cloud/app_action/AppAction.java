/*
 * Prints an appEvent line to standard output, with the given value or a fixed text.
 */
package cn.com.zenmevex.cloud.app_action;

public class AppAction {
	public void callAppAction(String appEvent) {
		System.out.print("appEvent===" + appEvent);
	}

	public void callAppAction() {
		System.out.print("appEvent===sdfgsfg");
	}
}
