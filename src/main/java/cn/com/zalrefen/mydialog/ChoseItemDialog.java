/*
 * Shows an optional title above a ListView of strings fed through a SpinnerSelectorTextAdapter,
 * and is always cancelable, including by a touch outside. Each constructor applies R.style.Dialog
 * and calls init last, so items and titleStr have to be assigned before init runs. Callers reach
 * the list and its adapter through the two getters, for example to attach an item click listener.
 */
package cn.com.zalrefen.mydialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.adapter.SpinnerSelectorTextAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChoseItemDialog extends MyBaseAlertDialog {
    private Context context;
    private String titleStr;
    private List<String> items;
    private ListView listView;
    private SpinnerSelectorTextAdapter spinnerSelectorTextAdapter;
    private View mDialogView;
    private TextView title;

    public ChoseItemDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        // The cancelable and listener arguments are not passed on, and items and titleStr stay
        // null here, so init hides the title and builds the adapter with a null list.
        super(context, R.style.Dialog);
        init(context);

    }

    public ChoseItemDialog(Context context, int theme) {
        super(context, R.style.Dialog);
        init(context);
    }

    public ChoseItemDialog(Context context, String titleStr, String[] items) {
        super(context, R.style.Dialog);
        // Arrays.asList gives a fixed-size list backed by the array, so the adapter's list cannot
        // grow or shrink.
        this.items=Arrays.asList(items);
        this.titleStr=titleStr;
        init(context);
    }

    public ChoseItemDialog(Context context, String titleStr, ArrayList items) {
        super(context, R.style.Dialog);
        this.items=items;
        this.titleStr=titleStr;
        init(context);
    }


    public ListView getListView() {
        return listView;
    }
    public SpinnerSelectorTextAdapter getSpinnerSelectorTextAdapter() {
        return spinnerSelectorTextAdapter;
    }

    private void init(Context context) {
        setContentView(R.layout.chose_layout);
        mDialogView = getWindow().getDecorView();
        listView = (ListView) mDialogView.findViewById(R.id.list);
        spinnerSelectorTextAdapter = new SpinnerSelectorTextAdapter(context, items);
        title = (TextView) mDialogView.findViewById(R.id.title);
        // A null or empty title is set to GONE so it takes no space; for example titleStr ""
        // collapses the header, while "Pick" shows it.
        if(titleStr!=null&&!titleStr.equals("")){
            title.setVisibility(View.VISIBLE);
            title.setText(titleStr);
        }else{
            title.setVisibility(View.GONE);
        }
        listView.setAdapter(spinnerSelectorTextAdapter);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }
}
