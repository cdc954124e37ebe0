/*
 * Starts the app at its launcher activity and prints the view tree of the welcome screen. It then
 * waits for that screen to finish and builds and prints whichever activity it started next.
 */
package com.teltetec;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the README's start command runs it: the launcher activity opens with the
 * server stand-in running, and what the screen it leads to shows is printed.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		System.out.println("== " + welcome.getClass().getSimpleName() + "\n" + screen(welcome));
		await(welcome::isFinishing);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The next screen is taken from the started intent's class name rather than fixed in
		// advance; setup runs it through create, start and resume before it is printed.
		Activity first = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		System.out.println("== " + first.getClass().getSimpleName() + "\n" + screen(first));
	}
}
