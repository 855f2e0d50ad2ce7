/*
 * Shows a given bitmap in a full-screen, focusable popup over a translucent dark background, built
 * from the adjlayout layout. The constructor inflates the view, puts the bitmap into imageView1
 * and wires the close button to a listener that dismisses the popup. The constructor only
 * configures the window, so the caller must still show it.
 */
package com.lin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solnolia.ihome.R;

import java.util.HashMap;
import java.util.List;

public class AdjPopupWindow extends PopupWindow {
	private Context contexts;
	private Bitmap bitmap;
	private ImageButton close;
	private View mMenuView;
	private ImageView imageView;
	private List<HashMap<String, String>> list;

	@SuppressLint("NewApi")
	public AdjPopupWindow(Activity context, Bitmap bitmap) {
		super(context);
		this.contexts = context;
		this.bitmap = bitmap;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.adjlayout, null);
		// On SDK levels above 9, the constructor replaces the calling thread's StrictMode policy
		// with one that permits everything, which affects the whole thread and not just this
		// popup.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		
		imageView = (ImageView) mMenuView.findViewById(R.id.imageView1);
		close = (ImageButton) mMenuView.findViewById(R.id.close);
		imageView.setImageBitmap(bitmap);
		
		close.setOnClickListener(onclicklistener);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
	}

	/**
	 * Field initializers run before the constructor body, so this listener is already non-null
	 * when the close button receives it.
	 */
	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();

		}
	};
}
