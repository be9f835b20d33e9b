/*
 * A dialog that shows a WaveView whose progress cycles upward in steps of 10, along with an
 * optional text label. The dialog registers its own cancel and dismiss listeners with the base
 * class, which reset progress to 0. The overridden setters only store the caller's listeners, and
 * the internal listeners call them afterwards.
 */
package com.elmetec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.elmetec.R;

public class LoadingDialog extends Dialog {
	private WaveView waveview;
	private TextView load_text;
	private int progress;	
	private OnCancelListener cancelListener;
	private OnDismissListener dismissListener;
	/**
	 * Progress runs 0, 10, …, 100 and then back to 0, one step every 300 ms; each run reposts
	 * itself on the WaveView.
	 */
	private Runnable run=new Runnable(){

		@Override
		public void run() {
			if(progress<100){
				progress+=10;
			}else if(progress==100){
				progress=0;
			}
			waveview.setProgress(progress);
			waveview.postDelayed(run, 300);
		}
		
	};
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	public LoadingDialog(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		setContentView(R.layout.dialog_loading);
		waveview=(WaveView)findViewById(R.id.wave_view);
		load_text=(TextView)findViewById(R.id.load_text);
		progress=0;
		// super is used because this class overrides setOnCancelListener to only store the
		// caller's listener.
		super.setOnCancelListener(new OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				progress=0;
				if(cancelListener!=null){
					cancelListener.onCancel(dialog);
				}
			}
		});
		super.setOnDismissListener(new OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
				progress=0;
				if(dismissListener!=null){
					dismissListener.onDismiss(dialog);
				}
			}
		});
	}
	
	public void setLoadtext(String text){
		load_text.setText(text);
	}
	
	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		this.cancelListener=listener;
	}
	
	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		this.dismissListener=listener;
	}

}
