/*
 * Chooses which device task to build. Both sign-in overloads return a QPosDeviceSigninTask
 * whatever the configuration; the second also passes a POSManage and a logo string.
 * getSwipeCardTask switches on AppConfig.posType: Vpos gives an AichuangSwipeCardTask, and Qpos
 * gives a QPosSwipeCardTask with the POSManage. Any other value returns null, which callers must
 * check before executing.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import cn.com.zenmevex.cloud.config.AppConfig;

import zenmeza.qpos.Controller.POSManage;

/**
 * 设备签到任务工厂
 *
 */
public class DeviceSignTaskFactory {
    public static BaseTask getDeviceSignTask(Activity activity, Handler handler,
                                             AsyncTask<Void,Integer,String> asyncTask,String amount, boolean isswipecard)
    {
            System.out.println("DeviceSignTaskFactory******************************测试1");
            return new QPosDeviceSigninTask(activity, handler, asyncTask, amount, isswipecard);
    }

    public static BaseTask getDeviceSignTask(Activity activity, Handler handler,AsyncTask<Void,Integer,String> asyncTask,POSManage posManage,String amount,String logo,boolean isswipecard){
            System.out.println("DeviceSignTaskFactory******************************测试2");
            return new QPosDeviceSigninTask(activity, handler, asyncTask,posManage,amount,logo, isswipecard);
    }
    public static BaseTask getSwipeCardTask(Activity activity, Handler handler,String amount,POSManage posManage){
        BaseTask task = null;
        if (AppConfig.posType.equals("Vpos")) {
            // Only the dot is stripped from the first amount argument, so 12.50 becomes 1250 but
            // 12.5 becomes 125; the untouched amount string is passed too.
            task = new AichuangSwipeCardTask(activity, handler, amount.replace(".", ""), null, amount);
        } else if (AppConfig.posType.equals("Qpos")) {
            System.out.println("DeviceSignTaskFactory******************************测试3");
            task = new QPosSwipeCardTask(activity, handler, amount.replace(".", ""), null, amount,posManage);
        }
        return task;
    }
}
