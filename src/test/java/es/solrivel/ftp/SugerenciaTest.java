/*
 * Sends two suggestions through menu item 403 to ServidorSugerencias, which records each received
 * form in a temporary file. The checks cover the accented text arriving intact, the confirmation
 * dialog echoing it, and a long text being cut.
 */
package es.solrivel.ftp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SugerenciaTest {
	@Rule
	public TemporaryFolder carpetas = new TemporaryFolder();

	@Test
	public void llegaAlServidorYSeMuestraCortadaSiEsLarga() throws Exception {
		File registro = carpetas.newFile();
		ServidorSugerencias servidor = new ServidorSugerencias(registro);
		try {
			Pantalla p = new Pantalla();
			p.menu(403);
			p.responde("Más colores, por favor");
			String guardado = new String(Files.readAllBytes(registro.toPath()), "UTF-8");
			assertTrue(guardado, guardado.contains("\tcategoria=FILE_SYSTEM\ttexto=Más colores, por favor\n"));
			assertTrue(p.dialogo().contains("Sugerencia/Duda Enviada.\n--------------------\nMás colores, por favor\n"));

			// This text is 201 characters long; the dialog is expected to show the first 199 and
			// not the 200th.
			String larga = "0123456789".repeat(20) + "X";
			p.menu(403);
			p.responde(larga);
			assertTrue(p.dialogo().contains("\n" + larga.substring(0, 199) + "\n"));
			assertFalse(p.dialogo().contains(larga.substring(0, 200)));
		} finally {
			// The server is stopped in finally so its port is released even when an assertion
			// fails.
			servidor.para();
		}
	}
}
