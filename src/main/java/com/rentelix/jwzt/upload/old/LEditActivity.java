/*
 * Drives a screen for composing a submission with a title, a program chosen from a spinner, an
 * author, a contact name, phone and address, body text, and a list of attached image and video
 * files. onCreate binds the views and fills contact fields from preferences. It then loads the
 * spinner, either with one fixed entry or with a list fetched on a background thread and handed
 * back through the handler, and finally restores any draft passed in as a "bean" extra. Gallery
 * picks, the in-app camera and system video capture all append paths to the shared list that
 * PacketAdapater renders, and tapping a row lets the user browse or remove it. Publishing
 * validates the fields, compares total video size with free storage, requires a login, writes the
 * package through CommonUtil.addCaoGao and passes an RSSBean to FileUpManageActivity.
 */
package com.rentelix.jwzt.upload.old;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.LoginActivity;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.upload.AppContacts;
import com.rentelix.jwzt.upload.CommonUtil;
import com.rentelix.jwzt.upload.FileUpManageActivity;
import com.rentelix.jwzt.upload.FirstXmlParser;
import com.rentelix.jwzt.upload.GETImageUntils;
import com.rentelix.jwzt.upload.ListTitleBean;
import com.rentelix.jwzt.upload.MCamera;
import com.rentelix.jwzt.upload.RSSBean;
import com.rentelix.jwzt.upload.SendRequestManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Works as a ListActivity, so the attached-media list is the activity's own ListView, fed by
 * PacketAdapater and refreshed after every change to list.
 */
public class LEditActivity extends ListActivity {
	private ImageButton backBut;
	private ImageButton managerBut;
	private ImageButton editerBut;
	private EditText countEdi;
	private EditText authorEdi;
	private EditText titleEdi;
	private Spinner typeFile;
	private Bundle bundle;
	private RSSBean bean;
	/**
	 * MAX_WIDTH and MAX_HEIGHT are the target bounds that getSrcImage divides by when it picks a
	 * decode sample size for row thumbnails.
	 */
	public static final int MAX_WIDTH = 240;
	public static final int MAX_HEIGHT = 180;
	private PacketAdapater adapater;
	private ImageView publish;
	private ImageView selectPic;
	private ImageView selectVid;
	private ImageView location;
	private EditText et_name;
	private EditText et_tel;
	private EditText et_address;
	private String address;// 地址
	private StringBuffer buffer;
	public static final String PREFERENCES_NAME = "JWZTZZTV_Configs";

	/**
	 * The request codes PHOTOHRAPH, VIDEORESOULT, PHOTORESOULT and CHOICEPIC are matched in
	 * onActivityResult; CHOICEPIC is shared by gallery images and local videos, so both go through
	 * the same path-resolving branch.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照

	public static final int PHOTOZOOM = 2; // 缩放

	public static final int VIDEORESOULT = 3;// 结果

	public static final int PHOTORESOULT = 4;// 结果

	public static final int CHOICEPIC = 5;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Absolute paths of the attached media, in display order; it backs the adapter, is checked for
	 * video sizes in sendData and is stored in the outgoing RSSBean.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	private InputMethodManager imm;

	/**
	 * Static so the nested dialog listeners in onListItemClick can read which row was tapped after
	 * that method returns.
	 */
	public static int delNum = 0; // 删除哪条记录

	private String listValue = "";// 文件名

	private String listPath = "";// 文件路径

	private String titleName;

	private String imageReName = "";// 图片修改名字

