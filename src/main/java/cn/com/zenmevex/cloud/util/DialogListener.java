/*
 * A single callback that hands an arbitrary result object back to the UI.
 */
package cn.com.zenmevex.cloud.util;

/**
 *  dialog弹出后回调给ui
 * 
 */
public interface DialogListener {
    void refreshActivity(Object obj);
}
