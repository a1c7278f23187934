package cn.jpush.android.api;

import android.app.Activity;

/*
 * Stand-in for the JPush push SDK's activity base, the superclass of WelcomeActivity. The push
 * service is not part of this build, so this is a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
