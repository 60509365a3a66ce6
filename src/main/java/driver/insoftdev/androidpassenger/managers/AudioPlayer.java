/*
 * Plays a sound resource on the alarm stream through one SoundPool that all calls share and that
 * is created on first use. Each playSound call loads the resource again, and playback starts only
 * from the load-complete listener, which passes the new sample id to actuallyPlaySound.
 */
package driver.insoftdev.androidpassenger.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

public class AudioPlayer {

    private static SoundPool soundPool;
    private static Boolean loaded = false;

    public static void playSound(final int sound) {
        if (soundPool == null) {
            // The pool is created with room for 10 streams at once. The listener is attached only
            // here, but it fires for every later load as well.
            soundPool = new SoundPool(10, AudioManager.STREAM_ALARM, 0);

            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    loaded = true;
                    actuallyPlaySound(sampleId);
                }
            });
            soundPool.load(AppSettings.getDefaultContext(), sound, 1);
        } else {
            soundPool.load(AppSettings.getDefaultContext(), sound, 1);
        }
    }

    private static void actuallyPlaySound(int soundID) {
        AudioManager audioManager = (AudioManager) AppSettings.getDefaultContext().getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // Follows the device's alarm setting. For example, level 5 of a maximum 7 gives about 0.71
        // for both channels.
        float volume = actualVolume / maxVolume;

        if (loaded) {
            soundPool.play(soundID, volume, volume, 1, 0, 1f);
        }
    }
}
