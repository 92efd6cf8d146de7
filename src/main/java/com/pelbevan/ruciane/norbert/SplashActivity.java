/*
 * Shows the splash image and forces the overflow menu on devices with a hardware menu key. A
 * background thread then opens ActivityMain after about two seconds and closes this activity.
 */
package com.pelbevan.ruciane.norbert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

public class SplashActivity extends Activity {

	protected boolean _active = true;
	protected int _splashTime = 2000;

	/*
		Metoda wczytujaca za pomoca bibloteki ImageLoader obraz splash i wyswietlajaca go
		Po wyznaczonym czasie przejscie do aktywnosci glownej
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		ImageView splash = (ImageView) this.findViewById(R.id.splash);

		ImageLoader.getInstance().displayImage("drawable://" + R.drawable.splash, splash);

		try {
			//wymuszenie menu overflow nawet przy sprzetowym przycisku menu
			ViewConfiguration config = ViewConfiguration.get(this);
			// getDeclaredField throws rather than returning null when the field is absent, so that
			// case ends in the catch and only skips the override.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Polls every 100 ms; with _splashTime at 2000 that is 20 passes while _active
					// stays true, and clearing _active ends the wait early.
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 100;
						}
					}
				} catch (Exception e) {
				} finally {
					// This sits in finally so the main activity opens even if the sleep is
					// interrupted.
					startActivity(new Intent(SplashActivity.this, ActivityMain.class));
					SplashActivity.this.finish();
				}
			}
		};
		splashTread.start();
	}
}
