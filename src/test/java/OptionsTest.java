/*
 * Sets sounds and vibration through the options menu and checks the settings record and what
 * loadSettings reads back; the second test checks the record's whole byte layout.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class OptionsTest extends GameHarness {

    @Test
    public void soundAndVibrationAreSavedAppliedAndReadBack() throws Exception {
        takeOver();
        choose("OPTIONS");
        choose("SOUNDS");
        choose("LOW");
        assertEquals("SOUNDS", menuEntry());
        // the WAV player's control keeps its level; the emulator's MIDI players' controls keep none
        assertEquals(33, ((VolumeControl) GameScreen.musicPlayers[1].getControl("VolumeControl")).getLevel());
        // The low two bits of byte 0 hold the volume step; LOW is step 1, volume 33.
        assertEquals(1, record("SpeedRushDB", 1)[0] & 3);
        choose("VIBRATIONS");
        choose("OFF");
        // Bit 4 of byte 0 is vibration, and turning it off leaves the volume bits as they were.
        assertEquals(0, record("SpeedRushDB", 1)[0] & 4);
        assertEquals(1, record("SpeedRushDB", 1)[0] & 3);

        GameScreen.volume = 66;
        screen.loadSettings();
        assertEquals(33, GameScreen.volume);
        assertFalse((Boolean) get("vibrationOn"));
    }

    @Test
    public void settingsRecordHoldsVolumeVibrationLevelAndScore() throws Exception {
        GameScreen.volume = 100;
        GameScreen.level = 2;
        GameScreen.score = 70000;
        set("vibrationOn", true);
        screen.saveSettings();
        // Volume 100 stores as step 3 and vibration adds 4; then come the level and the score
        // 70000 = 0x011170, low byte first.
        assertArrayEquals(new byte[]{3 | 4, 2, 0x70, 0x11, 0x01}, record("SpeedRushDB", 1));

        GameScreen.level = 0;
        set("vibrationOn", false);
        screen.loadSettings();
        // Step 3 loads as 3 * 33, so 99 rather than the 100 saved.
        assertEquals(99, GameScreen.volume);
        assertTrue((Boolean) get("vibrationOn"));
        assertEquals(2, GameScreen.level);
    }
}
