/*
 * Shows the user's stored program appointments in a list, with an empty-state panel when there are
 * none, and lets the user delete them in an edit mode. The appointments come from YuYueBuser into
 * yuyue, and listSelect holds one SelectBean per appointment at the same index; the adapter is
 * built from both lists together. The edit button and backFlag switch the adapter between modes 1
 * and 2, and while editing, the back button leaves edit mode instead of closing the screen.
 * Deleting cancels each chosen alarm, removes its record, then posts message 1 to reload the list
 * and leave edit mode.
 */
package com.rentelix.jwzt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.adapter.AppointmentAdapter;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.RadioStationProgramBean;
import com.rentelix.jwzt.bean.SelectBean;
import com.rentelix.jwzt.dbuntils.YuYueBuser;
import com.rentelix.jwzt.untils.AlarmUtil;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.FontTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *预约界面
 *
 */
public class AppointmentActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Source of appointment records; it is read again on every refresh, so yuyue always reflects
	 * storage after a reload.
	 */
	private YuYueBuser yuyueBuser;
	List<RadioStationProgramBean> yuyue;
	private TextView tv_name;
	private RelativeLayout relativeLayout;//暂无预约时显示的view
	private ListView lv;
	private RelativeLayout rl_appointmentshanchu;
	private FontTextView tv_edit;
	private ImageView iv_back;
	private AppointmentAdapter adapter;
	private FMApplication application;
	private List<SelectBean> listSelect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment_layout);
		listSelect = new ArrayList<SelectBean>();
		application = new FMApplication();
		//初始化数据的 dbutils
		yuyueBuser = new YuYueBuser(AppointmentActivity.this);
		// yuyue must be loaded before findView, because findView builds one listSelect entry per
		// appointment.
		yuyue=yuyueBuser.getListall();
		findView();
		if(IsNonEmptyUtils.isList(yuyue)){
			lv.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.GONE);
			// The adapter is built through the handler (message 0) rather than directly, after the
			// views exist.
			mHandler.sendEmptyMessage(0);
		}else{
			lv.setVisibility(View.GONE);
			relativeLayout.setVisibility(View.VISIBLE);
		}
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}

	private void findView() {
		tv_name=(TextView)findViewById(R.id.tv_name);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_appointmentshanchu=(RelativeLayout) findViewById(R.id.rl_appointmentshanchu);
		tv_edit= (FontTextView) findViewById(R.id.tv_edit);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_noappiment);
		relativeLayout.setVisibility(View.GONE);
		tv_edit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_appointmentshanchu.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv);
		tv_name.setText("我的预约");
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int postion, long arg3) {
				// The position indexes listSelect, which has exactly one entry per yuyue row, so
				// it matches the adapter's row.
				SelectBean selectBean = listSelect.get(postion);
				boolean isSelected = selectBean.isSelect();
				selectBean.setSelect(!isSelected);
				adapter.notifyDataSetChanged();
				
			}
		});
		if(IsNonEmptyUtils.isList(yuyue)){
			//获取 预约列表 listSelect 未经过处理的
			for (int i = 0; i < yuyue.size(); i++) {
				SelectBean selectBean = new SelectBean();
				listSelect.add(selectBean);
			}
		}
	}
	
	private void initData() {
		adapter = new AppointmentAdapter(AppointmentActivity.this, listSelect,yuyue);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				initData();

				break;
			case 1:
				if(yuyueBuser != null){
					//刷新预约列表
					yuyue=yuyueBuser.getListall();
					// A fresh list gives every row a new SelectBean, so any selection made before
					// the reload is dropped.
					listSelect=new ArrayList<SelectBean>();
					for (int i = 0; i < yuyue.size(); i++) {
						SelectBean selectBean = new SelectBean();
						listSelect.add(selectBean);
					}
					initData();
				}
				// After a deletion the screen returns to non-edit mode: delete bar hidden, padding
				// removed, and the label reset so the next tap on tv_edit enters edit mode again.
				rl_appointmentshanchu.setVisibility(View.GONE);
				lv.setPadding(0, 0, 0, 0);
				if (tv_edit != null) {
					tv_edit.setText("编辑");
				}
				if (IsNonEmptyUtils.isList(yuyue)) {
					lv.setVisibility(View.VISIBLE);
					relativeLayout.setVisibility(View.GONE);
					// A non-empty list also posts message 0, so initData runs a second time after
					// the one above.
					mHandler.sendEmptyMessage(0);
				}else{
					lv.setVisibility(View.GONE);
					relativeLayout.setVisibility(View.VISIBLE);//空状态
				}
			
				break;
			}
		};
	};
	
	/**
	 * True only while edit mode is on; back then closes edit mode instead of finishing the
	 * activity.
	 */
	private boolean backFlag;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			if (backFlag) {
				if (adapter != null) {
					// 隐藏编辑框
					adapter.setBiaoshi(2);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					rl_appointmentshanchu.setVisibility(View.VISIBLE);
					rl_appointmentshanchu.setVisibility(View.GONE);
					lv.setPadding(0, 0, 0, 0);
					tv_edit.setText("编辑");
					backFlag = false;
					
				}
			}	else {
				finish();
			}
			break;
		// 编辑节目
		case R.id.tv_edit:
			if (IsNonEmptyUtils.isList(yuyue)) {
				// The current mode is read from the button label, so the texts "编辑" and "取消" set
				// elsewhere in this class must match these exactly.
				if (tv_edit.getText().toString().equals("编辑")) {
					if (adapter != null) {
						// 显示编辑框
						adapter.setBiaoshi(1);
						lv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						rl_appointmentshanchu.setVisibility(View.VISIBLE);
						// While the delete bar is visible, the list gets 100 px of bottom padding.
						lv.setPadding(0, 0, 0, 100);
						tv_edit.setText("取消");
						backFlag = true;
					} else{
						UserToast.toSetToast(AppointmentActivity.this, getResources().getString(R.string.noAppointment));
					}
				} else if (tv_edit.getText().toString().equals("取消")) {
					if (adapter != null) {
						// 隐藏编辑框
						adapter.setBiaoshi(2);
						lv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						rl_appointmentshanchu.setVisibility(View.VISIBLE);
						rl_appointmentshanchu.setVisibility(View.GONE);
						lv.setPadding(0, 0, 0, 0);
						tv_edit.setText("编辑");
						backFlag = false;
					}
				}
			}else{
				UserToast.toSetToast(AppointmentActivity.this, "暂无预约节目");
			}
			break;// 删除节目
		case R.id.rl_appointmentshanchu:
			// The values are used as positions in yuyue; for example [0, 2] deletes the first and
			// third rows of the list as it was before deleting.
			List<Integer> list = FMApplication.getShanchuList();
			for (int i = 0; i < list.size(); i++) {
				//删除之前将预约的alaram 全部取消
				AlarmUtil.cancelAppointment(AppointmentActivity.this, yuyue.get(list.get(i)).getId());
				// yuyue is not reloaded inside the loop, so every index still refers to the same
				// snapshot while records are removed.
				yuyueBuser.detel(yuyue.get(list.get(i)));
			}
			// The list is cleared so these positions do not carry over into the next deletion.
			list.clear();
			//刷新数据
			yuyue=yuyueBuser.getListall();
			mHandler.sendEmptyMessage(1);
		
			break;
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Uses the same page name as onPageStart in onResume, so the two calls pair up.
		StatService.onPageEnd(this, "AppointmentActivity");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onPageStart(this, "AppointmentActivity");
		// 给全局的Context变量赋值
		FMApplication.setContext(AppointmentActivity.this);
		// 刷新预约列表
		if (yuyueBuser != null) {
			// Returning to the screen rebuilds both lists and a new adapter, which picks up
			// appointments added or removed elsewhere.
			yuyue=yuyueBuser.getListall();
			listSelect=new ArrayList<SelectBean>();
			for (int i = 0; i < yuyue.size(); i++) {
				SelectBean selectBean = new SelectBean();
				listSelect.add(selectBean);
			}
			initData();
		}
	}
}
