/*
 * Implements a one-screen file manager that browses the local file system and a fixed FTP account,
 * shows folders as a ListView or as a text summary, and uploads, downloads, copies, deletes,
 * renames and analyses files. UI handlers fill shared fields such as paths, file names and
 * titulo_diag_proceso, then start MiTareaAsincrona with a numeric code. Its doInBackground calls
 * the FTP or copy method for that code, and that method writes its outcome into a result field
 * that onPostExecute shows. Local listing (dir) and tree analysis (Arbol) run on the UI thread and
 * write straight into the views. The unlock dialog raises isroot, and remote features depend on
 * it.
 */
package es.solrivel.ftp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Operations pass data through the activity's fields rather than through arguments, so each field
 * must be set before the task or dialog that reads it is started.
 */
public class ftp extends Activity {
	private Button btnAyuda;
	private Button btnSalir;
	private Button btnMenu;
	private Button btnInfo;
	private Button btnArbol;
	private Button btnNivel;
	private Button btnDestino;
	private ToggleButton tb01;
	private TextView tv01;
	private TextView tv02;
	private TextView tv03;
	private RadioButton rbVer;
	private RadioButton rbEnviar;
	private RadioButton rbEliminar;
	private RadioButton rbRenombrar;
	private ListView lv01;
	/**
	 * Remote entries built by dir_ftp in the background; they are bound to the list only in
	 * onPostExecute for code 5, and each listing replaces the list object.
	 */
	List<String> items_remoto = new ArrayList<String>();
	ProgressDialog pbarDialog;
	private MiTareaAsincrona tarea1;
	private InterstitialAd interstitial;
	/**
	 * Divisor for the interstitial chance in Muestra_publi_admob; it grows by half after each
	 * shown ad and is capped at 100.
	 */
	private int admob = 20;
	/**
	 * Unlock level set by the code dialog. At 0 the remote toggle and sending to remote are
	 * blocked, at 1 or more they are allowed, and at 2 the 11,000,000-byte transfer cap is lifted.
	 */
	private int isroot = 0;

	/**
	 * Byte thresholds for the large-folder and large-file reports; the input dialog restores these
	 * defaults when the typed value is not a number.
	 */
	private double corte_dir = 10000000;
	private double corte_file = 2000000;
	private String dir_subir = "";
	private String file_subir = "";
	private String st_bajar = "";
	private String st_eliminar_remoto = "";
	private String st_dir_remoto = "";
	private String st_path_remoto = "";
	private String st_path_local = "";
	/**
	 * Copy target chosen with the D button. Empty means no target, and switching to remote sets it
	 * to the label ENVIAR A REMOTO, which rbEnviar's handler checks.
	 */
	private String st_path_destino = "";
	private String st_copia_origen = "";
	private String st_copia_destino = "";
	private String result_subir = "";
	private String result_bajar = "";
	private String result_copiar = "";
	private String result_eliminar = "";
	private String st_renombrar = "";
	private String st_path_renombra = "";
	private String st_arbol = "";
	private String st_sugerencia = "";
	private String st_php_result = "";
	private int n_fich = 0;
	private int n_dir = 0;
	/**
	 * How many levels of folder lines Arbol mode 1 shows; the Nivel button cycles it through 1 to
	 * 9.
	 */
	private int nivelc = 2;
	
	/**
	 * Last percentage set on the progress bar, shared by the upload and download listeners.
	 */
	int progreso = 0;
	private boolean ver_text_view = false;
	/**
	 * True while the list shows the FTP account; every item click branches on it.
	 */
	private boolean fs_remoto = false;
	/**
	 * Message for the progress dialog; onPreExecute shows the dialog only when this is non-empty,
	 * so listings and deletes run without it.
	 */
	String titulo_diag_proceso = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Crea el objeto intestitial.
		interstitial = new InterstitialAd(this);
		// The ad is requested here so it may already be loaded the first time Muestra_publi_admob
		// checks isLoaded.
		interstitial.setAdUnitId("ADMOB_AD_UNIT_ID");

		// Crea la solicitud de publicidad.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Empieza a cargar el anuncio intersticial.
		interstitial.loadAd(adRequest);
		
        // Must come before setContentView, because a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.actividad);
		
		btnAyuda=findViewById(R.id.button8);
		btnSalir=findViewById(R.id.button3);
		btnMenu=findViewById(R.id.buttonMenu);
		// Lets the on-screen Menu button open the same menu as the hardware key, through
		// onCreateContextMenu.
		registerForContextMenu(btnMenu);
		
    	btnInfo=findViewById(R.id.button11);
    	btnArbol=findViewById(R.id.button12);
    	btnNivel=findViewById(R.id.button13);
    	btnDestino=findViewById(R.id.button14);
    	rbVer=findViewById(R.id.radio0);
    	rbEnviar=findViewById(R.id.radio1);
    	rbEliminar=findViewById(R.id.radio2);
    	rbRenombrar=findViewById(R.id.radio3);
    	tb01=findViewById(R.id.toggleButton1);
       	tv01 = findViewById(R.id.textView1);
        tv02 = findViewById(R.id.textView2);
        tv03 = findViewById(R.id.textView3);
        lv01 = findViewById(R.id.ListView1);
        // The screen starts in browse mode, with the list visible and the text summary hidden;
        // btnInfo swaps the two.
        lv01.setVisibility(View.VISIBLE);
        tv01.setVisibility(View.GONE);
        pbarDialog = new ProgressDialog(this);  
        pbarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        
        // An empty path lists the external storage directory and sets st_path_local from it.
        dir("");
        
	    lv01.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	            // Entries are display strings built by dir or dir_ftp: folders end in " <dir>" and
	            // files are bare names.
	            final String itemValue = (String) lv01.getItemAtPosition(position);
	           
	            // Rename mode works only locally and takes precedence over the other modes; the
	            // name without the folder suffix is offered as the editable default.
	            if(rbRenombrar.isChecked()&&!fs_remoto){
	            	if(itemValue.indexOf("<dir>")>=0) st_renombrar = itemValue.substring(0, itemValue.indexOf(" <dir>"));
	            	else st_renombrar = itemValue;
	            	input_box("Renombrar Fichero/Directorio", "Nombre nuevo",11,st_renombrar);
	            	return;
	            }

