// Stand-in for the Paper key-value store (io.paperdb), which no registry here serves.
// Keeps each value as a Java-serialized file in the app's private storage.
package io.paperdb;

import android.content.Context;

import java.io.File;

public class Paper {
    private static Book book;

    public static void init(Context context) {
        book = new Book(new File(context.getFilesDir(), "paper"));
    }

    public static Book book() {
        return book;
    }
}
