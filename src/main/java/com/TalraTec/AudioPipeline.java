/*
 * Runs one shared audio engine for 8 kHz mono 16-bit PCM. The constructor starts a thread whose
 * run() picks the first playback stream type and the first recording source that initialize, then
 * puts the audio manager into a call mode. It then starts a RecordThread and a PlayThread, which
 * read and write this object's fields directly. setActive posts start or stop commands through
 * playState and recordState for the workers to act on. stop() clears running, each worker clears
 * its started flag as it exits, and run() then releases the track and recorder and restores normal
 * mode.
 */
package com.TalraTec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

@SuppressLint("NewApi")
public final class AudioPipeline implements Runnable{
    public static int instances = 0;
    final int stateStopped = 1;
    final int stateStarted = 2;
    final int stateIdle = 3;
	/**
	 * Cleared only by stop(); both worker loops end on their next check, and run() then tears the
	 * audio objects down.
	 */
	boolean running = false;
	/**
	 * Shared by both workers and set by whichever one last acted on a command: true after a stop,
	 * false after a start; while true both sleep a second per pass instead of moving audio.
	 */
	boolean paused = true;
	/**
	 * One-shot commands for the play thread (playState) and the record thread (recordState): 1 stops,
	 * 2 starts, 3 means nothing pending; each worker resets its own to 3 after acting.
	 */
	int playState = stateIdle;
	int recordState = stateIdle;
	private static AudioPipeline instance = null;
	public int mode = 0;
    public static boolean modeCommunication = false;
	AudioTrack audioTrack;
	AudioRecord audioRecord;	
    /**
     * Allocated in run() once the sizes are chosen: playBuffer and spareBuffer get playBufferSize
     * (160) bytes and recordBuffer gets recordBufferSize bytes.
     */
    byte[] playBuffer;
    byte[] recordBuffer;
    byte[] spareBuffer;
    int playBufferSize;
    int recordBufferSize;
	public String playTarget = "";
	public String recordTarget = "";
    private AudioManager audioManager = null;
    private Context context = null;
    mTelDialerPlusActivity activity = null;
	int playCount = 0;
	int recordCount = 0;
    /**
     * Set by run() as each worker starts and cleared by that worker as it exits; run() polls both
     * before releasing the track and recorder.
     */
    boolean playerStarted = false;
    boolean recorderStarted = false;
	/**
	 * Filled by activity.GetPlayBufferJNI in PlayThread; 8000 bytes is half a second at 16000
	 * bytes per second.
	 */
	byte[] playData = new byte[8000];
	
	/**
	 * The engine thread starts at once with paused true, so no audio moves until setActive(true)
	 * posts a start command.
	 */
	private AudioPipeline(mTelDialerPlusActivity parent, Context context) {
        this.audioTrack = null;
        this.audioRecord = null;		
		activity = parent;
		this.context = context;
		running = true;
		paused = true;
        new Thread(this).start();
	}
	
	/**
	 * Created on the first call; later calls return the same object and ignore their arguments, so
	 * the first activity and context are kept.
	 */
	public static AudioPipeline getInstance(mTelDialerPlusActivity parent, Context context) {
		if (instance == null)
			instance = new AudioPipeline(parent, context);
		return instance;
	}
	
	/**
	 * Teardown happens later in run(), after both workers have seen running cleared.
	 */
	public final void stop() {
		running = false;
	}	
	
	/**
	 * Posts the same command to both workers only when it would change paused; repeating it before
	 * a worker acts posts the same command again, because paused has not changed yet.
	 */
	public final void setActive(boolean active) {
		boolean value = !active;
		if (value != paused) {
			if (value) {
				playState = recordState = stateStopped;
			} else {
				playState = recordState = stateStarted;
			}
		}
	}
	
