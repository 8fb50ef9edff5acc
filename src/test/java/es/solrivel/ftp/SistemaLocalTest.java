/*
 * Drives the file browser in local mode against the emulated external storage, one behaviour per
 * test. It covers navigation, opening a file with its type, the copy, delete and rename actions
 * picked by radio buttons, the size summaries and the menu tools. Each test writes its fixture
 * files under the storage root first and only then builds a Pantalla. It checks labels, the list,
 * toasts, dialogs, started intents and what is left on disk.
 */
package es.solrivel.ftp;

import static es.solrivel.ftp.Pantalla.escribe;
import static es.solrivel.ftp.Pantalla.lee;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SistemaLocalTest {
	private File raiz;

	@Before
	public void carpeta() throws Exception {
		// The canonical form is used because the folder label is compared against this path.
		raiz = Environment.getExternalStorageDirectory().getCanonicalFile();
	}

	@Test
	public void abreEnLaCarpetaExterna() throws Exception {
		Pantalla p = new Pantalla();
		assertEquals(raiz.getPath(), p.texto(R.id.textView2));
		// Even at the storage root, the first entry is the parent one.
		assertEquals(".. <dir>", p.lista().get(0));
	}

	@Test
	public void entraEnUnaCarpetaYSube() throws Exception {
		escribe(new File(raiz, "fotos/playa.jpg"), "jpg");
		Pantalla p = new Pantalla();
		// Folders carry a " <dir>" suffix, and toca must be given the full text, suffix included.
		p.toca("fotos <dir>");
		assertEquals(raiz + "/fotos", p.texto(R.id.textView2));
		assertEquals(Arrays.asList(".. <dir>", "playa.jpg"), p.lista());
		p.toca(".. <dir>");
		assertEquals(raiz.getPath(), p.texto(R.id.textView2));
	}

	@Test
	public void verAbreElFicheroConSuTipo() throws Exception {
		escribe(new File(raiz, "playa.png"), "png");
		Pantalla p = new Pantalla();
		p.toca("playa.png");
		Intent abierto = shadowOf(p.actividad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, abierto.getAction());
		assertEquals(Uri.fromFile(new File(raiz, "playa.png")), abierto.getData());
		assertEquals("image/png", abierto.getType());
	}

	@Test
	public void enviarCopiaAlDestinoMarcado() throws Exception {
		new File(raiz, "destino").mkdir();
		escribe(new File(raiz, "origen/nota.txt"), "hola");
		Pantalla p = new Pantalla();
		p.toca("destino <dir>");
		// button14 marks the current folder as the destination, and textView3 shows its path.
		p.pulsa(R.id.button14);
		assertEquals(raiz + "/destino", p.texto(R.id.textView3));
		p.toca(".. <dir>");
		p.toca("origen <dir>");
		// With radio1 chosen, tapping a file copies it into the marked folder instead of opening
		// it.
		p.pulsa(R.id.radio1);
		p.toca("nota.txt");
		assertEquals("Copiado:" + raiz + "/destino/nota.txt", p.aviso());
		assertEquals("hola", lee(new File(raiz, "destino/nota.txt")));
		// Marking origen itself as the destination makes the second copy land on its own source.
		// The file must come out with its content intact.
		p.pulsa(R.id.button14);
		p.pulsa(R.id.radio1);
		p.toca("nota.txt");
		assertEquals("hola", lee(new File(raiz, "origen/nota.txt")));
	}

	@Test
	public void eliminarBorraElFichero() throws Exception {
		escribe(new File(raiz, "viejo.txt"), "x");
		Pantalla p = new Pantalla();
		p.pulsa(R.id.radio2);
		p.toca("viejo.txt");
		assertFalse(new File(raiz, "viejo.txt").exists());
		// The list is refreshed after the deletion, so only the parent entry remains.
		assertEquals(Arrays.asList(".. <dir>"), p.lista());
	}

	@Test
	public void renombraFicheroYDirectorio() throws Exception {
		escribe(new File(raiz, "a.txt"), "a");
		new File(raiz, "carpeta").mkdir();
		Pantalla p = new Pantalla();
		p.pulsa(R.id.radio3);
		p.toca("a.txt");
		p.responde("b.txt");
		assertTrue(new File(raiz, "b.txt").exists());
		p.pulsa(R.id.radio3);
		// In rename mode, tapping a folder does not enter it: the label stays at the root while
		// the name dialog is open.
		p.toca("carpeta <dir>");
		assertEquals(raiz.getPath(), p.texto(R.id.textView2));
		p.responde("otra");
		assertTrue(new File(raiz, "otra").isDirectory());
		assertTrue(p.lista().containsAll(Arrays.asList("b.txt", "otra <dir>")));
	}

	@Test
	public void infoAlternaListaYResumen() throws Exception {
		escribe(new File(raiz, "a.txt"), "1234");
		Pantalla p = new Pantalla();
		View lista = p.actividad.findViewById(R.id.ListView1);
		View resumen = p.actividad.findViewById(R.id.textView1);
		// button11 swaps the list for a summary of each file with its size in bytes (here a.txt
		// with 4) and the total. A second press swaps back.
		p.pulsa(R.id.button11);
		assertEquals(View.VISIBLE, resumen.getVisibility());
		assertEquals(View.GONE, lista.getVisibility());
		assertEquals("a.txt  (4)\n------------------\nTamaño TOTAL: 4\n", p.texto(R.id.textView1));
		p.pulsa(R.id.button11);
		assertEquals(View.VISIBLE, lista.getVisibility());
		assertEquals(View.GONE, resumen.getVisibility());
	}

	@Test
	public void nivelVaDe3A9YVuelveA1() {
		Pantalla p = new Pantalla();
		// The first press shows 3, so seven presses reach 9 and the eighth wraps the value to 1.
		for (int n = 3; n <= 9; n++) {
			p.pulsa(R.id.button13);
			assertEquals("" + n, p.texto(R.id.button13));
		}
		p.pulsa(R.id.button13);
		assertEquals("1", p.texto(R.id.button13));
	}

	@Test
	public void treeSizeSumaHastaLaProfundidad() throws Exception {
		escribe(new File(raiz, "a.txt"), "12345");
		escribe(new File(raiz, "dir1/b.txt"), "1234567890");
		escribe(new File(raiz, "dir1/sub/c.txt"), "12345678901234567890");
		Pantalla p = new Pantalla();
		p.pulsa(R.id.button12);
		// Sizes add up by folder. c.txt (20) gives sub 20, adding b.txt (10) gives dir1 30, and
		// adding a.txt (5) gives the root 35. Two folders and three files are counted.
		assertEquals(raiz + " (35)\n    ./dir1  (30)\n        ./sub  (20)\n"
				+ "Directorios analizados: 2\nFicheros analizados: 3\nEspacio TOTAL: 35", p.texto(R.id.textView1));
		// Eight presses wrap the level to 1, as the test above shows. At that level dir1 is still
		// listed but sub, one level deeper, is not.
		for (int i = 0; i < 8; i++) p.pulsa(R.id.button13);
		p.pulsa(R.id.button12);
		assertFalse(p.texto(R.id.textView1).contains("./sub"));
		assertTrue(p.texto(R.id.textView1).contains("./dir1  (30)"));
	}

	@Test
	public void botonMenuYMenuTienenLasMismasOpciones() {
		Pantalla p = new Pantalla();
		p.actividad.openOptionsMenu();
		Menu menu = shadowOf(p.actividad).getOptionsMenu();
		List<String> opciones = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) opciones.add(menu.getItem(i).getTitle().toString());
		// The options menu and the dialog opened by buttonMenu must list the same titles in the
		// same order.
		assertEquals(Arrays.asList("DESBLOQUEAR Opciones", "ANALISIS >", "BUSQUEDAS >", "DIRECTORIOS >", "AYUDA (ver. 1.0) >"), opciones);
		p.pulsa(R.id.buttonMenu);
		ListView contextual = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		for (int i = 0; i < opciones.size(); i++) assertEquals(opciones.get(i), contextual.getItemAtPosition(i).toString());
	}

	@Test
	public void directoriosGrandesDesdeMnt() {
		Pantalla p = new Pantalla();
		// The expected summary starts at the host machine's /mnt and lists every folder found
		// there, so the result depends on that machine.
		p.menu(103);
		p.responde("0");
		p.menu(101);
		String resumen = p.texto(R.id.textView1);
		assertTrue(resumen.startsWith("/mnt ("));
		for (File d : new File("/mnt").listFiles(File::isDirectory)) assertTrue(resumen.contains("    ./" + d.getName() + "  ("));
		assertTrue(resumen.contains("\nEspacio TOTAL: "));
	}

	@Test
	public void ficherosGrandesSegunElLimiteDefinido() throws Exception {
		escribe(new File(raiz, "dir1/grande.bin"), "x".repeat(1500));
		escribe(new File(raiz, "chico.txt"), "x");
		Pantalla p = new Pantalla();
		p.menu(104);
		p.responde("1000");
		p.menu(102);
		// With 1000 entered, only grande.bin (1,500 bytes) is listed and chico.txt (1 byte) is
		// not. Sizes are printed with thousands separators.
		assertEquals(raiz + " (1,500)\n" + raiz + "/dir1/grande.bin (1,500)\nDirectorios analizados: 1\n"
				+ "Ficheros analizados: 1\nTamaño de los ficheros: 1,500", p.texto(R.id.textView1));
		p.menu(104);
		// A non-numeric answer is expected to leave grande.bin out of the next listing.
		p.responde("mucho");
		p.menu(102);
		assertFalse(p.texto(R.id.textView1).contains("grande.bin"));
	}

	@Test
	public void espacioLibreDeCadaVolumen() throws Exception {
		File storage = new File("/storage");
		boolean habia = storage.exists();
		File volumen = new File(storage, "prueba-ftp");
		volumen.mkdirs();
		try {
			// Robolectric's StatFs shadow reports 4096-byte blocks, so 100 total blocks show as
			// 409,600. The free figure uses the 40 available blocks (163,840), not the 50 free
			// ones.
			ShadowStatFs.registerStats(volumen, 100, 50, 40);
			Pantalla p = new Pantalla();
			p.menu(106);
			assertTrue(p.texto(R.id.textView1).startsWith("ESPACIO LIBRE DE TODAS LAS UNIDADES\n\n"));
			assertTrue(p.texto(R.id.textView1).contains("/storage/prueba-ftp\nESPACIO TOTAL:409,600\nESPACIO LIBRE:163,840\n"));
		} finally {
			// Removes what the test made on the host, and deletes /storage only if it did not
			// exist before.
			volumen.delete();
			if (!habia) storage.delete();
		}
	}

	@Test
	public void buscaSinDistinguirMayusculas() throws Exception {
		escribe(new File(raiz, "Informe.PDF"), "12");
		escribe(new File(raiz, "dir1/informe_2.pdf"), "123");
		escribe(new File(raiz, "notas.txt"), "1");
		Pantalla p = new Pantalla();
		p.menu(201);
		// INFORME in upper case finds Informe.PDF and dir1/informe_2.pdf, so the search ignores
		// case and descends into folders. Their sizes, 2 and 3, give the total of 5.
		p.responde("INFORME");
		String resumen = p.texto(R.id.textView1);
		assertTrue(resumen.contains(raiz + "/Informe.PDF (2)\n"));
		assertTrue(resumen.contains(raiz + "/dir1/informe_2.pdf (3)\n"));
		assertFalse(resumen.contains("notas.txt"));
		assertTrue(resumen.endsWith("Ficheros analizados: 2\nEspacio TOTAL: 5"));
	}

	@Test
	public void creaYEliminaDirectorios() throws Exception {
		escribe(new File(raiz, "llena/a.txt"), "a");
		Pantalla p = new Pantalla();
		p.menu(501);
		p.responde("vacia");
		assertTrue(p.lista().contains("vacia <dir>"));
		p.toca("vacia <dir>");
		// Deleting the current empty folder takes the view back to its parent.
		p.menu(502);
		assertFalse(new File(raiz, "vacia").exists());
		assertEquals(raiz.getPath(), p.texto(R.id.textView2));
		p.toca("llena <dir>");
		p.menu(502);
		// A folder that still holds a file is not removed. The error toast names it, and the view
		// stays inside it.
		assertTrue(p.aviso().startsWith("Error al eliminar:\n" + raiz + "/llena\n"));
		assertTrue(new File(raiz, "llena").exists());
		assertEquals(raiz + "/llena", p.texto(R.id.textView2));
	}

	@Test
	public void ayudaYEnlaces() {
		Pantalla p = new Pantalla();
		p.pulsa(R.id.button8);
		assertTrue(p.dialogo().startsWith("SISTEMA DE FICHEROS.\n"));
		// The first dialog is dismissed so that the next isShowing check can pass only if item 400
		// opens a dialog of its own.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		p.menu(400);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(p.dialogo().startsWith("SISTEMA DE FICHEROS.\n"));
		int[] opciones = {401, 402, 404};
		String[] direcciones = {"android/ayuda.pdf", "android/android.htm", "donate.htm"};
		for (int i = 0; i < opciones.length; i++) {
			// Each of these items is expected to start a view intent on its own page.
			p.menu(opciones[i]);
			Intent abierto = shadowOf(p.actividad).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, abierto.getAction());
			assertEquals("http://www.ejemplo.example/" + direcciones[i], abierto.getDataString());
		}
	}

	@Test
	public void salirCierraLaActividad() {
		Pantalla p = new Pantalla();
		p.pulsa(R.id.button3);
		assertTrue(p.actividad.isFinishing());
	}
}
