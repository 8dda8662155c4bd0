/*
 * A thread-safe singleton that hands out increasing long ids built from the millisecond clock.
 */
package com.quanenix.legal.util;

/**
 * 唯一ID生成：毫秒时间戳左移12位加同一毫秒内的序号
 */
public class IdGen {

	private static IdGen instance = new IdGen();

	private long lastTime = -1L;
	private long sequence = 0L;

	public static IdGen get() {
		return instance;
	}

	public synchronized long nextId() {
		long time = System.currentTimeMillis();
		// When the clock has not moved on, or has gone back, the last time is reused with a 12-bit
		// counter. Two calls within ms 1000 give 4096000 and then 4096001, and after 4096 such
		// calls the time is moved forward by one.
		if (time <= lastTime) {
			sequence = (sequence + 1) & 0xfff;
			if (sequence == 0) {
				lastTime++;
			}
			time = lastTime;
		} else {
			sequence = 0L;
		}
		lastTime = time;
		return (time << 12) | sequence;
	}
}
