package com.game.Engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the com.game.Engine framework's MIDP-like record store: numbered records (ids from
 * 1), kept in one file of the app's private storage and written on close.
 */
public class RecordStore {
    private final File m_file;
    private final ArrayList<byte[]> m_records = new ArrayList<>();

    private RecordStore(File file) {
        m_file = file;
    }

    /** A store that does not exist is made when create is true, else it throws. */
    public static RecordStore openRecordStore(String name, boolean create) throws IOException {
        RecordStore store = new RecordStore(new File(Midlet.instance.getFilesDir(), name));
        if (!store.m_file.exists()) {
            // A missing store with create false throws FileNotFoundException in this stub, unlike
            // MIDP's openRecordStore, which throws RecordStoreNotFoundException.
            if (!create)
                throw new FileNotFoundException(name);
            return store;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(store.m_file))) {
            for (int n = in.readInt(); n > 0; n--) {
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                store.m_records.add(record);
            }
        }
        return store;
    }

    public int getNumRecords() {
        return m_records.size();
    }

    public byte[] getRecord(int id) {
        // An id out of range throws IndexOutOfBoundsException from the list in this stub, unlike
        // MIDP's getRecord, which throws InvalidRecordIDException.
        return m_records.get(id - 1).clone();
    }

    public void setRecord(int id, byte[] data, int offset, int length) {
        m_records.set(id - 1, Arrays.copyOfRange(data, offset, offset + length));
    }

    /** Returns the new record's id. */
    public int addRecord(byte[] data, int offset, int length) {
        m_records.add(Arrays.copyOfRange(data, offset, offset + length));
        return m_records.size();
    }

    public void closeRecordStore() throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(m_file))) {
            out.writeInt(m_records.size());
            for (byte[] record : m_records) {
                out.writeInt(record.length);
                out.write(record);
            }
        }
    }
}
