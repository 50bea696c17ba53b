/*
 * Computes a dialog's pixel width and height from the default display's metrics and returns them
 * in a map under "width" and "height". It also offers a portrait check based on the resource
 * configuration.
 */
package com.obtenex.lib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;

public class ScreenLayout {
	static ScreenLayout instance = null;

	/**
	 * In landscape, the screen is cut into vw by vh cells, and the dialog spans vw-horizontalInset
	 * by vh-verticalInset of them. For example, a 2400x1080 screen with vw=10, inset 2, vh=10,
	 * inset 1 gives 240*8=1920 by 108*9=972. Equal width and height take the portrait branch. In
	 * landscape, vw and vh must be non-zero.
	 */
	public static HashMap<String,Object> getDialogSize(Context context, int vw, int horizontalInset, int vh, int verticalInset,String typeName){
		HashMap<String,Object> map = new HashMap<String,Object>();
	
		WindowManager wm = (WindowManager) context
				   .getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		 
		 int dialogWidth=0;
		 int dialogHeight=0;
		 
		if (height < width) {
		
			
			int unitWidth = width / vw;
			int unitHeight = height / vh;

			dialogWidth = unitWidth * (vw - horizontalInset);
			dialogHeight = unitHeight * (vh - verticalInset);
			
			
			
			
		} else {
			// In portrait, the caller's grid is ignored and a 10x10 grid is used; typeName picks
			// the span, and unknown types get eight columns and the full height.
			vw=10;
			vh=10;
			
			int unitWidth = width / vw;
			int unitHeight = height / vh;
			
			if("NoticeDialog".equals(typeName)){
				dialogWidth = unitWidth * 9;
				dialogHeight = unitHeight * 4;
			}else if("ExitDialog".equals(typeName)){
				dialogWidth = unitWidth * 9;
				// ExitDialog uses twelfths of the height, so its four rows come to one third of
				// the screen.
				unitHeight=height/12;
				dialogHeight = unitHeight * 4;
			}else if("PayWebDialog".equals(typeName)){
				dialogWidth = unitWidth *8;
				dialogHeight = unitHeight * 7;
			}else {
				dialogWidth = unitWidth *8;
				dialogHeight= height;
			}

		}
		 map.put("width", dialogWidth);
		 map.put("height", dialogHeight);
		 return map;
	}
	
	public static boolean isPortrait(Context context){
		return context.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT;
	}
}
