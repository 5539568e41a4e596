/*
 * Stand-in for the app's web server, which can't be had here: serves on 127.0.0.1 the documents
 * that a test hands it, and points every https address of this JVM at itself, so that
 * https://host/path is answered with the document kept for "host/path" (404 when there is none).
 * The JVM-wide state (port and folder) lives in system properties, since each Robolectric sandbox
 * has its own static fields.
 */
package servidor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ServidorWeb {

    private static final String PORTA = "servidor.web.porta";
    private static final String PASTA = "servidor.web.pasta";

    private ServidorWeb() {
    }

    /** Serves conteudo at https://endereco from now on; null makes the address answer 404. */
    public static synchronized void servir(String endereco, byte[] conteudo) throws IOException {
        iniciar();
        Path arquivo = Paths.get(System.getProperty(PASTA), endereco);
        if (conteudo == null) {
            Files.deleteIfExists(arquivo);
        } else {
            Files.createDirectories(arquivo.getParent());
            Files.write(arquivo, conteudo);
        }
    }

    private static void iniciar() throws IOException {
        if (System.getProperty(PORTA) != null) {
            return;
        }
        final Path pasta = Files.createTempDirectory("servidor-web");
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", troca -> {
            Path arquivo = pasta.resolve(troca.getRequestURI().getPath().substring(1));
            byte[] corpo = Files.isRegularFile(arquivo) ? Files.readAllBytes(arquivo) : null;
            troca.sendResponseHeaders(corpo == null ? 404 : 200, corpo == null ? -1 : corpo.length);
            if (corpo != null) {
                try (OutputStream saida = troca.getResponseBody()) {
                    saida.write(corpo);
                }
            }
            troca.close();
        });
        servidor.start();
        System.setProperty(PASTA, pasta.toString());
        System.setProperty(PORTA, String.valueOf(servidor.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocolo -> !"https".equals(protocolo) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http://127.0.0.1:" + System.getProperty(PORTA) + "/" + url.getHost() + url.getFile())
                            .openConnection();
                }
            });
        } catch (Error jaDefinida) {
            // Only one factory per JVM; a later sandbox's call finds it set already.
        }
    }
}
