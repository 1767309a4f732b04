package brasaria.android.statistics;

import android.content.Context;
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
    new Thread(new Brasaria_Statistics_Mode$2(this, logId, context)).start();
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
}
