// Stand-in: the game's CDN cannot be had here. A small static file server on 127.0.0.1 that serves
// one folder (GET and HEAD with Content-Length), used by the tests and by hand:
//   java standin.cdn.CdnServer <folder> <port>
package standin.cdn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class CdnServer {

    public static HttpServer start(String folder, int port) throws IOException {
        final File root = new File(folder).getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = URI.create(ex.getRequestURI().getRawPath()).getPath();
                File file = new File(root, path).getCanonicalFile();
                boolean inside = file.getPath().startsWith(root.getPath() + File.separator);
                if (!inside || !file.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                } else if ("HEAD".equals(ex.getRequestMethod())) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(200, file.length());
                    OutputStream out = ex.getResponseBody();
                    Files.copy(file.toPath(), out);
                    out.close();
                }
                ex.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args[0], Integer.parseInt(args[1]));
        System.out.println("CDN stand-in: serving " + args[0] + " on http://127.0.0.1:" + args[1] + "/");
    }
}
