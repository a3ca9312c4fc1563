/*
 * Measures named wall-clock intervals: each start/stop pair records one interval in milliseconds
 * and adds it to the total, and toString lists every interval and the total.
 */
package com.hp.parmgr.util;

import java.util.ArrayList;
import java.util.Iterator;

public class Timer {

	private ArrayList times;
	private String name;
	private long start;
	private long total;
	private boolean running;

	public Timer(String name) {
		times = new ArrayList();
		start = 0;
		total = 0;
		running = false;
		this.name = name;
	}

	public void start() {
		// A second start while running is ignored, keeping the first start time.
		if (!running) {
			start = System.currentTimeMillis();
			running = true;
		}
	}

	public void stop() {
		if (running) {
			running = false;
			long t = System.currentTimeMillis() - start;
			total += t;
			times.add(new Long(t));	
		}
	}

	public void clear() {
		times.clear();
		total = 0;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(name);
		sb.append("\n");

		for (Iterator it = times.iterator(); it.hasNext(); ) {
			sb.append("    ");
			sb.append(it.next().toString());
			sb.append(" ms\n");
		}
		sb.append("  total = ");
		sb.append(Long.toString(total));
		sb.append(" ms\n");

		return sb.toString();
	}
}
