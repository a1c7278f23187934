/*
 * Renders one history list whose kind is fixed by flag: 1 withdrawals, 2 credit card repayments, 3
 * top-ups, 4 transfers. Each row is a generic layout of four label/value pairs, and getView writes
 * the labels for that kind and fills the values from a record map. Flag 1 reads CREATEDATETIME,
 * PAYAMT and FEEAMT. The other flags read CRDNO, ACTUALAMT, TXNSTS and SYSDAT, and show success
 * only when TXNSTS equals "1".
 */
package cn.com.zenmevex.cloud.listadapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zenmevex.cloud.util.ResourceUtil;

import java.util.List;
import java.util.Map;

public class HistoryAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<Map<String, String>> mList;
	/**
	 * Set once at construction. Any value other than 1 through 4 fills value1 to value3, but
	 * leaves the labels and value4Txt as the layout or recycled row had them.
	 */
	private int flag;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}

	};

	public HistoryAdapter(Activity mActivity, List<Map<String, String>> mList,
			int flag) {
		this.mActivity = mActivity;
		this.mList = mList;
		this.flag = flag;
	}

	public List<Map<String, String>> getList() {
		return mList;
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View item = null;
		if (convertView == null) {
			item = mActivity
					.getLayoutInflater()
					.inflate(
							ResourceUtil.getIdByName(mActivity,
									"layout", "item_history"), null);
		} else {
			item = convertView;
		}

		String cardNo = null;
		String cash = null;
		String textType = null;
		String date = null;
		String time = null;
		TextView name1Txt = (TextView) item.findViewById(ResourceUtil
				.getIdByName(mActivity, "id", "name1Txt"));
		TextView name2Txt = (TextView) item.findViewById(ResourceUtil
				.getIdByName(mActivity, "id", "name2Txt"));
		TextView name3Txt = (TextView) item.findViewById(ResourceUtil
				.getIdByName(mActivity, "id", "name3Txt"));
		TextView name4Txt = (TextView) item.findViewById(ResourceUtil
				.getIdByName(mActivity, "id", "name4Txt"));
		TextView value1Txt = (TextView) item.findViewById(ResourceUtil
				.getIdByName(mActivity, "id", "value1Txt"));
		TextView value2Txt = (TextView) item.findViewById(ResourceUtil
				.getIdByName(mActivity, "id", "value2Txt"));
		TextView value3Txt = (TextView) item.findViewById(ResourceUtil
				.getIdByName(mActivity, "id", "value3Txt"));
		TextView value4Txt = (TextView) item.findViewById(ResourceUtil
				.getIdByName(mActivity, "id", "value4Txt"));
		if (flag == 1) {
			// 从接口返回结果中获取各字段值
			 date = mList.get(position).get("CREATEDATETIME").toString()
					.substring(0, 8);
			 time = mList.get(position).get("CREATEDATETIME").toString()
					.substring(8, 10)
					+ ":"
					+ mList.get(position).get("CREATEDATETIME").toString()
							.substring(10, 12);
			cash = mList.get(position).get("PAYAMT").toString();
			String toll = mList.get(position).get("FEEAMT").toString();
			// 填写列表
			name1Txt.setText("提款时间");
			name2Txt.setText("提款方式");
			name3Txt.setText("提款金额");
			name4Txt.setText("手续费");
			value1Txt.setText(date + " " + time);
			// Only the exact string "0" shows a normal withdrawal with no fee. Any other text,
			// including "0.00", shows a quick withdrawal with that fee.
			if (toll.equals("0")) {
				value2Txt.setText("普通提款");
				value4Txt.setText("无手续费");
			} else {
				value2Txt.setText("快速提款");
				value4Txt.setText("￥" + toll + "元");
			}
			value3Txt.setText("￥" + cash + "元");

		} else {
			// 从接口返回结果中获取各字段值
			cardNo = mList.get(position).get("CRDNO");
			cash = mList.get(position).get("ACTUALAMT");
			textType = mList.get(position).get("TXNSTS");
			 // SYSDAT is sliced the same way, so a value shorter than 12 characters throws.
			 date = mList.get(position).get("SYSDAT").toString()
					.substring(0, 8);
			 time = mList.get(position).get("SYSDAT").toString()
					.substring(8, 10)
					+ ":"
					+ mList.get(position).get("SYSDAT").toString()
							.substring(10, 12);
			value1Txt.setText(date + " " + time);
			value3Txt.setText("￥" + cash + "元");
			// The second value always shows CRDNO, even where flag 3 labels it as a phone number.
			value2Txt.setText(cardNo);

			if (flag == 2) {
				// 填写列表
				name1Txt.setText("还款时间");
				name2Txt.setText("信用卡卡号");
				name3Txt.setText("还款金额");
				name4Txt.setText("还款状态");
				// TXNSTS must be present, or equals throws; any value other than "1" counts as
				// failure.
				if (textType.equals("1")) {
					value4Txt.setText("还款成功");
				} else {
					value4Txt.setText("还款失败");
				}
			} else if (flag == 3) {
				// 填写列表
				name1Txt.setText("充值时间");
				name2Txt.setText("手机号");
				name3Txt.setText("充值金额");
				name4Txt.setText("充值状态");
				if (textType.equals("1")) {
					value4Txt.setText("充值成功");
				} else {
					value4Txt.setText("充值失败");
				}
			} else if (flag == 4) {
				// 填写列表
				name1Txt.setText("转账时间");
				name2Txt.setText("收款卡卡号");
				name3Txt.setText("转账金额");
				name4Txt.setText("转账状态");
				if (textType.equals("1")) {
					value4Txt.setText("转账成功");
				} else {
					value4Txt.setText("转账失败");
				}
			}
		}

		return item;
	}
}
