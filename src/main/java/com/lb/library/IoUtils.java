package com.lb.library;

import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;

/**
 * Quiet closing of streams, cursors and databases, and the end of a database transaction.
 */
public class IoUtils {

    /**
     * Closes the resource if there is one; an error while closing is logged and dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        // Nothing to close is not an error.
        if (closeable == null) {
            return;
        }
        try {
            // Any exception from close is caught, so a failed close never hides the caller's own
            // exception or result.
            closeable.close();
        } catch (Exception e) {
            Logger.e("IoUtils", e);
        }
    }

    /**
     * Ends the transaction begun on db: it commits when setTransactionSuccessful was called and
     * rolls back otherwise.
     */
    public static void endTransaction(SQLiteDatabase db) {
        // A null database is ignored, which lets finally blocks call this unconditionally.
        if (db == null) {
            return;
        }
        try {
            db.endTransaction();
        } catch (Exception e) {
            Logger.e("IoUtils", e);
        }
    }
}
