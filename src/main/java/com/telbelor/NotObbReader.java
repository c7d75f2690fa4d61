/*
 * Reads named entries from one packed file: a text header lists each entry's name and byte length,
 * and the entries' bytes follow back to back in that order. The constructor opens the file and
 * indexes the header; exists reports whether that worked, isValid checks the total size, and
 * getInputStream copies one entry into a shared buffer.
 */
package com.telbelor;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NotObbReader {
    public NotObbReader(String obbFilePath) {
        try {
            Log.d("NE", "NotObbReader - obbFilePath: " + obbFilePath);
            obbFile = new RandomAccessFile(obbFilePath, "r");
            readEntries();
        } catch (Exception e) {
            // On any failure the file is closed and left null, so exists and isValid return false
            // and getInputStream returns null.
            if (obbFile != null) try { obbFile.close(); } catch (IOException ignored) {}
            obbFile = null;
            Log.e("NE", e.getMessage());
        }
    }

    // Header: pairs of lines (entry name, entry length) terminated by an empty line; data follows.
    @SuppressWarnings("unchecked")
    private void readEntries() throws IOException {
        obbFile.seek(0);
        long dataOffset = 0;
        while (true) {
            String entryName = obbFile.readLine();
            // If the file ends before the empty line, readLine returns null and this call throws,
            // which the constructor catches.
            if (entryName.isEmpty())
                break;
            String entryLengthString = obbFile.readLine();
            EntryInfo entry = new EntryInfo();
            long entryLength = Long.parseLong(entryLengthString, 10);
            entry.length = entryLength;
            // Offsets count from the start of the data: entries a with length 10 then b with
            // length 5 get offsets 0 and 10. A repeated name keeps the later entry, but the
            // running offset still counts both.
            entry.offset = dataOffset;
            dataOffset += entryLength;
            entries.put(entryName, entry);
        }
        globalOffset = obbFile.getFilePointer();
    }

    public boolean exists() {
        return obbFile != null;
    }

    public boolean isValid() {
        try {
            if (obbFile == null)
                return false;

            // The file must be exactly header plus all entry lengths: a 20-byte header with
            // lengths 10 and 5 requires 35 bytes. A repeated name drops one length from the map,
            // so such a file fails here.
            long length = globalOffset;
            for (Map.Entry<String, EntryInfo> entry : (Set<Map.Entry<String, EntryInfo>>) entries.entrySet()) {
                length += entry.getValue().length;
            }
            Log.d("NotObbReader", "NotObbReader - obbFilePath: " + obbFile.length() +"  :: "+length);
            if(obbFile.length() != length)
                return false;
            return true;
        } catch (Exception ignored) {
        }

        return false;
    }

    public InputStream getInputStream(String name) {
        try {
            EntryInfo entry = (EntryInfo) entries.get(name);
            if (entry == null)
                return null;

            // The buffer only grows from its initial 2000000 bytes, and each returned stream wraps
            // it directly, so a later call overwrites bytes an earlier stream has not yet read.
            if (dataBuffer.length < entry.length)
                dataBuffer = new byte[(int) entry.length];
            obbFile.seek(globalOffset + entry.offset);
            obbFile.read(dataBuffer, 0, (int) entry.length);
            return new ByteArrayInputStream(dataBuffer, 0, (int) entry.length);
        } catch (Exception e) {
            Log.e("NE", e.getMessage());
            return null;
        }
    }

    class EntryInfo {
        public long length;
        public long offset;
    }

    private RandomAccessFile obbFile = null;
    private Map entries = new HashMap();
    private long globalOffset = 0;
    private byte[] dataBuffer = new byte[2000000];
}
