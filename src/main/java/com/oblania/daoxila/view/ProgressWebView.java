/*
 * A WebView that shows a thin seek bar along the top of its visible area as a page-load progress
 * indicator. The constructor adds the bar as a child and installs the inner chrome client, which
 * hides the bar at 100 and otherwise shows and updates it, while scroll changes move the bar to
 * follow the viewport.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.SeekBar;

import com.oblania.daoxila.R;

public class ProgressWebView extends WebView{
	private LayoutInflater mInflater = null;
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mInflater = LayoutInflater.from(context);
		
		seekBar = (SeekBar)mInflater.inflate(R.layout.seek_bar_view_item, null);
		
		// The bar spans the full width, is 5 px high and sits at (0,0) in the WebView's absolute
		// layout.
		AbsoluteLayout.LayoutParams   lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 5, 0, 0);
		seekBar.setLayoutParams(lp);
		addView(seekBar);
		
		setWebChromeClient(new WebChromeClient());
	}
	private SeekBar seekBar;
    public class WebChromeClient extends android.webkit.WebChromeClient{
      @Override
        public void onProgressChanged(WebView view, int newProgress) {
        	if(newProgress == 100){
        		ProgressWebView.this.seekBar.setVisibility(GONE);
        	}else{
        		if(ProgressWebView.this.seekBar.getVisibility() == GONE)
        			ProgressWebView.this.seekBar.setVisibility(VISIBLE);
        		ProgressWebView.this.seekBar.setProgress(newProgress);
        	}
            super.onProgressChanged(view, newProgress);
        }
    }
	
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	// Moving the bar to the new scroll offset keeps it at the top of the visible page instead
    	// of scrolling away with the content.
    	AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) seekBar.getLayoutParams();
    	lp.x = l;
    	lp.y = t;
    	seekBar.setLayoutParams(lp);
    	super.onScrollChanged(l, t, oldl, oldt);
    }
}
