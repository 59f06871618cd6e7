/*
 * Splash screen that, once resumed as the root of its task, may show a startup image and then
 * fades in the container. The fade's start callback picks the next screen from stored preferences:
 * the guide, login, auto-login, or a server check in initPage. initPage leads to gesture
 * verification or the main screen. In parallel, initLogic runs the login-conflict check on a
 * worker thread.
 */
package com.zj.mobile.bingo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.volley2.Response;
import com.android.volley2.VolleyError;
import com.dorvonor.gdmobileimoa.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zj.mobile.bingo.base.BaseActivity;
import com.zj.mobile.bingo.base.Constants;
import com.zj.mobile.bingo.bean.BaseNewResponse;
import com.zj.mobile.bingo.bean.KeyValuePair;
import com.zj.mobile.bingo.bean.StartUpImgInfo;
import com.zj.mobile.bingo.config.ContactData;
import com.zj.mobile.bingo.config.StartUpImgUris;
import com.zj.mobile.bingo.util.AccountUtil;
import com.zj.mobile.bingo.util.ClickUtil;
import com.zj.mobile.bingo.util.CryptoUtil;
import com.zj.mobile.bingo.util.CryptoUtil.CryptoCipher;
import com.zj.mobile.bingo.util.ImageLoader2;
import com.zj.mobile.bingo.util.LogUtil;
import com.zj.mobile.bingo.util.PrefUtil;
import com.zj.mobile.bingo.util.UserUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

@NBSInstrumented
public class SplashActivity extends BaseActivity {

	/**
	 * Fade target; when it is null, startFadeAnimation starts nothing and no navigation happens.
	 */
	private View container = null;//容器
	private ImageView splashImage; // 启动图

	@Override
	public void initViews() {
		setContentView(R.layout.activity_splash);
		container = findViewById(R.id.rl_container);
		splashImage = (ImageView) findViewById(R.id.iv_splash);
	}

	@Override
	public void initLogic() {
		bindLogoinHandler();
		// Runs off the main thread, alongside the splash animation.
		new Thread(() -> showLoginConflictDialog()).start();
	}

	@Override
	public void reloadActivity() {
	}

	@Override
	public void processResult(Message msg) {
	}

	/**
	 * Called on each qualifying onResume; the image step is optional, but the fade, and so
	 * navigation, always starts.
	 */
	private void initBackgroundWatcher() {
		if (UserUtil.isStartUpImgEnabled()) {
			ContactData provider = new ContactData(true);
			// Only the row with _id 1 is read; a null result leaves the layout's default image.
			StartUpImgInfo data = provider.queryOne(
					StartUpImgUris.URI, 
					StartUpImgInfo.class,
					"_id=1", null, null,
					null, null);
			
			LogUtil.info("info =" + data);
			if (data != null) {
				// Prefix plus trimmed path is both the disk-cache key and the download URL.
				loadSplashImage(Constants.IMAGE_URL_PREFIX
						+ data.getImgpath().trim());
			}

		}
		startFadeAnimation(container, 0.5f, 1.1f, 200L);
	}
	
	/**
	 * Decodes the cached file synchronously on the calling thread, and uses ImageLoader2 when the
	 * file is missing or cannot be decoded.
	 */
	private void loadSplashImage(String imagePath){
		try {
			
				File cachePath = ImageLoader.getInstance().getDiskCache().get(imagePath);

				// A missing cache file throws FileNotFoundException, which the outer catch turns
				// into a download.
				FileInputStream cache = new FileInputStream(cachePath);
				Bitmap cacheBitmap;
				try {
					cacheBitmap = NBSBitmapFactoryInstrumentation
							.decodeStream(cache);
				} finally {
					// Runs whether or not decoding threw, so the stream is always released.
					try {
						cache.close();
					} catch (IOException ignored) {
					}
				}
				if (cacheBitmap == null) { // 缓存已经删除
					ImageLoader2.displayImage(imagePath, splashImage, 0, 0);
				} else {
					splashImage.setImageBitmap(cacheBitmap);
				}
				
		} catch (FileNotFoundException e) {
			ImageLoader2.displayImage(imagePath, splashImage, 0, 0);
			LogUtil.info("loadImg error:" + e.toString());
		}
	
	}

