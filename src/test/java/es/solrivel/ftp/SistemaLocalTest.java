package es.solrivel.ftp;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SistemaLocalTest {
	@Test
	public void abreEnLaCarpetaExterna() throws Exception {
		Pantalla p = new Pantalla();
		assertEquals(Environment.getExternalStorageDirectory().getCanonicalPath(), p.texto(R.id.textView2));
		assertEquals(".. <dir>", p.lista().get(0));
	}
}
