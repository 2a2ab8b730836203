/*
 * Reads a properties-style text in ISO-8859-1 and keeps each key's value together with the comment
 * and blank lines above it. store writes the keys back in first-seen order, followed by the
 * trailing comments. load fills the maps and setProperty changes them; getKeyCommentMap hands out
 * the live order map, so a key removed there is not written.
 */
package com.pelvitix.update.cs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 带注释的配置文件：按文件顺序保存每个键及其上方的注释行
 */
public class CommentedProperties{

	private static final String ENCODING = "ISO-8859-1";
	private Map<String, String> values = new HashMap<String, String>();
	/**
	 * Insertion order here is the output order; a duplicate key in load keeps its first position
	 * but takes the later comment.
	 */
	private Map<String, String> keyCommentMap = new LinkedHashMap<String, String>();
	private String endComment = "";

	/**
	 * 清空所有键值和注释
	 */
	public void clear(){
		values.clear();
		keyCommentMap.clear();
		endComment = "";
	}

	/**
	 * 读取配置文件，注释行和空行归到其下方的键
	 * @param is 输入流
	 * @throws IOException
	 */
	public void load(InputStream is) throws IOException{
		BufferedReader br = new BufferedReader(new InputStreamReader(is, ENCODING));
		StringBuilder comment = new StringBuilder();
		String s = null;
		while((s = br.readLine())!=null){
			String line = s.trim();
			// A line counts as comment when it is blank or starts with # or ! after trimming; the
			// untrimmed line is kept, so its indentation survives store.
			if(line.length() == 0 || line.startsWith("#") || line.startsWith("!")){
				comment.append(s).append("\n");
				continue;
			}
			int i = 0;
			while(i < s.length() && s.charAt(i) != '=' && s.charAt(i) != ':'){
				i++;
			}
			String key = s.substring(0, i).trim();
			// Example: "a : 1" stops i at ':', giving key "a" and value "1"; a line with no
			// separator gets value "".
			String value = i < s.length() ? s.substring(i + 1).replaceFirst("^\\s+", "") : "";
			values.put(key, value);
			keyCommentMap.put(key, comment.toString());
			comment.setLength(0);
		}
		endComment = comment.toString();
	}

	public String getProperty(String key){
		return values.get(key);
	}

	/**
	 * 设置键值，文件中没有的键排在最后
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, String value){
		values.put(key, value);
		if(!keyCommentMap.containsKey(key)){
			keyCommentMap.put(key, "");
		}
	}

	/**
	 * 键与其注释的对应，删除的键不再写出
	 * @return
	 */
	public Map<String, String> getKeyCommentMap(){
		return keyCommentMap;
	}

	/**
	 * 按顺序写出注释和键值
	 * @param os 输出流
	 * @throws IOException
	 */
	public void store(OutputStream os) throws IOException{
		Writer writer = new OutputStreamWriter(os, ENCODING);
		for (Map.Entry<String, String> entry : keyCommentMap.entrySet()) {
			writer.write(entry.getValue() + entry.getKey() + "=" + values.get(entry.getKey()) + "\n");
		}
		writer.write(endComment);
		writer.flush();
	}
}
