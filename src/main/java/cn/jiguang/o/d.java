/*
 * Runnable that passes its stored Context and string to a static a_2 method, printing any
 * Throwable instead of letting it escape run.
 */
package cn.jiguang.o;

import android.content.Context;

public final class d implements Runnable {

	final a_2 a;
	private Context b;
	private String c;

	d(a_2 a, Context b, String c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public final void run() {
		try {
			a_2.access$6900(a, b, c);
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
