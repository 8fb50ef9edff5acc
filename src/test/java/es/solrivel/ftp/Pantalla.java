/*
 * A test driver around one ftp activity. Each action finds a view by its id, fires it as a touch
 * would, then calls espera. That way the background work the action started has finished, and its
 * result is on screen, before the caller checks anything. The constructor must swap the AsyncTask
 * executor before it builds the activity. Otherwise tasks started during startup would bypass the
 * paused queue and never be waited for.
 */
package es.solrivel.ftp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

// La actividad ftp manejada como lo hace un usuario: pulsa botones, toca la lista, elige en el menu
// y contesta las cajas de texto; espera despues a las tareas en segundo plano.
class Pantalla {
	final PausedExecutorService tareas = new PausedExecutorService();
	final ftp actividad;

	Pantalla() {
		ShadowPausedAsyncTask.overrideExecutor(tareas);
		actividad = Robolectric.buildActivity(ftp.class).setup().get();
	}

	String texto(int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	List<String> lista() {
		ListView lista = actividad.findViewById(R.id.ListView1);
		List<String> elementos = new ArrayList<String>();
		// Items are cast to String, so the list's adapter must hold plain strings.
		for (int i = 0; i < lista.getCount(); i++) elementos.add((String) lista.getItemAtPosition(i));
		return elementos;
	}

	void pulsa(int id) {
		actividad.findViewById(id).performClick();
		espera();
	}

	void toca(String elemento) {
		int posicion = lista().indexOf(elemento);
		if (posicion < 0) throw new AssertionError(elemento + " no esta en " + lista());
		((ListView) actividad.findViewById(R.id.ListView1)).performItemClick(null, posicion, 0);
		espera();
	}

	void menu(int opcion) {
		shadowOf(actividad).clickMenuItem(opcion);
		espera();
	}

	void responde(String texto) {
		// Answers the most recent dialog by filling its content view and pressing the positive
		// button. That view must be an EditText.
		AlertDialog caja = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(caja).getView()).setText(texto);
		caja.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		espera();
	}

	String aviso() {
		return ShadowToast.getTextOfLatestToast();
	}

	String dialogo() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void escribe(File f, String texto) throws Exception {
		// Creates any missing parent folders, so f must have a parent.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), texto.getBytes("UTF-8"));
	}

	static String lee(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	void espera() {
		// Alternates between main-thread messages and queued tasks, and stops only when a pass
		// runs no task. A finished task posts its result to the main looper, and handling that
		// result can queue another task.
		do shadowOf(Looper.getMainLooper()).idle(); while (tareas.runAll() > 0);
	}
}
