// The phone's part under Robolectric, for the start command and the tests: it runs the services
// that the app starts, lets their worker threads finish and delivers their messages.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Host {
	/** Runs each service started so far, and those that they start in turn. */
	public static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// getNextStartedService removes the intent that it returns, so services started by a
		// service run below join the queue and the loop ends only when none is left.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name;
			if (intent.getComponent() != null) {
				name = intent.getComponent().getClassName();
			} else {
				// Started by its action alone: the manifest resolves it.
				ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
				name = info.serviceInfo.name;
			}
			// Each intent gets a new service instance built with it; startCommand passes flags 0
			// and start id 1 to onStartCommand.
			Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
					.create().startCommand(0, 1);
			// Workers are joined before the looper idles, so the messages that they post to the
			// main thread are already queued when idle runs them.
			joinWorkers();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The readers run their fetch on threads of a group named "ServiceWorker". */
	private static void joinWorkers() throws InterruptedException {
		// getAllStackTraces gives the threads alive at this moment, so a worker started after this
		// snapshot is not joined.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			ThreadGroup group = thread.getThreadGroup();
			if (group != null && group.getName().equals("ServiceWorker")) {
				// Each wait is capped at 20 seconds, so a hung fetch delays the run instead of
				// stopping it; joining a thread that has already ended returns at once.
				thread.join(20000);
			}
		}
	}
}
