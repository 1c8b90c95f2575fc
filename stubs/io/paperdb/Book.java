// Stand-in for Paper's Book (io.paperdb): one file per key, written with Java serialization.
package io.paperdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Book {
    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    /**
     * The value stored under key, or defaultValue when nothing is stored there.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T read(String key, T defaultValue) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return defaultValue;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("Cannot read " + key, e);
        }
    }

    /**
     * Writes to a temporary file first, so a half-written value never replaces the stored one.
     */
    public synchronized <T> Book write(String key, T value) {
        dir.mkdirs();
        File tmp = new File(dir, key + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new RuntimeException("Cannot write " + key, e);
        }
        if (!tmp.renameTo(new File(dir, key))) {
            throw new RuntimeException("Cannot write " + key);
        }
        return this;
    }
}
