/*
 * Checks systools' three file stores against the launched game: bundled assets, the app's private
 * files and paths under tt_tfPath. For each store it checks whether a file exists, its length and
 * a read of some of its bytes. In a read the second argument is the offset and the third the
 * count, as "hello world" read at 6 for 5 giving "world" shows.
 */
package gametest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import tangram.engine.tools.systools;

public class FilesTest extends GameTestBase {

	@Test
	public void assetsAreFoundMeasuredAndReadAtPosition() {
		assertFalse(systools.TGRM_noFileForAsset("data.txt"));
		assertEquals(10, systools.TGRM_GetAssetsLen("data.txt"));
		assertEquals("345", new String(systools.TGRM_ReadAssets("data.txt", 3, 3)));

		// A missing asset answers true from the no-file check, 0 for its length and null for a
		// read, rather than throwing.
		assertTrue(systools.TGRM_noFileForAsset("missing.txt"));
		assertEquals(0, systools.TGRM_GetAssetsLen("missing.txt"));
		assertNull(systools.TGRM_ReadAssets("missing.txt", 0, 0));
	}

	@Test
	public void privateFileIsWrittenAndReadBack() {
		byte[] save = { 1, 2, 3, 4 };
		systools.TGRM_WriteFILE(save, "save.dat");
		assertArrayEquals(save, systools.TGRM_ReadFILE("save.dat"));
		// TGRM_noFile answers an int, not a boolean: 0 when the file is there, 1 when it is not.
		assertEquals(0, systools.TGRM_noFile("save.dat"));
		assertEquals(1, systools.TGRM_noFile("missing.dat"));
	}

	@Test
	public void tfCardFileNeedsFolderAndMountedStorage() {
		systools.TGRM_WriteFileToTF("hello world".getBytes(), "dir/name.txt");
		assertFalse(systools.TGRM_noFileForTF("dir/name.txt"));
		assertEquals(11, systools.TGRM_GetTFLen("dir/name.txt"));
		assertEquals("world", new String(systools.TGRM_ReadTF("dir/name.txt", 6, 5)));

		// A name with no folder in it is not written at all, so the no-file check then reports it
		// missing.
		systools.TGRM_WriteFileToTF("hello".getBytes(), "name.txt");
		assertFalse(new File(systools.tt_tfPath + "name.txt").exists());
		assertTrue(systools.TGRM_noFileForTF("name.txt"));

		// Once storage is unmounted, the file written above still exists on disk but reads as null
		// with length 0.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(systools.TGRM_ReadTF("dir/name.txt", 0, 0));
		assertEquals(0, systools.TGRM_GetTFLen("dir/name.txt"));
	}
}
