/*
 * Looks up a notification's text by id in the englishdost.db database, opened through the static
 * helper, and copies the id and text columns of the first matching row into a new object.
 */
package com.torrenia.englishdost4.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Notification {

  public abstract static class Table extends BaseTable {
    public static final String TABLE_NAME = "Notification";

    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_TEXT = "text";

    public static final String[] PROJECTION = {
            COLUMN_NAME_ID,
            COLUMN_NAME_TEXT
    };
  }

  public int id;
  public String text;

  @Override
  public String toString() {
    return "Notification{" +
            "id=" + id +
            ", text='" + text + '\'' +
            '}';
  }

  /**
   * Column indexes follow PROJECTION order.
   */
  private static void copyTo(Cursor cursor, Notification notification) {
    notification.id = cursor.getInt(0);
    notification.text = cursor.getString(1);

  }

  /**
   * Returns null both when the query yields no cursor and when no row matches; the finally block
   * closes the cursor on every path, including those early returns.
   */
  public static Notification queryForId(Context context, int id) {
    Cursor cursor = null;
    Notification notification = new Notification();
    try {
      SqliteHelperStatic dbHelper = SqliteHelperStatic.getInstance(context, "englishdost.db");
      SQLiteDatabase db = dbHelper.getReadableDatabase();

      cursor = db.query(Table.TABLE_NAME, Table.PROJECTION, "id=?", new String[]{String.valueOf(id)}, null, null, null);
      if (cursor == null) return null;
      if (cursor.moveToFirst()) {
        copyTo(cursor, notification);
        return notification;
      }
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }


}
