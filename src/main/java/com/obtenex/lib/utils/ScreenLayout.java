package com.obtenex.lib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;

public class ScreenLayout {
	static ScreenLayout instance = null;

	public static HashMap<String,Object> getDialogSize(Context context, int vw, int horizontalInset, int vh, int verticalInset,String typeName){
		HashMap<String,Object> map = new HashMap<String,Object>();
	
		WindowManager wm = (WindowManager) context
				   .getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		 
		 int dials_width=0;
		 int dials_height=0;
		 
		if (height < width) {
		
			
			int vw2 = width / vw;
			int vh2 = height / vh;

			dials_width = vw2 * (vw - horizontalInset);
			dials_height = vh2 * (vh - verticalInset);
			
			
			
			
		} else {
			vw=10;
			vh=10;
			
			int vw2 = width / vw;
			int vh2 = height / vh;
			
			if("NoticeDialog".equals(typeName)){
				dials_width = vw2 * 9;
				dials_height = vh2 * 4;
			}else if("ExitDialog".equals(typeName)){
				dials_width = vw2 * 9;
				vh2=height/12;
				dials_height = vh2 * 4;
			}else if("PayWebDialog".equals(typeName)){
				dials_width = vw2 *8;
				dials_height = vh2 * 7;
			}else {
				dials_width = vw2 *8;
				dials_height= height;
			}

		}
		 map.put("width", dials_width);
		 map.put("height", dials_height);
		 return map;
	}
	
	public static boolean isPortrait(Context context){
		return context.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT;
	}
}
