/*
 * Appends lines of text to files in a "tvi" folder on external storage, creating the folder and
 * the file when needed; also converts px to sp. writeToSdcard builds the path and checks the
 * storage state, then hands the file to DOWriteTxt, which appends.
 */
package com.hw.tvinformationmarket.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class TxtUtils {

	public void writeToSdcard(String txt){
		// The empty name makes the overload below fall back to default.txt.
		writeToSdcard("", txt); 
	}
	
	public void writeToSdcard(String fileName, String txt){
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tvi";
		// When external storage is not mounted, nothing is written and nothing is reported.
		if (ExistSDCard())
			try{
				File file = new File(path);
				if(!file.exists()){
					file.mkdirs();
				}
				
				String name = "default.txt";
				if(fileName != null && !fileName.equals("")){
					name = fileName;
				}
				file = new File(path + "/"+ name);
				if(!file.exists() && !file.isFile()){
					file.createNewFile();
				}
				
				DOWriteTxt(file, txt);
				LogUtil.i("写入完成");
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	public void DOWriteTxt(final File file, final String txt) {
		try{
            // Opens in append mode, so each call adds txt plus a newline at the end instead of
            // replacing the file.
            FileOutputStream os = new FileOutputStream(file, true);
            try {
                os.write((txt+"\n").getBytes());
            } finally {
                os.close();
            }
		}catch (Exception e) {
			e.printStackTrace();
			}
	}
	/**
	 * 获取sd卡是否存在
	 */
	public  boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
	
    /**    
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp  
     */    
    public static int pxTosp(Context context , float pxValue) {  
           final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;  
           // Adding 0.5 before the int cast rounds to the nearest value. For example, 31 px at
           // scaledDensity 2.0 gives 15.5 + 0.5 = 16.
           return (int) (pxValue / fontScale + 0.5f);  
    } 
}
