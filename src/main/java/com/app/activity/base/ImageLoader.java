/*
 * Each display call resets the view to the default image and records the URL as that view's latest
 * wish. A download then runs on the shared pool, and its bitmap is applied on the main thread only
 * if the view still wants that URL. During a fling, requests wait in held; when scrolling settles
 * they start, except for views rebound since.
 */
package com.app.activity.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the main thread. A view shows the default image until the
 * bitmap of the URL it last asked for arrives; while the bound list flings, loads are held back.
 */
public class ImageLoader {
	/**
	 * Static, so every loader shares these three threads and at most three downloads run at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int defaultImage;
	/** 每个控件最后要显示的地址 */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	/**
	 * Keyed by view, so a view asked for twice during one fling keeps only its later URL.
	 */
	private Map<ImageView, String> held = new HashMap<ImageView, String>();
	private boolean flinging = false;

	public ImageLoader(int defaultImage) {
		this.defaultImage = defaultImage;
	}

	public void display(String url, ImageView view) {
		view.setImageResource(defaultImage);
		// The weak keys let views that are gone be collected. The URL is checked again when a
		// bitmap arrives, so a recycled row view rebound to another URL drops the stale bitmap.
		wanted.put(view, url);
		// A null or empty URL still replaces the view's wanted URL, so any download pending for
		// that view is dropped and the default image stays.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (flinging) {
			held.put(view, url);
		} else {
			load(url, view);
		}
	}

	private void load(final String url, final ImageView view) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// Any failure, from a bad URL to an undecodable stream, leaves bitmap null and
					// the default image in place.
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
				}
				final Bitmap result = bitmap;
				// Views may only be changed on the main thread, so the result is posted there,
				// where wanted is also read.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && url.equals(wanted.get(view))) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	public void bindScrollListener(ListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any state but fling, including touch scrolling, ends holding and releases the
				// held loads.
				flinging = scrollState == SCROLL_STATE_FLING;
				if (!flinging) {
					Map<ImageView, String> loads = held;
					held = new HashMap<ImageView, String>();
					for (Map.Entry<ImageView, String> entry : loads.entrySet()) {
						// Skips entries whose view now wants another URL.
						if (entry.getValue().equals(wanted.get(entry.getKey()))) {
							load(entry.getValue(), entry.getKey());
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}
}
