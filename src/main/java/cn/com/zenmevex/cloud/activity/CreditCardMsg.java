/*
 * Shows the credit-card details form and holds its bank and phone fields. IVclear empties the
 * phone field, and back closes the screen.
 */
package cn.com.zenmevex.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

import java.util.List;
import java.util.Map;

public class CreditCardMsg extends BaseActivity {

	private EditText bankSp;
	private EditText et_phone;
	public List<Map<String, String>> blist;
	private static String[] bankArr;
	private ArrayAdapter<String> bankAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_card_msg_layout);
		bankSp = (EditText) findViewById(R.id.bankSp);
		et_phone = (EditText) findViewById(R.id.et_phone);
	}
	public void IVclear(){
    	
    	et_phone.setText("");
    }
	/**
	 * The View parameter gives this method the signature Android requires for click handlers named
	 * in layout XML.
	 */
	public void back(View v) {
		finish();
	}

}
