/*
 * Reports whether external storage is currently mounted by comparing Environment's state string
 * with MEDIA_MOUNTED.
 */
package com.syrero.activityes;

import android.os.Environment;

public class StorageChecker {
	
	public boolean isExternalStorageMounted() {  
	    String externalStorageState = Environment.getExternalStorageState();  
	    if(externalStorageState.equals(Environment.MEDIA_MOUNTED)) {  
	        return true;  
	    }else {  
	        return false;  
	    }  
	  }  

}
