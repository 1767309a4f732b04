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
  private String sendingMark;

  public Brasaria_Statistics_Mode(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public void sendPushHttpData(int logId, Context context) {
    sendingMark = String.valueOf(System.currentTimeMillis());
    sendingLogs = new Brasaria_StatisticsDb_Option(context, sendingMark);
    new Thread(new SendPushTask(this, logId, context)).start();
  }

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

  static Brasaria_StatisticsDb_Option access$4(Brasaria_Statistics_Mode mode) {
    return mode.sendingLogs;
  }

  static void access$5(Brasaria_Statistics_Mode mode, String packet) {
    mode.requestPacket = packet;
  }

  static String access$6(Brasaria_Statistics_Mode mode, Context context) {
    return mode.sendHttpData();
  }

  static String access$7(Brasaria_Statistics_Mode mode) {
    return mode.sendingMark;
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
      Log.i("info", "statistics SendPushHttpData logid =" + logId + ",lognum=" + Brasaria_Statistics_Mode.access$4(statisticsMode).getSendingLogNumber());
      int count = 0;
      // Send pending logs packet by packet until none remain or a send/save fails
      while (Brasaria_Statistics_Mode.access$4(statisticsMode).getSendingLogNumber() > 0)
      {
        // count is the index of the packet built in this run and advances only after that packet's
        // reply is saved.
        Brasaria_Statistics_Mode.access$5(statisticsMode, Brasaria_Statistics_Mode.access$4(statisticsMode).createStatisticsRequestPacket(count, context));
        String res = Brasaria_Statistics_Mode.access$6(statisticsMode, context);
        // A null reply or a failed save ends the run and marks the rows "0" rather than deleting
        // them.
        if (res == null) {
          if (Brasaria_Statistics_Mode.access$7(statisticsMode) != null) {
            Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(context, Brasaria_Statistics_Mode.access$7(statisticsMode), "0");
          }
          return;
        }

        boolean saveFlag = Brasaria_Statistics_Mode.access$4(statisticsMode).saveServerLogInfo(res);
        if (!saveFlag) {
          if (Brasaria_Statistics_Mode.access$7(statisticsMode) != null) {
            Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(context, Brasaria_Statistics_Mode.access$7(statisticsMode), "0");
          }
          return;
        }

        count++;
      }
      // Reached only when no pending logs remain, including when there were none at the start.
      if (Brasaria_Statistics_Mode.access$7(statisticsMode) != null) {
        Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(context, Brasaria_Statistics_Mode.access$7(statisticsMode));
      }
    }
  }
}
