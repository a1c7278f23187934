/*
 * Countdown for a verification-code button. On each tick it disables the button and shows the
 * whole seconds left; on finish it enables the button again with the request text. The countdown
 * begins only when start() is called.
 */
package cn.com.zenmevex.cloud.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimerCount extends CountDownTimer {
	private Button bnt;
	public TimerCount(long millisInFuture, long countDownInterval,Button bnt) {
		super(millisInFuture, countDownInterval);
		this.bnt=bnt;
	}

	@Override
	public void onFinish() {
		bnt.setEnabled(true);
		bnt.setText("获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		bnt.setEnabled(false);
		// Integer division truncates, so 59,800 ms left shows 59.
		bnt.setText(millisUntilFinished / 1000+"秒后重新获取");
	}
	
}
