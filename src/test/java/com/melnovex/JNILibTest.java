/*
 * Exercises JNILib's sound table under Robolectric's media player shadow: slot numbers, play
 * states, looping, and how pause and resume mute and restore the volume. It then sends HTTP
 * requests to a local server and waits for each response to be printed with its two ids. The first
 * pair gets a 200 body, the second a 404 and the third a stopped server, and only the first
 * reports true with the body.
 */
package com.melnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melnovex.HdOv25.Engine;
import com.melnovex.HdOv25.HdO3Musketeers.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.net.InetSocketAddress;

/** Sounds and HTTP requests as the engine asks for them through JNILib. */
@RunWith(RobolectricTestRunner.class)
public class JNILibTest {

	@Test
	public void soundsLoadPlayAndGiveBackTheirSlots() {
		// Every source gets a 1000 ms duration and no preparation delay, so players load without
		// real media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		FileDescriptor[] given = new FileDescriptor[1];
		// Records the descriptor the player was given, so the test can check afterwards that it
		// was closed.
		DataSource.setFileDescriptorTransform((descriptor, offset) -> (given[0] = descriptor) + ":" + offset);
		ActivityController<MainActivity> controller = Engine.start();
		JNILib.tab_sounds.clear();
		int sound = JNILib.addSound("assets/sound.wav");
		assertEquals(0, sound);
		assertFalse("the asset's descriptor is closed once the player has it", given[0].valid());
		// A missing asset yields -1 and takes no slot.
		assertEquals(-1, JNILib.addSound("assets/missing.wav"));

		JNILib.playSound(sound);
		assertTrue(JNILib.isPlayingSound(sound));
		JNILib.pauseSound(sound);
		assertFalse(JNILib.isPlayingSound(sound));
		JNILib.playSound(sound);
		JNILib.stopSound(sound);
		assertFalse(JNILib.isPlayingSound(sound));
		JNILib.setLoopingSound(sound, true);
		assertTrue(JNILib.isLoopingSound(sound));

		JNILib.setVolumeSound(sound, 0.5f);
		controller.pause();
		// Pausing mutes the player but keeps the set volume, which resume puts back.
		assertEquals(0f, volume(sound), 0f);
		controller.resume();
		assertEquals(0.5f, volume(sound), 0f);

		JNILib.removeSound(sound);
		assertFalse(JNILib.isPlayingSound(sound));
		// The removed slot is reused by the next add, so the table still holds one entry.
		assertEquals(sound, JNILib.addSound("sound.ogg"));
		assertEquals(1, JNILib.tab_sounds.size());
	}

	@Test
	public void httpResponsesReachTheEngine() throws Exception {
		Engine.start();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "score=7".getBytes("UTF-8");
			// Only /ok answers 200; any other path gets a 404 with the same body, which the
			// failure response below does not carry.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertTrue(JNILib.sendHttpRequest(1, 2, url + "/ok"));
			assertTrue(Engine.heard("engine: HttpHandleResponse true score=7 1 2"));
			JNILib.sendHttpRequest(3, 4, url + "/missing");
			assertTrue(Engine.heard("engine: HttpHandleResponse false  3 4"));
		} finally {
			server.stop(0);
		}
		// With the server stopped, the connection fails and the response reports false with empty
		// data.
		JNILib.sendHttpRequest(5, 6, url + "/ok");
		assertTrue(Engine.heard("engine: HttpHandleResponse false  5 6"));
	}

	private static float volume(int sound) {
		return shadowOf(JNILib.tab_sounds.get(sound).mMediaPlayer).getLeftVolume();
	}
}
