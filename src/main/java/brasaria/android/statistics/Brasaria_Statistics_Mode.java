/*
 * Uploads pending statistics logs to a server on a background thread. sendPushHttpData stamps a
 * millisecond mark, opens a Brasaria_StatisticsDb_Option for that mark and starts SendPushTask.
 * The task repeatedly builds a packet into the shared requestPacket field, posts it through
 * sendHttpData and saves the reply. A failed send or save calls updataStatisticsInfoMore with "0"
 * and stops; when the log count reaches zero, deleteStatisticsInfoMore clears the mark.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.util.Log;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class Brasaria_Statistics_Mode
{
  private final String serverUrl;
  private Brasaria_StatisticsDb_Option sendingLogs;
  private String requestPacket;
  /**
   * Set on each sendPushHttpData call and read by the task to tag its database updates.
   */
  private String sendingMark;

  public Brasaria_Statistics_Mode(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public void sendPushHttpData(int logId, Context context) {
    sendingMark = String.valueOf(System.currentTimeMillis());
    sendingLogs = new Brasaria_StatisticsDb_Option(context, sendingMark);
    new Thread(new SendPushTask(this, logId, context)).start();
  }

  /**
   * Sends requestPacket, encoded with the platform default charset, and returns only the first
   * response line; any IOException yields null, which the task treats as a failed send.
   */
  private String sendHttpData() {
    try {
      URLConnection connection = new URL(serverUrl).openConnection();
      connection.setDoOutput(true);
      connection.getOutputStream().write(requestPacket.getBytes());
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
        return reader.readLine();
      }
    } catch (IOException e) {
      return null;
    }
  }

  private static class SendPushTask
    implements Runnable
  {
    final Brasaria_Statistics_Mode statisticsMode;
    private final int logId;
    private final Context context;

    SendPushTask(Brasaria_Statistics_Mode mode, int logId, Context context) {
      this.statisticsMode = mode;
      this.logId = logId;
      this.context = context;
    }

    @Override
    public void run() {
      Log.i("info", "statistics SendPushHttpData logid =" + logId + ",lognum=" + statisticsMode.sendingLogs.getSendingLogNumber());
      int count = 0;
      // Send pending logs packet by packet until none remain or a send/save fails
      while (statisticsMode.sendingLogs.getSendingLogNumber() > 0)
      {
        // count is the number of packets already sent in this run, starting at 0.
        statisticsMode.requestPacket = statisticsMode.sendingLogs.createStatisticsRequestPacket(count, context);
        String res = statisticsMode.sendHttpData();
        if (res == null) {
          if (statisticsMode.sendingMark != null) {
            Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(context, statisticsMode.sendingMark, "0");
          }
          return;
        }

        boolean saveFlag = statisticsMode.sendingLogs.saveServerLogInfo(res);
        if (!saveFlag) {
          if (statisticsMode.sendingMark != null) {
            Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(context, statisticsMode.sendingMark, "0");
          }
          return;
        }

        // Incremented only after a successful send and save.
        count++;
      }
      if (statisticsMode.sendingMark != null) {
        Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(context, statisticsMode.sendingMark);
      }
    }
  }
}
