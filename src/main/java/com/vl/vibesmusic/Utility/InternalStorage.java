package com.vl.vibesmusic.Utility;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Static helpers that keep Java-serialized objects in the app's private files, one file per key.
 */
public final class InternalStorage {

    private InternalStorage() {
    }

    /**
     * Serializes an object into a private file of the app.
     *
     * @param context context used to open the file
     * @param key     file name
     * @param object  object to write
     * @throws IOException if writing fails
     */
    public static void writeObject(Context context, String key, Object object) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name, so each write overwrites the
        // previous object for the key.
        FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(object);
        oos.close();
        fos.close();
    }

    /**
     * Reads a serialized object from a private file of the app.
     *
     * @param context context used to open the file
     * @param key     file name
     * @return the deserialized object
     * @throws IOException            if reading fails
     * @throws ClassNotFoundException if the stored class is unknown
     */
    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {

        FileInputStream fis = context.openFileInput(key);
        ObjectInputStream ois = new ObjectInputStream(fis);
        // The caller casts the result to whatever class was written under this key.
        Object object = ois.readObject();
        ois.close();
        fis.close();
        return object;
    }
}