	private void startFadeAnimation(final View view, float fromAlpha,
			float toAlpha, long duration) {
		
		
		try {
			// Both tokens are read once, before the listener is created, and the callback uses
			// these values.
			final String oaToken = PrefUtil.getString("Data", "oaToken", "");	
			final String portalToken = PrefUtil.getString("Data", "portalToken", "");	

			if (view != null) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha,
						toAlpha);
				alphaAnimation.setDuration(duration);
				view.startAnimation(alphaAnimation);
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
					}
	
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
	
					@Override
					public void onAnimationStart(Animation animation) {
						
						try {
	
							// The key includes the version name, so a missing or empty flag for
							// the running version routes to the guide.
							String guide = PrefUtil.getSharedString("sp", "guide"
									+ AccountUtil.getVersionName(SplashActivity.this), "");
							if (guide == null || guide.length() <= 0) {
								// 调转引导页面
	
								ArrayList<KeyValuePair> dataListPair = new ArrayList<KeyValuePair>();
								dataListPair.add(new KeyValuePair("guidetype",
										"appguide"));
								skipPage(SafeNumGuideActivity.class, true, dataListPair, 0, 0);
	
							} else {
								// 跳转到主页或登录页
								if (PrefUtil.needLogin()) {
									 toSkipLogin();
								} else {
									// Login is forced only when both tokens are empty; either one
									// is enough to go on.
									if (TextUtils.isEmpty(oaToken) &&  TextUtils.isEmpty(portalToken)) {
										LogUtil.info("toSkipNext");
										toSkipLogin();
									} else {
										if (!ClickUtil.shouldAutoLogin()) {
											initPage();
										} else {
											// An unset isChecked counts as true, so autoLogin(1)
											// runs unless it was stored as false.
											if (PrefUtil.getBoolean("Data",
													"isChecked", true)) {
												autoLogin(1);
											} else {
												AccountUtil.setLoginState(false);
												Intent intent = new Intent(SplashActivity.this,
														LoginActivity.class);
												// Clearing the task keeps Back from returning to the
												// splash.
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
												skipPage(intent, true);												
											}
										}
									}
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A splash brought to the front or not at the task root finishes before
		// initBackgroundWatcher, so it triggers no navigation.
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			LogUtil.debug("enter FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			finish();
			return;
		}
		if (!this.isTaskRoot()) {
			LogUtil.debug("enter !isTaskRoot");
			finish();
			return;
		}
		initBackgroundWatcher();

	}

	/**
	 * Static and only delegates; initLogic calls it on a worker thread.
	 */
	static void showLoginConflictDialog() {
		UserUtil.checkLoginConflict();

	}
	
	private void initPage() {
			// A null response or any status other than "0" goes to MainActivity; status "0" leads
			// to the check below.
			ClickUtil.request("5", "",
					new Response.Listener<BaseNewResponse>() {
						public void onResponse(BaseNewResponse json) {
							handleResponse(json);
						}

						public void handleResponse(BaseNewResponse json) {

							if (json != null && "0".equals(json.getStatus())) {
 
								    // For example, reqId "a", status "0", action "b" and msg "c"
								    // give "a0bc".
								    String result = json.getReqId()
											+ json.getStatus()+ json.getAction()
											+ json.getMsg();
									CryptoCipher instance = CryptoUtil.getCipher("AES");
									String encrytStr = null;
									try {						
										// If encryption throws, encrytStr stays null and no
										// navigation follows.
										encrytStr= instance.encrypt(null, result);
								} catch (Exception e) {
									e.printStackTrace();
								}
		
									// Line breaks are removed from the encrypted text before it is
									// compared with getDecryptStr().
									if (encrytStr != null && TextUtils.equals(encrytStr.replace("\n", ""),
											json.getDecryptStr())) {
										UserUtil.setVerifyState(true);
										Intent intent = new Intent(
												SplashActivity.this,
												GestureVerifyActivity.class);
										// "last" is passed to GestureVerifyActivity under the key
										// "msg".
										intent.putExtra("msg", "last");
										skipPage(intent, true);
									} 
							} else {
								skipPage(MainActivity.class, true, null, R.anim.slide_right_in,
										R.anim.slide_left_out);
							}

						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A request failure also leads to MainActivity, with the same slide
							// animation.
							skipPage(MainActivity.class, true, null,
									R.anim.slide_right_in,
									R.anim.slide_left_out);

						}
					});
	}

}
