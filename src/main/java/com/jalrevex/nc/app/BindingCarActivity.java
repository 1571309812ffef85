/*
 * Scans QR codes from the camera preview, asks the server for the card id behind the scanned text
 * and hands that id on to MyCarInfoActivity. The camera opens in onResume and is released in
 * onPause, and each preview frame goes to the decoder while the scanning flag is set. The first
 * decoded frame turns scanning off and starts the lookup. A good reply stores and shows the id; an
 * error reply shows a dialog, and closing it turns scanning back on. The preview needs both an
 * open camera and a live surface, so whichever of openCamera and surfaceCreated runs second starts
 * it.
 */
package com.jalrevex.nc.app;

import java.io.IOException;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalrevex.nc.jsonobj.CardidObj;
import com.jalrevex.nc.jsonobj.ReturnError;
import com.jalrevex.nc.util.BasicFunction;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.DialogUtil;
import com.jalrevex.nc.util.HttpJalreVex;
import com.umeng.analytics.MobclickAgent;

/**
 * Scans the QR code of a car sticker, asks the server for its card id and hands the id on to
 * MyCarInfoActivity to bind the car.
 */
public class BindingCarActivity extends Activity implements SurfaceHolder.Callback {
	Context mContext;
	SurfaceView preview_view;
	TextView OrderSN_gh_tv;
	Button btn_bingdingCar_save;
	ImageView btn_binding_back;

	/**
	 * Null while closed or when opening failed; startPreview is only reached after a null check.
	 */
	Camera camera;                  //摄像头
	/**
	 * Kept current by surfaceCreated and surfaceDestroyed, so openCamera knows whether it can
	 * start the preview itself.
	 */
	boolean hasSurface = false;
	/**
	 * Read on every frame. It is cleared on the first decode so later frames send no further
	 * lookups while one is pending.
	 */
	boolean scanning = true;        //等待二维码
	/**
	 * Stays null until the server accepts a scanned code, and the save button does nothing while
	 * it is null.
	 */
	String cardid = null;           //卡号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_car);
		mContext = this;
		((MyApplication) getApplication()).addActivity(this);
		InitUI();
	}

	private void InitUI() {
		MyClickListener mClickLis = new MyClickListener();
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		// Without this callback hasSurface would never become true and the preview would never be
		// shown.
		preview_view.getHolder().addCallback(this);
		OrderSN_gh_tv = (TextView) findViewById(R.id.OrderSN_gh_tv);
		btn_bingdingCar_save = (Button) findViewById(R.id.btn_bingdingCar_save);
		btn_bingdingCar_save.setOnClickListener(mClickLis);
		btn_binding_back = (ImageView) findViewById(R.id.btn_binding_back);
		btn_binding_back.setOnClickListener(mClickLis);
	}

	// Frames reach the callback as soon as the camera is open; the preview is shown once the
	// surface exists.
	private void openCamera() {
		try {
			// Camera.open throws when the camera is busy or unavailable; camera then stays null
			// and no frames arrive.
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (camera != null) {
			camera.setPreviewCallback(mPreviewCallback);
			if (hasSurface)
				startPreview();
		}
	}

	private void startPreview() {
		try {
			// An IOException here leaves the camera open without a visible preview.
			camera.setPreviewDisplay(preview_view.getHolder());
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before release so no frame reaches mPreviewCallback for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			if (!scanning) {
				return;
			}
			// The preview size is read from the camera's parameters so decode is given dimensions
			// that match this frame's data.
			String url = decode(data, cam.getParameters().getPreviewSize());
			if (url != null) {
				scanning = false;
				toScan(url);
			}
		}
	};

	// The frame is NV21 of the preview size; its Y plane alone is read. null when it holds no code.
	String decode(byte[] data, Camera.Size size) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			// HybridBinarizer turns the luminance into black and white. The reader throws a
			// ReaderException for frames with no readable code, which is the normal case for most
			// frames.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	//查询挪车卡号
	private void toScan(String url) {
		HttpJalreVex.scan(url, DebugConfig.UserID, new HttpJalreVex.OnResultListener() {
			@Override
			public void onResult(int ResultCode, String ResultStr) {
				CardidObj rtnObj = new CardidObj();
				// Error is preset to 1 before parsing, so a reply that does not set the field
				// keeps that value and is judged against ER_OK like any other code.
				rtnObj.error = 1;
				rtnObj.ParseJson(ResultStr);
				if (rtnObj.error == ReturnError.ER_OK) {
					// Scanning stays off after a success, so later frames cannot replace the id
					// being shown.
					cardid = rtnObj.cardid;
					OrderSN_gh_tv.setText(cardid);
				} else {
					String errStr = ReturnError.GetLastPrintErr(rtnObj.error, mContext);
					Dialog dialog = DialogUtil.showAlertDialog(mContext, errStr);
					// Scanning goes on once the message is closed.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							scanning = true;
						}
					});
				}
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If the camera opened before the surface existed, the preview starts here instead.
		hasSurface = true;
		if (camera != null)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera is reopened on every resume because onPause released it.
		openCamera();
		if (DebugConfig.UserID != null && DebugConfig.UserID.length() > 0) {
			MobclickAgent.onProfileSignIn(DebugConfig.UserID);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		// Releasing on pause frees the camera for other apps while this screen is hidden.
		closeCamera();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Calling closeCamera a second time after onPause does nothing, because it checks camera
		// for null.
		closeCamera();
		super.onDestroy();
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks within 500 ms of the previous one are ignored.
			if (BasicFunction.isFastDoubleClick(500)) {
				return;
			}
			switch (v.getId()) {
			case R.id.btn_bingdingCar_save:
				//未取得卡号时不保存
				if (cardid != null) {
					MyCarInfoActivity.type = 0;
					Intent intent = new Intent();
					intent.setClass(mContext, MyCarInfoActivity.class);
					intent.putExtra("result", cardid);
					startActivity(intent);
					// Finishing here means going back from the car form does not return to the
					// scanner.
					finish();
				}
				break;
			case R.id.btn_binding_back:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
