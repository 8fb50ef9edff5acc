/*
 * A smoke test with no assertions: it builds the ftp activity through its whole lifecycle, prints
 * the folder label and every list entry, then renders the window to an image. It fails only if one
 * of those steps throws.
 */
package es.solrivel.ftp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Arranque de la aplicacion: Robolectric hace de anfitrion Android y abre la actividad ftp.
// Muestra la carpeta actual y la lista, y dibuja la primera pantalla en target/pantalla.png.
// Se lanza con: mvn test -Dtest=Arranque
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {
	@Test
	public void arranca() throws Exception {
		ftp actividad = Robolectric.buildActivity(ftp.class).setup().get();
		System.out.println(((TextView) actividad.findViewById(R.id.textView2)).getText());
		ListView lista = actividad.findViewById(R.id.ListView1);
		for (int i = 0; i < lista.getCount(); i++) System.out.println(lista.getItemAtPosition(i));

		View pantalla = actividad.getWindow().getDecorView();
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		// createBitmap rejects a zero width or height, so the decor view must already be laid out,
		// which setup() did. NATIVE graphics mode makes draw() put real pixels into the bitmap.
		pantalla.draw(new Canvas(imagen));
		// The relative path resolves against the working directory, so the target folder must
		// already exist there.
		try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
	}
}
