/*
 * Button codes passed to onClick: YES for the positive button, CANCLE for the negative.
 */
package cn.com.zalrefen.mydialog;

public interface DialogCallBack{
    public final static int YES=0x30;
    public final static int CANCLE=0x31;
    void onClick(int whickButton);

}
