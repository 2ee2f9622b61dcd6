/*
 * Shows the signed-in user's profile and sends each row to its editor. Name, age and phone open
 * edit screens for a result, and onActivityResult copies the returned value into the matching
 * view. The photo row offers camera or album; both write the image to head.jpg in the cache
 * directory and pass it to uploadHead. The upload posts the file as multipart and, on status "1",
 * stores the new photo URL in the shared login bean and redraws the avatar. Logging out clears the
 * login state in FMApplication and returns RESULT_OK with "isUnLogin" to the caller.
 */
package com.rentelix.jwzt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.bean.LoginResultBean;
import com.rentelix.jwzt.untils.IsNonEmptyUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.view.RoundedImageView;
import com.rentelix.jwzt.view.SelectPhotoPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;

/**
 * 个人资料：头像（上传到 Configs.UpLoadHeadUrl）、昵称、年龄、手机号、修改密码、退出登录。
 * 昵称、年龄、手机号由各自的修改页改，改完带结果回到这里。
 */
public class PrivateSettingActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to tell which screen
	 * replied.
	 */
	private static final int REQUEST_NAME = 1;
	private static final int REQUEST_AGE = 2;
	private static final int REQUEST_PHONE = 3;
	private static final int REQUEST_CAMERA = 4;
	private static final int REQUEST_ALBUM = 5;

	private ImageView iv_back;
	private TextView tv_name, tv_edit;
	private RoundedImageView iv_head;
	private TextView tv_username, tv_age, tv_phone, tv_unlogin;
	private RelativeLayout rl_head, rl_username, rl_age, rl_phone, rl_pwd;
	private SelectPhotoPopupWindow photoWindow;
	private FMApplication alication;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_setting_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (FMApplication) getApplication();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang).cacheInMemory(true)
				.cacheOnDisk(true).build();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_name.setText("个人资料");
		tv_edit.setVisibility(View.INVISIBLE);
		iv_head = (RoundedImageView) findViewById(R.id.iv_head);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_unlogin = (TextView) findViewById(R.id.tv_unlogin);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_username = (RelativeLayout) findViewById(R.id.rl_username);
		rl_age = (RelativeLayout) findViewById(R.id.rl_age);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
		iv_back.setOnClickListener(this);
		rl_head.setOnClickListener(this);
		rl_username.setOnClickListener(this);
		rl_age.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_pwd.setOnClickListener(this);
		tv_unlogin.setOnClickListener(this);
		showUser();
	}

	/**
	 * 显示当前登录用户的资料
	 */
	private void showUser() {
		// With no login the views keep their layout defaults. An empty photo URL shows the default
		// avatar directly instead of going through ImageLoader.
		LoginResultBean bean = alication.getLoginResultBean();
		if (bean == null) {
			return;
		}
		if (IsNonEmptyUtils.isString(bean.getPhoto())) {
			ImageLoader.getInstance().displayImage(bean.getPhoto(), iv_head, options);
		} else {
			iv_head.setImageResource(R.drawable.touxiang);
		}
		tv_username.setText(bean.getUsername());
		tv_age.setText(bean.getAge());
		tv_phone.setText(bean.getPhoneNum());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_head:
			// A new popup is built on each tap. Its listener dismisses it first, then starts the
			// camera or the image chooser for a result.
			photoWindow = new SelectPhotoPopupWindow(this, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					photoWindow.dismiss();
					if (view.getId() == R.id.tv_take_new) {
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
					} else if (view.getId() == R.id.tv_from_album) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(intent, REQUEST_ALBUM);
					}
				}
			});
			photoWindow.showAtLocation((LinearLayout) findViewById(R.id.ll_private), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.rl_username:
			startActivityForResult(new Intent(this, UserNameModifyActivity.class), REQUEST_NAME);
			break;
		case R.id.rl_age:
			startActivityForResult(new Intent(this, AgeModifyActivity.class), REQUEST_AGE);
			break;
		case R.id.rl_phone:
			Intent intent = new Intent(this, PhoneModifyActivity.class);
			// The phone screen gets the whole login bean and sends back an edited copy under the
			// same "resultbean" key.
			intent.putExtra("resultbean", alication.getLoginResultBean());
			startActivityForResult(intent, REQUEST_PHONE);
			break;
		case R.id.rl_pwd:
			startActivity(new Intent(this, XiugaiPwdActivity.class));
			break;
		case R.id.tv_unlogin:// 退出登录
			// Clearing both the bean and the flag ends the session for every screen that reads
			// FMApplication. The extra lets the caller tell that this was a logout.
			alication.setLoginResultBean(null);
			alication.setLoginFlag(false);
			Intent data = new Intent();
			data.putExtra("isUnLogin", true);
			setResult(RESULT_OK, data);
			UserToast.toSetToast(this, "已退出登录");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch reads the returned Intent, so a reply without one, such as a cancelled
		// pick, is ignored.
		if (data == null) {
			return;
		}
		// The name and phone screens answer with result code 1 and the age screen with 5, not
		// RESULT_OK, so these numbers must match those screens.
		if (requestCode == REQUEST_NAME && resultCode == 1) {
			tv_username.setText(data.getStringExtra("userName"));
		} else if (requestCode == REQUEST_AGE && resultCode == 5) {
			tv_age.setText(data.getStringExtra("age"));
		} else if (requestCode == REQUEST_PHONE && resultCode == 1) {
			LoginResultBean bean = (LoginResultBean) data.getSerializableExtra("resultbean");
			if (bean != null) {
				tv_phone.setText(bean.getPhoneNum());
			}
		} else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			// ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in the "data"
			// extra. It is saved as JPEG at quality 90 before the upload.
			Bitmap photo = (Bitmap) data.getParcelableExtra("data");
			if (photo != null) {
				try {
					// Camera and album both write the same head.jpg, so each new pick overwrites
					// the previous file.
					File file = new File(getCacheDir(), "head.jpg");
					OutputStream out = new FileOutputStream(file);
					photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					uploadHead(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data.getData() != null) {
			try {
				// The album gives a content Uri rather than a path, so its bytes are copied into a
				// file the upload can send.
				uploadHead(copyToCache(data.getData()));
			} catch (Exception e) {
				e.printStackTrace();
				UserToast.toSetToast(this, "读取图片失败");
			}
		}
	}

	private File copyToCache(Uri uri) throws Exception {
		File file = new File(getCacheDir(), "head.jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop. Each pass writes only the
		// n bytes just read.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
		return file;
	}

	/**
	 * 上传头像，成功后换上服务器给的头像地址
	 */
	private void uploadHead(File file) throws Exception {
		if (!IsNonEmptyUtils.isNet(this)) {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
			return;
		}
		final LoginResultBean bean = alication.getLoginResultBean();
		RequestParams params = new RequestParams();
		// Sent as the multipart field "file" with a JPEG type, to the URL built from the user ID.
		params.put("file", file, "image/jpeg");
		new AsyncHttpClient().post(String.format(Configs.UpLoadHeadUrl, bean.getUserID()), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						JSONObject object = null;
						try {
							// The reply is a JSON array whose first object carries "status" and,
							// on success, "photo". A body that cannot be parsed leaves object null
							// and shows the failure toast.
							object = JSON.parseArray(new String(body, "UTF-8")).getJSONObject(0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (object != null && "1".equals(object.getString("status"))) {
							// The URL is written into the shared login bean, so other screens
							// reading FMApplication see the new avatar.
							bean.setPhoto(object.getString("photo"));
							alication.setLoginResultBean(bean);
							ImageLoader.getInstance().displayImage(bean.getPhoto(), iv_head, options);
							UserToast.toSetToast(PrivateSettingActivity.this, "头像修改成功");
						} else {
							UserToast.toSetToast(PrivateSettingActivity.this, "头像上传失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
						UserToast.toSetToast(PrivateSettingActivity.this, "头像上传失败");
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
		StatService.onPageStart(this, "PrivateSettingActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPageEnd(this, "PrivateSettingActivity");
	}
}
