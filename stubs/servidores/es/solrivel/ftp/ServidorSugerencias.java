// Stand-in for the suggestions script http://www.ejemplo.example/php/sugerencias_inserta.php, which can't be
// reached here: the JDK's HttpServer on port 80 at that path stores each posted suggestion, its decoded form
// fields, as one record (a line) in the file that it is given, and answers with the record it stored.
package es.solrivel.ftp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class ServidorSugerencias {
	private final HttpServer servidor;

	public ServidorSugerencias(final File registro) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress(80), 0);
		servidor.createContext("/php/sugerencias_inserta.php", new HttpHandler() {
			public void handle(HttpExchange peticion) throws IOException {
				// The app's form names no charset: its client then encodes in ISO-8859-1.
				String tipo = peticion.getRequestHeaders().getFirst("Content-Type");
				Charset juego = tipo != null && tipo.contains("charset=")
						? Charset.forName(tipo.substring(tipo.indexOf("charset=") + 8)) : StandardCharsets.ISO_8859_1;
				String cuerpo = new String(peticion.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
				StringBuilder fila = new StringBuilder();
				for (String campo : cuerpo.split("&")) {
					String[] par = campo.split("=", 2);
					if (fila.length() > 0) fila.append('\t');
					fila.append(URLDecoder.decode(par[0], juego)).append('=')
							.append(par.length > 1 ? URLDecoder.decode(par[1], juego) : "");
				}
				byte[] respuesta = fila.append('\n').toString().getBytes(StandardCharsets.UTF_8);
				Files.write(registro.toPath(), respuesta, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				peticion.sendResponseHeaders(200, respuesta.length);
				try (OutputStream salida = peticion.getResponseBody()) {
					salida.write(respuesta);
				}
			}
		});
		servidor.start();
	}

	public void para() {
		servidor.stop(0);
	}
}
