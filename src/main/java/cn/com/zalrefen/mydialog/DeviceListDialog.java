/*
 * Lists devices, each a map of strings, in a ListView driven by MyDeviceAdapter, and marks the
 * tapped row through the adapter's setSelected. Every constructor builds the views at once via
 * init, so data must be assigned before init runs; only the constructor taking the list does that.
 * The dialog passes itself to the adapter as its SureActivateInetrface.
 */
package cn.com.zalrefen.mydialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.bean.SureActivateInetrface;
import cn.com.zenmevex.cloud.listadapter.MyDeviceAdapter;

import java.util.List;
import java.util.Map;

public class DeviceListDialog extends MyBaseAlertDialog implements SureActivateInetrface {
    private View mDialogView;
    private ListView listView;
    private MyDeviceAdapter adapter = null;
    private List<Map<String, String>> data;
    private Context context;

    public DeviceListDialog(Context context,  int theme) {
        super(context, R.style.Dialog);
        this.context = context;
        init();

    }

    public DeviceListDialog(Context context,List<Map<String, String>> data) {
        super(context, R.style.Dialog);
        this.context = context;
        this.data = data;
        init();

    }

    public DeviceListDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context,R.style.Dialog);
        this.context = context;
        init();

    }

    private void init() {
        setContentView(R.layout.my_device_popwindow);
        mDialogView = getWindow().getDecorView();
        listView = (ListView) mDialogView.findViewById(R.id.mydevice);
        // The cast requires the context to be an Activity; any other Context makes construction
        // throw ClassCastException.
        adapter = new MyDeviceAdapter((Activity) context, data, this, "DevicePopWindow",null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row only changes the adapter's selection; the dialog stays open.
                adapter.setSelected(position);
            }
        });
    }

    @Override
    public void foundDevice(String sn, String termNo, String activeCode) {

    }
}
