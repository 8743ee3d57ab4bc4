package com.eldaro.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.eldaro.R;
import com.eldaro.activities.SearchFoodActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Hosts the camera scanner and forwards decoded text to the activity. handleResult casts to
 * SearchFoodActivity, so any other host throws ClassCastException.
 */
public class QRCodeScannerFragment extends BaseFragment implements
		ZXingScannerView.ResultHandler {

	private ZXingScannerView mScannerView;
	private ImageView ivFlashOnOff;
	private AppCompatActivity mActivity;

	/**
	 * initializing the views and the objects in which the data have to be shown
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onViewCreated(this);
		mActivity = ((AppCompatActivity) getActivity());
		// Built in code and added to the frame. The camera starts only in onResume.
		mScannerView = new ZXingScannerView(mActivity);
		View rootView = inflater.inflate(R.layout.fragment_qrcode_scanner,
				container, false);

		FrameLayout flQRScanner = rootView
				.findViewById(R.id.fl_qr_code_view);
		flQRScanner.addView(mScannerView);

		ivFlashOnOff = rootView.findViewById(R.id.iv_flash_on_off);
		ivFlashOnOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mScannerView != null) {
					// Flash state is read from which icon is shown. If the icon matches neither
					// drawable, a click does nothing.
					if (ivFlashOnOff.getDrawable().getConstantState() == ContextCompat
							.getDrawable(mActivity, R.drawable.ic_flash_off)
							.getConstantState()) {
						mScannerView.setFlash(true);// Flash On
						ivFlashOnOff.setImageResource(R.drawable.ic_flash);
					} else if (ivFlashOnOff.getDrawable()
							.getConstantState() == ContextCompat
							.getDrawable(mActivity, R.drawable.ic_flash)
							.getConstantState()) {
						mScannerView.setFlash(false);// Flash Off
						ivFlashOnOff
								.setImageResource(R.drawable.ic_flash_off);
					}
				}
			}
		});

		return rootView;
	}

	// resuming the camera for scanner 
	@Override
	public void onResume() {
		super.onResume();
		if (mScannerView != null) {
			// Registered again on every resume, together with restarting the camera.
			mScannerView.setResultHandler(this); // Register ourselves as a
													// handler for scan results.
			mScannerView.startCamera(); // Start camera on resume
		}
	}

	// onPause we have to stop the camera
	@Override
	public void onPause() {
		super.onPause();
		if (mScannerView != null) {
			// Stopped on pause so the camera is released while the fragment is in the background.
			mScannerView.stopCamera(); // Stop camera on pause
		}
	}

	// getting result and passing them to the activity
	@Override
	public void handleResult(Result rawResult) {
		// After a result is passed on, the preview is not resumed here.
		if (rawResult != null && rawResult.getText() != null) {
			((SearchFoodActivity) mActivity).setQrCodeScanResult(
					rawResult.getText(), rawResult.getBarcodeFormat()
							.toString());
		} else {
			// no usable result, keep scanning
			if (mScannerView != null) {
				// Resumes the preview so the next scan is delivered to this handler.
				mScannerView.resumeCameraPreview(this);
			}
		}
	}
}
