// The phone's widget host under Robolectric: its ShadowAppWidgetManager leaves out the update by
// provider that the app uses, so this hands it to the update by ids, for every widget of that
// provider. Registered in src/test/resources/robolectric.properties.
package standin;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// getAppWidgetIds gives every widget id created for that provider, so each of them
		// receives the same views.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
