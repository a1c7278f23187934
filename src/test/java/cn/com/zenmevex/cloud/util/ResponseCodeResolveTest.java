package cn.com.zenmevex.cloud.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result screen turns the gateway's two-character code into the text shown to the merchant. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCodeResolveTest {

	@Test
	public void codeGivesItsMessageAndUnlistedOneTheGenericText() {
		assertEquals("[51]交易失败，可用余额不足", ResponseCodeResolve.getResponseString("51"));
		assertEquals("[a0]交易失败，MAC鉴别错误", ResponseCodeResolve.getResponseString("a0"));
		assertEquals("[ZZ]发生未收录的未知错误，请联系工作人员", ResponseCodeResolve.getResponseString("ZZ"));
	}
}
