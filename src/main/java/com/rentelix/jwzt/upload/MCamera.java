/*
 * Full-screen camera screen that previews the default camera on a surface, takes a JPEG on the
 * shutter button, saves it shrunk under an AnQing/Photo folder in external storage, and records
 * its folder and name in the "phonepath" preferences under "path" and "filename". The surface
 * callback opens and configures the camera when the surface appears and releases it when it goes,
 * while onStop and the cancel and confirm buttons also release it; each release sets camera to
 * null, so whichever runs later skips it. A capture hides the shutter and shows retake, confirm
 * and cancel, and retake restores the preview and the shutter. Cancel and back clear the recorded
 * path and name, while confirm leaves them.
 */
package com.rentelix.jwzt.upload;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.rentelix.jwzt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class MCamera extends Activity {

	/**
	 * 一些属性
	 */
	private SurfaceView mSurfaceview;
	private ImageButton btnImgStart;
	private ImageButton btnquxiao; 
	private ImageButton btnqueding;
	private ImageButton btnchongpai;
	private SurfaceHolder mSurfaceHolder;
	private Drawable iconStart;
	private Drawable iconStop;
	
	/**
	 * 摄像头属性
	 */
	protected Camera camera;
	/**
	 * Set once the preview starts in surfaceCreated, and read in surfaceDestroyed to decide
	 * whether stopPreview is needed before release.
	 */
	protected boolean isPreview;
	/**
	 * Folder of the last saved photo with a trailing slash, written by the picture callback and
	 * also copied into preferences.
	 */
	private  String path;
	private  String fileName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置半透明像素格式
		getWindow().setFormat(-3);
		setContentView(R.layout.map_video);
		//提取对应的资源
		iconStart = getResources().getDrawable(R.drawable.arc_hf_btn_video_start);
		iconStop = getResources().getDrawable(R.drawable.arc_hf_btn_video_stop);
		//获取界面对应的资源
		mSurfaceview = (SurfaceView) findViewById(R.id.arc_hf_video_view);
		SurfaceHolder holder = mSurfaceview.getHolder();// 取得holder
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // setType必须设置，要不出错.
		holder.addCallback(new Callback()
        {
			//摄像头界面关闭的方法
            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {

                // onStop or a button may already have released the camera and nulled it, so this
                // check keeps release from running twice.
                if (camera != null)
                {
                    if (isPreview)
                    {
                        camera.stopPreview();
                        isPreview = false;
                    }
                    camera.release();
                    camera = null;
                }
                mSurfaceview = null;
                mSurfaceHolder = null;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                // A failure while opening or configuring, such as the camera being in use, is only
                // printed; camera may then stay null or half set up, isPreview stays false, and
                // the buttons check camera for null.
                try
                {
                    // 打开摄像头,文档如此说明:
                	// Open the default i.e., the first rear facing
                	// camera.
                	camera = Camera.open();
                	
                	Camera.Parameters parameters = camera.getParameters(); // 获取各项参数
                	parameters.getPictureSize();
                	// Format and quality 85 apply to the JPEG handed to the picture callback,
                	// which decodes it and re-encodes it when saving.
                	parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
                	parameters.set("jpeg-quality", 85); // 设置照片质量
                	camera.setParameters(parameters); // 各项参数设置完毕
                	camera.setPreviewDisplay(holder);//设置显示
                	camera.startPreview(); // 开始预览
                	camera.setDisplayOrientation(90);//设置手机旋转90
                    isPreview = true;
                    
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                mSurfaceHolder = holder;

            }

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				
				mSurfaceHolder = holder;

	            
			} 
        });
		
		/**
		 * 初始化组件 
		 */
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		btnImgStart = (ImageButton) findViewById(R.id.arc_hf_img_start); 
		//取消按钮监听
		btnquxiao = (ImageButton)findViewById(R.id.quxiaocamrea);
		//设置对应的监听（清除临时文件记录）
		btnquxiao.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writing null for both keys clears the record, so a cancelled capture leaves no
				// photo path behind.
				SharedPreferences preferences = getSharedPreferences("phonepath",MODE_PRIVATE); 
				SharedPreferences.Editor editor = preferences.edit();  
				editor.putString("path", null);
				editor.putString("filename", null);
				editor.commit(); 
				// The camera is null when it did not open, or after onStop released it.
				if(camera != null)
				{
					camera.release();
					camera = null;
				}
				finish();
			}});
		//定义确定按钮监听(添加文件)
		btnqueding = (ImageButton)findViewById(R.id.btn_quedingsure);
		//设置确定事件
		btnqueding.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				 // Confirm keeps the preferences the picture callback wrote and only releases the
				 // camera; both branches finish the activity.
				 if(camera != null)
				 {
					 camera.release();
					 camera=null;
					 finish();
				 }
				 else
				 {
					 finish();
				 }
				
			}});
		//定义重拍按钮,如果这样我觉得意义不大,重新建立里面记录即可
		btnchongpai = (ImageButton)findViewById(R.id.btn_chongpaicamera);
		//设置重拍事件
		btnchongpai.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				// takePicture stops the preview, so retake restarts it on the still-open camera
				// and swaps back to the pre-capture layout: shutter and cancel shown, retake and
				// confirm hidden.
				if(camera!=null)
				{
					camera.startPreview();
					btnchongpai.setVisibility(View.INVISIBLE);
					btnqueding.setVisibility(View.INVISIBLE);
					btnquxiao.setVisibility(View.VISIBLE);
					btnImgStart.setVisibility(View.VISIBLE);
				}else{
					camera = Camera.open();
					camera.startPreview();
				}
			}
			
			});
		
		//定义拍照按钮监听
		btnImgStart.setOnClickListener(new ImageButton.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Only the JPEG callback is given, with null shutter and raw callbacks; if the
					// camera never opened, the tap does nothing.
					if(camera!=null)
					{
					camera.takePicture(null,null, new Pictu());
					
				}
			
			}});
	}
	//时间转换
	public String format(int x) {
		// Pads a one-character number to two characters, e.g. 7 becomes "07" and 12 stays "12"; -5
		// already has two characters and is left as is.
		String s = x+ "";
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}
	//UUID(命名图片名称)
	public static String getUUID() {
		// A UUID string has hyphens at indexes 8, 13, 18 and 23; the five substrings skip them,
		// giving 32 hex characters used as the photo name.
		UUID uuid = UUID.randomUUID();
		return (uuid.toString()).substring(0, 8)
				+ (uuid.toString()).substring(9, 13)
				+ (uuid.toString()).substring(14, 18)
				+ (uuid.toString()).substring(19, 23)
				+ (uuid.toString()).substring(24);
	}
	//拍照的实例方法（类）
	public class Pictu implements PictureCallback{
	 
		
		/**
		 * Decodes at 1/4 per side and keeps that size and aspect. For example, a 4000×3000 JPEG is
		 * saved at 1000×750.
		 */
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4;
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0,data.length, opts);
			int scale = computeSampleSize(opts, -1, 1024 * 64);  
            opts.inSampleSize = scale;  
            opts.inJustDecodeBounds = false;  
			//宽高缩放处理
			Matrix matrix = new Matrix();
			matrix.postScale(1, 1);
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			//生成文件
			path = getFolderPath()+ "/";
			// The random hyphen-free UUID plus .jpg gives each capture a new file name rather than
			// reusing an earlier one.
			fileName = getUUID()+".jpg";
			File fileFolder = new File(path);
			if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
				 fileFolder.mkdirs();
			}
			File files = new File(path, fileName);//创建一个文件
			// The record is committed before the file is written; the catch below clears it again
			// if writing fails.
			SharedPreferences preferences = getSharedPreferences("phonepath",MODE_PRIVATE); 
			SharedPreferences.Editor editor = preferences.edit();  
			editor.putString("path", path);
			editor.putString("filename", fileName);
			editor.commit();  
			try {
				FileOutputStream out = new FileOutputStream(files); // 文件输出流
				// Quality 100 re-encodes the already shrunk bitmap as JPEG.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out); // 保存图片
				 out.close();	
				Toast.makeText(MCamera.this, "拍照成功", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
				// The photo was not saved: clear the record as cancel does, so no missing or
				// partial file is handed on.
				editor.putString("path", null);
				editor.putString("filename", null);
				editor.commit();
				Toast.makeText(MCamera.this, "拍照失败", Toast.LENGTH_LONG).show();
			}  
			// Runs after both success and failure, so the user can retake, confirm or cancel
			// either way.
			btnImgStart.setVisibility(View.GONE);
			btnchongpai.setVisibility(View.VISIBLE);
			btnqueding.setVisibility(View.VISIBLE);
			btnquxiao.setVisibility(View.VISIBLE);
			
			
			
		}}
		@Override
		protected void onStop() {
			super.onStop();
			// Releases the camera whenever the screen leaves the foreground; nulling it lets
			// surfaceDestroyed and the buttons see it as gone.
			if(camera != null)
			{
				camera.release();
				camera =null;
			}
		}
	//重新方法按钮
	@Override
	public void onBackPressed() {
		// Back clears the recorded path and name like cancel does; super has already started
		// finishing the activity.
		super.onBackPressed();
		SharedPreferences preferences = getSharedPreferences("phonepath",MODE_PRIVATE); 
		SharedPreferences.Editor editor = preferences.edit();  
		editor.putString("path", null);
		editor.putString("filename", null);
		editor.commit(); 
	}
	//获取文件夹的名称代码块 
	public String getFolderPath(){
		// Builds the folder under the external storage root and creates it if absent; File.getPath
		// drops the trailing slash, so callers add their own.
		String path = Environment.getExternalStorageDirectory() + "/AnQing/Photo/";
        File dir = new File(path);
        //如果目录不存在则创建
        if (!dir.exists()) {
            dir.mkdirs();
        }
		return dir.getPath();
	}
	//图片压缩代码块方法
	public static int computeSampleSize(Options options,  
            int minSideLength, int maxNumOfPixels) {  
        // Rounds the initial sample size up to a power of two when it is at most 8, else up to a
        // multiple of 8. For example initial 3 gives 4, 5 gives 8, and 11 gives (11 + 7) / 8 * 8 =
        // 16.
        int initialSize = computeInitialSampleSize(options, minSideLength,  
                maxNumOfPixels);  
  
        int roundedSize;  
        if (initialSize <= 8) {  
            roundedSize = 1;  
            while (roundedSize < initialSize) {  
                roundedSize <<= 1;  
            }  
        } else {  
            roundedSize = (initialSize + 7) / 8 * 8;  
        }  
        return roundedSize;  
    }  
    /**
     * lowerBound is the smallest factor keeping the pixel count within maxNumOfPixels, upperBound
     * the largest keeping both sides at least minSideLength, and -1 disables either limit. With -1
     * and 65536 pixels on a 1000×750 image, sqrt(750000 / 65536) ≈ 3.38 is ceiled to 4 and
     * upperBound is 128, so 4 is returned. If the bounds conflict, the pixel limit wins.
     */
    private static int computeInitialSampleSize(Options options,  
            int minSideLength, int maxNumOfPixels) {  
        double w = options.outWidth;  
        double h = options.outHeight;  
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math  
                .sqrt(w * h / maxNumOfPixels));  
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math  
                .floor(w / minSideLength), Math.floor(h / minSideLength));  
        if (upperBound < lowerBound) {  
            return lowerBound;  
        }  
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {  
            return 1;  
        } else if (minSideLength == -1) {  
            return lowerBound;  
        } else {  
            return upperBound;  
        }  
    }   

    
	
}
