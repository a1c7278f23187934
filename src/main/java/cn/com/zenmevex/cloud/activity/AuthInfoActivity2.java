/*
 * Collects the merchant's area, settlement bank, branch and account for one authentication step,
 * keeping every choice in static fields of CommercialAuthentication that onCreate reads back, so
 * earlier input reappears when the page is reopened. Each list (provinces, cities, banks,
 * branches) is fetched by an async task that is given this activity. A tap starts that fetch while
 * the list field is still null and opens a chooser once it is set. Changing the province clears
 * the city, and changing the bank clears the branch. submit checks the fields in a fixed order and
 * only then starts AuthInfoAsyncTask.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zalrefen.mydialog.ChoseItemDialog;
import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.AuthInfoAsyncTask;
import cn.com.zenmevex.cloud.asynctask.GetBankAsyncTask;
import cn.com.zenmevex.cloud.asynctask.GetCityAsyncTask;
import cn.com.zenmevex.cloud.asynctask.GetProvinceAsyncTask;
import cn.com.zenmevex.cloud.asynctask.GetSubbranchBankTask;
import cn.com.zenmevex.cloud.bean.CommercialAuthentication;
import cn.com.zenmevex.cloud.bean.HeadBank;
import cn.com.zenmevex.cloud.bean.SubbranchOfBank;
import cn.com.zenmevex.cloud.util.GetCityNameUtil;
import cn.com.zenmevex.cloud.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新商户认证第二步：所在地区、结算银行及支行、结算账户，提交后进入上传证件照片。
 * 已有商户绑定认证第二步（AlreadyHadAuthActivity2）继承本页，只另有布局、不选所在地区。
 */
public class AuthInfoActivity2 extends AuthStepActivity implements View.OnClickListener {

