/*
 * Turns one parsed raw-wave record into a pulse sample: it keeps the record's diffTime and reads
 * the first four payload bytes as a little-endian signed int.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 脈波形データを保持するクラス。
 */
public class PulseWaveData {
	
	/** 生波形データ受信からの時間 */
	private int diffTime;
	/** 脈波形データ */
	private int value;
	
	/**
	 * コンストラクタ。
	 * @param waveData パースされた生波形データ
	 */
	public PulseWaveData(WaveData.SingleWaveData waveData) {
		super();
		
		this.diffTime = waveData.getDiffTime();
		
		// The payload must hold at least four bytes, or getInt throws BufferUnderflowException;
		// the bytes 10 00 00 00 give 16.
		ByteBuffer buf = ByteBuffer.wrap(waveData.getWaveData());
		buf.order(ByteOrder.LITTLE_ENDIAN);
		this.value = buf.getInt();
	}
	
	/**
	 * 生波形受信から脈波形データ受信までの時間を取得する。
	 * @return 生波形データ受信から現時刻までの時間
	 */
	public int getDiffTime() {
		return diffTime;
	}
	
	/**
	 * 脈波形データを取得する。
	 * @return 脈波形データ
	 */
	public int getValue() {
		return value;
	}
}
