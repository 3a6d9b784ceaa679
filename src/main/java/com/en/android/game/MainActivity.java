/*
 * Sets up a full-screen Unity activity with optional crash reporting and a looping splash
 * animation overlaid on the Unity player view. showSplash builds the animation and hideSplash
 * removes it; both post their view work to the main looper, so either can be called from any
 * thread.
 */
package com.en.android.game;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.support.Main;
import com.garbelix.wrapper.unity.USDKActivity;
import com.unity3d.player.UnityPlayer;
import com.xsj.crasheye.Crasheye;

public class MainActivity  extends  USDKActivity
{
	public void hideSplash()
	{
		// The removal runs on the main thread, and the view fields are cleared afterwards so the
		// frame drawables can be released.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mUnityPlayer.removeView(animImg);
				bgView = null;
				logoView = null;
				animImg = null;
			}
		});
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		
		Main.Start(this);

		// The window feature and flags are set before super.onCreate because requestWindowFeature
		// must come before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		// Crash reporting starts only when the key is neither null nor empty; otherwise it is
		// skipped.
		if(AppConfig.CRASHEYE_APP_KEY != null && !"".equals(AppConfig.CRASHEYE_APP_KEY))
		{
			Crasheye.initWithNativeHandleUserspaceSig(this,
					AppConfig.CRASHEYE_APP_KEY);

			Log.i("Crasheye", "Crasheye! Init End!!");
		}
	}

	@Override protected void onDestroy ()
	{

		// The player's views are removed and the player is quit before the superclass teardown
		// runs.
		mUnityPlayer.removeAllViews ();
		mUnityPlayer.quit();
		super.onDestroy ();
	}

	private ImageView bgView;
	private ImageView logoView;
	private ImageView animImg;
	private AnimationDrawable frameAnim;
	private int logoImageWidth;
	private int logoImageHeight;
	private int animationWidth;
	private int animationHeight;
	private DisplayMetrics dm;
	public void showSplash() {
		if (logoView != null)
		{
			Log.i("Unity", "Splash view showing!!");
			return;
		}

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// A second call posted before the first view was added finds it here
				if (logoView != null) return;
				try {
					Log.i("Unity", "Splash view start!!");

					Resources res = UnityPlayer.currentActivity.getResources();
					String pkg = UnityPlayer.currentActivity.getPackageName();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;

					animImg = new ImageView(UnityPlayer.currentActivity);
					frameAnim = new AnimationDrawable();
					int resId = 0;
					// Frames are looked up as loading0 to loading29 at 33 ms each, so one loop
					// takes 990 ms; any failed lookup is caught below and no splash is shown.
					for(int i=0;i<30;i++){
						String name = "loading"+i;
						resId = res.getIdentifier(name, "drawable", pkg);
						Drawable drawable = res.getDrawable(resId, null);
						frameAnim.addFrame(drawable, 33);
					}

					// Measure the last frame only (bounds decode) to size the view
					BitmapFactory.decodeResource(res, resId, options);
					animationWidth = options.outWidth;
					animationHeight = options.outHeight;

					frameAnim.setOneShot(false);
					animImg.setBackground(frameAnim);
					frameAnim.start();

					animImg.setScaleType(ImageView.ScaleType.CENTER);

					// The view is centred, then shifted 10 px right and down; for example, a 1080
					// px wide screen and a 200 px frame give (1080-200)*0.5+10 = 450.
					float animX = (dm.widthPixels - animationWidth) * 0.5f + 10f;
					float animY = (dm.heightPixels - animationHeight) * 0.5f + 10f;
					animImg.setX(animX);
					animImg.setY(animY);
					mUnityPlayer.addView(animImg, animationWidth, animationHeight);
					logoView = animImg;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
