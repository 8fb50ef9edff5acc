/*
 * Exercises the browser's remote mode against a local FTP server whose home is a temporary folder.
 * The android_ftp folder inside that home is what the app shows as /android_ftp. Each test gets a
 * fresh server and stops it afterwards, which frees the fixed port for the next test. remoto()
 * enters the unlock code through menu item 1 and then switches the toggle. Tests that only need
 * the local view skip it.
 */
package es.solrivel.ftp;

import static es.solrivel.ftp.Pantalla.escribe;
import static es.solrivel.ftp.Pantalla.lee;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ToggleButton;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SistemaRemotoTest {
	@Rule
	public TemporaryFolder carpetas = new TemporaryFolder();
	private ServidorFtp servidor;
	private File remota;
	private File local;

	@Before
	public void arranca() throws Exception {
		servidor = new ServidorFtp(carpetas.getRoot());
		remota = new File(carpetas.getRoot(), "android_ftp");
		// This path is not canonicalized, so checks of the folder label compare against
		// getCanonicalPath.
		local = Environment.getExternalStorageDirectory();
	}

	@After
	public void para() {
		servidor.para();
	}

	private Pantalla remoto() {
		Pantalla p = new Pantalla();
		p.menu(1);
		// The code has to be accepted before the toggle is pressed. With a wrong code, the toggle
		// stays off and the view stays local.
		p.responde("CODIGO_NIVEL1_A");
		p.pulsa(R.id.toggleButton1);
		return p;
	}

	@Test
	public void subeElArchivoTocado() throws Exception {
		escribe(new File(local, "nota.txt"), "hola");
		Pantalla p = new Pantalla();
		// Uploading needs no unlocked remote view: in the local view, radio1 on a file sends it to
		// android_ftp on the server.
		p.pulsa(R.id.radio1);
		p.toca("nota.txt");
		assertEquals("Se ha subido el archivo", p.aviso());
		assertEquals("hola", lee(new File(remota, "nota.txt")));
	}

	@Test
	public void sinNivel2NoSubeMasDe10Mb() throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(new File(local, "grande.bin"), "rw")) {
			// A file of 11000001 bytes, with no code entered, is expected to be refused with the
			// toast below and never reach the server.
			f.setLength(11000001);
		}
		Pantalla p = new Pantalla();
		p.pulsa(R.id.radio1);
		p.toca("grande.bin");
		assertEquals("Tu clave SOLO te permite subir archivos de hasta 10Mb.", p.aviso());
		assertFalse(new File(remota, "grande.bin").exists());
	}

	@Test
	public void bloqueadoSigueLocalAunConCodigoErroneo() throws Exception {
		Pantalla p = new Pantalla();
		p.menu(1);
		p.responde("CODIGO_FALSO");
		p.pulsa(R.id.toggleButton1);
		assertEquals("Opcion BLOQUEDA. Desbloqueala en el MENU.", p.aviso());
		assertFalse(((ToggleButton) p.actividad.findViewById(R.id.toggleButton1)).isChecked());
		assertEquals(local.getCanonicalPath(), p.texto(R.id.textView2));
	}

	@Test
	public void listaEntraYVuelveALocal() throws Exception {
		escribe(new File(remota, "fotos/playa.jpg"), "jpg");
		escribe(new File(remota, "a.txt"), "a");
		Pantalla p = remoto();
		assertEquals("/android_ftp", p.texto(R.id.textView2));
		assertEquals(".. <dir>", p.lista().get(0));
		assertTrue(p.lista().containsAll(Arrays.asList("fotos <dir>", "a.txt")));
		// The remote view also fills textView1 with a summary headed by the remote path.
		assertTrue(p.texto(R.id.textView1).startsWith("/android_ftp:"));
		assertTrue(p.texto(R.id.textView1).contains("Tamaño TOTAL: "));
		p.toca("fotos <dir>");
		assertEquals("/android_ftp/fotos", p.texto(R.id.textView2));
		assertEquals(Arrays.asList(".. <dir>", "playa.jpg"), p.lista());
		p.pulsa(R.id.toggleButton1);
		assertEquals(local.getCanonicalPath(), p.texto(R.id.textView2));
	}

	@Test
	public void sinServidorAvisaDelError() {
		// The server is stopped before the remote view opens, so the listing fails and not even
		// the parent entry appears.
		servidor.para();
		Pantalla p = remoto();
		assertEquals("Error haciendo dir remoto", p.aviso());
		assertTrue(p.lista().isEmpty());
	}

	@Test
	public void descargaEnLaCarpetaLocal() throws Exception {
		escribe(new File(remota, "r.txt"), "remoto");
		Pantalla p = remoto();
		// In the remote view, radio1 downloads the tapped file into the current local folder.
		p.pulsa(R.id.radio1);
		p.toca("r.txt");
		assertEquals("Se ha Descargado el archivo " + local.getCanonicalPath() + "/r.txt", p.aviso());
		assertEquals("remoto", lee(new File(local, "r.txt")));
	}

	@Test
	public void eliminaEnElServidor() throws Exception {
		escribe(new File(remota, "viejo.txt"), "x");
		Pantalla p = remoto();
		p.pulsa(R.id.radio2);
		p.toca("viejo.txt");
		assertEquals("Archivo Borrado", p.aviso());
		assertFalse(new File(remota, "viejo.txt").exists());
		assertEquals(Arrays.asList(".. <dir>"), p.lista());
	}

	@Test
	public void opcionesQueSoloSonLocales() throws Exception {
		escribe(new File(remota, "r.txt"), "remoto");
		Pantalla p = remoto();
		// Tapping a remote file with no action chosen does not open it; only a toast appears.
		p.toca("r.txt");
		assertEquals("No se visualizan ficheros REMOTOS", p.aviso());
		p.pulsa(R.id.button12);
		assertEquals("Esta opción solo es VALIDA en el Sistema de Ficheros LOCAL", p.aviso());
		p.menu(501);
		p.responde("nueva");
		assertEquals("Error. La creacion de directorios solo se hace en LOCAL.", p.aviso());
	}
}
