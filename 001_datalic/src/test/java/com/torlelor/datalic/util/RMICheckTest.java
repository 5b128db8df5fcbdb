package com.torlelor.datalic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * One running instance per application: the first RMICheck starts the RMI registry on port 1099 and
 * registers the application; a second one, from another JVM, is refused with a message and exits.
 * RMI sockets of both JVMs are kept on 127.0.0.1.
 */
public class RMICheckTest {

	/**
	 * Sets the RMI socket factory for this JVM. RMISocketFactory.setSocketFactory throws a
	 * SocketException if a factory is already set, so this runs at most once per JVM: once in the
	 * test, once in the second process.
	 */
	static void loopbackOnly() throws IOException {
		RMISocketFactory.setSocketFactory(new RMISocketFactory() {
			public Socket createSocket(String host, int port) throws IOException {
				// The host RMI asks for is ignored, so every client socket goes to the loopback
				// address.
				return new Socket(InetAddress.getLoopbackAddress(), port);
			}
			public ServerSocket createServerSocket(int port) throws IOException {
				return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			}
		});
	}

	@Test
	public void secondInstanceIsRefused() throws Exception {
		loopbackOnly();
		// The first instance is created in this JVM before the second process starts, so the
		// registry is already taken when the child looks.
		new RMICheck("RMICheckTest");
		// Same java binary and class path as this JVM, so the child runs main below with the
		// application name as its argument.
		Process second = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), RMICheckTest.class.getName(), "RMICheckTest").redirectErrorStream(true).start();
		InputStream in = second.getInputStream();
		// All output is read before waitFor, so the child never blocks on a full pipe. Its stack
		// traces are in it too, and they show up in the assert messages.
		String out = new String(in.readAllBytes());
		// main's own exits are 1 and 2, so exit code 0 here can only come from RMICheck refusing
		// the instance.
		assertEquals(out, 0, second.waitFor());
		assertTrue(out, out.startsWith("RMICheckTest was already found to be running as of "));
	}

	/** the second instance: prints the message it is shown and closes it */
	public static void main(String[] args) throws Exception {
		loopbackOnly();
		// The answering thread starts before RMICheck, because the refusal message is shown while
		// the main thread is inside the constructor.
		new Thread() {
			public void run() {
				try {
					System.out.println(WindowDriver.answer(Integer.valueOf(JOptionPane.OK_OPTION)));
				} catch (Exception e) {
					e.printStackTrace();
					// Exit code 2 separates "no message could be answered" from "not refused" (1).
					System.exit(2);
				}
			}
		}.start();
		// Reaching the next line means this second instance was let through.
		new RMICheck(args[0]);
		System.out.println("not refused");
		System.exit(1);
	}
}
