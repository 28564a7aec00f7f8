// Host: the game's start command, played from standard input.
package host;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The game's start: runs Game under Robolectric and plays it from standard input, one command a
 * line: tap X Y, drag X1 Y1 X2 Y2, key NAME (KeyEvent's name without KEYCODE_: back, menu, a,
 * space...), wait SECONDS (in real time, as the game's threads run in it), quit; the end of the
 * input quits too. After each line it prints what is on screen. -Dmessage= sets the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Play.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;)
					lines.add(line);
			} catch (Exception e) {
			}
			lines.add("quit");
		});
		reader.setDaemon(true);
		reader.start();
		Device device = new Device(System.getProperty("message", ""));
		device.waitFor(3);
		System.out.print(device.screen());
		while (true) {
			String line = lines.poll(16, TimeUnit.MILLISECONDS);
			if (line == null) {
				device.waitFor(0.016);
				continue;
			}
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("quit"))
				break;
			else if (w[0].equals("tap") && w.length == 3)
				device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			else if (w[0].equals("drag") && w.length == 5)
				device.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
			else if (w[0].equals("key") && w.length == 2)
				device.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase()));
			else if (w[0].equals("wait") && w.length == 2)
				for (long start = System.currentTimeMillis(), last = start, now; last - start < Double.parseDouble(w[1]) * 1000; last = now) {
					Thread.sleep(16);
					now = System.currentTimeMillis();
					device.waitFor((now - last) / 1000.0);
				}
			else if (w[0].length() > 0) {
				System.out.println("? " + line);
				continue;
			}
			System.out.println("> " + line);
			System.out.print(device.screen());
		}
		device.stop();
	}
}
