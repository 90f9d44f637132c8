/*
 * Shows the draggable floating icon and turns raw touch events into either moves of its own
 * overlay window or a tap. Dragging writes into the layout parameters set through setParams and
 * pushes them to the WindowManager. A release close to the press point removes the icon and starts
 * FloatBigViewActivity. The info view is visible only while the stored first-time flag is set.
 */
package com.selritra.wedgit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.selritra.utils.ResourceUtils;
import com.selritra.utils.SharedPerferencesUtils;
import com.selritra.utils.Utils;

/**
 * 浮窗小图标的实例
 */
public class FloatIconView extends LinearLayout {

	/**
	 * 小悬浮窗View的宽度
	 */
	public static int viewWidth;

	/**
	 * 小悬浮窗View的高度
	 */
	public static int viewHeight;

	private static final String TAG = "FloatSmallView";

	/**
	 * 手指按下时在屏幕上的坐标
	 */
	private float mStartX, mStartY;

	/**
	 * 用于更新小悬浮窗位置的WindowManager
	 */
	private WindowManager windowManager;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private WindowManager.LayoutParams mParams;

	/**
	 * 手指按下时在小悬浮窗View上的坐标
	 */
	private float mTouchX, mTouchY;

	/**
	 * 手指当前在屏幕上的横坐标
	 */
	private float x;

	/**
	 * 手指当前在屏幕上的纵坐标（已减去状态栏高度）
	 */
	private float y;

	public FloatIconView(Context context) {
		super(context);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(
				ResourceUtils.getIdByName(context, "layout", "mf_layout_float_icon"),
				this);
		View view = findViewById(ResourceUtils.getIdByName(context, "id",
				"mf_icon"));
		View infoView = findViewById(ResourceUtils.getIdByName(context, "id",
				"mf_info_view"));
		boolean isFirst = SharedPerferencesUtils.getIsFirstCreateSuspension(context);
		if(isFirst){
			 infoView.setVisibility(View.VISIBLE);
		}else{
			 infoView.setVisibility(View.GONE);
		}
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/**
		 * 获取状态栏高度
		 */
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame gives the status bar height, which is subtracted so y
		// matches window coordinates below the bar.
		int statusBarHeight = frame.top;

		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The finger's offset inside the icon is kept so the icon does not jump under the
			// finger while it is dragged.
			mTouchX = event.getX();
			mTouchY = event.getY();
			mStartX = x;
			mStartY = y;
			// 按下时也更新一次位置
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// 手指离开屏幕时与按下位置的距离小于10像素，则视为触发了单击事件。
			if (Math.abs(x - mStartX) < 10 && Math.abs(y - mStartY) < 10) {
				// Example: pressed at (100, 200) and released at (105, 207); both differences are
				// under 10, so this counts as a tap.
				openBigWindowActivity();
				Utils.setShowBigViewActivity(true);
			}
			break;
		}
		// Every event is consumed and super is never called, so a click listener set on this view
		// does not run.
		return true;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// Window position is the finger position minus the offset inside the icon: a finger at raw
		// x 300, pressed 40 pixels into the icon, puts the window's left edge at 260.
		mParams.x = (int) (x - mTouchX);
		mParams.y = (int) (y - mTouchY);
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 打开大悬浮窗，同时关闭小悬浮窗。
	 */
	private void openBigWindow() {
		CustomWindowManager.createBigWindow(getContext());
		CustomWindowManager.removeSmallWindow(getContext());
	}
	
	private void openBigWindowActivity() {
		// The icon is removed before the activity starts; the caller marks the activity as shown
		// after this returns.
		CustomWindowManager.removeSmallWindow(getContext());
		Intent intent = new Intent(getContext(), FloatBigViewActivity.class);  
        // 从Activity以外的Context启动Activity需要Intent.FLAG_ACTIVITY_NEW_TASK这个flag  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
        getContext().startActivity(intent);  
	}


	/**
	 * Must be called before the first touch, since updateViewPosition writes into this object.
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

}
