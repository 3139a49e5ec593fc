/*
 * Tests Storage directories created through its builder. clean trims a size-limited directory by
 * deleting its oldest entries first, and clearDir empties a clearable directory but keeps it in
 * place, while leaving an unclearable one untouched. Each test calls Storage.init first.
 */
package com.melvabex.gsbasecomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvabex.gsbasecomponent.storage.ClearStrategy;
import com.melvabex.gsbasecomponent.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StorageTest {

    /**
     * Writes a zero-filled file of the given size and sets its modification time, which is how the
     * test orders entries by age.
     */
    private static File write(File dir, String name, int bytes, long modified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void cleanTrimsOldestUntilUnderTheSizeLimit() throws IOException {
        Storage.init(RuntimeEnvironment.getApplication(), "socialgame");
        // The test's numbers fit a limit of 1 MiB. Three 400 KiB entries make 1200 KiB, which is
        // over it, and deleting the oldest leaves 800 KiB, which is under it, so middle and sub
        // survive.
        Storage storage = Storage.builder("audio").addSizeLimit(1, ClearStrategy.oldestFirst).build();
        File dir = storage.getDir();
        File oldest = write(dir, "a", 400 * 1024, 1_000_000L);
        File middle = write(dir, "b", 400 * 1024, 2_000_000L);
        File sub = new File(dir, "c");
        sub.mkdir();
        write(sub, "inner", 400 * 1024, 3_000_000L);
        // The directory's time is set after writing inner, because creating a file inside it
        // updates the directory's own modification time.
        sub.setLastModified(3_000_000L);

        storage.clean();

        assertFalse(oldest.exists());
        assertTrue(middle.exists());
        assertTrue(sub.exists());
        // 800 KiB counts b and the file nested in c, so getSize includes subdirectory contents.
        assertEquals(800 * 1024, storage.getSize());
    }

    @Test
    public void clearDirKeepsTheDirectoryAndSkipsUnclearable() throws IOException {
        Storage.init(RuntimeEnvironment.getApplication(), "socialgame");
        Storage kept = Storage.builder("kept").clearable(false).build();
        Storage cleared = Storage.builder("cleared").build();
        write(kept.getDir(), "a", 10, 1L);
        write(cleared.getDir(), "a", 10, 1L);

        kept.clearDir();
        cleared.clearDir();

        // kept still holds its 10 bytes, while cleared is an existing, empty directory.
        assertEquals(10, kept.getSize());
        assertTrue(cleared.getDir().isDirectory());
        assertEquals(0, cleared.getSize());
    }
}
