package com.wellalio.education.player;

/**
 * Receives playback events: preparation, progress, errors, completion and interruption.
 */
public interface OnPlayListener {

	void onInterrupt();
	
	/**
	 * 准备播放
	 */
	void onPrepared();
	
	/**
	 * 播放错误
	 */
	void onError(String error);

	/**
	 * 播放完成
	 */
	void onCompletion();
	
	/**
	 * 播放中
	 * @param currentPos 当前进度
	 */
	void onPlaying(long currentPos);
}