	            if(itemValue.indexOf("<dir>")>=0){
	            	if(fs_remoto){ 
	            		// Appends the chosen folder. For ".. <dir>" this appends "/..", which the
	            		// server resolves when dir_ftp changes to it.
	            		st_path_remoto+="/"+ itemValue.substring(0, itemValue.indexOf(" <dir>"));
	            		titulo_diag_proceso = "";
	            		tarea1 = new MiTareaAsincrona();
	    	    		tarea1.execute(5);
	            	}
	            	else{
		            	// The old path is kept because dir overwrites st_path_local before
		            	// listing; if the listing throws, for example on an unreadable folder, the
		            	// previous path is put back.
		            	String stp = st_path_local;
	            		String p="";
	            		// Avoids a double slash at the root: "/" plus "sdcard" gives "/sdcard",
	            		// while "/mnt" gives "/mnt/sdcard".
	            		if(st_path_local.compareTo("/")==0) p = st_path_local+itemValue.substring(0, itemValue.indexOf(" <dir>")).toString();
	            		else p = st_path_local+"/"+itemValue.substring(0, itemValue.indexOf(" <dir>")).toString();
	            		if(dir(p) == false)st_path_local = stp;
	            	}
	            }
	            else{
	            	// dir_subir always ends with a slash, so dir_subir+file_subir forms the full
	            	// local path.
	            	if(st_path_local.compareTo("/")==0) dir_subir = st_path_local;
	            	else dir_subir = st_path_local+"/";
	            	file_subir = itemValue;
	            	
	            	// Abre el fichero con la aplicación asociada a su tipo (imagen, audio, vídeo...)
	            	if(rbVer.isChecked()){
	            		if(!fs_remoto){
		            		try{
		            			Intent myIntent = new Intent(Intent.ACTION_VIEW);
		            			File file = new File(dir_subir+file_subir);
		            			// The MIME type comes from the file extension; if no activity can
		            			// open the file, startActivity throws and the toast is shown.
		            			String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		            			String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		            			myIntent.setDataAndType(Uri.fromFile(file),mimetype);
		            			startActivity(myIntent);
		            		}
		            		catch (Exception e){
		            			Toast.makeText(ftp.this, "FORMATO del archo DECONOCIDO", Toast.LENGTH_LONG).show();
		            		}
	            		}
	            		else{
	            			Toast.makeText(ftp.this, "No se visualizan ficheros REMOTOS", Toast.LENGTH_LONG).show();
	            		}
	            	}
	            	
	            	if(rbEnviar.isChecked()){
	            		// Send has three meanings. With a destination set during local browsing it
	            		// is a local copy, during remote browsing it is a download into
	            		// st_path_local, and otherwise it is an upload. The !fs_remoto test is
	            		// needed because remote mode makes st_path_destino a non-empty label.
	            		if(st_path_destino.compareTo("")!=0 && !fs_remoto){
		            		st_copia_origen = st_path_local+"/"+itemValue;
		            		st_copia_destino = st_path_destino+"/"+itemValue;
	            			titulo_diag_proceso = "Copiando...\n"+ itemValue;
		            		tarea1 = new MiTareaAsincrona();
		    	    		tarea1.execute(6);
	            		}
	            		else if(fs_remoto){
	            			st_bajar = itemValue;
	            			Toast.makeText(ftp.this, "Descargando: "+st_path_remoto+"/"+st_bajar, Toast.LENGTH_SHORT).show();
	            			titulo_diag_proceso = "Descargando...\n"+ st_bajar;
		            		tarea1 = new MiTareaAsincrona();
		    	    		tarea1.execute(2);
	            		}
	            		else{
	        	    		Toast.makeText(ftp.this, "Subiendo: " + dir_subir+file_subir, Toast.LENGTH_SHORT).show();
	        	    		
	        	    		titulo_diag_proceso = "Subiendo...\n"+ file_subir;
		            		tarea1 = new MiTareaAsincrona();
		    	    		tarea1.execute(1);
	            		}
	            		// Resets the selector to view so that a second tap does not repeat the
	            		// transfer.
	            		rbVer.setChecked(true);
	            	}
	            	
	            	if(rbEliminar.isChecked()){
	            		if(fs_remoto){
		            		// The remote delete runs in the background, and its onPostExecute
		            		// lists the folder again.
		            		st_eliminar_remoto = itemValue;
		            		titulo_diag_proceso = "";
		            		tarea1 = new MiTareaAsincrona();
		    	    		tarea1.execute(3);
	            		}
	            		else{
	            			// The list is refreshed only when File.delete succeeded; folders must
	            			// be empty to be deleted.
	            			if(eliminarArchivolocal(dir_subir+file_subir))dir(st_path_local);
	            		}
	            		rbVer.setChecked(true);
	            	}
	            }
	     	}
	    });
	    	
	    tb01.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// While locked, the user cannot switch to the remote file system and the toggle is
				// reverted.
				if(isroot==0){
					Toast.makeText(ftp.this, "Opcion BLOQUEDA. Desbloqueala en el MENU.", Toast.LENGTH_SHORT).show();
					tb01.setChecked(false);
				}
				else{
					fs_remoto = tb01.isChecked();
					if(fs_remoto){
						st_path_destino = "ENVIAR A REMOTO";
						tv03.setText("ENVIAR A REMOTO");
			            lv01.setBackgroundColor(Color.rgb(255, 200, 200));
			    		tv01.setBackgroundColor(Color.rgb(255, 200, 200));
			    		tv01.setText("");
			    		tv02.setText("");
		                // Clears the list at once while the remote listing (code 5 with the
		                // current st_path_remoto) loads in the background.
		                List<String> items = new ArrayList<String>();
		                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ftp.this, android.R.layout.simple_list_item_1, android.R.id.text1, items);
		                lv01.setAdapter(adapter);
		                
		                titulo_diag_proceso = "";
		                tarea1 = new MiTareaAsincrona();
		    	    	tarea1.execute(5);
					}
		    		else{
		    			st_path_destino = "";
		    			tv03.setText("");
		    			// Going back to local lists st_path_local again, which still holds the
		    			// last local folder.
		    			dir(st_path_local);
			            lv01.setBackgroundColor(Color.rgb(255, 255, 255));
			    		tv01.setBackgroundColor(Color.rgb(255, 255, 255));
		    		}
				}
			}
	    });
	    
	    btnInfo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Switches between the list and the text summary that dir, dir_ftp and the
				// analyses fill.
				ver_text_view = !ver_text_view;
				if(ver_text_view){
					tv01.setVisibility(View.VISIBLE);
					lv01.setVisibility(View.GONE);
				}
				else{
					tv01.setVisibility(View.GONE);
					lv01.setVisibility(View.VISIBLE);
				}
			}
	    });
	    
	    btnArbol.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// May show an interstitial before the analysis, which then runs synchronously on
				// the UI thread.
				Muestra_publi_admob();
				if(!fs_remoto){
					n_fich = 0; n_dir = 0; st_arbol ="";
					// Mode 1 with threshold 0 lists every folder down to nivelc levels; the
					// counters are reset first because Arbol only increments them.
					double ta=Arbol(st_path_local, 0, 0, "", 1);
					// The root line is prepended last, so it sits above the folder lines Arbol
					// built.
					st_arbol = st_path_local +" ("+separa_miles(ta)+")\n"+ st_arbol;
					st_arbol +="Directorios analizados: "+separa_miles(n_dir)+"\n";
					st_arbol +="Ficheros analizados: "+separa_miles(n_fich)+"\n";
					st_arbol += "Espacio TOTAL: "+separa_miles(ta);
					tv01.setText(st_arbol);
					ver_text_view = true;
					tv01.setVisibility(View.VISIBLE);
					lv01.setVisibility(View.GONE);
				}
	    		else Toast.makeText(ftp.this, "Esta opción solo es VALIDA en el Sistema de Ficheros LOCAL", Toast.LENGTH_SHORT).show();
			}
	    });
	    
	    btnNivel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				nivelc++;
				// Wraps after 9: from 9 the value becomes 1, so the button cycles 2, 3 … 9, 1, 2.
				if(nivelc==10) nivelc = 1;
				btnNivel.setText(""+nivelc);				
			}
	    });

	    btnDestino.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Marks the folder being browsed as the copy destination shown in tv03.
				st_path_destino = st_path_local;
				tv03.setText(st_path_destino);
			}
	    });

	    rbEnviar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
                // Blocks send while locked and in remote mode, which is recognised by the
                // destination label that the toggle sets.
                if(isroot==0 && st_path_destino.compareTo("ENVIAR A REMOTO")==0){
					Toast.makeText(ftp.this, "Opcion BLOQUEDA. Desbloqueala en el MENU.", Toast.LENGTH_SHORT).show();
					rbVer.setChecked(true);
                }
			}
	    });

	    btnAyuda.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
    			Ayuda();
    		}
	    });


		btnMenu.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				openContextMenu(arg0);
			}
	    });
		btnSalir.setOnClickListener(new OnClickListener(){
		@Override
			public void onClick(View arg0) {
				finish();
			}
	    });
	} // Fin oncreate

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
		// Este metodo se utiliza en contextMenu para la incio
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the Menu button registered in onCreate builds this menu.
		if (v.getId() == R.id.buttonMenu) {
			CreateMenu(menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		// Este metodo se utiliza en contextMenu para la incio
		return MenuChoice(aItem);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Este metodo para Menu (boton hard menu)
		menu.clear();				// Borra el menu si existiera
		// CreateMenu runs every time the menu opens; the clear above stops the items from
		// doubling.
		CreateMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Este metodo para Menu (boton hard menu)
    	super.onCreateOptionsMenu(menu);
        CreateMenu(menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Este metodo para Menu (boton hard menu)
    	return MenuChoice(item);
    }
    
    /**
     * The numeric item ids are the contract with MenuChoice, so a new entry needs a matching case
     * there.
     */
    private void CreateMenu(Menu menu) {
    	// Aqui se declaran los menus, submenus, etc...
    	menu.setQwertyMode(true);
    	menu.add(0, 1, 0, "DESBLOQUEAR Opciones");
    	
    	// All submenu headers share id 0, which MenuChoice has no case for.
    	SubMenu smnu = menu.addSubMenu(0, 0, 0, "ANALISIS >").setIcon(R.drawable.ic_launcher);
    	smnu.add(0, 101, 0, "Directorios Grandes");
    	smnu.add(0, 102, 0, "Ficheros Grandes");
    	smnu.add(0, 103, 0, "Definir Dir Grande");
    	smnu.add(0, 104, 0, "Definir File Grande");
    	smnu.add(0, 105, 0, "-------------------");
    	smnu.add(0, 106, 0, "Espacio LIBRE");

    	SubMenu smnu2 = menu.addSubMenu(0, 0, 0, "BUSQUEDAS >").setIcon(null);
    	smnu2.add(0, 201, 3, "Buscar Archivos");
    	smnu2.add(0, 202, 3, "<pendiente>...");

    	SubMenu smnu5 = menu.addSubMenu(0, 0, 0, "DIRECTORIOS >").setIcon(null);
    	smnu5.add(0, 501, 5, "Crear Directorio");
    	smnu5.add(0, 502, 5, "Eliminar Dir Actual");
    	
        String version = "";
	    try { // Obtener version actual
	      // If the package lookup fails, the title shows an empty version.
	      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	      version = pInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {}
    	SubMenu smnu4 = menu.addSubMenu(0, 0, 0, "AYUDA (ver. "+version+") >").setIcon(null);
    	smnu4.add(0, 400, 0, "Ayuda: Resumen.");
    	smnu4.add(0, 401, 0, "Ayuda: Descarga PDF");
        smnu4.add(0, 402, 0, "Otras aplicaciones");
    	smnu4.add(0, 403, 0, "Enviar Sugerencia");
    	smnu4.add(0, 404, 0, "Ayúdanos. Donar 0,7 EUR.");
    }
    
    /**
     * Returns false for every item, including the handled ones.
     */
    private boolean MenuChoice(MenuItem item) {
        switch (item.getItemId()) {
		case 1:
            input_box("Habilitar opciones de INTERCAMBIO", "Introduce Codigo",1, "");
			break;
		case 101:
			if(!fs_remoto){
				n_fich = 0; n_dir = 0; st_arbol ="";
				// Scans from /mnt and stores that as st_path_local, so later local actions start
				// from there.
				st_path_local ="/mnt";
				double ta = Arbol(st_path_local,0, corte_dir,"",1);
				st_arbol = st_path_local +" ("+separa_miles(ta)+")\n"+ st_arbol;
				st_arbol +="Directorios analizados: "+separa_miles(n_dir)+"\n";
				st_arbol +="Ficheros analizados: "+separa_miles(n_fich)+"\n";
				st_arbol += "Espacio TOTAL: "+separa_miles(ta);
				tv01.setText(st_arbol);
				ver_text_view = true;
				tv01.setVisibility(View.VISIBLE);
				lv01.setVisibility(View.GONE);
			}
    		else Toast.makeText(ftp.this, "Esta opción solo es VALIDA en el Sistema de Ficheros LOCAL", Toast.LENGTH_SHORT).show();
	    	break;
		case 102:
			if(!fs_remoto){
				n_fich = 0; n_dir = 0; st_arbol ="";
				// Mode 2 records only files of at least corte_file bytes, so the total is the size
				// of those files alone.
				double ta = Arbol(st_path_local,0, corte_file,"",2);
				st_arbol = st_path_local +" ("+separa_miles(ta)+")\n"+ st_arbol;
				st_arbol +="Directorios analizados: "+separa_miles(n_dir)+"\n";
				st_arbol +="Ficheros analizados: "+separa_miles(n_fich)+"\n";
				st_arbol += "Tamaño de los ficheros: "+separa_miles(ta);
				
				tv01.setText(st_arbol);
				ver_text_view = true;
				tv01.setVisibility(View.VISIBLE);
				lv01.setVisibility(View.GONE);
			}
    		else Toast.makeText(ftp.this, "Esta opción solo es VALIDA en el Sistema de Ficheros LOCAL", Toast.LENGTH_SHORT).show();
			break;
		case 103:
  			input_box("Directorios Grandes", "Que tamaño han de tener para que sean considerados grandes?\n"+separa_miles(corte_dir),103, "");
		    break;
		case 104:
  			input_box("Ficheros Grandes", "Que tamaño han de tener para que sean considerados grandes? "+separa_miles(corte_file),104, "");
  			break;
		case 106:
			// Espacio_libre also increments n_dir; each analysis resets the counters before using
			// them.
			tv01.setText("ESPACIO LIBRE DE TODAS LAS UNIDADES\n\n"+Espacio_libre());

			ver_text_view = true;
			tv01.setVisibility(View.VISIBLE);
			lv01.setVisibility(View.GONE);
			break;
		case 201:
  			input_box("Busca ficheros", "Introduce la cadena de caracteres a buscar.",201, "");
  			break;
		case 400:
        	Ayuda();
  			break;
		case 401:
        	Intent i = new Intent(Intent.ACTION_VIEW,  Uri.parse("http://www.ejemplo.example/android/ayuda.pdf"));
        	startActivity(i);
        	break;
		case 402:
  			Intent i_apli = new Intent(Intent.ACTION_VIEW,  Uri.parse("http://www.ejemplo.example/android/android.htm"));
  			startActivity(i_apli);
  			break;
		case 403:
  			input_box("Sugerencia", "Indica la sugerencia. Pon tambien un e-mail si deseas respuesta.",403, "");
  			break;
		case 404:
        	Intent i_dona = new Intent(Intent.ACTION_VIEW,  Uri.parse("http://www.ejemplo.example/donate.htm"));
			startActivity(i_dona);
			break;
		case 501:
			input_box("Crear Directorio", "Nombre del Directorio a Crear.",501, "");
			break;
		case 502:
			// On success "/.." is appended and dir canonicalises it to the parent, so /sdcard/tmp
			// becomes /sdcard/tmp/.. and is listed as /sdcard.
			if(eliminarArchivolocal(st_path_local)){
				st_path_local +="/..";
				dir(st_path_local);
			}
			break;
        }
    	return false;
    }
    
    /**
     * variante selects what the OK button does with the typed text; Cancel does nothing.
     */
    private void input_box(String titulo, String msg,int variante,String texto){
	    AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setTitle(titulo);
	    alert.setMessage(msg);

	    final EditText input = new EditText(this);
	    // texto pre-fills the field, as with the current name when renaming.
	    input.setText(texto);
	    alert.setView(input);

	    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	String st_inputbox = input.getText().toString();
    		// Each matching code sets the level; any other text leaves isroot unchanged.
    		if(variante==1){ // Codigos de desbloqueo.
    			if(st_inputbox.compareTo("CODIGO_NIVEL1_A")==0)isroot=1;
    			if(st_inputbox.compareTo("CODIGO_NIVEL1_B")==0)isroot=1;
    			if(st_inputbox.compareTo("CODIGO_NIVEL2_A")==0)isroot=2;
    			if(st_inputbox.compareTo("CODIGO_NIVEL2_B")==0)isroot=2;
    		}
	    	// Downloads the typed name from st_path_remoto into st_path_local.
	    	if(variante==2){
    			st_bajar = st_inputbox;
        		titulo_diag_proceso = "Descargando...";
        		tarea1 = new MiTareaAsincrona();
        		tarea1.execute(2);
	    	}
	    	// Lists the typed remote path in the background.
	    	if(variante==7){
            	st_path_remoto = st_inputbox;
        		titulo_diag_proceso = "";
        		tarea1 = new MiTareaAsincrona();
        		tarea1.execute(5);
	    	}
	    	if(variante==11){
	    		// Both names are resolved in the current folder. The list is refreshed even when
	    		// the rename fails, which only shows a toast.
	    		renombrarArchivolocal(st_path_local+"/"+st_renombrar,st_path_local+"/"+st_inputbox);
	    		dir(st_path_local);
	    		rbVer.setChecked(true);
	    	}

	    	if(variante==103){
	    		try{
	    			// A non-numeric value restores the default, so "abc" gives back 10,000,000.
	    			corte_dir = Double.parseDouble(st_inputbox);
	    		}
	    		catch (Exception e){
	    			corte_dir = 10000000;
	    		}
	    	}
	    	if(variante==104){
	    		try{
	    			corte_file = Double.parseDouble(st_inputbox);
	    		}
	    		catch (Exception e){
	    			corte_file = 2000000;
	    		}
	    	}
	    	if(variante==201){
				if(!fs_remoto){
					n_fich = 0; n_dir = 0; st_arbol ="";
					// Mode 3 lists files whose names contain the text, ignoring case, and the
					// total is their combined size.
					double ta = Arbol(st_path_local,0, 0,st_inputbox,3);
					st_arbol = st_path_local +" ("+separa_miles(ta)+")\n"+ st_arbol;
					st_arbol +="Directorios analizados: "+separa_miles(n_dir)+"\n";
					st_arbol +="Ficheros analizados: "+separa_miles(n_fich)+"\n";
					st_arbol += "Espacio TOTAL: "+separa_miles(ta);
					tv01.setText(st_arbol);
					ver_text_view = true;
					tv01.setVisibility(View.VISIBLE);
					lv01.setVisibility(View.GONE);
				}
	    		else Toast.makeText(ftp.this, "Esta opción solo es VALIDA en el Sistema de Ficheros LOCAL", Toast.LENGTH_SHORT).show();
		    }
	    	if(variante==403){ // Enviar Sugerencia.
        		st_sugerencia = st_inputbox;
        		tarea1 = new MiTareaAsincrona();
        		// Posts the text in the background. onPostExecute for code 403 then shows it, cut
        		// to 199 characters when longer than 200.
        		tarea1.execute(403);
	    	}
	    	if(variante==501){ // Crear Directorio.
	    		if(fs_remoto)Toast.makeText(ftp.this,"Error. La creacion de directorios solo se hace en LOCAL.",Toast.LENGTH_LONG).show();
	    		else{
	        		// Creates one level inside the current folder; the list is refreshed whether
	        		// or not it worked.
	        		Mkdir(st_path_local+"/"+st_inputbox);
	        		dir(st_path_local);
	    		}
	    	}
	      }
	    });

	    alert.setNegativeButton("Cancel",
	    new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int whichButton) {
	      }
	    });

	    alert.show();
    }
    
 /**
  * Walks path recursively, adding lines to st_arbol and counting into n_dir and n_fich, and
  * returns a byte total whose meaning depends on modo. Mode 1 sums every file and records folders
  * of at least corte up to nivelc levels. Mode 2 records and sums files of at least corte. Mode 3
  * records and sums files whose name contains cadena. nivel is the depth of path below the
  * starting folder.
  */
 public double Arbol(String path, int nivel, double corte,String cadena,int modo) {
	double parcial = 0;
	// Lowercased once here and passed down, so every nested call compares names against the same
	// lowercase text.
	String s = cadena.toLowerCase();
	try {
		File root;
		// An empty path starts at external storage.
		if(path.length()==0)root = Environment.getExternalStorageDirectory();
		else root = new File(path);
		// listFiles returns null for an unreadable folder. Reading its length then throws, the
		// catch below swallows it, and that folder contributes 0.
		File[] ficheros = root.listFiles();
		String path_padre = root.getCanonicalPath();
    	for (int i = 0; i < ficheros.length; i++) {
    		// Anything that is not a regular file is treated as a folder.
    		if(!(ficheros[i].isFile())){ // si es un directorio
    			n_dir++;
   			 	String st2 = ficheros[i].getName();
   			 	String s1;
    			if(path_padre.compareTo("/")==0) s1 = path_padre+st2;
		    	else s1 = path_padre+"/"+st2;
		    	// Once 3500 folders have been counted, further folders are still counted but not
		    	// entered, which bounds the walk on large trees.
		    	if(n_dir<3500){
		    		double ta=Arbol(s1, nivel + 1, corte, s,modo);

		    		// The line is prepended after the recursive call, so a folder appears above
		    		// its own subfolders and later siblings appear above earlier ones. Nivel 0
		    		// gives four spaces of indent, and with nivelc 2 the folders one and two
		    		// levels below the start are shown.
		    		if (ta >= corte && modo==1 && nivel<nivelc) {
		    			st_arbol = spaces((nivel+1)*4) + "./" + st2 +"  ("+separa_miles(ta)+")\n" + st_arbol;
		    		}
		    		// Folder totals flow up to the caller in every mode, so the value returned for
		    		// the root sums the whole walk.
		    		parcial += ta;
		    	}
    		}
	    	else{
	    		// Only mode 1 counts and sums every file.
	    		if(modo==1){
	    			parcial+= ficheros[i].length();
	    			n_fich++;
	    		}
	    		// A partir de aqui es para fichero grande.
	    		if(ficheros[i].length()>= corte && modo==2){
	    			n_fich++;
	    			st_arbol +=path_padre+"/"+ficheros[i].getName() +" ("+separa_miles(ficheros[i].length())+")\n";
	    			parcial += ficheros[i].length();
	    		}
	    		// Aqui pruebo si coincide con la cadena.
	    		if(ficheros[i].getName().toLowerCase().indexOf(s)>=0 && modo==3){
	    			n_fich++;
	    			st_arbol +=path_padre+"/"+ficheros[i].getName() +" ("+separa_miles(ficheros[i].length())+")\n";
	    			parcial += ficheros[i].length();
	    		}

	    	}
		}
	} catch (Exception e) {
	}
	return parcial;
 }
    
 /**
  * Lists path, or external storage when path is empty, into the ListView and the text summary. It
  * stores the canonical path in st_path_local before listing and returns false when anything
  * throws, with st_path_local already changed; the item click handler restores it in that case.
  */
 public boolean dir(String path){
	 boolean ok;
	 try {
			File root;
			if(path.length()==0)root = Environment.getExternalStorageDirectory();
			else root = new File(path);
			st_path_local = root.getCanonicalPath();
			// Falls back to the root when the canonical path comes out empty.
			if(st_path_local.length()==0) st_path_local = "/";
		    File root1 = new File(st_path_local);
		    File[] ficheros = root1.listFiles();
		    String st = "";
		    String st2;
		    double tam = 0;
		    List<String> items = new ArrayList<String>(); 
		    // The parent entry always comes first, so the user can move up even from an empty
		    // folder.
		    items.add(".. <dir>");
		    tv02.setText(st_path_local);
        	for (int i = 0; i < ficheros.length; i++) {
        		if(!(ficheros[i].isFile())){
        			st2= ficheros[i].getName() + " <dir>";
        			items.add(st2);
        		}
        		else{
        			st2= ficheros[i].getName() + "  ("+separa_miles(ficheros[i].length())+")";
        			// Files go into the list by bare name because the click handler uses the entry
        			// text as the file name; the size appears only in the text summary.
        			items.add(ficheros[i].getName());
        		}
        		st += st2+"\n";
        		// Sums File.length() of every entry, folders included, for the total line.
        		tam += ficheros[i].length();
        	}
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, items);
            lv01.setAdapter(adapter);
    	    st +="------------------\n";
    	    st += "Tamaño TOTAL: "+separa_miles(tam)+"\n";

		    tv01.setText(st);
	        tv01.setMovementMethod(new ScrollingMovementMethod());
	        ok = true;
		 } catch (Exception e) {
			 ok = false;
		 }
	 return ok;
 }

  /**
   * Uploads dir+nombre under its own name into /android_ftp on the server and stores the outcome
   * in result_subir for onPostExecute; the task does not read the boolean returned.
   */
  public boolean subirArchivo(String dir, String nombre) {
	  try {
        	final File f = new File(dir+nombre);
        	// Below unlock level 2, files over 11,000,000 bytes are refused before connecting.
        	if (isroot < 2 && f.length()>11000000){ // Si el archivo a subir es mayor de 11 MB se le impide
            	result_subir = "Tu clave SOLO te permite subir archivos de hasta 10Mb.";
            	return false;
        	}
        		
	        FTPClient ftpClient = new FTPClient();
	        ftpClient.setBufferSize(8*1024);
	        ftpClient.connect(InetAddress.getByName("ftp.example"));
	        // In passive mode the client opens the data connection to the server.
	        ftpClient.enterLocalPassiveMode();
	        ftpClient.login("FTP_USER", "FTP_PASSWORD");
	        ftpClient.changeWorkingDirectory("/android_ftp");
	        // Binary type transfers the bytes unchanged, whereas ASCII type may rewrite line
	        // endings.
	        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
	        BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(dir+nombre));
            
            // create an instance of ProgressListener
            CopyStreamAdapter streamListener = new CopyStreamAdapter() {
 
                @Override
                public void bytesTransferred(long totalBytesTransferred,
                        int bytesTransferred, long streamSize) {
                    // this method will be called everytime some bytes are transferred
                    progreso = (int) (totalBytesTransferred*100 / f.length());
                    // The percentage is taken over the local file size, so 2,750,000 of 11,000,000
                    // bytes gives 25.
                    pbarDialog.setProgress(progreso);
                }
            };
                                 
            // set the listener to the FTP client
            ftpClient.setCopyStreamListener(streamListener);
            // upload file to the FTP  
	        boolean subido = ftpClient.storeFile(nombre, buffIn);
	        // The stream is closed and the session ended whether or not storeFile succeeded.
	        buffIn.close();
	        ftpClient.logout();
	        ftpClient.disconnect();
	        if(subido) result_subir = "Se ha subido el archivo";
	        else result_subir = "Error Subiendo el archivo"+":\n"+dir+nombre;
		} catch (Exception  e) {
			Log.i("consola", "Ups...");
       		result_subir = "Error Subiendo el archivo"+":\n"+dir+nombre;
		}
		return true;
	}
  
  /**
   * Downloads nombre from st_path_remoto into st_path_local and writes the outcome to
   * result_bajar.
   */
  public boolean bajarArchivo(String nombre) {
	  try {
	        FTPClient ftpClient = new FTPClient();
	        ftpClient.setBufferSize(8*1024);
	        ftpClient.connect(InetAddress.getByName("ftp.example"));
	        ftpClient.enterLocalPassiveMode();
	        ftpClient.login("FTP_USER", "FTP_PASSWORD");
	        ftpClient.changeWorkingDirectory(st_path_remoto);
	        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

	        // The single-entry listing gives the size for the limit check and for progress; an
	        // empty listing makes files[0] throw, and the catch reports the error.
	        FTPFile[] files = ftpClient.listFiles(st_path_remoto+"/"+nombre);
    		final long l = files[0].getSize();
    		
        	if (isroot < 2 && l>11000000){ // Si el archivo a bajar es mayor de 11 MB se le impide
            	result_bajar = "Tu clave SOLO te permite bajar archivos de hasta 10Mb.";
            	ftpClient.disconnect();
            	return false;
        	}

	        File root = new File(st_path_local);
	        File destino;
    		if(st_path_local.compareTo("/")==0) destino = new File(root.getAbsolutePath()+nombre);
    		else destino = new File(root.getAbsolutePath()+"/"+nombre);
    		String base = root.getCanonicalPath();
    		if(!base.endsWith(File.separator)) base += File.separator;
    		// The target must resolve inside the current local folder. base gets a trailing
    		// separator so /sdcard/a does not admit /sdcard/ab, and a name such as ../x is refused
    		// before any file is opened.
    		if(!destino.getCanonicalPath().startsWith(base)){
    			result_bajar = "Error Descargando el archivo";
    			ftpClient.disconnect();
    			return false;
    		}
	    	BufferedOutputStream buffOut = new BufferedOutputStream(new FileOutputStream(destino));
    		
    		CopyStreamAdapter streamListener = new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long totalBytesTransferred,
                        int bytesTransferred, long streamSize) {
                    // Progress is measured against the size l taken from the server listing.
                    progreso = (int) (totalBytesTransferred*100 / l);
                    pbarDialog.setProgress(progreso);
                }
            };
            ftpClient.setCopyStreamListener(streamListener);
            // download file from the FTP server
	        boolean bajado = ftpClient.retrieveFile(nombre, buffOut);
	        buffOut.close();
	        ftpClient.logout();
	        ftpClient.disconnect();
        	if(bajado) result_bajar = "Se ha Descargado el archivo"+" "+st_path_local+"/"+nombre;
        	else result_bajar = "Error Descargando el archivo";
		} catch (Exception  e) {
			Log.i("consola", "Ups...");
			result_bajar = "Error Descargando el archivo";
			// Se ejecuta en segundo plano: el Toast se muestra en el hilo de la interfaz.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ftp.this,"Error recuperando fichero",Toast.LENGTH_LONG).show();
				}
			});
		}
		return true;
	}

  /**
   * Deletes a file or an empty folder with File.delete and reports by toast; it returns whether
   * the delete worked, so callers refresh only on success.
   */
  public boolean eliminarArchivolocal(String nombre) {
        final File f = new File(nombre);
        boolean ok = true;
        if(f.delete()) Toast.makeText(this,"Se ha eliminado:"+"\n"+nombre,Toast.LENGTH_LONG).show();
        else{
			Toast.makeText(this,"Error al eliminar:"+"\n"+nombre+"\nSi es un Directorio deberia de estar VACIO.",3000).show();
			ok = false;
        }
		return ok;
	}
	
  public void Mkdir(String nombre) {
	  try {
          final File f = new File(nombre);
          // mkdir creates one level and returns false when the folder exists or its parent is
          // missing; that false is turned into an exception so both cases reach the error toast.
          if(!f.mkdir()) throw new IOException(nombre);
          Toast.makeText(this,"Directorio Creado",Toast.LENGTH_LONG).show();
		} catch (Exception  e) {
			Toast.makeText(this,"Error al crear el directorio:"+"\n"+nombre,Toast.LENGTH_LONG).show();
		}
	}
  
  public void renombrarArchivolocal(String nombre,String nombre_nuevo) {
	  try {
          final File f = new File(nombre);
          final File f2 = new File(nombre_nuevo);
          // renameTo reports failure by returning false, so the false is turned into an exception
          // to reach the toast.
          if(!f.renameTo(f2)) throw new IOException(nombre_nuevo);
		} catch (Exception  e) {
			Toast.makeText(this,"Error al renombrar el fichero.\nComprueba elnombre que has puesto.",Toast.LENGTH_LONG).show();
		}
	}
  
  public void copiaArchivolocal(String nombre,String destino) {
	
	  try {
          final File f = new File(nombre);
          // Copying a file onto itself is refused, because opening the output stream would
          // truncate the source before it is read.
          if(f.getCanonicalPath().equals(new File(destino).getCanonicalPath())) throw new IOException(destino);
          long l = f.length();
          long copiado = 0;
          int progreso;

	    	InputStream in = new FileInputStream(nombre);
	    	OutputStream out = new FileOutputStream(destino);
	 
	        // Uses a 1 MiB buffer. Progress is copied bytes over the source size, so after 3 of 12
	        // MiB it is 25.
	        byte[] buf = new byte[1024*1024*1];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	        	out.write(buf, 0, len);
	    		copiado +=len;
	    		progreso = (int) (copiado*100/l);
	    		pbarDialog.setProgress(progreso);
	        }
	    	in.close();
	    	out.close();
		  result_copiar = "Copiado:"+destino;
		} catch (Exception  e) {
			result_copiar = "Error al copiar el fichero.\nComprueba elnombre que has puesto.";
		}
	}
  
  /**
   * Deletes nombre inside st_path_remoto and writes the outcome to result_eliminar; onPostExecute
   * for code 3 then lists the folder again.
   */
  public void eliminarArchivoremoto(String nombre) {
	  try {
        FTPClient ftpClient = new FTPClient();
        ftpClient.setBufferSize(8*1024);
        ftpClient.connect(InetAddress.getByName("ftp.example"));
        ftpClient.enterLocalPassiveMode();
        ftpClient.login("FTP_USER", "FTP_PASSWORD");
        ftpClient.changeWorkingDirectory(st_path_remoto);
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        if(ftpClient.deleteFile(nombre)) result_eliminar = "Archivo Borrado";
        else result_eliminar = "Error al eliminar:"+"\n"+nombre;
        ftpClient.logout();
        ftpClient.disconnect();
	  } catch (Exception  e) {
		  Log.i("consola", "Ups...");
		  result_eliminar = "Error al eliminar:"+"\n"+nombre;
	  }
	}

  /**
   * Lists a remote folder, /android_ftp when dir is empty, into st_dir_remoto for the text view
   * and items_remoto for the list, and sets st_path_remoto. The views are updated later in
   * onPostExecute because this runs off the UI thread.
   */
  public void dir_ftp(String dir){
		try{
		     FTPClient ftpClient = new FTPClient();
		     ftpClient.setBufferSize(8*1024);
		     ftpClient.connect(InetAddress.getByName("ftp.example"));
		     ftpClient.enterLocalPassiveMode();
		     ftpClient.login("FTP_USER", "FTP_PASSWORD");
		     // st_path_remoto is updated here, before the folder change, so it already holds the
		     // requested path if the later steps throw.
		     if(dir.length()==0) st_path_remoto ="/android_ftp"; 
		     else st_path_remoto = dir;
		     ftpClient.changeWorkingDirectory(st_path_remoto);
		     ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		     FTPFile[] f = ftpClient.listFiles();
		     st_dir_remoto = st_path_remoto+":\n--------------------\n";
		     items_remoto = new ArrayList<String>();
		     // The parent entry is added first; the server's own "." and ".." entries are skipped
		     // so it is not duplicated.
		     items_remoto.add(".. <dir>");
		     double tam = 0;
		     for (FTPFile ftpFile : f) {
		    	 st_dir_remoto += ftpFile.getName()+ " (Tipo:"+ftpFile.getType()+")\n";
		    	 // Every entry, folders included, adds its reported size to the total.
		    	 tam += ftpFile.getSize();
		    	 if(ftpFile.getType()==FTPFile.DIRECTORY_TYPE){
		    		 Boolean excluir = false;
		    		 if(ftpFile.getName().compareTo(".")== 0)excluir = true;
		    		 if(ftpFile.getName().compareTo("..")== 0)excluir = true;
		    		 if(!(excluir))items_remoto.add(ftpFile.getName()+" <dir>");
		    	 }
		    	 else items_remoto.add(ftpFile.getName());
		     }
    	     st_dir_remoto +="------------------\n";
    	     st_dir_remoto += "Tamaño TOTAL: "+separa_miles(tam);
    	     ftpClient.logout();
    	     ftpClient.disconnect();
		}
		catch (Exception  e) {
			Log.i("consola", "Ups...");
			// Se ejecuta en segundo plano: el Toast se muestra en el hilo de la interfaz.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ftp.this,"Error haciendo dir remoto",Toast.LENGTH_LONG).show();
				}
			});
		}
	}

    /**
     * Builds, without showing it, an information dialog with only an OK button; a null text gets a
     * default message.
     */
    private Dialog crearDialogoBasico(String titulo, String st) {
    	// este es el dialog que usare para mostrar informacion.
    	AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
    	builder2.setIcon(R.drawable.ic_launcher); // cambiar el icono de exclamación por el que te guste
    	builder2.setTitle(titulo); // le pones el titulo que quieras
    	if(st == null) builder2.setMessage("Esto es un mensaje de alerta."); // el mensaje
    	else builder2.setMessage(st);
    	builder2.setPositiveButton("OK",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.cancel();
    		}
    	});
    	return builder2.create();
    }
    
    /**
     * Builds a string of n spaces, used for the tree indent.
     */
    private String spaces(int n){
    	String st = "";
    	for(int i = 0;i<n;i++)st+=" ";
    	return st;
    }
    
    /**
     * Groups digits by three and keeps at most two decimals, using the default locale's
     * separators: 1234567.891 becomes 1,234,567.89 in an English locale and 1.234.567,89 in a
     * Spanish one.
     */
    private String separa_miles(double d){
    	DecimalFormat miles = new DecimalFormat("###,###,###,###,###,###.##");
    	return miles.format(d);
    }
    
    /**
     * Shows the fixed help text in an information dialog.
     */
    private void Ayuda(){
    	Dialog d = crearDialogoBasico("AYUDA","SISTEMA DE FICHEROS."+"\n"+"\n"+"Esta aplicación permite analizar el sistema de ficheros del dispositivo y da la posibilidad de intercambiar ficheros con otros dispositivos que estén conectados a INTERNET en cualquier parte del MUNDO.\n\nMediante el análisis de directorios y ficheros, se puede averiguar dónde esta el grueso de la información o ver dónde están los ficheros muy voluminosos.\nEl intercambio de ficheros con otros usuarios se hace mediante la conexión a Internet que se haya establecido previamente.\n\nElementos:\n---------------\nSistema de Ficheros. Para el manejo de ficheros LOCAL o REMOTO.\nVer/Enviar/Eliminar/Renombrar. Indica lo que se desea hacer con el fichero que se pinche tras hacer la selección.\nINFO Switch. Cambia la forma de visualización. Navegación o resumen.\n2. Profundidad del arbol de directorios a visualizar. Esta opción complementa a la opción Tamaño del Arbol de Directorios (Tree Size).\nTree Size. Calcula del tamaño de cada directorio del sistema, a partir del directorio actual.\nD. Marca el directorio actual como directorio destino. Esto servirá para realizar copia de ficheros al directorio marcado como Destino.\nDirectorio Destino. Indica cuál es el directorio destino que se ha seleccionado.\nDirectorio actual. Indica cuál es el directorio del que se esta visualizando información.\nVentana de Navegacion / Resumen. En modo de navegación es posible moverse por el sistema de archivos del dispositivo pinchando en los directorios para moverse por el sistema.\nBotón Ayuda. Ayuda Resumen.\nBotón Menu. Menu de opciones extra.\nBotón Salir. Salir del programa.\n\nFuncionamiento:\n---------------\nActiva el selector (Ver/Enviar/Eliminar/Renombrar) y luego pincha sobre el fichero para que se realice la acción elegida.\nPara compartir un fichero con otro dispositivo selecciona Enviar, pincha sobre el fichero y este será enviado a la RED.\nPara copiar un fichero de un directorio a otro en LOCAL, marca el directorio Destino, luego usa el selector Enviar, muevete por los directorios y marca el fichero a copiar al directorio destino.\nPara recuperar un fichero enviado a Internet, Activa el Sistema de Ficheros Remoto, selecciona Enviar y pincha sobre el fichero remoto a descargar. El fichero se descargará en la carpeta LOCAL actualmente seleccionada.\nOpciones del MENU:\n---------------\nDesbloquear Opciones. Si no tienes un codigo, manda un e-mail para obtener un codigo de activación.\nANALISIS. Permite descubrir Directorios o Ficheros muy voluminosos en el dispositivo. Tambien permite analizar el espacio ocupado/libre de los medios de almacenamiento conectados al dispositivo.\nBUSQUEDAS. Permite buscar ficheros por nombre en el dispositivo.\nDIRECTORIOS. Permite crear un nuevo directorio en la capteta activa o eliminar el directorio actual si está vacio.\nAYUDA. Opciones de Ayuda y envío de Sugerencias de manera directa.\n\nTambien puedes mandar Sugerencias por e-mail: contacto@ejemplo.example");
		d.show();
    }
    
   /**
    * Posts the date, a device identifier from getPhoneNumber, three fields, a category and the
    * text as a URL-encoded form to comando, then reads the reply into st_php_result. It runs in
    * the background for code 403; a connection error is only logged and leaves the result empty.
    */
   public void Ejecuta_php(String comando,String campo1,String campo2,String campo3,String aplicacion,String sugerencia){
    	st_php_result = "";
    	InputStream in = null;
        String strDate = Fecha_to_str(1);
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(comando);
        ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
        param.add(new BasicNameValuePair("fecha",strDate));
        param.add(new BasicNameValuePair("nick",getPhoneNumber()));
        param.add(new BasicNameValuePair("campo1",campo1));
        param.add(new BasicNameValuePair("campo2",campo2));
        param.add(new BasicNameValuePair("campo3",campo3));
        param.add(new BasicNameValuePair("categoria",aplicacion));
        param.add(new BasicNameValuePair("texto",sugerencia));
        
        try {
        	httpPost.setEntity(new UrlEncodedFormEntity(param));
        	HttpResponse httpRespose = httpClient.execute(httpPost);
        	HttpEntity httpEntity = httpRespose.getEntity();
        	in = httpEntity.getContent();
        } catch (Exception e) {
        	Log.e("log_tag","Error en la conexion a la base de datos"+e.toString());
        }
        if(in != null){
        	st_php_result = "";
            try {
    	        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
    	        String line;
            	while ((line = reader.readLine()) != null) {
            		// Esto devuelve el resultado del php
            		if(line.indexOf("Table 'db")>=0){ // porque si es un mensaje de error aqi lo detecto.
            			st_php_result = ""+st_php_result;
            		}
            		else{
                		line +="\n";
                		st_php_result += line;
            		}
        		}
            	reader.close();
        	} catch (Exception e) {
        		Log.e("[GET REQUEST]", "Network exception");
        	}
        }
    }

   /**
    * Formats the current time, with modo 1 giving year/MM/dd HH:mm:ss and any other value
    * yearMMdd_HHmmss. Calendar.MONTH counts from 0, hence the +1, and each part under 10 gets a
    * leading zero, so 9 h 7 min 3 s gives 09:07:03 or 090703.
    */
   private String Fecha_to_str(int modo){
		Calendar calendar = Calendar.getInstance();
		int agno = calendar.get(Calendar.YEAR);
		int mes = calendar.get(Calendar.MONTH);
		int dia = calendar.get(Calendar.DAY_OF_MONTH);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);
		mes +=1;
		String sep1 = "";
    	String sep2 = "";
    	String sep3 = "_";

		if(modo==1){
			sep1 = "/"; sep2=":"; sep3=" ";
		}
        String strDate = agno+sep1;
        if(mes<10) strDate+="0"+mes+sep1;
        else strDate+=mes+sep1;
        if(dia<10) strDate+="0"+dia+sep3;
        else strDate+=dia+sep3;
        if(h<10) strDate+="0"+h;
        else strDate+=h;
        if(m<10) strDate+=sep2+"0"+m;
        else strDate+=sep2+m;
        if(s<10) strDate+=sep2+"0"+s;
        else strDate+=sep2+s;
	
		return strDate;
    }
   
   /**
    * Reports total and free bytes for each folder under /storage that StatFs can read and whose
    * size is non-zero; entries that throw are skipped.
    */
   private String Espacio_libre() {
	   // Recorre los directorios de /storage y muestra el espacio total y libre de cada uno.
	   	File root = new File("/storage");
	    File[] ficheros = root.listFiles();
	    String st = "\n";
    	for (int i = 0; i < ficheros.length; i++) {
    		if(!(ficheros[i].isFile())){ // para cada directorio
    			// Shares the analysis counter n_dir, which each analysis resets before its own
    			// walk.
    			n_dir++;
 			 	String st2 = ficheros[i].getName();
 			 	st2 = "/storage/"+st2;
 			 try{
 		     	  StatFs sfs  = new StatFs(st2);
			      // The block size is widened to long before multiplying, so large volumes do not
			      // overflow int arithmetic.
			      long total = ((long) sfs.getBlockSize() * sfs.getBlockCount());
			      if(total > 0){
		    		st += st2;
			    	st += "\nESPACIO TOTAL:"+separa_miles(total);
			    	long libre = ((long) sfs.getBlockSize() * sfs.getAvailableBlocks());
			    	st += "\nESPACIO LIBRE:"+separa_miles(libre)+"\n\n";
			    	}
 			 }
			   catch(Exception e){
			 }
    		}
	    }
		return st;
	}
    
    /**
     * Joins the line number, SIM serial and operator name with dots; Ejecuta_php sends the result
     * as the nick field.
     */
    private String getPhoneNumber(){
        TelephonyManager mTelephonyManager;
        mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        
        return mTelephonyManager.getLine1Number()+"."+mTelephonyManager.getSimSerialNumber()+"."+mTelephonyManager.getNetworkOperatorName();
    }
    
    /**
     * Shows the interstitial with chance 4/admob when one is loaded, so 20 gives 20 percent. Each
     * show multiplies admob by 1.5 (30, 45, 67, then the cap of 100), lowering the chance to a
     * floor of 4 percent. A new ad is then created and loaded for the next show.
     */
    private void Muestra_publi_admob(){
		if(Math.random()*admob<4 && interstitial.isLoaded()){
             interstitial.show();
 			 admob = (int) (1.5*admob);
 			 if(admob>100)admob = 100;
 			 
 			interstitial = new InterstitialAd(this);
    		interstitial.setAdUnitId("ADMOB_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
	   }
    }
    
	/**
	 * Runs the operation selected by the integer code and returns that code, so onPostExecute
	 * knows which result to show. The codes are 1 upload, 2 download, 3 remote delete, 4 and 5
	 * remote listing (root or st_path_remoto), 6 local copy and 403 suggestion. Inputs come from
	 * the activity's fields, set just before execute.
	 */
	private class MiTareaAsincrona extends AsyncTask<Integer,Integer,Integer>{

		@Override
	     protected Integer doInBackground(Integer... variante){
			if(variante[0]==1){
				subirArchivo(dir_subir,file_subir);
			}
			if(variante[0]==2){
				bajarArchivo(st_bajar);
			}
			if(variante[0]==3){
				eliminarArchivoremoto(st_eliminar_remoto);
			}
			if(variante[0]==4){
				dir_ftp("");
			}
			if(variante[0]==5){
				dir_ftp(st_path_remoto);
			}
			if(variante[0]==6){
				copiaArchivolocal(st_copia_origen,st_copia_destino);
			}
			if(variante[0]==403){
        		Ejecuta_php("http://www.ejemplo.example/php/sugerencias_inserta.php", "","","","FILE_SYSTEM",st_sugerencia);
			}
			return variante[0];
	     }

	     @Override
	     protected void onProgressUpdate(Integer... values) {
	    	 
	     }

	     @Override
	     protected void onPreExecute() {
	    	 // Quick operations start with an empty title and run without the dialog; cancelling
	    	 // the dialog only hides it.
	    	 if(titulo_diag_proceso.length()>0){
	    		 pbarDialog.setMessage(titulo_diag_proceso);
	    		 pbarDialog.setCancelable(true);
	    		 pbarDialog.setMax(100);
	    		 pbarDialog.setProgress(0);
	        	 pbarDialog.show();
	    	 }
	    	 else pbarDialog.cancel(); 
	     }

	     @Override
	     protected void onPostExecute(Integer result) {
	    	 // Closing the dialog first covers every code, including those that never showed it.
	    	 pbarDialog.cancel();
	    	 
	    	 if(result==1){
	    		 Toast.makeText(ftp.this,result_subir, Toast.LENGTH_SHORT).show();
	    	 }
	    	 if(result==2){
	    		 Toast.makeText(ftp.this,result_bajar, Toast.LENGTH_SHORT).show();
	    	 }
	    	 if(result==3){
	    		 Toast.makeText(ftp.this,result_eliminar, Toast.LENGTH_SHORT).show();
	    		 titulo_diag_proceso = "";
	    		 // After a remote delete the folder is listed again (code 5), so the deleted entry
	    		 // leaves the list.
	    		 tarea1 = new MiTareaAsincrona();
	    		 tarea1.execute(5);
	    	 }
	    	 if(result==4){
		         tv01.setText(st_dir_remoto);
		         tv01.setMovementMethod(new ScrollingMovementMethod());
	    		 Toast.makeText(ftp.this,"Dir remoto", Toast.LENGTH_SHORT).show();
	    	 }
	    	 // Listings are bound to the views here because dir_ftp ran off the UI thread.
	    	 if(result==5){
		         tv01.setText(st_dir_remoto);
		         tv01.setMovementMethod(new ScrollingMovementMethod());
		    	 final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ftp.this, android.R.layout.simple_list_item_1, android.R.id.text1, items_remoto);
		    	 lv01.setAdapter(adapter);
		    	 tv02.setText(st_path_remoto);
	    	 }
	    	 if(result==6){
	    		 titulo_diag_proceso = "";
	    		 Toast.makeText(ftp.this,result_copiar,Toast.LENGTH_LONG).show();
	    	 }
	    	 if(result==403){ // La sugerencia si se envia tambien hay que mostrarla
	    		 // Texts over 200 characters are cut to their first 199 for display only; the full
	    		 // text has already been sent.
	    		 if(st_sugerencia.length()>200)st_sugerencia = st_sugerencia.substring(0,199);
	    		 Dialog d = crearDialogoBasico("Información", "Sugerencia/Duda Enviada.\n--------------------\n"+st_sugerencia+"\n--------------------\nSi la información es incompleta puedes completarla mandando otra sugerencia o enviando un e-mail."); 
	    		 d.show();
	    	 }
	     }
	     
	     @Override
	     protected void onCancelled() {
	         Toast.makeText(ftp.this,"Tarea cancelada!", Toast.LENGTH_SHORT).show();
	     }
	}// Fin asynctask
}
