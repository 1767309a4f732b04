/*
 * Claims every row of an on-device SQLite table whose state is "0" by relabeling it with a
 * caller-given mark, then loads those rows' info text in rowid order. Callers read entries by
 * index and count one as saved only when the reply is exactly "ok". Static helpers relabel or
 * delete rows by state through one lazily opened shared handle.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

class Brasaria_StatisticsDb_Option
{
  private static SQLiteDatabase database;
  private final List<String> sendingLogs = new ArrayList<>();
  private int savedLogNumber;

  Brasaria_StatisticsDb_Option(Context context, String mark) {
    // Relabeling must run before the query, so the query returns exactly the rows this instance
    // claimed.
    updataStatisticsInfoMore(context, "0", mark);
    Cursor cursor = openDatabase(context).rawQuery("select info from statistics where state = ? order by rowid", new String[] {mark});
    while (cursor.moveToNext()) {
      sendingLogs.add(cursor.getString(0));
    }
    cursor.close();
  }

  /**
   * Synchronized so that concurrent first calls open and create the table only once.
   */
  private static synchronized SQLiteDatabase openDatabase(Context context) {
    if (database == null) {
      database = context.openOrCreateDatabase("statistics.db", Context.MODE_PRIVATE, null);
      database.execSQL("create table if not exists statistics (info text, state text default '0')");
    }
    return database;
  }

  static void updataStatisticsInfoMore(Context context, String oldState, String newState) {
    openDatabase(context).execSQL("update statistics set state = ? where state = ?", new Object[] {newState, oldState});
  }

  static void deleteStatisticsInfoMore(Context context, String mark) {
    openDatabase(context).execSQL("delete from statistics where state = ?", new Object[] {mark});
  }

  int getSendingLogNumber() {
    // Example: 3 loaded and 1 saved gives 2 still pending.
    return sendingLogs.size() - savedLogNumber;
  }

  String createStatisticsRequestPacket(int count, Context context) {
    return sendingLogs.get(count);
  }

  boolean saveServerLogInfo(String res) {
    if (!"ok".equals(res)) {
      return false;
    }
    savedLogNumber++;
    return true;
  }
}
