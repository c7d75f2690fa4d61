package com.telbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NotObbReaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * ASCII makes each character one byte, so the sizes in the header count characters.
     */
    private String archive(String content) throws Exception {
        File f = dir.newFile();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.US_ASCII));
        return f.getPath();
    }

    private static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
    }

    // A valid archive opens, validates and returns each entry's bytes.
    @Test
    public void readsEntriesOfAValidArchive() throws Exception {
        // Each entry is a name line and a size line, and an empty line ends the header. Data
        // follows in entry order: "hello" (5), then "xyz" (3).
        NotObbReader reader = new NotObbReader(archive("a.txt\n5\nb.bin\n3\n\nhelloxyz"));
        assertTrue(reader.exists());
        assertTrue(reader.isValid());
        // Entries can be read in any order. An unknown name gives null.
        assertEquals("xyz", read(reader.getInputStream("b.bin")));
        assertEquals("hello", read(reader.getInputStream("a.txt")));
        assertNull(reader.getInputStream("c"));
    }

    // A truncated archive is not valid; one without the header's end does not open.
    @Test
    public void truncatedArchivesAreRejected() throws Exception {
        // Data one byte short of 5 + 3 still opens but fails validation.
        NotObbReader shortData = new NotObbReader(archive("a.txt\n5\nb.bin\n3\n\nhelloxy"));
        assertTrue(shortData.exists());
        assertFalse(shortData.isValid());
        // Without the empty line that ends the header, exists() is false.
        assertFalse(new NotObbReader(archive("a.txt\n5\n")).exists());
    }
}