	/**
	 * Null until loaded; each map is read with the keys PROVINCENAME and PROVINCECODE, and a tap
	 * on the province field while it is null fetches again.
	 */
	public List<Map<String, String>> plist;// 省份列表
	/**
	 * Reset to null whenever a new province is chosen, so the city chooser never shows cities of
	 * the previous province; maps are read with CITYNAME and CITYCODE.
	 */
	public List<Map<String, String>> clist;// 城市列表
	/**
	 * While null, a tap on the bank field starts GetBankAsyncTask instead of showing the chooser.
	 */
	public List<HeadBank> banks;
	/**
	 * Must be set before setSubbranchBankData runs, which reads it without a null check; an empty
	 * list only gives a toast.
	 */
	public List<SubbranchOfBank> subbranchBanks;
	private TextView provinceSp, citySp, bankNameTxt, branchBankTxt;
	private EditText subbranchKeyWord, cardNo, accountName;
	private Button searchBtn, submitBtn;
	/**
	 * Holds only the most recently shown chooser; each item listener dismisses through this field,
	 * which still refers to its own dialog because only one chooser is open at a time.
	 */
	private ChoseItemDialog choseDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses swap the layout here; every id looked up below must exist in whatever layout
		// they return.
		setContentView(layoutId());
		bankNameTxt = (TextView) findViewById(R.id.bankNameTxt);
		branchBankTxt = (TextView) findViewById(R.id.branchBankTxt);
		subbranchKeyWord = (EditText) findViewById(R.id.subbranch_bank_edittext);
		cardNo = (EditText) findViewById(R.id.cardNo);
		accountName = (EditText) findViewById(R.id.accountName);
		searchBtn = (Button) findViewById(R.id.search_subbranch_bank);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		bankNameTxt.setOnClickListener(this);
		branchBankTxt.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		// Prefilled from the shared static fields, so values chosen earlier, or on a previous
		// visit, reappear instead of starting blank.
		bankNameTxt.setText(CommercialAuthentication.bank_name);
		branchBankTxt.setText(CommercialAuthentication.branch_bank);
		cardNo.setText(CommercialAuthentication.settle_acc);
		accountName.setText(CommercialAuthentication.settle_acc_name);
		// Called last, after the common views are bound; a subclass that does not pick an area can
		// override this hook.
		initArea();
	}

	protected int layoutId() {
		return R.layout.real_info_auth2;
	}

	/** GetBankAsyncTask、GetSubbranchBankTask、AuthInfoAsyncTask按此名回到本页 */
	protected String from() {
		return "AuthInfoActivity2";
	}

	/**
	 * 所在地区（省份、城市）：本页独有，先取省份列表
	 */
	@SuppressLint("NewApi")
	protected void initArea() {
		// The area views are looked up here and not in onCreate, so a layout without them works as
		// long as this method is overridden.
		provinceSp = (TextView) findViewById(R.id.provinceSp);
		citySp = (TextView) findViewById(R.id.citySp);
		provinceSp.setOnClickListener(this);
		citySp.setOnClickListener(this);
		provinceSp.setText(CommercialAuthentication.provinceName);
		citySp.setText(CommercialAuthentication.cityName);

		// The province list is requested at once, so the first tap on the province field usually
		// finds plist already filled.
		GetProvinceAsyncTask task = new GetProvinceAsyncTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 所在地区未选时的提示；不选地区的页面返回null */
	protected String areaError() {
		// An empty city code means no city is chosen yet; picking a new province clears the city,
		// so a province alone still fails this check.
		return "".equals(CommercialAuthentication.city) ? "请选择所在地区" : null;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each list field is tested for null: null starts the fetch task, otherwise the matching
		// chooser is shown from the data already loaded.
		switch (v.getId()) {
		case R.id.provinceSp:
			if (plist == null) {
				new GetProvinceAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				choseProvince();
			}
			break;
		case R.id.citySp:
			// The city fetch needs a province code, which stays empty until a province has been
			// picked.
			if ("".equals(CommercialAuthentication.province)) {
				ToastUtils.showShort(this, "请先选择省份");
			} else if (clist == null) {
				new GetCityAsyncTask(this, CommercialAuthentication.province)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				choseCity();
			}
			break;
		case R.id.bankNameTxt:
			if (banks == null) {
				new GetBankAsyncTask(this, from()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				setBankData();
			}
			break;
		case R.id.search_subbranch_bank:
		// Both the search button and the branch field run the same query: the trimmed keyword
		// (possibly empty), the bank code settle_no, and the bank area codes filled in by the
		// province and city choices.
		case R.id.branchBankTxt:
			// settle_no is filled only when a bank is picked in setBankData, so the branch search
			// needs a bank first.
			if ("".equals(CommercialAuthentication.settle_no)) {
				ToastUtils.showShort(this, "请先选择开户银行");
			} else {
				new GetSubbranchBankTask(this, subbranchKeyWord.getText().toString().trim(),
						CommercialAuthentication.settle_no, CommercialAuthentication.bank_province,
						CommercialAuthentication.bank_city, from())
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		case R.id.submitBtn:
			submit();
			break;
		}
	}

	private void choseProvince() {
		// Names are added in plist order, so the position clicked in the dialog indexes plist
		// directly.
		ArrayList<String> names = new ArrayList<String>();
		for (Map<String, String> p : plist) {
			names.add(p.get("PROVINCENAME"));
		}
		choseDialog = new ChoseItemDialog(this, "请选择省份", names);
		choseDialog.show();
		choseDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choseDialog.dismiss();
				Map<String, String> p = plist.get(position);
				CommercialAuthentication.province = p.get("PROVINCECODE");
				CommercialAuthentication.provinceName = p.get("PROVINCENAME");
				// The province code is stored twice: as the merchant's area and as the bank area
				// later passed to GetSubbranchBankTask.
				CommercialAuthentication.bank_province = p.get("PROVINCECODE");
				CommercialAuthentication.bank_province_name = p.get("PROVINCENAME");
				provinceSp.setText(p.get("PROVINCENAME"));
				// 换了省份，城市需重选
				CommercialAuthentication.city = "";
				CommercialAuthentication.cityName = "";
				CommercialAuthentication.bank_city = "";
				CommercialAuthentication.bank_city_name = "";
				citySp.setText("");
				// Cleared before the new fetch so a tap on the city field before it finishes
				// fetches again instead of showing stale cities.
				clist = null;
				new GetCityAsyncTask(AuthInfoActivity2.this, CommercialAuthentication.province)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	private void choseCity() {
		ArrayList<String> names = new ArrayList<String>();
		for (Map<String, String> c : clist) {
			names.add(c.get("CITYNAME"));
		}
		choseDialog = new ChoseItemDialog(this, "请选择城市", names);
		choseDialog.show();
		choseDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choseDialog.dismiss();
				Map<String, String> c = clist.get(position);
				CommercialAuthentication.city = c.get("CITYCODE");
				CommercialAuthentication.cityName = c.get("CITYNAME");
				// 查询支行用银行地区码，表中没有的城市沿用城市代码
				String areaCode = new GetCityNameUtil().getCityNameUtil().get(c.get("CITYNAME"));
				// Example: a city name found in that map gives bank_city its mapped value; a name
				// missing from it leaves bank_city equal to CITYCODE.
				CommercialAuthentication.bank_city = areaCode != null ? areaCode : c.get("CITYCODE");
				CommercialAuthentication.bank_city_name = c.get("CITYNAME");
				citySp.setText(c.get("CITYNAME"));
			}
		});
	}

	/**
	 * 银行列表获取后弹出选择
	 */
	public void setBankData() {
		// Names follow the order of banks, so the clicked position indexes banks directly.
		ArrayList<String> names = new ArrayList<String>();
		for (HeadBank bank : banks) {
			names.add(bank.getBankName());
		}
		choseDialog = new ChoseItemDialog(this, "请选择开户银行", names);
		choseDialog.show();
		choseDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choseDialog.dismiss();
				CommercialAuthentication.bank_name = banks.get(position).getBankName();
				// The bank code goes into settle_no, which is what unlocks the branch search in
				// onClick.
				CommercialAuthentication.settle_no = banks.get(position).getBankCode();
				bankNameTxt.setText(CommercialAuthentication.bank_name);
				// 换了银行，支行需重选
				CommercialAuthentication.branch_bank = "";
				CommercialAuthentication.branch_settle_no = "";
				branchBankTxt.setText("");
			}
		});
	}

	/**
	 * 支行查询结果弹出选择
	 */
	public void setSubbranchBankData() {
		// An empty result keeps the previous branch choice and asks for another keyword, without
		// opening a dialog.
		if (subbranchBanks.isEmpty()) {
			ToastUtils.showShort(this, "未查询到支行，请更换关键字");
			return;
		}
		ArrayList<String> names = new ArrayList<String>();
		for (SubbranchOfBank bank : subbranchBanks) {
			names.add(bank.getBankName());
		}
		choseDialog = new ChoseItemDialog(this, "请选择开户支行", names);
		choseDialog.show();
		choseDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choseDialog.dismiss();
				// Name and code are both taken from the same list entry, so the shown branch and
				// the submitted branch code always match.
				CommercialAuthentication.branch_bank = subbranchBanks.get(position).getBankName();
				CommercialAuthentication.branch_settle_no = subbranchBanks.get(position).getBankCode();
				branchBankTxt.setText(CommercialAuthentication.branch_bank);
			}
		});
	}

	@SuppressLint("NewApi")
	private void submit() {
		// Checks run in this order and only the first failure is shown; a subclass's areaError
		// returning null skips the area check.
		String areaError = areaError();
		if (areaError != null) {
			ToastUtils.showShort(this, areaError);
		} else if ("".equals(CommercialAuthentication.bank_name)) {
			ToastUtils.showShort(this, "请选择开户银行");
		} else if ("".equals(CommercialAuthentication.branch_bank)) {
			ToastUtils.showShort(this, "请选择开户支行");
		} else if ("".equals(cardNo.getText().toString().trim())) {
			ToastUtils.showShort(this, "请输入结算账号");
		} else if ("".equals(accountName.getText().toString().trim())) {
			ToastUtils.showShort(this, "请输入开户名");
		} else {
			// Trimmed values are written back to the shared fields before the task starts, so
			// onCreate refills them if the page is shown again.
			CommercialAuthentication.settle_acc = cardNo.getText().toString().trim();
			CommercialAuthentication.settle_acc_name = accountName.getText().toString().trim();
			// 提交成功后由任务打开第三步（上传证件照片）；绑定认证则由任务设置RESULT_OK并关闭本页
			AuthInfoAsyncTask task = new AuthInfoAsyncTask(this, from());
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
