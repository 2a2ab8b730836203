/*
 * Checks Utils against temporary files: merging two property files, parsing and writing list
 * files, and copying, deleting and creating files.
 */
package com.pelvitix.update.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest{

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates missing parent folders and writes UTF-8, so tests can name nested paths freely.
	 */
	private File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void mergesConfigKeepingOldValuesAndComments() throws Exception {
		File old = write("old/app.properties", "# 地址\na=1\n\n# 旧键\nb=2\n# 结尾\n");
		write("new/app.properties", "# 新地址\na=9\nc=3\n");

		// Arguments are the old folder and file name, then the new folder and file name; the
		// result replaces the old file.
		Utils.uniqueDocument(old.getParent(), "app.properties", new File(tmp.getRoot(), "new").getPath(), "app.properties");

		// Shared key a keeps old value 1 and its comment; b is dropped with its blank line and
		// comment because the new file lacks it; c arrives without comment; the old end comment
		// stays last.
		assertEquals("# 地址\na=1\nc=3\n# 结尾\n", read(old));
		assertFalse(new File(old.getPath() + ".fos").exists());
	}

	@Test
	public void readsListFiles() throws Exception {
		List<Map<String, String>> tab = Utils.txtString(write("tab.txt", "A\tlib/x.jar\n").getPath());
		assertEquals("A", tab.get(0).get("key"));
		assertEquals("lib/x.jar", tab.get(0).get("value"));

		// Only the D line is returned, though its columns here are separated by spaces rather than
		// a tab.
		List<Map<String, String>> del = Utils.txtDelString(write("del.txt", "M       keep\nD       gone/y\n").getPath());
		assertEquals(1, del.size());
		assertEquals("gone/y", del.get(0).get("value"));

		List<Map<String, String>> self = Utils.txtStringSelf(write("self.txt", "k1|v1\n").getPath(), "\\|");
		assertEquals("k1", self.get(0).get("key"));
		assertEquals("v1", self.get(0).get("value"));
		// A missing file yields null, not an empty list.
		assertNull(Utils.txtStringSelf(new File(tmp.getRoot(), "none.txt").getPath(), "\\|"));
	}

	@Test
	public void savesListFile() throws Exception {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", "2.0");
		list.add(map);
		File dir = new File(tmp.getRoot(), "out/dir");
		File file = new File(dir, "list.txt");

		Utils.saveTxt(list, dir.getPath(), file.getPath());

		// Each map entry becomes key==value on its own line, and the missing out/dir folder is
		// created.
		assertEquals("version==2.0\n", read(file));
	}

	@Test
	public void copiesDeletesAndCreatesFiles() throws Exception {
		File src = write("src.txt", "data");
		String target = Utils.paramToString(tmp.getRoot().getPath(), "a", "b", "copy.txt");
		// copyFile must create the missing folders a/b under the root.
		Utils.copyFile(src.getPath(), target);
		assertEquals("data", read(new File(target)));

		Utils.deleteDir(new File(tmp.getRoot(), "a"));
		assertFalse(new File(tmp.getRoot(), "a").exists());

		File text = new File(tmp.getRoot(), "t/new.txt");
		Utils.createText(text.getPath(), text.getParent(), "first");
		// The second call leaves the existing file untouched, so the text stays first.
		Utils.createText(text.getPath(), text.getParent(), "second");
		assertEquals("first", read(text));
		assertTrue(Utils.fileExist(text.getPath()));
	}
}