	/**
	 * Does nothing until run() has fetched the audio manager; exceptions from the call are
	 * swallowed.
	 */
	public final void setSpeakerphone(boolean speakerphone) {
		if (audioManager != null) {
			try {
				audioManager.setSpeakerphoneOn(speakerphone);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Reports false before run() has fetched the audio manager, or if the query throws.
	 */
	public final boolean isSpeakerphone() {
		boolean result = false;
		if (audioManager != null) {
			try {result = audioManager.isSpeakerphoneOn();} catch(Exception e) {}
		}
		return result;
	}

	
	/**
	 * The only place the track and recorder are created and released; after launching the workers
	 * it blocks, polling every 100 ms, until both have exited.
	 */
	public final void run() {
	    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);	    
	    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);	  	    
	    // Candidates in order of preference; each name array runs parallel to its value array, so
	    // index k names the choice that succeeded.
	    int[] streamParams = new int[]{AudioManager.STREAM_VOICE_CALL, MediaRecorder.AudioSource.VOICE_DOWNLINK, AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM};
	    int[] recorderParams = new int[]{MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.VOICE_COMMUNICATION, MediaRecorder.AudioSource.VOICE_UPLINK, MediaRecorder.AudioSource.DEFAULT};
	    String[] streamNames = new String[]{"AudioManager.STREAM_VOICE_CALL",
	    		"MediaRecorder.AudioSource.VOICE_DOWNLINK",
	    		"AudioManager.STREAM_MUSIC",
	    		"AudioManager.STREAM_SYSTEM"};
	    String[] recorderNames = new String[]{"MediaRecorder.AudioSource.MIC",
	    		"MediaRecorder.AudioSource.VOICE_COMMUNICATION",
	    		"MediaRecorder.AudioSource.VOICE_UPLINK",
	    		"MediaRecorder.AudioSource.DEFAULT"};

	    // try each stream type until a track initializes
	    int streamtype = -1;
	    for(int k = 0; k < streamParams.length; k++)
	    {
	    	streamtype = streamParams[k];
	      try{
	        // The minimum is raised to 3200 bytes, 0.2 s of audio; for example a reported 1600
	        // becomes 3200, while 4096 is kept.
	        playBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            Log.e("mmmm","MMMM play_buf_unit_before:"+playBufferSize);
     	     if (playBufferSize < 3200) 
     	      		playBufferSize = 3200;
              Log.e("mmmm","MMMM play_buf_unit"+playBufferSize);
	        audioTrack = new AudioTrack(streamtype, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, playBufferSize, AudioTrack.MODE_STREAM);
            // data is later written to the track in chunks of this size
            playBufferSize = 160;
	        // If no candidate initializes, playTarget stays empty and streamtype is left at the
	        // last candidate tried.
	        if(audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED){
	        	playTarget = streamNames[k];
	          break;
	        }
	      } catch (Exception ex){}
	    }
	    // try each audio source until a recorder initializes
	    int sourceType = -1;
	    for(int k = 0; k < recorderParams.length; k++){
	      sourceType = recorderParams[k];
	      try{
	        recordBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	        // Sizes below 4096, including 640, become 6144 bytes; 4096 and larger are kept.
	        // RecordThread reads half of this per call, for example 3072 bytes, about 0.19 s.
	        if (recordBufferSize == 640) recordBufferSize = 6144;
	        else if (recordBufferSize < 4096) recordBufferSize = 6144;
	        else if (recordBufferSize == 4096) recordBufferSize = recordBufferSize * 1;
	        audioRecord = new AudioRecord(sourceType, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
	        // recordTarget stays empty if no source initializes.
	        if(audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED){
	        	recordTarget = recorderNames[k];
	          break;
	        }
	      } catch (Exception ex){}
	    }
	    Log.e("Recorder", "qtel Recorder Target: " + recordTarget);
	    // Sized only after both loops, using the 160-byte chunk size; new Java arrays are already
	    // zero-filled, so the loops below only restate that.
	    playBuffer = new byte[playBufferSize];
	    recordBuffer = new byte[recordBufferSize];
	    spareBuffer = new byte[playBufferSize];
	    for(int i = 0; i < playBufferSize; i++)
	      playBuffer[i] = 0;
	    for(int j = 0; j < recordBufferSize; j++)
	      recordBuffer[j] = 0;
	    for(int i = 0; i < playBufferSize; i++)
        spareBuffer[i] = 0;
	    
	    // MODE_IN_COMMUNICATION requires API 11; older systems fall back to MODE_IN_CALL.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    {
	    	modeCommunication = true;
	    	audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	    }
	    else
	    {
	    	modeCommunication = false;
	    	audioManager.setMode(AudioManager.MODE_IN_CALL);
	    }
	    audioManager.setSpeakerphoneOn(false);
	    
	    modeCommunication = false;
		
	    // Each volume is set to its stream's maximum with flags 0, so no volume UI is shown.
	    audioManager.setStreamVolume(sourceType, audioManager.getStreamMaxVolume(sourceType), 0);
	    audioManager.setStreamVolume(streamtype, audioManager.getStreamMaxVolume(streamtype), 0);
	    audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
	    Log.e("mmmm","mmmmm:"+Build.VERSION.SDK_INT+":"+modeCommunication+":"+audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	    
	    
	    audioTrack.setStereoVolume(1.0f, 1.0f);
	    audioTrack.setPlaybackRate(8000);
	    // Both workers start idle and wait for a setActive(true) command.
	    paused = true;
        // The workers start only after the track, recorder and buffers exist, because they use
        // them directly.
        new RecordThread(this, "Record").start();
        recorderStarted = true;
        new PlayThread(this, "Play").start();
        playerStarted = true;

	    // wait until both worker threads have finished
	    while (recorderStarted || playerStarted) {
    	  try {
    		  Thread.sleep(100, 0);
    	  } catch ( Exception ex ) {}	      
	    }
	    
	    // Reached only after both workers have exited, so neither is still using the objects
	    // released here.
	    audioRecord.stop();
	    audioTrack.stop();
	    audioRecord.release();
	    audioTrack.release();
	      
	      
	    audioTrack = null;
	    audioRecord = null;
	    audioManager.setMode(AudioManager.MODE_NORMAL);
	}	
}
