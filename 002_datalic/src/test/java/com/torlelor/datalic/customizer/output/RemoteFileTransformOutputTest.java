package com.torlelor.datalic.customizer.output;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlelor.datalic.api.DataLicenseProgramValues;
import com.torlelor.datalic.customizer.transformer.TransformData;
import com.torlelor.datalic.util.DTAFile;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A Transformer batch run whose settings send the output to a remote system:
 * the result, gzipped, lands on an FTP server on 127.0.0.1, under the remote
 * name or, with none, under its own.
 */
public class RemoteFileTransformOutputTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void batchOutputLandsOnTheFtpServer() throws Exception {
		File home = tmp.newFolder("home");
		FtpServerFactory sf = new FtpServerFactory();
		BaseUser user = new BaseUser();
		user.setName("dl");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Arrays.asList(new Authority[] { new WritePermission() }));
		sf.getUserManager().save(user);
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(0);
		sf.addListener("default", lf.createListener());
		FtpServer server = sf.createServer();
		server.start();
		try {
			// the rename settings, with the output type the window's remote system choice saves
			DataLicenseProgramValues.removeProgram("getcompany");
			DataLicenseProgramValues.removeProgram("getquotes");
			DataLicenseProgramValues.removeProgram("getallquotes");
			TransformData dataxf = new TransformData();
			dataxf.load(new DTAFile(res("rename.xfs")).getDataInputStream());
			dataxf.setOutputType(TransformerOutputTypeValues.FTP);
			File xfs = new File(tmp.getRoot(), "remote.xfs");
			DataOutputStream os = new DTAFile(xfs.getPath()).getDataOutputStream();
			dataxf.save(os);
			os.close();
			// a remote name, then an empty one, as the File field leaves it once it has had the focus,
			// then a login the server refuses
			String[] remote = { "sent.xfm", "", "refused.xfm" };
			for (int i = 0; i < remote.length; i++) {
				File props = new File(tmp.getRoot(), "remote.properties");
				FileWriter w = new FileWriter(props);
				w.write("global.xform.outputtype.remotesystem=true\nglobal.xform.remotehost=127.0.0.1\n"
					+ "global.xform.remoteport=" + sf.getListener("default").getPort() + "\n"
					+ "global.xform.remotelogin=dl\nglobal.xform.remotepass=" + (i < 2 ? "secret" : "wrong")
					+ "\nglobal.xform.remotefile=" + remote[i] + "\nglobal.xform.outputformat.gz=true\n");
				w.close();

				File out = new File(tmp.getRoot(), "getdata.xfm");
				File xf = new File("xf");
				xf.mkdirs();
				Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports",
					"java.base/sun.net=ALL-UNNAMED", "-Dpropfile=" + props, "-cp", System.getProperty("java.class.path"),
					"com.torlelor.datalic.customizer.bbdlcust", "-i=" + res("getdata.out"), "-o=" + out, "-x=" + xfs)
					.directory(xf).redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "run.log")).start();
				assertTrue("bbdlcust did not end", p.waitFor(120, TimeUnit.SECONDS));
				String log = new String(Files.readAllBytes(new File(tmp.getRoot(), "run.log").toPath()));
				if (i == 2) {
					assertTrue(log, p.exitValue() != 0);
					break;
				}
				assertEquals(log, 0, p.exitValue());
				// GZip output: the .gz file that was written is the one sent, under the local name if none is given
				File gz = new File(out.getPath() + ".gz");
				File sent = new File(home, remote[i].equals("") ? gz.getName() : remote[i]);
				assertArrayEquals(log, Files.readAllBytes(gz.toPath()), Files.readAllBytes(sent.toPath()));
				assertTrue(new String(new GZIPInputStream(new FileInputStream(gz)).readAllBytes()).contains(
					"VOD LN Equity,0,4,VODAFONE GROUP PLC,150.5,GBX,20080303,"));
			}
		} finally {
			server.stop();
		}
	}

	private String res(String name) throws Exception {
		return new File(getClass().getResource("/transformer/" + name).toURI()).getPath();
	}
}
