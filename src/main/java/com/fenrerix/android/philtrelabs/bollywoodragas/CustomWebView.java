/*
 * Extends WebView to switch two externally supplied arrow TextViews, showing whether more content
 * lies above or below the visible area. loadMeasurements compares the scaled content height with
 * the measured view height once content is laid out. onScrollChanged then repeats that comparison
 * on every scroll, using the current offset. Both arrows must be set through their setters before
 * either path runs. The class can also clear the web cache and delete the app's cache and
 * databases directories.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;

public class CustomWebView extends WebView {
	
	TextView tv_TopArrow;
	TextView tv_BottomArrow;
	int webviewContentHeight;
	int webviewHeight;
	float currentScale;
	WebViewClient wvc;
	Context mContext;

	public CustomWebView(Context context) {
		super(context);
		this.mContext = context;
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.mContext = context;
	}
	
	public void loadMeasurements()
	{
		// getContentHeight is in CSS pixels, so it is multiplied by the zoom scale to compare with
		// view pixels; e.g. 1000 at scale 1.5 gives 1500.
		webviewContentHeight = (int) Math.floor(getContentHeight() * getScale());
		webviewHeight = this.getMeasuredHeight();
		if (webviewContentHeight > webviewHeight)
		{
			showDownArrow();
		}
		else
		{
			hideBothArrows();
		}
		clearCache();
	}
	
	 /**
	  * This no-argument method is separate from WebView's clearCache(boolean), which it calls with
	  * true.
	  */
	 public void clearCache() {
	        // this web view's cache, in memory and on disk
	        clearCache(true);
	    } 
	 
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		
		super.onScrollChanged(l, t, oldl, oldt);
		currentScale = getScale();
		int webviewContentHeightRevised = (int) Math.floor(getContentHeight() * currentScale);
		int webviewHeightRevised = this.getMeasuredHeight();
		
		// At the top only the down arrow shows. At the exact bottom, where scrollY plus view
		// height equals the scaled content height, only the up arrow shows; anywhere between, both
		// show. E.g. content 1500 and view 500: scrollY 1000 shows only up.
		if(getScrollY() == 0)
			showDownArrow();
		else
		{
			if(webviewContentHeightRevised == (getScrollY() + webviewHeightRevised))
				showUpArrow();
			else
				showBothArrows();
		}
	}
	
 	public void showUpArrow()
	{
		tv_TopArrow.setVisibility(View.VISIBLE);
		tv_BottomArrow.setVisibility(View.GONE);
	}
	
	public void showDownArrow()
	{
		tv_TopArrow.setVisibility(View.GONE);
		tv_BottomArrow.setVisibility(View.VISIBLE);
	}
	
	public void hideBothArrows()
	{
		tv_TopArrow.setVisibility(View.GONE);
		tv_BottomArrow.setVisibility(View.GONE);
	}
	
	public void showBothArrows()
	{
		tv_TopArrow.setVisibility(View.VISIBLE);
		tv_BottomArrow.setVisibility(View.VISIBLE);
	}

	public TextView getTv_TopArrow() {
		return tv_TopArrow;
	}

	public void setTv_TopArrow(TextView tv_TopArrow) {
		this.tv_TopArrow = tv_TopArrow;
	}

	public TextView getTv_BottomArrow() {
		return tv_BottomArrow;
	}

	public void setTv_BottomArrow(TextView tv_BottomArrow) {
		this.tv_BottomArrow = tv_BottomArrow;
	}

	public int getWebviewContentHeight() {
		return webviewContentHeight;
	}

	public void setWebviewContentHeight(int webviewContentHeight) {
		this.webviewContentHeight = webviewContentHeight;
	}

	public int getWebviewHeight() {
		return webviewHeight;
	}

	public void setWebviewHeight(int webviewHeight) {
		this.webviewHeight = webviewHeight;
	}
	
	
	//THIS FUNCTION WILL DELETE ALL THE CACHE AND THE DATABASE OF THE APPLICATION INSTALLED ON THE DEVICE
	public void clearApplicationData() {
	    // The parent of the cache directory is the app's data directory; of its children, only
	    // those named cache and databases are removed.
	    File cache = mContext.getCacheDir();
	    File appDir = new File(cache.getParent());
	    if (appDir.exists()) {
	        String[] children = appDir.list();
	        for (String s : children) {
	            if (s.equals("cache") || s.equals("databases")) {
	                deleteDir(new File(appDir, s));
	                Log.i("TestApp", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
	            }
	        }
	    }
	}

	/**
	 * Deletes children depth first because a directory can be removed only once empty, and returns
	 * false at the first child that fails. Otherwise the result is that of deleting dir itself.
	 */
	public static boolean deleteDir(File dir) {
	    if (dir != null && dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}

}
