/*
 * File-system helpers: a mounted-storage check, new-file creation, deletion of a file or a whole
 * directory tree, and a timestamped JPEG path under the public pictures folder. DeleteFolder
 * dispatches to deleteFile or deleteDirectory, and deleteDirectory recurses through both for each
 * entry it lists.
 */
package com.oblania.daoxila.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FilesUtils {
	public static boolean sdCardReady() {
	        // True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives
	        // false.
	        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	    }
	    
	    /**
	     * Returns the File only when createNewFile actually made it; an existing file, or an
	     * IOException such as a missing parent folder, both yield null.
	     */
	    public static File createFile(String path) {
	        File mfile = new File(path);
	        try {
	            if (mfile.createNewFile()) {
	                return mfile;
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return null;
	    }
	    /**
	     * 根据路径删除指定的目录或文件，无论存在与否
	     *@param sPath  要删除的目录或文件
	     *@return 删除成功返回 true，否则返回 false。
	     */
	    public static boolean DeleteFolder(String sPath) {
	        boolean flag = false;
	        File file = new File(sPath);
	        // 判断目录或文件是否存在
	        if (!file.exists()) {  // 不存在返回 false
	            return flag;
	        } else {
	            // 判断是否为文件
	            if (file.isFile()) {  // 为文件时调用删除文件方法
	                return deleteFile(sPath);
	            } else {  // 为目录时调用删除目录方法
	                return deleteDirectory(sPath, true);
	            }
	        }
	    }

	    /**
	     * 删除单个文件
	     *@param   sPath    被删除文件的文件名
	     *@return 单个文件删除成功返回true，否则返回false
	     */
	    public static boolean deleteFile(String sPath) {
	        boolean flag = false;
	        File file = new File(sPath);
	        // 路径为文件且不为空则进行删除
	        if (file.isFile() && file.exists()) {
	            flag = file.delete();
	        }
	        return flag;
	    }

	    /**
	     * 删除目录（文件夹）以及目录下的文件
	     *@param   sPath 被删除目录的文件路径
	     *@return  目录删除成功返回true，否则返回false
	     */
	    public static boolean deleteDirectory(String sPath, boolean deleteRoot) {
	        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
	        if (!sPath.endsWith(File.separator)) {
	            sPath = sPath + File.separator;
	        }
	        File dirFile = new File(sPath);
	        //如果dir对应的文件不存在，或者不是一个目录，则退出
	        if (!dirFile.exists() || !dirFile.isDirectory()) {
	            return false;
	        }
	        boolean flag = true;
	        //删除文件夹下的所有文件(包括子目录)
	        File[] files = dirFile.listFiles();
	        // Stops at the first child that fails to delete and leaves later entries untouched;
	        // the root delete below then fails on its own, because File.delete refuses a non-empty
	        // directory.
	        for (int i = 0; i < files.length; i++) {
	            //删除子文件
	            if (files[i].isFile()) {
	                flag = deleteFile(files[i].getAbsolutePath());
	                if (!flag) break;
	            } //删除子目录
	            else {
	                flag = deleteDirectory(files[i].getAbsolutePath(), true);
	                if (!flag) break;
	            }
	        }

	        // With deleteRoot true, the result is whether this directory itself was removed.
	        if (deleteRoot) {
	            //删除当前目录
	            if (dirFile.delete()) {
	                return true;
	            } else {
	                return false;
	            }
	        } else {
	            return false;
	        }
	    }
	    
	    /**
	     * 获得图片保存路径
	     */
	    public File getOutputImageFile(){
	    	 File mediaStorageDir = null;
	    	try {
	    		mediaStorageDir = new File(
	             Environment
	                     .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
	             "PictureBar");
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	        File mediaFile=null;
	        String timeStamp="";
	        // The folder is reused if present or created with its parents; if neither works,
	        // mediaFile stays null and is returned as null.
	        if(mediaStorageDir.exists() || mediaStorageDir.mkdirs()){
	        	// The name uses milliseconds since the epoch, e.g. IMG_1500000000000.jpg; only the
	        	// path is built, and the file itself is not created.
	        	timeStamp=new Date().getTime()+"";
	        	                mediaFile = new File(mediaStorageDir.getPath() + File.separator
	                            + "IMG_" + timeStamp + ".jpg");
	            
	        }
	        return mediaFile;
	    }
	    
}
