/*
 * Plays alert sounds chosen by action id. The MIN actions replay one SoundPool sample, with a
 * pause between plays that grows with the given fraction. The MAX and speed actions play two
 * Ringtones, which setSound must supply first. Each play runs on a new thread, with flags that
 * guard against overlapping starts, and stop(ACTION_ALL) stops both ringtones and releases the
 * pool.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;

public class SoundManager implements AppConstants{
	private SoundPool sp;
	private int snd_min, snd_stream;
	private float vol;
	private AudioManager am;
	private Context context;
	private Ringtone ring_max;
	private Ringtone ring_spd;
	private boolean max_play;
	private boolean spd_play;
	private volatile boolean playing;
	protected boolean loaded;
	private double offset;
	
	
	public SoundManager(Context context){
		this.context = context;
		setSoundPool();
	}
		
	private void setSoundPool(){
		sp = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				// Set when a load completes, whatever the status value.
				loaded = true;
			}
		});
		
		snd_min = sp.load(context, R.raw.mid, 1);
		am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		float act_V = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float max_V = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		// Fraction of the music stream's volume at construction; e.g. 7 of 15 gives about 0.47.
		// Later volume changes are not followed.
		vol = act_V/max_V;
	}
	
	public void start(int id, float per){
		switch (id) {
		case ACTION_SOUND_MIN_Z:
		case ACTION_SOUND_MIN_Y:
			// offset keeps the smallest per seen since the last play began, because play resets it
			// to 0.0; a per of exactly 0 therefore also counts as a reset.
			if(offset == 0.0){
				offset = per;
			} else {
				offset = Math.min(offset, per);
			}
			// Pause after each play, in ms: per 0.4 gives 100 + 500 * 0.4 = 300.
			long period = (long) (100+500*offset);
			try{
				play(snd_min, period);
			} catch (Exception e){}
			break;
		case ACTION_SOUND_MAX_Z:
			playMax(true);
			break;
		case ACTION_SOUND_MAX_Y:
			playMax(true);
			break;
		case ACTION_SOUND_SPD:
			playSpeed(true);
			break;
		}
	}
	
	public void stop(int id){
		switch (id) {
		case ACTION_SOUND_MIN_Z:
		case ACTION_SOUND_MIN_Y:
			try{
				sp.stop(snd_stream);
			} catch (Exception e){}
			break;
		case ACTION_ALL:
			playMax(false);
			playSpeed(false);
			sp.release();
			break;
		}
	}
	
	private void playMax(boolean mod){
		// max_play is held only across the 10 ms sleep, so it blocks repeated starts for just that
		// window.
		if(mod && !max_play){
			Runnable r = new Runnable() {
				
				@Override
				public void run() {
					try{
						max_play = true;
						ring_max.play();
						Thread.sleep(10);
						max_play = false;
					} catch(Exception x){
					}
				}
			};
			new Thread(r).start();
		} else if (!mod){
			try{
				ring_max.stop();
			} catch (Exception e){
			}
		}
	}
	
	private void playSpeed(boolean mod){
		if(mod && !spd_play){
			Runnable r = new Runnable() {
				
				@Override
				public void run() {
					try{
						spd_play = true;
						ring_spd.play();
						Thread.sleep(10);
						spd_play = false;
					} catch(Exception x){
					}
				}
			};
			new Thread(r).start();
		} else if (!mod){
			try{
				ring_spd.stop();
			} catch (Exception e){
			}
		}
	}
	
	private void play(final int snd, final long period){
		if(!playing){
			// While playing is true, no new sound starts until the previous pause has run out,
			// which sets the repeat rate.
			playing = true;
			Runnable r = new Runnable() {
				
				@Override
				public void run() {
					try{
						// Keeps the stream id so stop can halt it.
						snd_stream = sp.play(snd, vol, vol, 1, 0, 1.0f);
						offset = 0.0;
						Thread.sleep(period);
						playing = false;
					} catch(Exception x){
					}
				}
			};
			new Thread(r).start();
		} else{
			sp.stop(snd_min);
		}
	}

	public void setSound(Uri uri_m, Uri uri_s) {
		try{
			ring_max = RingtoneManager.getRingtone(context, uri_m);
			ring_spd = RingtoneManager.getRingtone(context, uri_s);
		} catch(Exception e){
		}
	}

}
