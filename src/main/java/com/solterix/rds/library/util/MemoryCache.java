/*
 * Keeps bitmaps in a process-wide LRU cache sized at one eighth of the maximum heap, measured in
 * KiB. It records the inserted keys so that clearCache can recycle their bitmaps. The cache and
 * the key list are static, so each new instance replaces the cache that all instances use.
 */
package com.solterix.rds.library.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

public class MemoryCache {
	
	private static final String TAG	 	  = "MemoryCache";
	private static LruCache<String, Bitmap> mMemoryCache;
	/**
	 * The limit and sizeOf are both in KiB: a 256 MiB heap gives maxMemory 262144 and cacheSize
	 * 32768, which holds about 32 MiB of bitmaps.
	 */
	final static int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	final int cacheSize = maxMemory / 8;
	private static List<String> keys;
	
	public MemoryCache(){
		Log.d(TAG, "MEMORY CACHE CREATA size="+cacheSize);
		mMemoryCache= new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }};
	}
	
	
	/**
     * put key=value
     */
    public void put(String key, Bitmap value){      
		 
    	if(key==null||value==null)
    		Log.w(TAG, "key == null || value == null");
    	else{
    		try {
    			// When the key is already cached, the existing bitmap is kept and the new value is
    			// not stored.
    			if(get(key)==null){
    				if(keys==null)
    					keys = new ArrayList<String>();
					mMemoryCache.put(key, value);
					keys.add(key);
    			}
				} catch (Throwable e) {
					e.printStackTrace();
				}
    		
    		
    		}
			
	}
	
 
    public void clearCache(){	
    	if(keys!=null)
    		for(String key:keys){
    			Bitmap bitmap = mMemoryCache.remove(key);    			
    			if(bitmap!=null)
    				bitmap.recycle();
    		}
    	keys=null;
	}

    public void remove(String key) {
		if(mMemoryCache!=null) {
			Bitmap bmp = mMemoryCache.remove(key);
			if(bmp!=null) {
				bmp.recycle();
				Log.d(TAG, "Bitmap Rimossa");
			} else Log.d(TAG, "Bitmap non presente");
		} else Log.d(TAG, "MemoryCache null");
	}

    
    
	/**
     * get value of key   
     * value type {@link Bitmap}
     */
     public Bitmap get(String key){ 
    	 Bitmap value = null; 
    	 // Returns null for a null key, or before any instance has created the cache.
    	 if(mMemoryCache!=null&&key!=null){
    		 value = mMemoryCache.get(key);
    	 }    		
		
		return value;
	}
}
