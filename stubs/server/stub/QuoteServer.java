/*
 * Stand-in for the futures quote server (the address /futuresquota/getQuotaUrl answers): TCP on loopback;
 * a client sends an instrument code as one line, then gets one price line every 300 ms, going round that
 * instrument's prices in data.json's "quotes", until it disconnects.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class QuoteServer {

    private final JsonObject quotes;
    private ServerSocket server;

    public QuoteServer(JsonObject data) {
        quotes = data.getAsJsonObject("quotes");
    }

    public void start(String host, int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
        daemon(() -> {
            while (true) {
                Socket socket;
                try {
                    socket = server.accept();
                } catch (IOException e) {
                    return;
                }
                daemon(() -> stream(socket));
            }
        });
    }

    public int port() {
        return server.getLocalPort();
    }

    private void stream(Socket socket) {
        try (Socket s = socket) {
            String type = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            JsonArray prices = type == null ? null : quotes.getAsJsonArray(type.trim());
            if (prices == null || prices.isEmpty()) return;
            OutputStream out = s.getOutputStream();
            for (int i = 0; ; i = (i + 1) % prices.size()) {
                out.write((prices.get(i).getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(300);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "quote-server");
        t.setDaemon(true);
        t.start();
    }
}
