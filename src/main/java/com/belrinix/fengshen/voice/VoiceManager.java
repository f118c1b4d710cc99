/*
 * Records microphone audio into a fixed AMR file, reports volume and results to the "Global"
 * object through UnitySendMessage, and plays received voice bytes. The calls must come in order:
 * Init, then InitListener, which sets isInitOver; until then Start, End and Cancel refuse to act.
 * StartListener builds a MediaRecorder and starts a timer task that reads its amplitude every 100
 * ms. EndListener or CancelListener stops that timer and releases the recorder. These three
 * methods and the timer task lock the same instance and share mRecorder. GetRecordFileData reads
 * the finished recording. PlayVoice writes incoming bytes to a second file and plays them.
 */
package com.belrinix.fengshen.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceManager {

	public static final String LogTag = "IFVoiceManager";
	
	//录音与播放相关
	private MediaRecorder mRecorder;
	/**
	 * Created up front. StopVoice releases the player and sets it to null, and PlayVoice builds a
	 * new one when it finds null.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	
	//音量更新相关
	private long lastVolTime = 0;
	
	//语音内容相关
	private String recordFilePath = "/sdcard/RecordFile/fengshenVoice.amr";
	private String recordchangeFilePath = "/sdcard/RecordFile/fengshenVoiceChange.amr";
	/**
	 * StartListener and EndListener return these codes, and the exception messages send them as
	 * strings.
	 */
	private static final int ERROR_CODE_SUCCESS = 0;
    private static final int ERROR_CODE_RECODE_FAIL = 10001;//录音不可用
    private static final int ERROR_CODE_READFILE_FAIL = 10002;//读取录音文件失败
    private static final int ERROR_CODE_PLAYVOICE_FAIL = 10003;//播放录音失败
	
	//状态相关
    private Boolean isInitOver = false;
    /**
     * While true, onResult drops results. CancelListener sets it and StartListener clears it.
     */
    private Boolean isCanceled = false;
    private Boolean isRecording = false;
    
    /**
     * Both timer fields are null whenever no recording runs. stopTimer clears them so that
     * startTimer builds a new Timer, because a cancelled java.util.Timer cannot be scheduled
     * again.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    
    //上下文视图
	Context mContext = null;
	
	public void Init(Context _context)
	{
		mContext = _context;
	}
	
	public void InitListener(){
		Log.d(LogTag, "InitListener");

        isCanceled = false;
        isRecording = false;
        isInitOver = true;

	}
	
	/**
	 * Returns 0 only when a new recording starts. It returns 10001 when init is not done or the
	 * recorder fails. It also returns 10001 while a recording is already running, because ret
	 * keeps its starting value.
	 */
	public synchronized int StartListener(){
		int ret = ERROR_CODE_RECODE_FAIL;
        
		if (!isInitOver)
		{
			Log.d(LogTag, "Init is not over can't start");
			return ERROR_CODE_RECODE_FAIL;
		}
		
        if (!isRecording)
        {
        	isCanceled = false;
	        
			File file = new File(recordFilePath);
			//删除旧的录音文件
			if (file.exists()) {
				Log.d(LogTag, "File exists");	
				file.delete();
			}
			// Creates the parent directory so the recorder can open the output path during
			// prepare.
			file.getParentFile().mkdirs();
			

			// A recorder can be left over from a start whose prepare or start threw, since the
			// catch does not null it. It is released here before a new one is made.
			if (mRecorder != null) {
				mRecorder.reset();
				mRecorder.release();
			}
			mRecorder = new MediaRecorder();
			  
			// MediaRecorder needs this order: the source first, the output format before the
			// encoder and other settings, and all of them before prepare. Any other order throws
			// IllegalStateException.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			//设置录音的音频文件格式
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioChannels(1);//单声道
			//设置音频取样频率
			mRecorder.setAudioSamplingRate(8000);//8000赫兹
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			
			mRecorder.setOutputFile(recordFilePath);
			mRecorder.setMaxDuration(60000);//60秒长度
			//准备并启动录音
			try {
				mRecorder.prepare();
				mRecorder.start();
				ret=ERROR_CODE_SUCCESS;
				isRecording = true;
				// The timer starts only after start succeeds, so the amplitude polling always has
				// a running recorder.
				startTimer();
				Log.d(LogTag, "Recording started");
			} catch (Exception e) {
				Log.w(LogTag,
						"Recording is not supported : " + e.toString());
				ret=ERROR_CODE_RECODE_FAIL;							
			}

		}
          
		
		return ret;
	}
	
	/**
	 * Returns 0 only when a recording was running and is now stopped, and 10001 otherwise. The
	 * timer stops before the recorder is released. mRecorder is set to null under the lock the
	 * timer task also takes.
	 */
	public synchronized int EndListener()
	{
		int nRet = ERROR_CODE_RECODE_FAIL;
		if (!isInitOver)
		{
			Log.d(LogTag, "Init is not over can't stop");
			return nRet;
		}

        if (isRecording)
        {
        	Log.d(LogTag, "EndListener");
        	stopTimer();
        	isRecording = false;
        	mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
        	
			// Sends "#" as the result. It is delivered because StartListener cleared isCanceled
			// when this recording began.
			onResult( "#", true );
			nRet = ERROR_CODE_SUCCESS;
        }
		return nRet;
	}

	public synchronized void CancelListener()
	{
		if (!isInitOver)
		{
			Log.d(LogTag, "Init is not over can't cancel");
			return;
		}
        if (isRecording)
        {
        	Log.d(LogTag, "CancelListener");
        	stopTimer();
        	isRecording = false;
        	mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
        }
        
		// Set even when no recording was running. No result reaches the "Global" object until the
		// next StartListener.
		isCanceled = true;
	}
	
	public void onResult(String result, boolean isLast) {
		if (!isCanceled )
		{
	
			Log.d(LogTag, "result:" + result);
			
			UnityPlayer.UnitySendMessage("Global", "OnVoiceTranslateResult",  result);
		}
	}
	
	/**
	 * Sends at most one update per 30 ms. The value sent is volume/30: 30 dB gives "1.0", 45 gives
	 * "1.5" and -20 gives about "-0.667".
	 */
	public void onVolumeChanged(int volume) {
		
		long lastTime = System.currentTimeMillis();
		
		if (lastTime - lastVolTime > 30)
		{
			Log.d(LogTag, " onVolumeChanged:" +  lastTime + " : " + lastVolTime +  " : " + String.valueOf(volume));
			
			UnityPlayer.UnitySendMessage("Global", "OnVoiceVolumeChanged",  String.valueOf(volume/30.0f));	
			
			
			lastVolTime = lastTime;
		}
	}
	/**
     * 读取录音文件
     */
    public byte[] GetRecordFileData()
    {
		
		Log.d(LogTag, "Start GetRecordFileData");
    	// A null return counts as a read failure and reports 10002. The null is still returned to
    	// the caller.
    	byte[] receivedData = Pcm2Amr.readFileBytes(recordFilePath);
    	if(receivedData == null)
        {
			UnityPlayer.UnitySendMessage("Global", "OnVoiceException", String.valueOf(ERROR_CODE_READFILE_FAIL));
        }
    	else
    	{
    		Log.d(LogTag, "GetRecordFileData:" +  String.valueOf(receivedData.length));
    	}
    	
    	return receivedData;
    }
    
    
    
    
    /**
     * 播放语音
     * @param buf
     */
    public void PlayVoice(byte[] buf)
    {
    	// buf must not be null, because its length is read here.
    	Log.d(LogTag, "PlayVoice:" +  String.valueOf(buf.length));
		
		
        if (mMediaPlayer == null)
        	mMediaPlayer = new MediaPlayer();

		if (mMediaPlayer.isPlaying())
		{
			mMediaPlayer.stop();
		}


		// reset puts the player back in its idle state, which setDataSource requires, whether or
		// not it played before.
		mMediaPlayer.reset();

		try {
			// The received voice is written to a file of its own and played from there, so the
			// recording in recordFilePath stays as it is.
			new File(recordchangeFilePath).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(recordchangeFilePath);
			try {
				out.write(buf);
			} finally {
				out.close();
			}
			mMediaPlayer.setDataSource(recordchangeFilePath);

			mMediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			UnityPlayer.UnitySendMessage("Global", "OnVoiceException", String.valueOf(ERROR_CODE_PLAYVOICE_FAIL));
			e.printStackTrace();
			return;
		} catch (SecurityException e) {
			UnityPlayer.UnitySendMessage("Global", "OnVoiceException", String.valueOf(ERROR_CODE_PLAYVOICE_FAIL));
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			UnityPlayer.UnitySendMessage("Global", "OnVoiceException", String.valueOf(ERROR_CODE_PLAYVOICE_FAIL));
			e.printStackTrace();
			return;
		} catch (IOException e) {
			UnityPlayer.UnitySendMessage("Global", "OnVoiceException", String.valueOf(ERROR_CODE_PLAYVOICE_FAIL));
			e.printStackTrace();
			return;
		}

        // 不循环播放
		mMediaPlayer.setLooping(false);
      // 开始播放
		mMediaPlayer.start();
    }
    
    /**
     * 停止播放
     */
    public void StopVoice()
    {
        // Acts only while something plays. An idle player is kept and reused.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
    		Log.d(LogTag, "StopVoice:" );
    		mMediaPlayer.stop();
    		mMediaPlayer.release();
      		mMediaPlayer = null;
    	}
    	
    }
    
    private void startTimer() {
		
    	if(mTimer == null)
    		mTimer = new Timer();
    	
    	if(mTimerTask == null)
        {
    		mTimerTask = new TimerTask() {
            	@Override
                public void run() {
            		// Starting, ending and cancelling change the recorder under the same lock.
            		synchronized (VoiceManager.this) {
            			// mRecorder is null after End or Cancel. A run that was waiting for the
            			// lock must skip the read.
            			if (mRecorder!=null) {
            				// getMaxAmplitude gives the peak since the previous call. 20·log10 of
            				// it minus 60 gives, for example, 1000 → 0, 32767 → about 30.3 (sent
            				// as 30) and 100 → -20. Values of 1 or below give 0.
            				double ratio = mRecorder.getMaxAmplitude();
            				double db = 0;// 分贝
            				if (ratio > 1)
            					db = 20 * Math.log10(ratio) - 60;
            				onVolumeChanged((int)db);
            			}
            		}
                }
    		}; 
        }
    	
    	if(mTimer != null && mTimerTask != null )
    	{
    		// Runs at once, then every 100 ms, until stopTimer cancels it.
    		mTimer.schedule(mTimerTask, 0, 100);
    	}
	}
    
    private void stopTimer()
    {
    	if (mTimer != null)
    	{
    		// Cancelling the Timer ends its background thread. Cancelling the task stops any
    		// further runs.
    		mTimer.cancel();
    		mTimer = null;
    	}
    	if (mTimerTask != null)
    	{
    		mTimerTask.cancel();
    		mTimerTask = null;
    	}
    }

}