	private String caoGaoPath = "";
	private String nodeid;
	private List proList;
	/**
	 * Holds the pId of the selected program; it stays "0" until the spinner reports a selection or
	 * a restored draft sets it.
	 */
	private String Level = "0"; // 程序归属
	private String getBufferStr = null;
	public static final int SECOND_PIC = 1;
	private Bitmap srcBitmap;
	private List<ListTitleBean> mtitleBeans_4;
	private List<ListTitleBean> mtitleBeans;
	/**
	 * Runs on the main thread and receives SECOND_PIC from the background program fetch started in
	 * initSpinner. It binds the spinner, then repeats the draft preselection from initAdapter,
	 * because in this case the fetched list arrives after initAdapter has already looped over the
	 * still-empty proList. proList may be null here if the fetch returned null, so the checks
	 * guard that.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SECOND_PIC:
				initSpinnerAdapter();
				if (bean != null && bean.getType() != null && proList != null) {
					for (int i = 0; i < proList.size(); i++) {
						if (bean.getType().equals(
								((LProgramInfo) proList.get(i)).getpId())) {
							typeFile.setSelection(i, true);
							Level = bean.getType();
							break;
						}
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, so it runs ahead of super.onCreate
		// and the layout inflation.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit2);
		titleName = getIntent().getStringExtra("findname");
		nodeid = getIntent().getStringExtra("typeid");
		// The order matters: findView must bind typeFile before initSpinner attaches a listener to
		// it, and initSpinner must create proList before initAdapter iterates it.
		init();
		findView();
		initSpinner();// 加载Spinner
		initAdapter();
	}

	/**
	 * When no upload address is stored, a background thread sends the address request with a fixed
	 * host and saves that host under "FileUploadAddress", so later launches skip the request.
	 */
	private void init() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mtitleBeans = new ArrayList<ListTitleBean>();
		mtitleBeans_4 = new ArrayList<ListTitleBean>();
		SharedPreferences mySharedPreferences = getSharedPreferences(
				PREFERENCES_NAME, Activity.MODE_PRIVATE);
		address = mySharedPreferences.getString("FileUploadAddress", "");
		if ("".equals(address) || address == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					LSendRequestManager
							.sendUploadAddressRequest("upload.portal.example:8282");
					SharedPreferences mySharedPreferencesa = getSharedPreferences(
							PREFERENCES_NAME, Activity.MODE_PRIVATE);
					SharedPreferences.Editor ed = mySharedPreferencesa.edit();
					ed.putString("FileUploadAddress",
							"upload.portal.example:8282");
					ed.commit();
				}
			}).start();
		}
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// Restores a draft when the intent carries a "bean" extra: it fills title, author and
		// body, selects the matching program by comparing each entry's pId with the bean type,
		// takes over the bean's media list and remembers caoGaoPath so sendData can delete that
		// draft file after publishing.
		Intent intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			bean = (RSSBean) bundle.get("bean");
			if (bean != null) {
				titleEdi.setText(bean.getTitle());
				for (int i = 0; i < proList.size(); i++) {
					LProgramInfo pInfo = (LProgramInfo) proList.get(i);
					System.out.println(i + " name=" + pInfo.getpName() + " id="
							+ pInfo.getpId() + " bean.getType()="
							+ bean.getType());
					if (bean.getType() != null
							&& pInfo.getpId().equals(bean.getType())) {
						typeFile.setSelection(i, true);
						Level = bean.getType();
						break;
					}
				}
				authorEdi.setText(bean.getAuthor());
				countEdi.setText(bean.getContent());
				if (bean.getList() != null) {
					list = bean.getList();
				}
				caoGaoPath = intent.getStringExtra("caoGaoPath");
			}
		}
		// The adapter is created whether or not a draft was restored, so a fresh screen starts
		// with the empty list.
		adapater = new PacketAdapater();
		setListAdapter(adapater);
		registerForContextMenu(getListView());
		adapater.notifyDataSetChanged();
	}

	/**
	 * 初始化下拉列表数据
	 */
	private void initSpinner() {
		// For node ids "979" and "1019" the spinner holds a single entry named after the screen
		// title and is bound at once. Any other id fetches the program list off the main thread
		// and posts SECOND_PIC so the adapter is set on the UI thread.
		proList = new ArrayList();
		if ("979".equals(nodeid)) {
			List listsp = new ArrayList();
			LProgramInfo info = new LProgramInfo();
			info.setpId("979");
			info.setpName(titleName);
			listsp.add(info);
			proList = listsp;
			initSpinnerAdapter();
		} else if ("1019".equals(nodeid)) {
			List listsp = new ArrayList();
			LProgramInfo info = new LProgramInfo();
			info.setpId("1019");
			info.setpName(titleName);
			listsp.add(info);
			proList = listsp;
			initSpinnerAdapter();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					LSendRequestManager.sendProgramRequest();
					proList = LSendRequestManager.getProgramList();
					Message msg = new Message();
					msg.what = SECOND_PIC;
					handler.sendMessage(msg);
				}
			}).start();
		}

		typeFile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Every spinner selection overwrites Level with that entry's pId, which getValue
				// later reports as the type unless nodeid is "979".
				Level = ((LProgramInfo) typeFile.getSelectedItem()).getpId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 初始化下拉列表数据(Adapter)
	 */
	private void initSpinnerAdapter() {
		// Binds nothing for a null or empty list, leaving the spinner without an adapter;
		// ArrayAdapter shows each LProgramInfo through its toString.
		if (proList != null && proList.size() > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, proList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			typeFile.setAdapter(adapter);
		}
	}

	/**
	 * 失去焦点，隐藏软盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard on a touch-down that the views do not consume, and only when a
		// focused view with a window token exists.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 初始化控件
	 */
	public void findView() {
		final TextView tv_title = (TextView) findViewById(R.id.titlename);
		tv_title.setText(titleName);
		backBut = (ImageButton) findViewById(R.id.back);
		backBut.setOnClickListener(backListener);
		// The edit button is made non-clickable and gets no listener, because this screen is
		// already the editor.
		editerBut = (ImageButton) findViewById(R.id.editer);
		editerBut.setClickable(false);
		managerBut = (ImageButton) findViewById(R.id.manager);
		managerBut.setOnClickListener(managerListener);
		typeFile = (Spinner) findViewById(R.id.type);

		titleEdi = (EditText) findViewById(R.id.et_title);
		authorEdi = (EditText) findViewById(R.id.et_author);
		countEdi = (EditText) findViewById(R.id.count);
		et_name = (EditText) findViewById(R.id.et_name);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_address = (EditText) findViewById(R.id.et_address);
		// Author, name and phone are prefilled from the "zhangshangedit" preferences, which
		// getValue rewrites on every call, so the last values typed reappear next time.
		SharedPreferences preferencest = getSharedPreferences("zhangshangedit",
				Activity.MODE_PRIVATE);
		String names = preferencest.getString("name", "");
		String zuozhe = preferencest.getString("zuozhe", "");
		String dianhua = preferencest.getString("dianhua", "");
		authorEdi.setText(zuozhe);
		et_name.setText(names);
		et_tel.setText(dianhua);

		// When the account preferences hold a username, it replaces the author prefilled above and
		// the field is disabled, so posts carry the account name.
		SharedPreferences acountInfo = this.getSharedPreferences("JWZT_HYTT",
				Context.MODE_PRIVATE);
		String usernamej = acountInfo.getString("username", "");
		if (usernamej != "" && usernamej != null) {
			authorEdi.setText(usernamej);
			authorEdi.setEnabled(false);
		}
		selectPic = (ImageView) findViewById(R.id.selectpic);
		selectPic.setOnClickListener(selectPicListener);
		selectVid = (ImageView) findViewById(R.id.selectvid);
		selectVid.setOnClickListener(selectVidListener);
		location = (ImageView) findViewById(R.id.location);
		location.setOnClickListener(locationListener);
		publish = (ImageView) findViewById(R.id.publish);
		publish.setOnClickListener(publishListener);
	}

	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			showDialog(0);
		}
	};
	/**
	 * 回到第一个页面
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			goBack();
		}
	};
	private Animation myAnimation;

	/**
	 * 管理页面
	 */
	private View.OnClickListener managerListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The scale animation is attached just before the activity starts FileUpManageActivity
			// and finishes itself.
			myAnimation = AnimationUtils.loadAnimation(LEditActivity.this,
					R.anim.my_scale_action);
			managerBut.setAnimation(myAnimation);
			Intent intent = new Intent(LEditActivity.this,
					FileUpManageActivity.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * 返回，有未发布内容时先确认
	 */
	private void goBack() {
		// The prompt appears only when the title (index 0) or the contact name (index 3) is
		// non-empty. Calling getValue here also saves name, author and phone to preferences as a
		// side effect.
		String[] val = getValue();
		if ((val[0] != null && !"".equals(val[0]))
				|| (val[3] != null && !"".equals(val[3]))) {
			new AlertDialog.Builder(this)
					.setTitle("您还没有发布该消息，退出数据将会被清空哦?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).setNegativeButton("取消", null).show();
		} else {
			finish();
		}
	}

	/**
	 * 处理按键
	 * 
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is routed to goBack(). Other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 解析本地栏目XML后关闭页面
	 */
	private View.OnClickListener newsbiderListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Builds the cache file name from the hash of the fixed URL under AnQing/XML1 on
			// external storage and parses it only if the file exists. Entries whose attr parses to
			// AppContacts.FIVEATTR are collected into mtitleBeans_4, and the activity then
			// finishes either way.
			String url = "http://media.example/nodeXml/11561.xml";
			// 获取XML存放位置
			String path = Environment.getExternalStorageDirectory()
					+ "/AnQing/XML1/" + String.valueOf(url.hashCode()) + ".xml";
			File mFile = new File(path);
			Log.i("desc", path);
			if (mFile.exists()) {
				FirstXmlParser mFirstXmlParser = new FirstXmlParser();
				try {
					mtitleBeans = mFirstXmlParser.parserXml(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mtitleBeans.size() != 0) {
					for (ListTitleBean titleBean : mtitleBeans) {
						if (AppContacts.FIVEATTR == Integer
								.parseInt(titleBean.getAttr())) {
							System.out.println(titleBean.getName());
							System.out.println(titleBean.getAddress().get(0));
							mtitleBeans_4.add(titleBean);
						}
					}
				}
			}
			mtitleBeans_4.size();
			LEditActivity.this.finish();

		}
	};

	/**
	 * 选择图片
	 */
	private View.OnClickListener selectPicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// "相册" opens a system picker for images under CHOICEPIC. "拍照" starts MCamera under
			// PHOTOHRAPH, whose result branch reads the saved file location from the "phonepath"
			// preferences instead of from the returned intent.
			new AlertDialog.Builder(LEditActivity.this)
					.setTitle("获取图片")
					.setPositiveButton("相册",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(Intent.ACTION_PICK);
									intent.setType(IMAGE_UNSPECIFIED);
									startActivityForResult(intent, CHOICEPIC);
								}
							})
					.setNegativeButton("拍照",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent in = new Intent(LEditActivity.this,
											MCamera.class);
									startActivityForResult(in, PHOTOHRAPH);
								}
							}).show();
		}
	};

	/**
	 * 选择视频
	 */
	private View.OnClickListener selectVidListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// "本地视频" reuses CHOICEPIC, so a chosen video is resolved and deduplicated just like a
			// gallery image. "系统拍摄" launches the system recorder with size, duration and quality
			// extras, and its result is copied into the app's video folder under VIDEORESOULT.
			new AlertDialog.Builder(LEditActivity.this)
					.setTitle("获取视频")
					.setMessage("请尽量使用应用拍摄，效果更佳")
					.setPositiveButton("本地视频",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Intent.ACTION_GET_CONTENT);
									intent.setType("video/*");
									startActivityForResult(intent, CHOICEPIC);

								}
							})
					.setNegativeButton("系统拍摄",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent in = new Intent(
											MediaStore.ACTION_VIDEO_CAPTURE);
									in.putExtra(
											MediaStore.EXTRA_SIZE_LIMIT,
											768000);
									in.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
											450000); // 设置影片秒数
									in.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY,
											1);
									startActivityForResult(in, VIDEORESOULT);
								}
							}).show();
		}
	};
	boolean state = false;
	/**
	 * 定位
	 */
	private View.OnClickListener locationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Prepends a tag to the address text. When the first branch runs it sets state true,
			// so later clicks do nothing. The second branch leaves state false, so each further
			// click prepends the tag again.
			if (state == false) {
				if (getBufferStr != null && getBufferStr != "") {
					String c = et_address.getText().toString();
					et_address.setText("# "+et_address+" #   " + c);
					state = true;
				} else {
					String c = et_address.getText().toString();
					et_address.setText("# 敦煌市 #   " + c);
					state = false;
				}
			}
		}
	};

	/**
	 * 发布
	 */
	private View.OnClickListener publishListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			sendData();
		}
	};

	/**
	 * 获取UI数据
	 * 
	 * @return
	 */
	public String[] getValue() {
		// Returns seven values in a fixed order: 0 title, 1 type, 2 author, 3 name, 4 tel, 5
		// address, 6 body text. sendData and goBack index into this array, so the order must not
		// change. The type is nodeid itself for "979" and otherwise the spinner's Level.
		String title = titleEdi.getText().toString();
		String type = ""; // 判断程序归属
		if ("979".equals(nodeid)) {
			type = nodeid;
		} else {
			type = Level;
		}
		String author = authorEdi.getText().toString();
		String text = countEdi.getText().toString();
		String name = et_name.getText().toString();
		String tel = et_tel.getText().toString();
		String address = et_address.getText().toString();
		String[] ss = { title, type, author, name, tel, address, text };
		// Persisting here means every call, including the one made by goBack, saves the current
		// name, author and phone.
		SharedPreferences preferencest = getSharedPreferences("zhangshangedit",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferencest.edit();
		edit.putString("name", name);
		edit.putString("zuozhe", author);
		edit.putString("dianhua", tel);
		edit.commit();
		return ss;
	}

	/**
	 * 发布前判断
	 * 
	 * @param message
	 */
	public void alert(String message) {
		// Both buttons only dismiss the dialog; callers return right after showing it, so
		// publishing stops until the user fixes the field.
		AlertDialog.Builder dialog11 = new AlertDialog.Builder(
				LEditActivity.this);
		dialog11.setTitle(message);
		dialog11.setIcon(android.R.drawable.ic_dialog_info);
		dialog11.setNeutralButton("确定", null);
		dialog11.setNegativeButton("取消", null);
		dialog11.show();
	}

	/**
	 * 发布内容
	 */
	private void sendData() {
		String[] val = getValue(); // 得到多个参数
		// 非空判断
		for (int i = 0; i < val.length; i++) {
			String str = val[i];
			if (str == null || "".equals(str)) {
				if (i == 0) {
					alert("标题不能为空");
					return;
				} else if (i == 1) {
					alert("栏目不能为空");
					return;
				}else if (i == 3) {
					alert("姓名不能为空");
					return;
				}else if (i == 4) {
					alert("电话不能为空");
					return;
				}else if (i == 5) {
					alert("地址不能为空");
					return;
				}else if (i == 6) {
					alert("正文不能为空");
					return;
				}
			}
		}
		long size = 0;
		// Only paths ending in .3gp or .mp4 count toward the space check. Integer division floors
		// the total, so 3 MB plus 2.5 MB of video (5.5 MB) becomes 5 and is compared with the free
		// megabytes from getAvailaleSize.
		for (int i = 0; i < list.size(); i++) {
			String path = list.get(i);
			if (path.endsWith(".3gp") || path.endsWith(".mp4")) {
				File file = new File(path);
				long len = file.length(); // 获取数据长度
				size += len;
			}
		}
		long sizeMb = size / 1024 / 1024;
		// 判断剩余空间是否充足
		if (sizeMb > getAvailaleSize()) {
			UserToast.toSetToast(getApplicationContext(), "剩余空间不足，打包失败");
			return;
		}
		// 上传管理页以登录用户的身份发稿，没登录先登录
		if (((FMApplication) getApplication()).getLoginResultBean() == null) {
			Intent login = new Intent(this, LoginActivity.class);
			login.putExtra("loginCode", 2);
			startActivity(login);
			return;
		}
		// getValue is read again after the checks. addCaoGao is called twice over the same values
		// and media list, once with "" and once with "copy". The first returned path goes into the
		// bean as dataXmlPath and the second is passed to FileUpManageActivity as "filePath".
		String[] value = getValue(); // 得到多个参数
		File sdFile = Environment.getExternalStorageDirectory();
		String path = sdFile.getAbsolutePath() + "/AnQing/uploading/";

		// 修改后的文件路径
		String result = CommonUtil.addCaoGao("", path, value[0], value[1],
				value[2], value[3], value[4], value[5], value[6], list);
		// 复制后的文件路径
		String copyresult = CommonUtil.addCaoGao("copy", path, value[0],
				value[1], value[2], value[3], value[4], value[5], value[6], list);
		// The restored draft file is deleted only after the new package paths are produced, so a
		// draft opened from the manager is replaced rather than duplicated.
		if (caoGaoPath != null && !"".equals(caoGaoPath)) {
			File cg = new File(caoGaoPath);
			cg.delete();
		}
		RSSBean bean = new RSSBean();
		bean.setTitle(value[0]);
		bean.setType(value[1]);
		bean.setAuthor(value[2]);
		bean.setName(value[3]);
		bean.setTel(value[4]);
		bean.setAddress(value[5]);
		bean.setContent(value[6]);
		bean.setList(list);
		bean.setDataXmlPath(result);
		Bundle bundle = new Bundle();
		Intent intent = new Intent(getApplicationContext(),
				FileUpManageActivity.class);
		bundle.putSerializable("bean", bean);
		intent.putExtras(bundle);
		// The "NewScriptSend" tag, the serialized bean and the copy path are what
		// FileUpManageActivity receives; this screen then finishes so Back does not return to the
		// submitted form.
		intent.putExtra("tag", "NewScriptSend");
		intent.putExtra("filePath", copyresult);
		startActivity(intent);
		finish();
	}

	/**
	 * 获取SDCard剩余空间
	 * 
	 * @return
	 */
	public long getAvailaleSize() {
		// Converts free space to whole megabytes: 262144 available blocks of 4096 bytes give
		// 1073741824 bytes, which divided by 1024 twice is 1024.
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/* 请求识别码 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resolves the returned content Uri to a file path and records it in listPath. A path
		// already in the list is not added again, and a null resolved path ends handling without
		// changes.
		if (requestCode == CHOICEPIC) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					String picturePath = GETImageUntils.getPath(
							LEditActivity.this, uri);
					System.out.println("我是选择图片地址：" + picturePath);
					if (picturePath == null) {
						return;
					}
					String picName = picturePath.substring(picturePath
							.lastIndexOf("/") + 1);
					listValue = picName;
					listPath = picturePath;
				}
			}
			if (data != null && !"".equals(listPath) && listPath != null
					&& listPath != "") {
				if (list.indexOf(listPath) < 0) {
					list.add(listPath);
					setSelection(list.size() - 1);
					adapater.notifyDataSetChanged();
				}
			}
		}
		if (requestCode == PHOTOHRAPH) {
			// The camera screen leaves its output directory and file name in the "phonepath"
			// preferences. The two are joined without a separator, and the entry is added only if
			// that file exists.
			SharedPreferences mySharedPreferences = getSharedPreferences(
					"phonepath", MODE_PRIVATE);
			String path = mySharedPreferences.getString("path", null);
			String filename = mySharedPreferences.getString("filename", null);
			File f = new File(path + filename);
			if (f.exists()) {
				list.add(path + filename);
				setSelection(list.size() - 1);
				adapater.notifyDataSetChanged();
			}
		}
		if (requestCode == VIDEORESOULT && data != null) {
			Uri originalUri = data.getData(); // 获得视频的uri
			if (originalUri != null) {
				// Reads the recorded clip's file path from the MediaStore DATA column. The clip is
				// then copied to AnQing/Video under a UUID name and the original is deleted. The
				// copy is announced to the media scanner and listed only when both the copy and
				// the delete report success.
				String[] proj = { MediaStore.Video.Media.DATA };
				System.out.println("originalUri:" + originalUri + ",proj:"
						+ proj);
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				System.out.println("path :  " + path);
				String VID_SAVE_NAME = getUUID() + ".mp4";
				String path2 = getFlVideoPath() + "/" + VID_SAVE_NAME;
				boolean copycond = copyFile(path, path2);
				final boolean delcond = delFile1(path);
				if (copycond && delcond) {
					File videoture = new File(path2);
					Uri localvideoUri = Uri.fromFile(videoture);
					Intent localIntent = new Intent(
							"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
							localvideoUri);
					sendBroadcast(localIntent);
					if (videoture.exists()) {
						list.add(path2);
						setSelection(list.size() - 1);
						adapater.notifyDataSetChanged();
					} else {
						System.out.println("该文件不存在");
					}
				}
			}
		}
	}

	/**
	 * 检测是否有sd卡
	 * 
	 * @return
	 */
	private boolean hasSdcard() {
		// True only when external storage is in the MEDIA_MOUNTED state; read-only mounts and
		// every other state return false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * copyFile reports through this static flag. It is set true after the streams copy without an
	 * exception and false in the catch block.
	 */
	static boolean copyfilestate;

	// 复制单个文件
	public static boolean copyFile(String oldPath, String newPath) {
		try {
			System.out.println("===============进行复制操作的文件路径为===============");
			System.out.println("oldPath:" + oldPath);
			System.out.println("newPath:" + newPath);
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				// Copies in 1 KB chunks, writing only the byteread bytes of each read so the last
				// partial chunk is not padded. The finally block closes both streams even when a
				// read or write throws.
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(newPath);
					byte[] buffer = new byte[1024];
					int byteread = 0; // 读取的字节数
					while ((byteread = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, byteread);
					}
				} finally {
					inStream.close();
					if (fs != null) {
						fs.close();
					}
				}
				copyfilestate = true;
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
			copyfilestate = false;
		}
		return copyfilestate;
	}

	/**
	 * delFile1 reports through this static flag, set true once delete() returns without throwing
	 * and false in the catch block.
	 */
	static boolean delfiletate;

	// 删除文件
	public static boolean delFile1(String filePath) {
		try {
			File myDelFile = new File(filePath);
			myDelFile.delete();
			delfiletate = true;
		} catch (Exception e) {
			System.out.println("删除文件操作出错");
			e.printStackTrace();
			delfiletate = false;
		}
		return delfiletate;
	}

	/**
	 * 自定义文件路径(返回文本路径)
	 * 
	 * @return
	 */
	public String getFolderPath() {
		// Creates the folder on first use. File normalizes away the trailing slash, so callers add
		// "/" themselves, as the video branch of onActivityResult does before the file name.
		String path = Environment.getExternalStorageDirectory() + "/AnQing"
				+ "/Photo/";
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		return filePath.getPath();
	}

	/**
	 * 自定义文件路径(返回视频路径)
	 * 
	 * @return
	 */
	public String getFlVideoPath() {
		String path = Environment.getExternalStorageDirectory() + "/AnQing"
				+ "/Video/";
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		return filePath.getPath();
	}

	/**
	 * 获取UUID
	 * 
	 * @return UUID sWord
	 */
	public static String getUUID() {
		// Removes the four hyphens from the 36-character UUID string by keeping the slices around
		// positions 8, 13, 18 and 23, which leaves 32 hex characters for use as a file name.
		UUID uuid = UUID.randomUUID();
		String sWord = uuid.toString();
		return sWord.substring(0, 8) + sWord.substring(9, 13)
				+ sWord.substring(14, 18) + sWord.substring(19, 23)
				+ sWord.substring(24);
	}

	/**
	 * 屏幕旋转
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void startPhotoZoom(Uri uri) {
		// Sends the image to a crop activity with scaling on and the cropped bitmap returned in
		// the result data, under request code PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputY", 96);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The tapped position is saved before any dialog opens, because the item and confirm
		// listeners run later and read LEditActivity.delNum.
		delNum = position;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which 0 browses the file. Videos only get a check that the file exists. Anything
				// else is shown in the custom_dialog3 image view. In both cases, a path containing
				// "/mnt" has its first four characters dropped, so "/mnt/sdcard/a.jpg" becomes
				// "/sdcard/a.jpg".
				if (which == 0) { // 浏览
					String listValue = list.get(LEditActivity.delNum);
					if (listValue.indexOf(".3gp") > -1
							|| listValue.indexOf(".mp4") > -1
							|| listValue.indexOf(".wmv") > -1) {
						if (listValue.indexOf("/mnt") > -1) {
							listValue = listValue.substring(4);
						}
						final File file = new File(listValue);
						if (!file.exists()) {
							AlertDialog.Builder d = new AlertDialog.Builder(
									LEditActivity.this);
							d.setTitle("提示");
							d.setMessage("该文件不存在");
							d.setNegativeButton("取消", null);
							d.create();
							d.show();
						}
					}
					// 显示图片
					else {
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(
								R.layout.custom_dialog3,
								(ViewGroup) findViewById(R.id.layout_root2));
						ImageView image2 = (ImageView) layout
								.findViewById(R.id.image2);
						if (listValue.indexOf("/mnt") > -1) {
							listValue = listValue.substring(4);
						}
						File file = new File(listValue);
						if (!file.exists()) {
							AlertDialog.Builder d = new AlertDialog.Builder(
									LEditActivity.this);
							d.setTitle("提示");
							d.setMessage("该文件不存在");
							d.setNegativeButton("取消", null);
							d.create();
							d.show();
						} else {
							Uri uri = Uri.fromFile(file);
							image2.setImageURI(uri);
							image2.setPadding(0, 0, 0, 0);
							AlertDialog.Builder d = new AlertDialog.Builder(
									LEditActivity.this);
							d.setTitle("浏览");
							d.setView(layout);
							d.setNegativeButton("取消", null);
							d.create();
							d.show();
						}
					}

				} else if (which == 1) { // 删除
					// which 1 asks for confirmation and then removes the entry at delNum from the
					// list. The file on disk is left in place.
					AlertDialog.Builder dialog11 = new AlertDialog.Builder(
							LEditActivity.this);
					dialog11.setTitle("确定删除?");
					dialog11.setNeutralButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String listValue = list
											.get(LEditActivity.delNum);
									System.out.println(listValue);
									list.remove(LEditActivity.delNum);
									adapater.notifyDataSetChanged();

								}
							});
					dialog11.setNegativeButton("取消", null);
					dialog11.show();
				} else if (which == 2) {// 修改文件名
					// Keeps the extension from the last dot, so "/x/clip.mp4" passes ".mp4" to the
					// rename dialog, which runs only if the file exists.
					String listValue = list.get(LEditActivity.delNum);
					String end = listValue.substring(listValue.lastIndexOf("."));
					File file = new File(listValue);
					if(file.exists()){
						alert(listValue, end);
					}else{
						AlertDialog.Builder d = new AlertDialog.Builder(
								LEditActivity.this);
						d.setTitle("提示");
						d.setMessage("");
						d.setNegativeButton("取消", null);
						d.create();
						d.show();
					}
				}
				else if(which == 3){// 裁剪
					// Sends the file to the crop intent through startPhotoZoom when it exists;
					// otherwise a notice is shown.
					String listValue = list.get(LEditActivity.delNum);
					File file = new File(listValue);
					if (file.exists()) {
						startPhotoZoom(Uri.fromFile(file));
					} else {
						AlertDialog.Builder d = new AlertDialog.Builder(
								LEditActivity.this);
						d.setTitle("提示");
						d.setMessage("该文件不存在");
						d.setNegativeButton("取消", null);
						d.create();
						d.show();
					}
					
				}
			}
		};
		// Both branches build the same two-item menu, "浏览" and "删除", so the dialog only ever
		// reports which 0 or 1.
		String type = list.get(delNum);
		if (type.indexOf(".3gp") > -1 || type.indexOf(".mp4") > -1) {
			String[] menu = { "浏览", "删除",  };
			new AlertDialog.Builder(LEditActivity.this).setTitle("操作")
					.setItems(menu, listener).show();
		} else {
			String[] menu = { "浏览", "删除", };
			new AlertDialog.Builder(LEditActivity.this).setTitle("操作")
					.setItems(menu, listener).show();
		}
	}

	/**
	 * 重新给文件命名
	 * 
	 * @param filePath
	 * @param endName
	 */
	public void alert(final String filePath, final String endName) {
		final EditText input = new EditText(LEditActivity.this);
		AlertDialog alert = new AlertDialog.Builder(LEditActivity.this)
				.setTitle("修改文件")
				.setView(input)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Builds the new path from the old directory plus the typed name
								// plus the old extension, so "/p/a.jpg" with input "b" becomes
								// "/p/b.jpg". An empty input changes nothing. The old entry is
								// removed and the new one appended, so the renamed file moves to
								// the end of the list.
								imageReName = input.getText().toString();
								if (!"".equals(imageReName)) {

									File oldFile = new File(filePath);
									String newFile = filePath.substring(0,
											filePath.lastIndexOf("/") + 1)
											+ imageReName + endName;
									oldFile.renameTo(new File(newFile));
									list.remove(filePath);
									list.add(newFile);
									adapater.notifyDataSetChanged();
								}
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}).setNegativeButton("取消", null).create();
		alert.show();
	}

	/**
	 * Row holder for PacketAdapater's item layout. time holds the file's base name and name holds
	 * the suffix text.
	 */
	public class ListViewInfo {
		public ImageView extern;
		public TextView time;
		public TextView name;
		public Button reservation;
	}

	@SuppressLint("NewApi")
	public class PacketAdapater extends BaseAdapter {
		private int MICRO_KIND;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.edit_item, null);
			ListViewInfo packeth = new ListViewInfo();
			packeth.extern = (ImageView) view.findViewById(R.id.extern);
			packeth.time = (TextView) view.findViewById(R.id.startTime);
			packeth.name = (TextView) view.findViewById(R.id.Name);
			TextView textView = (TextView) view.findViewById(R.id.Reservation);
			String filePath = list.get(position);
			if (filePath != null) {
				File file = new File(filePath);
				String fileName = file.getName();
				view.setTag(position);
				if (fileName.endsWith(".3gp") || fileName.endsWith(".mp4")
						|| fileName.endsWith(".wmv")) {
					Uri uri = Uri.fromFile(file);
					// Video rows take a frame from the file and crop it to a fixed 125 by 100
					// pixel thumbnail. Other files are decoded by getSrcImage with down-sampling.
					// Both results are kept in srcBitmap, which getSrcImage falls back to when a
					// file cannot be opened.
					srcBitmap = ThumbnailUtils.createVideoThumbnail(
							uri.getPath(), MICRO_KIND);
					srcBitmap = ThumbnailUtils.extractThumbnail(srcBitmap, 125,
							100); // 生成固定像素的缩略图
					packeth.extern.setImageBitmap(srcBitmap);
				} else {
					Uri uri = Uri.fromFile(file);
					srcBitmap = getSrcImage(uri);
					packeth.extern.setImageBitmap(srcBitmap);
				}

				String endName = "";
				// Shows the file name without its extension, so "clip.mp4" appears as "clip".
				packeth.time.setText(
						fileName.substring(0, fileName.lastIndexOf(".")),
						TextView.BufferType.SPANNABLE);
				Date date = new Date(file.lastModified());
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dtStr = sdf.format(date);
				System.out.println(dtStr);
				packeth.name.setText(endName);
				// Size is shown as whole kilobytes by integer division, so 2560000 bytes shows as
				// "Size: 2500 KB".
				textView.setText("Size: " + file.length() / 1024 + " KB\t");
			}
			return view;
		}
	}

	// 保存图片到 SD 卡
	public void saveMyBitmap(String bitName, String newPath, int percent,
			Bitmap bmp) throws IOException {
		// Writes the bitmap as PNG to newPath joined directly with bitName. PNG is lossless, so
		// Android ignores the percent quality argument.
		File f = new File(newPath + bitName);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bmp.compress(Bitmap.CompressFormat.PNG, percent, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes in two passes. The first reads only the bounds, and a new stream is opened for the
	 * second because the first was used up. Each ratio is the side divided by its maximum and then
	 * halved: a 1920x1080 image gives ceil(4)=4 and ceil(3)=3, so inSampleSize is 4 and decodes to
	 * about 480x270. Sampling happens only when both ratios exceed 1; a 400x300 image gives 1 and
	 * 1 and is decoded at full size.
	 */
	private Bitmap getSrcImage(Uri imageUri) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inJustDecodeBounds = true;
			// 获取srcBitmap的宽高值
			InputStream in = getContentResolver().openInputStream(imageUri);
			try {
				BitmapFactory.decodeStream(in, null, ops);
			} finally {
				SendRequestManager.closeQuietly(in);
			}
			int wRatio = (int) Math.ceil(ops.outWidth / (float) MAX_WIDTH / 2);
			int hRatio = (int) Math
					.ceil(ops.outHeight / (float) MAX_HEIGHT / 2);
			// 如果超出最大值，则按照最大进行等比缩放
			if (wRatio > 1 && hRatio > 1) {
				if (wRatio > hRatio) {
					ops.inSampleSize = wRatio;
				} else {
					ops.inSampleSize = hRatio;
				}

			}
			ops.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(imageUri);
			try {
				bitmap = BitmapFactory.decodeStream(in, null, ops);
			} finally {
				SendRequestManager.closeQuietly(in);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = srcBitmap;
		}
		return bitmap;
	}

	/**
	 * Rounds the initial estimate to a sample size. Values up to 8 go to the next power of two (3
	 * becomes 4, 5 becomes 8), and larger values round up to a multiple of 8 (11 becomes 16).
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1; // 向左移动
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8; // 返回最接近的
		}
		return roundedSize;
	}
	// 比较目标宽高比，图片的缩放比例出现值
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels. For
		// 4000x3000 with a one-million-pixel limit it is ceil(sqrt(12)) = 4. upperBound is the
		// largest factor that keeps the shorter side at least minSideLength, or 128 when that is
		// -1.
		double w = options.outWidth; // 宽
		double h = options.outHeight; // 高
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels)); // 开平方根
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When the pixel limit needs a larger factor than the side limit allows, the pixel limit
		// wins. With both limits -1 the result is 1; with only the side limit -1 the pixel bound
		// is used; otherwise the side bound is returned.
		if (upperBound < lowerBound) {
			return lowerBound; // 返回最小值
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) { // 判断条件,-1返回最小值
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

}
