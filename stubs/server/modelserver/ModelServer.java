package modelserver;

import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the model server, run on this machine (stubs/hosts points its host names here).
 * FTP through Apache FtpServer on port 21, user FTP_USER, password FTP_PASSWORD: /http/ifree/
 * holds the free models, /http/ifull/ all of them. HTTP through the JDK's server on port 80:
 * /ifull/NAME.zip. Both serve the model zips of one folder (stubs/models); FREE names the free
 * ones.
 */
public class ModelServer {
	static final List<String> FREE = Arrays.asList("Defender.zip", "Wrangler.zip");
	private FtpServer ftp;
	private HttpServer http;

	public void start(File models) throws Exception {
		File home = Files.createTempDirectory("models").toFile();
		File free = new File(home, "http/ifree"), full = new File(home, "http/ifull");
		free.mkdirs();
		full.mkdirs();
		for (File zip : models.listFiles()) {
			Files.copy(zip.toPath(), new File(full, zip.getName()).toPath());
			if (FREE.contains(zip.getName())) Files.copy(zip.toPath(), new File(free, zip.getName()).toPath());
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("FTP_USER");
		user.setPassword("FTP_PASSWORD");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Collections.<Authority>singletonList(new ConcurrentLoginPermission(0, 0)));
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();

		http = HttpServer.create(new InetSocketAddress(80), 0);
		http.createContext("/ifull/", ex -> {
			File f = new File(full, new File(ex.getRequestURI().getPath()).getName());
			if (f.isFile()) {
				ex.sendResponseHeaders(200, f.length());
				try (OutputStream out = ex.getResponseBody()) {
					Files.copy(f.toPath(), out);
				}
			} else {
				ex.sendResponseHeaders(404, -1);
			}
			ex.close();
		});
		http.start();
	}

	public void stop() {
		ftp.stop();
		http.stop(0);
	}
}
