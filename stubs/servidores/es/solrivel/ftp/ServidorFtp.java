// Stand-in for the app's FTP server ftp.example, which can't be reached here: Apache FtpServer on
// FTP's port 21 with the one account FTP_USER / FTP_PASSWORD, write permission, and the home folder
// that it is given, holding android_ftp.
package es.solrivel.ftp;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class ServidorFtp {
	private final FtpServer servidor;

	public ServidorFtp(File casa) throws FtpException {
		new File(casa, "android_ftp").mkdirs();
		FtpServerFactory fabrica = new FtpServerFactory();
		ListenerFactory escucha = new ListenerFactory();
		escucha.setPort(21);
		fabrica.addListener("default", escucha.createListener());
		BaseUser usuario = new BaseUser();
		usuario.setName("FTP_USER");
		usuario.setPassword("FTP_PASSWORD");
		usuario.setHomeDirectory(casa.getAbsolutePath());
		usuario.setAuthorities(Collections.singletonList(new WritePermission()));
		fabrica.getUserManager().save(usuario);
		servidor = fabrica.createServer();
		servidor.start();
	}

	public void para() {
		servidor.stop();
	}
}
