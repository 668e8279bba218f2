/*
 * Stand-in for MicroEmulator's WAV player of the same name, whose getControl gives no
 * VolumeControl. Compiled with the game, it comes ahead of microemu-midp on the class path, so
 * Manager.createPlayer(InputStream, "audio/x-wav") makes this one. It plays the sound through
 * javax.sound.sampled; its VolumeControl keeps the level and sets the line's gain where the line
 * has one.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

class SampledAudioPlayer implements Player, VolumeControl, LineListener {

    private AudioFormat format;
    private byte[] samples;
    private Clip clip;
    private int state = UNREALIZED;
    private int level = 100;
    private boolean muted;

    // Manager calls this after the constructor; false when Java Sound reads no sound in the stream.
    boolean open(InputStream stream, String type) {
        try {
            AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(stream));
            format = audio.getFormat();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = audio.read(buffer); n > 0; n = audio.read(buffer)) {
                out.write(buffer, 0, n);
            }
            samples = out.toByteArray();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public void realize() throws MediaException {
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    // takes the line and loads the samples into it
    public void prefetch() throws MediaException {
        realize();
        if (state != REALIZED) {
            return;
        }
        try {
            clip = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, format));
            clip.open(format, samples, 0, samples.length);
        } catch (Exception ex) {
            throw new MediaException(ex.toString());
        }
        clip.addLineListener(this);
        applyLevel();
        state = PREFETCHED;
    }

    public void start() throws MediaException {
        prefetch();
        if (state == PREFETCHED) {
            if (clip.getFramePosition() >= clip.getFrameLength()) {
                clip.setFramePosition(0);
            }
            state = STARTED;
            clip.start();
        }
    }

    public void stop() throws MediaException {
        if (state == STARTED) {
            state = PREFETCHED;
            clip.stop();
        }
    }

    // the sound has played to its end
    public void update(LineEvent event) {
        if (event.getType() == LineEvent.Type.STOP && state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
    }

    public void close() {
        if (clip != null) {
            clip.close();
        }
        state = CLOSED;
    }

    public long setMediaTime(long now) throws MediaException {
        return TIME_UNKNOWN;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "audio/x-wav";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[]{this};
    }

    public Control getControl(String type) {
        if ("VolumeControl".equals(type) || "javax.microedition.media.control.VolumeControl".equals(type)) {
            return this;
        }
        return null;
    }

    public void setMute(boolean mute) {
        muted = mute;
        applyLevel();
    }

    public boolean isMuted() {
        return muted;
    }

    public int setLevel(int newLevel) {
        level = Math.max(0, Math.min(100, newLevel));
        applyLevel();
        return level;
    }

    public int getLevel() {
        return level;
    }

    // level 100 is the line's own loudness, and each halving of the level takes 6 dB off
    private void applyLevel() {
        if (clip == null || !clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            return;
        }
        FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
        float db = gain.getMinimum();
        if (!muted && level > 0) {
            db = Math.max(db, (float) (20 * Math.log10(level / 100.0)));
        }
        gain.setValue(Math.min(db, gain.getMaximum()));
    }
}
