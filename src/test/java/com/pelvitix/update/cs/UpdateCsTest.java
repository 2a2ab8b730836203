/*
 * Runs UpdateCs.main end to end on a temporary install root and checks the files it leaves behind.
 */
package com.pelvitix.update.cs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateCsTest{

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void upgradesAnInstall() throws Exception {
		File root = tmp.newFolder("root");
		File upjar = new File(root, "config/update/upjar");
		write(new File(root, "config/update/mesc_comm.jar"), "new jar");
		// Each manifest line is an operation letter, a tab and a path relative to the root; the X
		// entry points above the root.
		write(new File(upjar, "MANIFEST.MF"), "A\tnewdir/a.txt\nM\tmoddir/m.txt\nD\told.txt\nX\t../outside.txt\n");
		write(new File(upjar, "update/add/newdir/a.txt"), "a");
		write(new File(upjar, "update/modify/moddir/m.txt"), "m");
		File old = write(new File(root, "old.txt"), "old");
		File outside = write(new File(tmp.getRoot(), "outside.txt"), "keep");

		// The only argument is the install root, and the jar and upgrade package are placed under
		// config/update.
		UpdateCs.main(new String[] { root.getPath() });

		// The jar placed in config/update must end up byte-for-byte in lib.
		assertArrayEquals("new jar".getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(new File(root, "lib/mesc_comm.jar").toPath()));
		// add 与 modify 写入的文件留下，del 只删升级包里没有的路径
		assertEquals("a", new String(Files.readAllBytes(new File(root, "newdir/a.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("m", new String(Files.readAllBytes(new File(root, "moddir/m.txt").toPath()), StandardCharsets.UTF_8));
		assertFalse(old.exists());
		// outside.txt sits in the temporary folder above root, so its unchanged text shows the ../
		// entry did not reach it.
		assertEquals("keep", new String(Files.readAllBytes(outside.toPath()), StandardCharsets.UTF_8));
	}
}
