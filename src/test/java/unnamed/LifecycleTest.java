/*
 * Pauses the running MIDlet through the emulator's MIDlet access, then checks that the frame count
 * stops and the music stops (track -1). After startApp it checks that frames run again and that
 * the menu track 0 comes back.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class LifecycleTest {

    @Test
    public void pauseAppThenStartAppRunsTheLoopAgainWithTheMenuMusic() throws Exception {
        GameCanvas canvas = Phone.toMainMenu();
        Phone.await(() -> canvas.music.getCurrentTrack() == 0, "the menu music");
        MIDletAccess access = MIDletBridge.getMIDletAccess(Phone.midlet);
        access.pauseApp();
        // One frame lets a frame that is already under way finish before the count is read, so the
        // count after it stays put.
        Phone.frames(1);
        int paused = canvas.mainMenuScreen.frameCount;
        Phone.frames(5);
        assertEquals(paused, canvas.mainMenuScreen.frameCount);
        assertEquals(-1, canvas.music.getCurrentTrack());

        access.startApp();
        Phone.frames(10);
        assertTrue("frames after startApp", canvas.mainMenuScreen.frameCount > paused + 3);
        Phone.await(() -> canvas.music.getCurrentTrack() == 0, "the menu music again");
    }
}
