/*
 * Applies an upgrade package to an installation root given as the first argument. It first copies
 * mesc_comm.jar from root/config/update into root/lib. It then reads one manifest under
 * root/config/update/upjar in an add pass, a modify pass and a delete pass. Each manifest value is
 * a path relative to the root: add and modify copy it from their package folder over the root
 * copy. Delete removes it from the root unless either package folder holds it, so cataAdd and
 * cataModify must both be set before the delete pass.
 */
package com.pelvitix.update.cs;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

public class UpdateCs{
	private static String fileSeparator = null;
	private static String cataAdd = null;
	private static String cataModify = null;
	private static String cataLog = null;
 
	public static void main(String[] args) {
		
		fileSeparator = System.getProperty("file.separator");
		// args[0] is the installation root; every later path is built beneath it.
		cataLog = args[0];
		// 配置路径
		String destPath = Utils.paramToString(cataLog, "config", "update");
		// 公共包
		Utils.copyFile(Utils.paramToString(destPath, "mesc_comm.jar"),
				Utils.paramToString(cataLog, "lib", "mesc_comm.jar"));
		callMethod(cataLog);
		System.out.println("升级完成");
	}

	/**
	 *  修改复制文件
	 * 
	 * @param list  地址
	 * @param flag  flag
	 */
	public static void copyAndWrite(List<Map<String, String>> list,String flag) {

		String value = null;
		String lastName = null;
		String lastPath = null;
		boolean type = true;
		if (flag.equals("add")) {
			lastPath = cataAdd;
		} else if (flag.equals("modify")) {
			lastPath = cataModify;
		}else if (flag.equals("del")) {
			type = false;
		}
		
		if (!list.isEmpty()) {
			try{
				for (Map<String,String> map : list){
					value = map.get("value");
					System.out.println("类型"+type);
					// Values that normalize outside the root, or outside the package folder for
					// add and modify, are only logged; for example ../etc/x resolves above the
					// root and is skipped.
					if(!isWithin(cataLog, Utils.paramToString(cataLog, value))
							|| (type && !isWithin(lastPath, Utils.paramToString(lastPath, value)))){
						System.out.println("路径不在目录内："+value);
						continue;
					}
					if(type){
						Utils.copyFileForUp(Utils.paramToString(lastPath, value),Utils.paramToString(cataLog, value));
					}else if(!Utils.documentExist(Utils.paramToString(cataAdd, value))
							&& !Utils.documentExist(Utils.paramToString(cataModify, value))){
						// 新增、修改包里有的路径是新增或修改项，不删除
						Utils.deleteFile(Utils.paramToString(cataLog, value));
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("出异常了："+e.getMessage());
				System.exit(11);
			}
		}
	}

	private static boolean isWithin(String base, String path) {
		Path baseDir = Paths.get(base).toAbsolutePath().normalize();
		Path target = Paths.get(path).toAbsolutePath().normalize();
		// Path.startsWith compares whole name elements, so /app2/x is not inside /app, and the
		// base itself is rejected; an empty value gives root/, which normalizes to the root and
		// fails.
		return target.startsWith(baseDir) && !target.equals(baseDir);
	}

	/**
	 * 解析信息
	 * 
	 * @param path
	 * @param flag
	 */
	public static void commParam(String path, String flag) {
		if (Utils.documentExist(path)) {
			List<Map<String, String>> list = Utils.txtString(path + fileSeparator + "MANIFEST.MF");
			if (list != null) {
				copyAndWrite(list,flag);
			}
		}
	}

	/**
	 * 调用转换
	 * 
	 * @param cataLog
	 *            包的根目录
	 */
	public static void callMethod(String cataLog) {
		// 升级包地址定位
		String catapath = Utils.paramToString(cataLog, "config", "update",
				"upjar");
		cataAdd = Utils.paramToString(cataLog, "config", "update", "upjar", "update", "add");
		// 新增
		commParam(catapath, "add");
		// Must be assigned before both the modify pass, which copies from it, and the delete pass,
		// which checks it.
		cataModify = Utils.paramToString(cataLog, "config", "update", "upjar",
				"update", "modify");
		// 修改
		commParam(catapath, "modify");
		// 删除
		commParam(catapath, "del");

	}

}
