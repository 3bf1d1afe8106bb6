// Stand-in for the IDE's result listener: a single-file Java program (java stubs/IdeListener.java)
// that listens on localhost:8800, where WebTestListener sends one line per test result in
// single-script mode, and prints each line it receives. It runs until it is killed.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class IdeListener {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8800;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("IDE listener on localhost:" + port);
            while (true) {
                try (Socket socket = server.accept();
                     BufferedReader in = new BufferedReader(
                         new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        System.out.println("IDE received: " + line);
                    }
                }
            }
        }
    }
}
