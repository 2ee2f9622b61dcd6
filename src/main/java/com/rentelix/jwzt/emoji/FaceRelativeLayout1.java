/*
 * Wires up, after inflation, a layout holding a message box, an emoji button, a panel and a grid
 * of emojis. The grid lists the codes from FaceConversionUtil in table order, and tapping one
 * inserts that code as an image span at the cursor. A static weak reference to the panel lets any
 * screen call hideFaceView without holding this layout, and does not keep the panel alive.
 */
package com.rentelix.jwzt.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentelix.jwzt.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 评论输入框连同表情面板：点表情按钮(btn_face)开关面板(ll_facechoose)，点一个表情就把它的代码以图片
 * 插到输入框(et_sendmessage1)的光标处
 */
public class FaceRelativeLayout1 extends RelativeLayout {

	/** 当前的表情面板，发送后由页面调 hideFaceView 收起 */
	private static WeakReference<View> view;

	private EditText et_sendmessage;
	private List<String> faces;

	public FaceRelativeLayout1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage1);
		// The last layout to inflate or attach owns this reference, so with two such layouts
		// hideFaceView closes only the latest one's panel.
		view = new WeakReference<View>(findViewById(R.id.ll_facechoose));
		faces = FaceConversionUtil.getInstace().getEmojiCodes(getContext());
		findViewById(R.id.btn_face).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looked up each time, so the button always toggles this layout's own panel.
				View panel = findViewById(R.id.ll_facechoose);
				panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		GridView gv_face = (GridView) findViewById(R.id.gv_face);
		gv_face.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return faces.size();
			}

			@Override
			public Object getItem(int position) {
				return faces.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as it is, which relies on face_item's root being an
				// ImageView.
				ImageView iv_face = (ImageView) (convertView != null ? convertView
						: View.inflate(getContext(), R.layout.face_item, null));
				iv_face.setImageResource(FaceConversionUtil.getInstace().getFaceId(getContext(),
						faces.get(position)));
				return iv_face;
			}
		});
		gv_face.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// getSelectionStart is -1 when the box has no cursor. It is clamped to 0, so the
				// emoji then goes at the start of the text.
				int start = Math.max(et_sendmessage.getSelectionStart(), 0);
				et_sendmessage.getText().insert(start,
						FaceConversionUtil.getInstace().addFace(getContext(), faces.get(position)));
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reclaims the shared reference when this layout comes back on screen.
		view = new WeakReference<View>(findViewById(R.id.ll_facechoose));
	}

	/**
	 * 收起表情面板
	 */
	public static void hideFaceView() {
		// Null before any layout has inflated, or once the panel has been collected.
		View panel = view == null ? null : view.get();
		if (panel != null && panel.getVisibility() == View.VISIBLE) {
			panel.setVisibility(View.GONE);
		}
	}
}
