// Small working replacement for the install-trace server trace.example:8704 (not reachable here).
// It answers POST /Trace/cTrace/appKey/<key>/ with {"param": <bind data>}, or {} when started
// without bind data. The bind data is JSON text and goes into the answer as it is.
package trace;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TraceServer {
    public static final int PORT = 8704;

    public static HttpServer start(String bindData) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/Trace/cTrace/appKey/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            if (!"POST".equals(exchange.getRequestMethod())
                    || !exchange.getRequestURI().getPath().matches("/Trace/cTrace/appKey/[^/]+/")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] answer = (bindData == null ? "{}" : "{\"param\":" + bindData + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    /** Runs until stopped; the first argument, if any, is the bind data. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : null);
        System.out.println("trace server on 127.0.0.1:" + PORT);
    }
}
