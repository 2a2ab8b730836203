/*
 * File helpers for the upgrade tool: joining path parts, copying single files while creating
 * parent folders, parsing two-column text lists, writing text files, deleting files and folders,
 * and merging property files. Most failures print a stack trace and end the process with exit code
 * 11, though copyFileForUp, txtStringSelf and writePropertie return quietly in some cases. The
 * property merge loads files with loadPropertie, finds added and removed keys with mapAdd and
 * listDel, and saves through writePropertie, which replaces the target via a temporary file.
 */
package com.pelvitix.update.cs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils{
	
	private static String fileSeparator = System.getProperty("file.separator");
	/**
	 * 创建文件夹
	 * @param path
	 */
	public static void createFile(String path){
		File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	/**
	 * Appends a separator after each part and drops the last one, so (root, lib, a.jar) gives
	 * root/lib/a.jar on Unix; null parts appear as the text null, and a call with no parts throws
	 * because there is no character to drop.
	 */
	public static String paramToString(Object...objs){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < objs.length; i++) {
			sb.append(objs[i]).append(fileSeparator);
		}
		sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}
	/**
	 * 判断文件夹是否存在
	 * @param path
	 * @return
	 */
	public static boolean documentExist(String path){
		File file = new File(path);
		if(file.exists()){
			return true;
		}
		return false;
	}
	
public static boolean fileExist(String path){
		File file = new File(path);
		if(file.isFile()){
			return true;
		}
		return false;
	}
	
	/**
	 * 复制文件(文件夹名称相同)
	 * @param oldPath
	 * @param newPath
	 */
	public static void copyFile(String oldPath, String newPath) {
		boolean flag = false;
		InputStream inStream = null;
		int bytesum = 0;
		int byteread = 0;
		try { 
			File oldfile = new File(oldPath);
			// The parent folder is everything before the last separator; a newPath without any
			// separator makes substring throw, which the catch turns into exit code 11.
			String newPathFile = newPath.substring(0,newPath.lastIndexOf(fileSeparator));
			// 根据新文件获取父级文件夹
			File newFile = new File(newPathFile);
			if(oldfile.isDirectory()){
				flag = true;
			}
			
			if(!newFile.exists()){
				newFile.mkdirs();
			}
			
			// A source folder only yields an empty folder of the same name at newPath; its
			// contents are not copied.
			if(flag){
				newFile = new File(newPath);
				if(!newFile.exists()){
					newFile.mkdirs();
				}
			}else{
				newFile = new File(newPath);
				if(!newFile.exists()){
					// The target is created before the source is checked, so a missing source
					// leaves an empty file where none existed.
					newFile.createNewFile();
				}
				
				if (oldfile.exists()) { // 文件存在时 
					inStream = new FileInputStream(oldPath); //读入原文件 
					FileOutputStream fs = new FileOutputStream(newFile); 
					byte[] buffer = new byte[1024]; 
					while ( (byteread = inStream.read(buffer)) != -1) { 
						bytesum += byteread; //字节数 文件大小 
						fs.write(buffer, 0, byteread); 
					}
					fs.close();
				} 
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
			System.exit(11);
		}finally {
			if(inStream!=null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		 
	}
	
	/**
	 * 复制文件(文件夹名称相同)
	 * @param oldPath
	 * @param newPath
	 */
	public static void copyFileForUp(String oldPath, String newPath) {
		System.out.println("新地址"+oldPath);
		System.out.println("旧地址"+newPath);
		File oldfile = new File(oldPath);
		// Unlike copyFile, a missing source or a source folder is skipped without creating
		// anything at the target.
		if(!oldfile.exists()){
			return;
		}
		
		if(oldfile.isDirectory()){
			return;
		}
		InputStream inStream = null;
		int bytesum = 0;
		int byteread = 0;
		try { 
			String newPathFile = newPath.substring(0,newPath.lastIndexOf(fileSeparator));
			// 根据新文件获取父级文件夹
			File newFile = new File(newPathFile);
			if(!newFile.exists()){
				newFile.mkdirs();
			}
				newFile = new File(newPath);
				if(!newFile.exists()){
					newFile.createNewFile();
				}
				
				if (oldfile.exists()) { // 文件存在时 
					inStream = new FileInputStream(oldPath); //读入原文件 
					FileOutputStream fs = new FileOutputStream(newFile); 
					byte[] buffer = new byte[1024]; 
					while ( (byteread = inStream.read(buffer)) != -1) { 
						bytesum += byteread; //字节数 文件大小 
						fs.write(buffer, 0, byteread); 
					}
					fs.close();
				} 
			
		} catch (Exception e) { 
			e.printStackTrace(); 
			System.exit(11);
		}finally {
			if(inStream!=null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		 
	}
	
	public static List<Map<String,String>> txtString(String path){
		File file = new File(path);
		// A missing list file is fatal here, whereas txtStringSelf returns null for it.
		if (!file.exists()){
			System.out.println("该文件不存在"+path);
			System.exit(11);
		}
		Map<String,String> map = null;
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String s = null;
			String[] d = null;
			// Each line must hold a key and a value separated by a tab; fields after the second
			// are ignored, and a line without one, including an empty line or a lone key with a
			// trailing tab, throws and ends the process with code 11.
			while((s = br.readLine())!=null){
				d = s.split("\t");
				map = new HashMap<String, String>();
				map.put("key", d[0]);
				map.put("value",d[1]);
				list.add(map);
			}
			br.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(11);
		}
		return list;
	}
	
	public static List<Map<String,String>> txtDelString(String path){
		File file = new File(path);
		if (!file.exists()){
			System.out.println("该文件不存在"+path);
			System.exit(11);
		}
		Map<String,String> map = null;
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String s = null;
			String[] d = null;
			while((s = br.readLine())!=null){
				d = s.split("       ");
				map = new HashMap<String, String>();
				// Only lines whose first field is D are kept, and only those need a second field;
				// the separator is a fixed run of spaces, not a tab.
				if("D".equals(d[0])){
					map.put("key", d[0]);
					map.put("value",d[1]);
					list.add(map);
				}
			}
			br.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(11);
		}
		return list;
	}
	
	public static List<Map<String,String>> txtStringSelf(String path,String flag){
		File file = new File(path);
		if (!file.exists()){
			return null;
		}
		Map<String,String> map = null;
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String s = null;
			String[] d = null;
			while((s = br.readLine())!=null){
				// split treats flag as a regular expression, so characters such as | or . must be
				// escaped by the caller.
				d = s.split(flag);
				map = new HashMap<String, String>();
				map.put("key",d[0]);
				map.put("value",d[1]);
				list.add(map);
			}
			br.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(11);
		}
		return list;
	}
	
	public static void saveTxt(List<Map<String,String>> list,String parentRoot,String path){
		
		OutputStreamWriter outFile = null;
		String strItems = null;
		File fileParent = new File(parentRoot);
		File file	= new File(path);
		try {
			if(!fileParent.exists()){  
				fileParent.mkdirs();  
			}
			if(!file.exists()){  
				file.createNewFile();  
			}  
			FileOutputStream fos = new FileOutputStream(path);
			outFile = new OutputStreamWriter(fos);
	  		// An existing file was truncated above; strItems is reassigned for every key, so each
	  		// map contributes one key==value line, for the key its HashMap iterates last.
	  		for (Map<String,String> map : list) {
	  			for(String key : map.keySet()){
	  				strItems = key + "==" + map.get(key)+"\n";
	  			}
	  			outFile.write(strItems);
	  		}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(11);
		}finally {
			try {
				outFile.flush();
				outFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除文件 文件
	 * @param path
	 */
	public static void deleteFile(String path){
		 File file = new File(path);
		 // The boolean result is ignored, and File.delete does not remove a folder that still has
		 // contents; deleteDir handles folders.
		 file.delete();
	}
	
	                    
	public static void deleteDir(File dir){
		if (dir.isDirectory()){
			String[] children = dir.list(); //递归删除目录中的子目录下
			// Children are deleted first so each folder is empty by the time its own delete runs.
			for (int i=0; i<children.length; i++) {
				deleteDir(new File(dir, children[i]));
			}
		} // 目录为空时，删除
		dir.delete();
	}
	
	public static void createText(String path,String parentPath,String context){
        OutputStreamWriter outFile = null;
        File file = new File(path);
        File fileParent = new File(parentPath);
    	// An existing file is left untouched; context is written only when the file is new, using
    	// the platform default charset.
    	if(!file.exists()){
	        try {
	        	if(!fileParent.exists()){  
	        		fileParent.mkdirs();  
	        	}
	        	file.createNewFile();  
	            FileOutputStream fos = new FileOutputStream(path);
		        outFile = new OutputStreamWriter(fos);
		        outFile.write(context);
	        } catch (Exception e) {
	            e.printStackTrace();
	            System.exit(11);
	        }finally {
				try {
	                outFile.flush();
	                outFile.close();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
			}
    	}
	}
	
	/**
	 * 把老地址的丢失非复制的config文件找回
	 * 
	 * @param oldPath
	 *            旧地址
	 * @param oldName
	 *            旧文件信息名字
	 * @param newPath
	 *            新地址
	 * @param newName
	 *            新文件名字 传空值 代表不为同一个文件
	 */
	public static void uniqueDocument(String oldPath, String oldName, String newPath, String newName) throws IOException {
		CommentedProperties propOld = Utils.loadPropertie(oldPath, oldName);
		CommentedProperties propNew = Utils.loadPropertie(newPath, newName);
		// mapAdd and listDel remove keys from the maps of the objects they are given, so they work
		// on separate loads and propOld keeps every original key for the merge.
		CommentedProperties propTempNew = Utils.loadPropertie(newPath, newName);
		CommentedProperties propTempOld = Utils.loadPropertie(oldPath, oldName);
		// Example: old keys a,b and new keys b,c give cProperties holding only c and listDel [a];
		// c is set on propOld with its new value, a is removed from its key-comment map, and b
		// keeps its old value.
		CommentedProperties cProperties = mapAdd(propOld, propNew);
		List<String> listDel = listDel(propTempOld, propTempNew);
		for (String str : cProperties.getKeyCommentMap().keySet()) {
			propOld.setProperty(str, cProperties.getProperty(str));
		}
		for (String listD : listDel) {
			propOld.getKeyCommentMap().remove(listD);
		}
		// 将老文件删除新加入的键值， 并将旧文件 新信息存入旧文件
		Utils.writePropertie(oldPath, propOld, oldName);
	}

	public static void writePropertie(String parentPath, CommentedProperties properties, String propertiesFileName) {
		if (properties == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			String path = parentPath + fileSeparator + propertiesFileName;
			// Writing to a .fos file first means a failure during store leaves the original
			// untouched; only after a full write is the original deleted and the temporary renamed
			// over it.
			String pathTmp = parentPath + fileSeparator + propertiesFileName + ".fos";

			fos = new FileOutputStream(pathTmp);
			properties.store(fos);
			fos.close();
			new File(path).delete();
			new File(pathTmp).renameTo(new File(path));
		} catch (Exception e) {
			// Errors are swallowed without exiting, unlike most helpers here; the finally block
			// still closes fos when the write failed before its own close.
			return;
		} finally {
			closeOutStream(fos);
		}
	}
	
	public static final void closeOutStream( OutputStream os )
	{
		try
		{
			if( os != null )
				os.close();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}


	public static CommentedProperties loadPropertie(String parentPath, String propertiesFileName) throws IOException {
		String path = null;
		// An empty file name means parentPath already names the file itself; a missing file makes
		// FileInputStream throw, and that IOException reaches the caller.
		if("".equals(propertiesFileName)) {
			path = parentPath;
		}else {
			path = parentPath + fileSeparator + propertiesFileName;
		}
		CommentedProperties properties = new CommentedProperties();
		InputStream is = new FileInputStream(path);
		if (is != null) {
			try {
				properties.clear();
				properties.load(is);
			} finally {
				is.close();
			}
			return properties;
		}
		return null;
	}
	
	/**
	 * 添加新的map值
	 * @param propOld
	 *            旧
	 * @param propNew
	 *            新
	 */
	public static CommentedProperties mapAdd(CommentedProperties propOld, CommentedProperties propNew) {
		// Removes from propNew every key that propOld also has, returning propNew itself with only
		// the keys that are new.
		for (Map.Entry<String, String> propMap : propOld.getKeyCommentMap().entrySet()) {
			propNew.getKeyCommentMap().remove(propMap.getKey());
		}
		return propNew;
	}
	
	/**
	 * 删除旧的map值
	 * @param propOld  旧配置文件
	 * @param propNew  新配置文件
	 */
	public static List<String> listDel(CommentedProperties propOld, CommentedProperties propNew) {
		// Removes from propOld every key that propNew has; the remaining keys, those absent from
		// the new file, are returned as a list.
		for (Map.Entry<String, String> propMap : propNew.getKeyCommentMap().entrySet()) {
			propOld.getKeyCommentMap().remove(propMap.getKey());
		}
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, String> propMap : propOld.getKeyCommentMap().entrySet()) {
			list.add(propMap.getKey());
		}
		return list;
	}
	
	
}
